/*
 * Prints a TreeMap in ascending key order. For example, keys 1024 and 4096 holding 3 and 1 print
 * as ( {1024:3}, {4096:1} ), and an empty map prints (  ).
 */
package app.bitmap;

import java.util.Map;
import java.util.TreeMap;

/**
 * A map sorted by key that prints its entries as "(key:value)", used for a pool's sizes and how
 * many bitmaps each one has.
 */
class SortedSizeMap<K, V> extends TreeMap<K, V> {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("( ");
        for (Map.Entry<K, V> entry : entrySet()) {
            sb.append('{').append(entry.getKey()).append(':').append(entry.getValue()).append("}, ");
        }
        if (!isEmpty()) {
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        return sb.append(" )").toString();
    }
}
