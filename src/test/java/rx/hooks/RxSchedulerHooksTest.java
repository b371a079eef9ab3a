/*
 * Checks that RxSchedulerHooks.decorateScheduler and initScheduler return whatever the installed
 * handlers give, return the plain scheduler again after reset, and let a handler's exception out:
 * an unchecked one as it is, a checked one wrapped in a RuntimeException.
 */
package rx.hooks;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;

public class RxSchedulerHooksTest {

    /**
     * The handlers are static, so each test resets them to keep a throwing handler from reaching
     * the next test.
     */
    @After
    public void tearDown() {
        RxSchedulerHooks.reset();
    }

    @Test
    public void hooksReplaceSchedulersUntilReset() {
        Scheduler trampoline = Schedulers.trampoline();
        RxSchedulerHooks.setScheduleHandler(s -> trampoline);
        RxSchedulerHooks.setInitHandler(c -> trampoline);
        assertSame(trampoline, RxSchedulerHooks.decorateScheduler(Schedulers.io()));
        assertSame(trampoline, RxSchedulerHooks.initScheduler(Schedulers::computation));

        RxSchedulerHooks.reset();
        // Schedulers.io() and computation() hand back the same instance on each call, so
        // assertSame sees the untouched scheduler.
        assertSame(Schedulers.io(), RxSchedulerHooks.decorateScheduler(Schedulers.io()));
        assertSame(Schedulers.computation(), RxSchedulerHooks.initScheduler(Schedulers::computation));
    }

    @Test
    public void throwingHookPropagates() {
        IllegalStateException unchecked = new IllegalStateException("hook");
        RxSchedulerHooks.setScheduleHandler(s -> {
            throw unchecked;
        });
        try {
            RxSchedulerHooks.decorateScheduler(Schedulers.io());
            fail();
        } catch (IllegalStateException e) {
            assertSame(unchecked, e);
        }

        IOException checked = new IOException("hook");
        RxSchedulerHooks.setInitHandler(c -> {
            throw checked;
        });
        try {
            RxSchedulerHooks.initScheduler(Schedulers::computation);
            fail();
        } catch (RuntimeException e) {
            assertSame(checked, e.getCause());
        }
    }
}
