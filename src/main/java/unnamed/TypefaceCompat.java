/*
 * Creates a Typeface through a static method declared on Typeface and found by reflection. The
 * method's parameters are an array of the given class, a String and two ints. createTypeface wraps
 * the single object in a one-element array of arrayClass and passes -1 for both ints.
 */
package unnamed;

import android.graphics.Typeface;

import apkmanager.stringen.v1.H33dc6ddd;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TypefaceCompat extends TypefaceCompatBase {
    @Override
    public Typeface createTypeface(Object obj) {
        try {
            Object newInstance = Array.newInstance(this.arrayClass, 1);
            Array.set(newInstance, 0, obj);
            return (Typeface) this.createMethod.invoke(null, newInstance, H33dc6ddd._se_v1("").intern(), -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, so callers see a RuntimeException
            // instead of the checked reflection exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method findCreateMethod(Class<?> cls) throws NoSuchMethodException {
        Method declaredMethod = Typeface.class.getDeclaredMethod(H33dc6ddd._se_v1("").intern(), new Class[]{Array.newInstance(cls, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE});
        // Lets invoke reach the method even if it is not public.
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
