/*
 * Recycles Poolable objects through a FIFO queue. get polls the oldest released object or creates
 * a new one, and offer files an object for reuse until twenty are held.
 */
package app.bitmap;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Keeps up to {@link #MAX_SIZE} released objects and hands them out again, so a lookup does not
 * allocate a new object each time.
 */
abstract class ObjectPool<T extends Poolable> {
    private static final int MAX_SIZE = 20;

    private final Queue<T> pool = new ArrayDeque<>(MAX_SIZE);

    /**
     * A pooled object if there is one, otherwise a new one from {@link #create()}.
     */
    T get() {
        T result = pool.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    /**
     * Takes an object back; past {@link #MAX_SIZE} it is left to the garbage collector.
     */
    public void offer(T object) {
        if (pool.size() < MAX_SIZE) {
            // ArrayDeque rejects null, so offering null throws NullPointerException while the pool
            // still has room.
            pool.offer(object);
        }
    }

    protected abstract T create();
}
