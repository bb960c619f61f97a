/*
 * Holds one fragment-manager level's state in a view model: retained fragments, one child instance
 * per fragment for nested managers, and one store per fragment, all keyed by the fragment's mWho.
 * getChildNonConfig and getViewModelStore create entries lazily. clearFragmentState tears them
 * down and, when keepActive is set, recurses into the child's own children first. setDisabled sets
 * mHasSavedSnapshot, which freezes adding and removing retained fragments. shouldDestroyFragment
 * combines map membership, mHasBeenCleared, mDestroyed and mIsStateSaved to decide whether a
 * fragment is destroyed.
 */
package unnamed;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class FragmentManagerViewModel extends ViewModelBase {
    /**
     * Always builds with hasBeenCleared true, so instances created through this factory take the
     * mDestroyed branch of shouldDestroyFragment.
     */
    public static final androidx.lifecycle.l.b FACTORY = new androidx.lifecycle.l.b() {
        @Override
        public <T extends ViewModelBase> T a(Class<T> modelClass) {
            return (T) new FragmentManagerViewModel(true);
        }
    };
    public final HashMap<String, FragmentManagerViewModel> mChildNonConfigs = new HashMap<>();
    public boolean mDestroyed = false;
    public final HashMap<String, Fragment> mFragments = new HashMap<>();
    public final boolean mHasBeenCleared;
    public boolean mHasSavedSnapshot = false;
    public boolean mIsStateSaved = false;
    public final HashMap<String, FragmentViewModelStore> mViewModelStores = new HashMap<>();

    public FragmentManagerViewModel(boolean hasBeenCleared) {
        this.mHasBeenCleared = hasBeenCleared;
    }

    public static FragmentManagerViewModel getInstance(FragmentViewModelStore viewModelStore) {
        return new androidx.lifecycle.l(viewModelStore, FACTORY).a(FragmentManagerViewModel.class);
    }

    @Override
    public void onCleared() {
        if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
            String message = StringDecryptor._se_v1("").intern() + this;
            Log.d(StringDecryptor._se_v1("").intern(), message);
        }
        // Only sets the flag; the maps are left as they are, and shouldDestroyFragment reads this
        // flag.
        this.mDestroyed = true;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        if (this == o) {
            return true;
        }
        // Equality compares only the three maps and ignores every flag; hashCode uses the same
        // maps, so the two stay consistent.
        if (o == null || FragmentManagerViewModel.class != o.getClass()) {
            return false;
        }
        FragmentManagerViewModel other = (FragmentManagerViewModel) o;
        if (!this.mFragments.equals(other.mFragments) || !this.mChildNonConfigs.equals(other.mChildNonConfigs) || !this.mViewModelStores.equals(other.mViewModelStores)) {
            equal = false;
        }
        return equal;
    }

    public void addFragment(Fragment fragment) {
        String tag = StringDecryptor._se_v1("").intern();
        // While a snapshot is saved, additions are ignored apart from logging. A duplicate mWho is
        // also ignored, so the first fragment stored under that key is kept.
        if (this.mHasSavedSnapshot) {
            if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                Log.v(tag, StringDecryptor._se_v1("").intern());
            }
        } else if (!this.mFragments.containsKey(fragment.mWho)) {
            this.mFragments.put(fragment.mWho, fragment);
            if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                String message = StringDecryptor._se_v1("").intern();
                Log.v(tag, message + fragment);
            }
        }
    }

    public void removeFragment(Fragment fragment, boolean keepActive) {
        if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
            String message = StringDecryptor._se_v1("").intern() + fragment;
            Log.d(StringDecryptor._se_v1("").intern(), message);
        }
        // Neither removal path touches mFragments; only the child instance and the store for that
        // mWho are cleared.
        clearFragmentState(fragment.mWho, keepActive);
    }

    public void removeFragmentByWho(String who, boolean keepActive) {
        if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
            String message = StringDecryptor._se_v1("").intern() + who;
            Log.d(StringDecryptor._se_v1("").intern(), message);
        }
        clearFragmentState(who, keepActive);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return (((this.mFragments.hashCode() * 31) + this.mChildNonConfigs.hashCode()) * 31) + this.mViewModelStores.hashCode();
    }

    public final void clearFragmentState(String who, boolean keepActive) {
        FragmentManagerViewModel child = this.mChildNonConfigs.get(who);
        if (child != null) {
            // The keys are copied first because each removeFragmentByWho call removes an entry
            // from the child's map, and iterating that map directly would fail. For example, a
            // child holding "a" and "b" has both cleared recursively before it is cleared itself.
            // Without keepActive, those grandchildren are dropped along with the child and are not
            // cleared.
            if (keepActive) {
                ArrayList<String> childWhos = new ArrayList<>();
                childWhos.addAll(child.mChildNonConfigs.keySet());
                Iterator<String> it = childWhos.iterator();
                while (it.hasNext()) {
                    child.removeFragmentByWho(it.next(), true);
                }
            }
            child.onCleared();
            this.mChildNonConfigs.remove(who);
        }
        FragmentViewModelStore viewModelStore = this.mViewModelStores.get(who);
        if (viewModelStore != null) {
            // The store is cleared before being dropped from the map.
            viewModelStore.clear();
            this.mViewModelStores.remove(who);
        }
    }

    public Fragment getFragment(String who) {
        return this.mFragments.get(who);
    }

    public FragmentManagerViewModel getChildNonConfig(Fragment f) {
        FragmentManagerViewModel child = this.mChildNonConfigs.get(f.mWho);
        if (child != null) {
            return child;
        }
        // A lazily created child inherits this instance's mHasBeenCleared; later calls return the
        // same child.
        FragmentManagerViewModel child2 = new FragmentManagerViewModel(this.mHasBeenCleared);
        this.mChildNonConfigs.put(f.mWho, child2);
        return child2;
    }

    public Collection<Fragment> getFragments() {
        // Returns a copy, so callers can change the map while iterating the result.
        return new ArrayList<>(this.mFragments.values());
    }

    public FragmentViewModelStore getViewModelStore(Fragment f) {
        FragmentViewModelStore viewModelStore = this.mViewModelStores.get(f.mWho);
        if (viewModelStore != null) {
            return viewModelStore;
        }
        FragmentViewModelStore viewModelStore2 = new FragmentViewModelStore();
        this.mViewModelStores.put(f.mWho, viewModelStore2);
        return viewModelStore2;
    }

    public boolean isDestroyed() {
        return this.mDestroyed;
    }

    public void removeAddedFragment(Fragment fragment) {
        String tag = StringDecryptor._se_v1("").intern();
        // While a snapshot is saved, removal is skipped; both logging branches return early.
        if (this.mHasSavedSnapshot) {
            if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                Log.v(tag, StringDecryptor._se_v1("").intern());
                return;
            }
            return;
        }
        boolean removed = this.mFragments.remove(fragment.mWho) != null;
        if (removed && FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            String message = StringDecryptor._se_v1("").intern();
            Log.v(tag, message + fragment);
        }
    }

    public void setDisabled(boolean disabled) {
        // Both flags are always set together.
        this.mHasSavedSnapshot = disabled;
        this.mIsStateSaved = disabled;
    }

    public boolean shouldDestroyFragment(Fragment fragment) {
        // A fragment that is not retained is always destroyed. For a retained fragment in a
        // factory-built instance, the result is false until onCleared has set mDestroyed.
        if (!this.mFragments.containsKey(fragment.mWho)) {
            return true;
        }
        if (this.mHasBeenCleared) {
            return this.mDestroyed;
        }
        // Instances created without the factory destroy retained fragments unless state has been
        // saved.
        return !this.mIsStateSaved;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder(StringDecryptor._se_v1("").intern());
        // The identity hash in hex distinguishes instances even when equals considers them equal.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        String fragmentsHeader = StringDecryptor._se_v1("").intern();
        sb.append(fragmentsHeader);
        Iterator<Fragment> it = this.mFragments.values().iterator();
        String separator;
        while (true) {
            boolean hasNext = it.hasNext();
            // The separator is assigned on every pass, including the one that breaks, so the later
            // loops can use it even when mFragments is empty.
            separator = StringDecryptor._se_v1("").intern();
            if (!hasNext) {
                break;
            }
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        String childrenHeader = StringDecryptor._se_v1("").intern();
        sb.append(childrenHeader);
        Iterator<String> it2 = this.mChildNonConfigs.keySet().iterator();
        while (it2.hasNext()) {
            sb.append(it2.next());
            if (it2.hasNext()) {
                sb.append(separator);
            }
        }
        String storesHeader = StringDecryptor._se_v1("").intern();
        sb.append(storesHeader);
        Iterator<String> it3 = this.mViewModelStores.keySet().iterator();
        while (it3.hasNext()) {
            sb.append(it3.next());
            if (it3.hasNext()) {
                sb.append(separator);
            }
        }
        sb.append(')');
        return sb.toString();
    }
}
