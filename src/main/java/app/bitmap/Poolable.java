/*
 * Lets an object return itself to its pool through offer, which takes no arguments.
 */
package app.bitmap;

/**
 * An object that can be handed back to the {@link ObjectPool} it came from once it is no longer
 * used.
 */
interface Poolable {

    void offer();
}
