/*
 * Checks the crash handler the app installs as the default at start-up. It writes a log with
 * version fields, device fields and the whole cause chain into the crash directory under the
 * external files dir. It keeps twenty files there by deleting the oldest.
 */
package app.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * uncaughtException ends the process (System.exit(10)) right after handleException, so the
     * test calls handleException on the handler the app installed: the crash file it writes is
     * all the process leaves behind.
     */
    @Test
    public void crashWritesLogWithDeviceAndVersionAndKeepsNewestTwenty() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);

        // Mounted external storage lets the handler write under getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(""), "Log/carsh");
        // Twenty files numbered 00 to 19 in the name sort oldest first and already fill the limit.
        assertTrue(dir.mkdirs());
        String[] old = new String[20];
        for (int i = 0; i < 20; i++) {
            old[i] = String.format("crash-2020-01-01-00-00-%02d.log", i);
            assertTrue(new File(dir, old[i]).createNewFile());
        }

        // handleException is private, so reflection reaches it on the installed instance.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        assertEquals(true, handle.invoke(installed,
                new IllegalStateException("boom", new RuntimeException("root cause"))));

        String[] names = dir.list();
        Arrays.sort(names);
        // Still twenty: old[0], the first by name, is gone, and the new log, whose name sorts
        // after every old one, comes last.
        assertEquals(20, names.length);
        assertArrayEquals(Arrays.copyOfRange(old, 1, 20), Arrays.copyOfRange(names, 0, 19));
        String log = new String(Files.readAllBytes(new File(dir, names[19]).toPath()), "UTF-8");
        assertTrue(log.contains("versionName=1.0.0\n"));
        assertTrue(log.contains("versionCode=1\n"));
        assertTrue(log.contains("MODEL=" + Build.MODEL + "\n"));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        // The cause's message is present too, so the log follows the cause chain.
        assertTrue(log.contains("java.lang.RuntimeException: root cause"));
    }
}
