/*
 * Discovers component registrars declared in the app manifest and collects their components.
 * getComponents calls getRegistrarNames, which reads the meta-data of the ServiceDiscovery service
 * through getMetadata, keeps the keys whose value equals a fixed marker, and orders their class
 * names by a priority taken from the key. instantiate then loads each name by reflection; the
 * instance is initialised with the stored context and asked for its components. Names that fail to
 * load or are not registrars are logged and skipped.
 */
package com.huawei.agconnect.core.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Component;
import unnamed.ComponentRegistrar;

public class ServiceRegistrarParser {
    public final Context context;

    public ServiceRegistrarParser(Context context) {
        this.context = context;
    }

    // Creates an instance of the named class if it is a registrar.
    public final <T extends ComponentRegistrar> T instantiate(String clazz) {
        String errorPrefix = H33dc6ddd._se_v1("").intern();
        String tag = H33dc6ddd._se_v1("").intern();
        try {
            Class<?> loadedClass = Class.forName(clazz);
            // Rejects classes that do not implement ComponentRegistrar before creating one, so the
            // cast below is only reached by registrars.
            if (!ComponentRegistrar.class.isAssignableFrom(loadedClass)) {
                Log.e(tag, loadedClass + H33dc6ddd._se_v1("").intern());
                return null;
            }
            // newInstance needs an accessible no-argument constructor; otherwise the
            // InstantiationException or IllegalAccessException handlers below return null.
            return (T) Class.forName(clazz).newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(tag, H33dc6ddd._se_v1("").intern() + e.getMessage());
            return null;
        } catch (InstantiationException e2) {
            Log.e(tag, errorPrefix + e2.getLocalizedMessage());
            return null;
        } catch (IllegalAccessException e3) {
            Log.e(tag, errorPrefix + e3.getLocalizedMessage());
            return null;
        }
    }

    // Collects the components of all registrars listed in the service metadata.
    public List<Component> getComponents() {
        String tag = H33dc6ddd._se_v1("").intern();
        Log.i(tag, H33dc6ddd._se_v1("").intern());
        List<String> moduleNames = getRegistrarNames();
        List<Component> ret = new ArrayList<Component>();
        for (String className : moduleNames) {
            ComponentRegistrar registrar = instantiate(className);
            if (registrar != null) {
                // initialize runs before getComponents for each registrar, and a null component
                // list is skipped.
                registrar.initialize(context);
                List<Component> components = registrar.getComponents(context);
                if (components != null) {
                    ret.addAll(components);
                }
            }
        }
        Log.i(tag, H33dc6ddd._se_v1("").intern() + ret.size());

        return ret;
    }

    // Reads the registrar class names from the metadata, ordered by priority.
    public final List<String> getRegistrarNames() {
        List<String> names = new ArrayList<>();

        Bundle metadata = getMetadata();
        if (metadata == null) {
            return names;
        }

        String component;
        // Keyed by class name, so a class listed under two keys keeps whichever priority is read
        // last.
        Map<String, Integer> moduleComponents = new HashMap<>(10);

        for (String key : metadata.keySet()) {
            component = metadata.getString(key);
            if (!H33dc6ddd._se_v1("").intern().equals(component)) {
                continue;
            }
            // A key splits on a fixed separator into a class name and an optional priority: a name
            // with "5" gives priority 5, a bare name gets 1000, and any other part count is logged
            // and skipped.
            String[] extras = key.split(H33dc6ddd._se_v1("").intern());
            String tag = H33dc6ddd._se_v1("").intern();
            if (extras.length == 2) {
                try {
                    // Integer.valueOf throws before put when the priority is not an integer, so
                    // such a key is left out.
                    moduleComponents.put(extras[0], Integer.valueOf(extras[1]));

                } catch (NumberFormatException e) {
                    Log.e(tag, H33dc6ddd._se_v1("").intern() + e.getMessage());

                }
            } else if (extras.length == 1) {
                moduleComponents.put(extras[0], 1000);
            } else {
                Log.e(tag, H33dc6ddd._se_v1("").intern() + key);
            }
        }

        List<Map.Entry<String, Integer>> entries = new ArrayList<>(moduleComponents.entrySet());

        // Ascending order puts priority 5 before the default 1000; the sort is stable, so equal
        // priorities keep the HashMap's iteration order.
        Collections.sort(entries, new PriorityComparator());

        for (Map.Entry<String, Integer> moduleComponent : entries) {
            names.add(moduleComponent.getKey());
        }

        return names;
    }

    // Returns the metadata of the ServiceDiscovery service.
    public final Bundle getMetadata() {
        String tag = H33dc6ddd._se_v1("").intern();

        PackageManager packageManager = context.getPackageManager();
        // A null package manager, a missing service entry or a failed lookup all return null,
        // which getRegistrarNames treats as no registrars.
        if (packageManager == null) {
            return null;
        }

        try {
            ServiceInfo serviceInfo =
                    packageManager.getServiceInfo(new ComponentName(context, ServiceDiscovery.class),
                            PackageManager.GET_META_DATA);
            if (serviceInfo != null) {
                return serviceInfo.metaData;
            } else {
                Log.e(tag, H33dc6ddd._se_v1("").intern());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, H33dc6ddd._se_v1("").intern() + e.getLocalizedMessage());
        }
        return null;
    }

    // Orders entries by ascending priority value.
    public static class PriorityComparator implements Serializable, Comparator<Map.Entry<String, Integer>> {
        /**
         * A private constructor means only code inside ServiceRegistrarParser can create the
         * comparator.
         */
        private PriorityComparator() {
        }

        @Override
        public int compare(Map.Entry<String, Integer> m1, Map.Entry<String, Integer> m2) {
            return m1.getValue() - m2.getValue();
        }
    }
}
