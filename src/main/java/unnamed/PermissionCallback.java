package unnamed;

import java.util.List;

// Told which permissions a request ended with
public interface PermissionCallback {
    void onResult(List<String> permissions);
}
