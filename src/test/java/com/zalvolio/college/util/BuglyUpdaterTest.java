/*
 * Tests the in-app upgrade flow that Bugly drives. receiveUpgrade hands Beta.onUpgradeReceived a
 * strategy and waits until an UpdateDialog is shown with the expected title and notes. In the
 * forced case, confirming closes the dialog, downloads the apk from a local HTTPS server while a
 * RoundProgressDialog shows the percentage, and finally finishes and removes the app task
 * installed in setUp. In the optional case the dialog can be cancelled, and no download or exit
 * follows. The forced test swaps the JVM-wide default SSL socket factory and puts it back in a
 * finally block.
 */
package com.zalvolio.college.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talririx.library.common.base.BaseActivity;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.bugly.beta.Beta;
import com.zalvolio.college.R;
import com.zalvolio.college.TestHost;
import com.zalvolio.college.view.RoundProgressDialog;
import com.zalvolio.college.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app starts Bugly (AppApplication through BuglyUpdater.initBugly). What Bugly's servers would
 * send comes from the test: the upgrade strategy through Beta.onUpgradeReceived, where Bugly hands
 * on a strategy it received, and the apk from an HTTPS server on this machine in place of Bugly's
 * download host.
 */
@RunWith(RobolectricTestRunner.class)
public class BuglyUpdaterTest {

    /**
     * The single task set on the shadow ActivityManager; the forced upgrade leaves the app by
     * finishing and removing it, which the tests read from its shadow.
     */
    private ActivityManager.AppTask appTask;

    @Before
    public void setUp() {
        // Building an activity first gives the system-service lookup a context and gives the
        // upgrade dialog an activity to show over.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        appTask = ShadowAppTask.newInstance();
        shadowOf(activity.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(appTask));
    }

    private static UpdateDialog receiveUpgrade(int upgradeType, String apkUrl, long size, String strategyId) {
        // upgradeType 2 is the forced case and 1 the optional one, as the tests use them. apkUrl
        // and size describe the download, and the title, notes and version name "1.1.0" must come
        // back in the dialog's title and content.
        Beta.onUpgradeReceived("新版本", upgradeType, "修复了一些问题", System.currentTimeMillis(), 1, 2, "1.1.0",
                apkUrl, size, "", "", 0, 3, 0L, strategyId, false, false, 0, "", System.currentTimeMillis());
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本: v1.1.0", ((TextView) dialog.findViewById(R.id.id_tv_dialog_title)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.id_tv_dialog_content)).getText().toString());
        return dialog;
    }

    @Test
    public void forcedUpgradeDownloadsShowingPercentThenLeavesTheApp() throws Exception {
        // the download host: a certificate of its own, trusted by this machine as a device trusts Bugly's
        File keys = new File(System.getProperty("java.io.tmpdir"), "cdn-" + System.nanoTime() + ".p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "cdn", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        keys.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as key material for the server and as trust material for the
        // client, so the client accepts the server's self-generated certificate.
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        SSLSocketFactory saved = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The previous factory is kept in saved so the finally block can restore it; otherwise
        // later tests in the same JVM would keep this trust setup.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        byte[] apk = new byte[200 * 1024];
        // Port 0 lets the system choose a free port, which is read back into the URL.
        HttpsServer cdn = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.setHttpsConfigurator(new HttpsConfigurator(tls));
        cdn.createContext("/college.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            // The 200 KiB body goes out in ten 20 KiB chunks, flushed with a 30 ms pause after
            // each, so the download runs long enough for progress values between 0 and 100 to
            // show. The length divides evenly, so the last write ends exactly at the array's end.
            for (int i = 0; i < apk.length; i += 20 * 1024) {
                exchange.getResponseBody().write(apk, i, 20 * 1024);
                exchange.getResponseBody().flush();
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    break;
                }
            }
            exchange.close();
        });
        cdn.start();
        try {
            String url = "https://127.0.0.1:" + cdn.getAddress().getPort() + "/college.apk";
            // The URL is part of the strategy id, so each run's port gives a strategy id not used
            // before.
            UpdateDialog update = receiveUpgrade(2, url, apk.length, "forced-" + url);
            assertEquals(View.GONE, update.findViewById(R.id.id_btn_dialog_double).getVisibility());

            update.findViewById(R.id.id_btn_dialog_ok_single).performClick();
            assertFalse(update.isShowing());
            RoundProgressDialog progress = (RoundProgressDialog) ShadowDialog.getLatestDialog();
            ProgressBar bar = progress.findViewById(R.id.id_progress_round);
            Set<Integer> shown = new TreeSet<>();
            // Every progress value seen while waiting is collected until the progress dialog
            // closes. The assertions then need the final value 100 and at least one value strictly
            // between 0 and 100.
            TestHost.waitFor(() -> {
                shown.add(bar.getProgress());
                return !progress.isShowing();
            });
            assertEquals(100, bar.getProgress());
            assertTrue(shown.toString(), shown.stream().anyMatch(p -> p > 0 && p < 100));
            assertTrue(shadowOf(appTask).isFinishedAndRemoved());
        } finally {
            cdn.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(saved);
        }
    }

    @Test
    public void optionalUpgradeCanBePutOff() {
        // Nothing is served at this URL; cancelling must mean no download starts, so the update
        // dialog stays the latest dialog and the app task stays.
        UpdateDialog update = receiveUpgrade(1, "https://127.0.0.1:9/college.apk", 1024, "optional");
        assertEquals(View.GONE, update.findViewById(R.id.id_btn_dialog_ok_single).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.id_btn_dialog_double).getVisibility());

        update.findViewById(R.id.id_btn_dialog_cancel).performClick();
        assertFalse(update.isShowing());
        assertSame(update, ShadowDialog.getLatestDialog());
        assertFalse(shadowOf(appTask).isFinishedAndRemoved());
    }
}
