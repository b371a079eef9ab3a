/*
 * Global, swappable hooks for RxJava schedulers: one handler can replace how a scheduler is first
 * created from a Callable, and another can wrap any scheduler passed to decorateScheduler. Both
 * handlers sit in volatile static fields, and each method reads its field once into a local, so a
 * concurrent set or reset cannot swap the handler partway through a call. reset clears both.
 * Exceptions thrown by a Callable or a handler are rethrown unchecked through
 * Exceptions.propagate.
 */
package rx.hooks;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.concurrent.Callable;

public final class RxSchedulerHooks {
    /**
     * Throwing here makes even a reflective instantiation fail.
     */
    private RxSchedulerHooks() {
        // No instances.
        throw new AssertionError("No instances.");
    }

    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;
    private static volatile Function<Scheduler, Scheduler> scheduleHandler;

    public static void setInitHandler(Function<Callable<Scheduler>, Scheduler> handler) {
        RxSchedulerHooks.initHandler = handler;
    }

    /**
     * With no handler the Callable is invoked directly; with one, the handler receives the
     * Callable itself and decides whether to call it. A null result throws NullPointerException
     * either way.
     */
    public static Scheduler initScheduler(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = initHandler;
        if (f == null) {
            return callInitScheduler(scheduler);
        }
        return applyInitHandler(f, scheduler);
    }

    public static void reset() {
        setInitHandler(null);
        setScheduleHandler(null);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = RxSchedulerHooks.scheduleHandler;
        if (f == null) {
            return scheduler;
        }
        return applyHandler(f, scheduler);
    }

    public static Function<Callable<Scheduler>, Scheduler> getInitHandler() {
        return initHandler;
    }

    public static void setScheduleHandler(Function<Scheduler, Scheduler> handler) {
        scheduleHandler = handler;
    }

    static Scheduler callInitScheduler(
            Callable<Scheduler> scheduler) {
        try {
            Scheduler s = scheduler.call();
            if (s == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return s;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static Function<Scheduler, Scheduler> getScheduleHandler() {
        return scheduleHandler;
    }

    static Scheduler applyInitHandler(
            Function<Callable<Scheduler>, Scheduler> handler,
            Callable<Scheduler> scheduler
    ) {
        Scheduler scheduled = applyHandler(handler, scheduler);
        if (scheduled == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduled;
    }

    static <T, R> R applyHandler(Function<T, R> handler, T param) {
        try {
            return handler.apply(param);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }
}
