package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A module that registers its components; listed in the meta-data of the component discovery service.
 */
public interface ComponentRegistrar {
    void initialize(Context context);

    List<Component> getComponents(Context context);
}
