/*
 * Maps a primitive int to a result and may throw any Throwable.
 */
package app.functional;

@FunctionalInterface
public interface ThrowingIntFunction<T> {
    T apply(int input) throws Throwable;
}
