/*
 * Backs a pool with a list of key groups. put adds a value to its key's group, get takes the
 * newest value of the matching group and moves that group to the front, and removeLast drains
 * groups from the back. keyToGroup and the circular list always hold the same groups, so every
 * change to one is matched in the other.
 */
package app.bitmap;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups values by key and keeps the groups in order of use: {@link #get(Poolable)} moves a group
 * to the head, a new group starts at the tail as not used yet, and {@link #removeLast()} takes a
 * value from the tail, the group used longest ago.
 *
 * <p>The map keeps the key of each group it holds; a key it does not keep (a lookup key, or a
 * second key for an existing group) goes back to its pool, and so does the key of a group that
 * becomes empty.
 */
class GroupedLinkedMap<K extends Poolable, V> {
    // Sentinel of the circular list: head.next is the most recently used group, head.prev the
    // least recently used.
    private final Group<K, V> head = new Group<>(null);
    /**
     * Lookups use the key's equals and hashCode, so a fresh lookup key finds the group that is
     * filed under an equal stored key.
     */
    private final Map<K, Group<K, V>> keyToGroup = new HashMap<>();

    public void put(K key, V value) {
        Group<K, V> group = keyToGroup.get(key);
        if (group == null) {
            group = new Group<>(key);
            linkAfter(head.prev, group);
            keyToGroup.put(key, group);
        } else {
            key.offer();
        }
        group.values.add(value);
    }

    @Nullable
    public V get(K key) {
        Group<K, V> group = keyToGroup.get(key);
        // The lookup key is offered back even on a hit, because the group already holds its own
        // equal key.
        key.offer();
        if (group == null) {
            return null;
        }
        // A group that is found but empty still moves to the front, and get returns null. The
        // group is dropped only when removeLast reaches it.
        unlink(group);
        linkAfter(head, group);
        return group.removeLast();
    }

    @Nullable
    public V removeLast() {
        // Example: put(A) then put(B) leave the order head, A, B. removeLast takes from B first;
        // once B is empty, it unlinks B, offers B's key back and moves on to A.
        Group<K, V> group = head.prev;
        while (group != head) {
            V removed = group.removeLast();
            if (removed != null) {
                return removed;
            }
            // An empty group has nothing left to serve: drop it and give its key back.
            Group<K, V> previous = group.prev;
            unlink(group);
            keyToGroup.remove(group.key);
            group.key.offer();
            group = previous;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        for (Group<K, V> group = head.next; group != head; group = group.next) {
            sb.append('{').append(group.key).append(':').append(group.values.size()).append("}, ");
        }
        if (head.next != head) {
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        return sb.append(" )").toString();
    }

    private static <K, V> void linkAfter(Group<K, V> anchor, Group<K, V> group) {
        group.prev = anchor;
        group.next = anchor.next;
        anchor.next.prev = group;
        anchor.next = group;
    }

    private static <K, V> void unlink(Group<K, V> group) {
        group.prev.next = group.next;
        group.next.prev = group.prev;
    }

    private static final class Group<K, V> {
        final K key;
        final List<V> values = new ArrayList<>();
        Group<K, V> prev = this;
        Group<K, V> next = this;

        Group(K key) {
            this.key = key;
        }

        @Nullable
        V removeLast() {
            int size = values.size();
            return size > 0 ? values.remove(size - 1) : null;
        }
    }
}
