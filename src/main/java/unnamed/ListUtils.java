/*
 * Thin list helpers: an unmodifiable one-element list, and a fixed-size list view that writes
 * through to the array.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListUtils {
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
