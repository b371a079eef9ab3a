/*
 * A one-argument boolean test that may throw any Throwable.
 */
package app.functional;

@FunctionalInterface
public interface ThrowingPredicate<T> {
    boolean test(T param) throws Throwable;
}
