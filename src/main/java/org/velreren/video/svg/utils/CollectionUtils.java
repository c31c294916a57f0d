/*
 * Copies a collection into a new ArrayList without its null elements, keeping the order of
 * iteration.
 */
package org.velreren.video.svg.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {}

    public static <T> List<T> filterNonNull(Collection<T> collection) {
        // Sizing the list to the whole collection avoids growing it; a null collection throws
        // NullPointerException here.
        List<T> list = new ArrayList<>(collection.size());
        for (T o : collection) {
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }
}
