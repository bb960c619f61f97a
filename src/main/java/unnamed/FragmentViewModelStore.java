/*
 * Owns the view models of one fragment; a model stays until it is replaced under its key or the
 * store is cleared, and either way its onCleared is called.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

// The view models of one fragment, by key
public final class FragmentViewModelStore {
    private final Map<String, ViewModelBase> models = new HashMap<>();

    public ViewModelBase get(String key) {
        return models.get(key);
    }

    public void put(String key, ViewModelBase model) {
        // A replaced model is told it is cleared before the store drops it.
        ViewModelBase old = models.put(key, model);
        if (old != null) {
            old.onCleared();
        }
    }

    public void clear() {
        for (ViewModelBase model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
