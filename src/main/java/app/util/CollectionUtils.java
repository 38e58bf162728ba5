/*
 * Null-tolerant checks on collections and maps, where null counts as empty.
 */
package app.util;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    /**
     * 判断集合是否为空
     *
     * @param collection 判断的集合
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return (null == collection || collection.isEmpty());
    }

    public static boolean isEmpty(Collection<?> collection) {
        return isCollectionEmpty(collection);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }

    /**
     * True only for exactly one element; null, empty and larger collections give false.
     */
    public static boolean hasSingleItem(Collection<?> collection) {
        return collection != null && collection.size() == 1;
    }

}
