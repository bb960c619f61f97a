// Stand-in for AndroidX's ViewModelProvider: gives the store's model of a class, made by the factory once.
package androidx.lifecycle;

import unnamed.FragmentViewModelStore;
import unnamed.ViewModelBase;

public class l {
    private final FragmentViewModelStore store;
    private final b factory;

    public l(FragmentViewModelStore store, b factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModelBase> T a(Class<T> modelClass) {
        String key = modelClass.getCanonicalName();
        ViewModelBase model = store.get(key);
        if (modelClass.isInstance(model)) {
            return modelClass.cast(model);
        }
        T created = factory.a(modelClass);
        store.put(key, created);
        return created;
    }

    public interface b {
        <T extends ViewModelBase> T a(Class<T> modelClass);
    }
}
