package unnamed;

import android.graphics.Typeface;
import android.util.Log;

import apkmanager.stringen.v1.H33dc6ddd;

import java.lang.reflect.Method;

// Looks up the hidden font-family class and the Typeface factory method once; both stay null when absent
public abstract class TypefaceCompatBase {
    public Class<?> arrayClass;
    public Method createMethod;

    public TypefaceCompatBase() {
        try {
            arrayClass = Class.forName(H33dc6ddd._se_v1("").intern());
            createMethod = findCreateMethod(arrayClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e(TypefaceCompatBase.class.getSimpleName(), e.toString());
        }
    }

    public abstract Typeface createTypeface(Object family);

    public abstract Method findCreateMethod(Class<?> cls) throws NoSuchMethodException;
}
