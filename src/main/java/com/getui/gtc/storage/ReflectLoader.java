/*
 * Builds an IdBroadcastCallback from three values read by reflection from classes named by
 * constant strings. Each loader loads a class by name, makes its declared constructors accessible,
 * instantiates it through the first of them with no arguments, and invokes a named no-argument
 * declared method on that instance. Every failure is caught as Throwable and logged at debug
 * level, giving null for the string loaders and 0 for the int loader, so the callback can receive
 * these defaults instead of real values.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.util.log.InternalLog;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectLoader {

    // The id callback of the push build: its name, module index and app id, read from the build's classes
    public static IdBroadcastCallback idCallback(Context context) {
        // Arguments are evaluated left to right, and none of the loaders throws, so a missing
        // class only yields null or 0 in that position.
        return new IdBroadcastCallback(context, loadStringFromClass(StringDecryptor.decrypt("").intern()),
                loadIntFromClass(StringDecryptor.decrypt("").intern()),
                loadStringFromClassAlt(StringDecryptor.decrypt("").intern()));
    }

    // Instantiates the named class via its first declared constructor and returns the value of its no-argument method
    public static String loadStringFromClass(String fullClassName) {
        try {
            Class<?> providerClass = Class.forName(fullClassName);
            Constructor<?>[] constructors = providerClass.getDeclaredConstructors();
            // Making the whole array accessible lets a private constructor be used.
            AccessibleObject.setAccessible(constructors, true);
            // The order of getDeclaredConstructors is not specified; if the chosen constructor
            // takes parameters, newInstance() throws and the method returns null.
            Constructor<?> constructor = constructors[0];
            Method method = providerClass.getDeclaredMethod(StringDecryptor.decrypt("").intern());
            method.setAccessible(true);
            Object object = constructor.newInstance();
            // A return value that is not a String raises ClassCastException, which is caught and
            // turns into null.
            return (String) method.invoke(object);
        } catch (Throwable e) {
            // Catching Throwable also covers linkage errors and failed static initialisers of the
            // loaded class, not only exceptions.
            InternalLog.debug(StringDecryptor.decrypt("").intern() + e.toString());
            return null;
        }
    }

    /**
     * Follows the same steps as loadStringFromClass but unboxes the method's result to an int.
     */
    public static int loadIntFromClass(String fullClassName) {

        try {
            Class<?> providerClass = Class.forName(fullClassName);
            Constructor<?>[] cons = providerClass.getDeclaredConstructors();
            AccessibleObject.setAccessible(cons, true);
            Constructor<?> con = cons[0];
            Method m = providerClass.getDeclaredMethod(StringDecryptor.decrypt("").intern());
            m.setAccessible(true);
            Object o = con.newInstance();
            // The cast unboxes an Integer; a null result throws NullPointerException and any other
            // type ClassCastException, both caught, so 0 cannot be told apart from a real 0.
            return (int) m.invoke(o);
        } catch (Throwable e) {
            InternalLog.debug(StringDecryptor.decrypt("").intern() + e.toString());
        }

        // Reached only after a caught failure.
        return 0;
    }


    /**
     * Same body as loadStringFromClass; only the constant method name and log prefix strings
     * differ.
     */
    public static String loadStringFromClassAlt(String fullClassName) {
        try {
            Class<?> providerClass = Class.forName(fullClassName);
            Constructor<?>[] constructors = providerClass.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = providerClass.getDeclaredMethod(StringDecryptor.decrypt("").intern());
            method.setAccessible(true);
            Object object = constructor.newInstance();
            return (String) method.invoke(object);
        } catch (Throwable e) {
            InternalLog.debug(StringDecryptor.decrypt("").intern() + e.toString());
            return null;
        }
    }
}
