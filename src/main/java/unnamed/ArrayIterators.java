/*
 * Wraps the given array in an ArrayIterator, after first passing the array through a not-null
 * parameter check.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

import java.util.Iterator;

public final class ArrayIterators {
    public static final <T> Iterator<T> arrayIterator(T[] array) {
        Preconditions.checkNotNullParameter(array, H33dc6ddd._se_v1("").intern());
        return new ArrayIterator<T>(array);
    }
}
