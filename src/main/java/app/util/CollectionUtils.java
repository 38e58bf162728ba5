package app.util;

import java.util.Collection;

public class CollectionUtils {

    /**
     * 判断集合是否为空
     *
     * @param collection 判断的集合
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return (null == collection || collection.isEmpty());
    }

}
