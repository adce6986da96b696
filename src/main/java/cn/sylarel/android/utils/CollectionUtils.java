package cn.sylarel.android.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for a collection with at least one element.
     */
    public static boolean valid(Collection<?> collection) {
        return !isNullOrEmpty(collection);
    }
}
