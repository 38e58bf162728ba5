/*
 * Reports whether a value of any type is empty by checking the first kind it matches, in order:
 * null, text, collection, map, then array. Any other object counts as not empty.
 */
package dandelion.com.oray.dandelion.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness of any value: null, an empty text, collection, map or array.
 */
public class EmptyUtils {

    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        // Only the length counts, so " " is not empty, unlike the trimmed checks in the other
        // helpers.
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        // Reflection reads the length of primitive arrays as well as object arrays, so an empty
        // int[] also counts as empty.
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return false;
    }
}
