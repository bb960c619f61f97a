package unnamed;

import java.util.Collection;

public final class CollectionUtils {
    // The collection itself, or null when it has no elements
    public static Iterable toIterable(Collection collection) {
        return collection == null || collection.isEmpty() ? null : collection;
    }
}
