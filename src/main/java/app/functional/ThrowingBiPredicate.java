/*
 * A two-argument boolean test, both arguments RxJava NonNull, that may throw.
 */
package app.functional;

import io.reactivex.rxjava3.annotations.NonNull;

@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
    boolean test(@NonNull T1 first, @NonNull T2 second) throws Throwable;
}
