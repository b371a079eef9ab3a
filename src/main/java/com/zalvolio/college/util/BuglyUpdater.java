/*
 * Sets up Bugly's Beta upgrade checks and turns each upgrade it reports into an in-app dialog.
 * initBugly must run first: it builds the shared download listener and hooks the upgrade callback
 * before Bugly.init. When an upgrade arrives, scheduleUpgradeDialog waits in 3.5 s steps while the
 * splash screen is current, then showUpgradeDialog builds the dialog. A forced upgrade offers only
 * an update button, while an optional one also offers cancel. Either update button starts the
 * download, and the shared listener shows progress and exits the app when the download completes.
 */
package com.zalvolio.college.util;

import android.content.Context;
import android.view.View;

import cn.talririx.library.common.base.XTBaseApplication;
import cn.talririx.library.tool.tool.DelayedRunner;

import com.zalvolio.college.BuildConfig;
import com.zalvolio.college.app.AppApplication;
import com.zalvolio.college.app.AppHelper;
import com.zalvolio.college.module.splash.SplashActivity;
import com.zalvolio.college.view.RoundProgressDialog;
import com.zalvolio.college.view.UpdateDialog;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import logging.AppLog;

public class BuglyUpdater {
    private final static String TAG = "BuglyUtil";
    /**
     * Created in initBugly and registered with Beta only when a download starts from a dialog
     * button; it stays null until initBugly runs.
     */
    private DownloadListener downloadListener;
    UpdateDialog upgradeDialog;
    /**
     * Replaced on each update click. The download listener updates or dismisses whichever dialog
     * was created last.
     */
    private RoundProgressDialog progressDialog = null;
    private boolean forceUpdate = false;
    /**
     * Created on first use and then reused, so removeCallbacks can cancel the pending retry before
     * a new one is posted.
     */
    private Runnable retryRunnable;

    private BuglyUpdater() {
    }

    public static BuglyUpdater getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void initBugly(Context context) {
        Beta.autoInit = true;     //自动初始化开关
        Beta.autoCheckUpgrade = true;   //自动检查更新开关
        Beta.initDelay = 5 * 1000;      //设置启动延时为5s
        Beta.enableNotification = false;  //设置是否显示消息通知
        Beta.enableHotfix = false;    //设置是否启用热修复
        downloadListener = new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                long currentLength = downloadTask.getSavedLength();
                long totalLength = downloadTask.getTotalLength();
                // The percent is saved over total, times 100, truncated. For example, 512 of 2048
                // bytes gives 0.25 * 100 = 25.
                int percent = (int) ((currentLength * 1.0 / totalLength) * 100);
                AppLog.info(TAG, "downloadListener onReceive currentLength===>" + currentLength + ", totalLength==>" + totalLength + ", percent===>" +
                        percent);
                if (progressDialog != null) {
                    progressDialog.updateProgress(percent);
                }
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                AppLog.info(TAG, "downloadListener onCompleted===>");
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
                // A finished download closes the app in both the forced and the optional path,
                // since both register this listener.
                AppHelper.exitApp();
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int errorCode, String message) {
                AppLog.info(TAG, "downloadListener onFailed===>" + message);
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }
        };
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo upgradeInfo, boolean isManual, boolean isSilence) {
                AppLog.debug(TAG, "onUpgrade " + "----------------" + (upgradeInfo == null));
                if (upgradeInfo == null) {

                    return;
                }
                scheduleUpgradeDialog(upgradeInfo);

            }

        };
        // The application context keeps Bugly from holding an Activity. The Beta fields and
        // listener above are set before this call.
        Bugly.init(context.getApplicationContext(), "YOUR_BUGLY_APP_ID", BuildConfig.TEST_ENVIRONMENT);
    }

    private void scheduleUpgradeDialog(UpgradeInfo upgradeInfo) {
        if (retryRunnable == null) {
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    scheduleUpgradeDialog(upgradeInfo);
                }
            };
        }
        // 闪屏页仍在前台时延后重试，否则立即弹出升级框
        if (XTBaseApplication.getInstance().currentActivity instanceof SplashActivity) {
            // Removing first keeps at most one retry pending, however often onUpgrade fires during
            // the splash. With the 3500 ms delay, the check repeats until another activity is
            // current.
            DelayedRunner.getHandler().removeCallbacks(retryRunnable);
            DelayedRunner.postDelayed(retryRunnable, 3500L);
        } else {
            // Posted through DelayedRunner rather than called directly, so the dialog is built
            // from that handler's queue instead of inside the Bugly callback.
            DelayedRunner.post(() -> showUpgradeDialog(upgradeInfo));
        }
    }


    private void showUpgradeDialog(UpgradeInfo upgradeInfo) {
        forceUpdate = isForceUpgrade(upgradeInfo);
        upgradeDialog = new UpdateDialog(XTBaseApplication.getInstance().currentActivity);
        upgradeDialog.setTitleText(String.format("%s: v%s", upgradeInfo.title, upgradeInfo.versionName));
        upgradeDialog.setContentText(upgradeInfo.newFeature);
        if (forceUpdate) {
            upgradeDialog.setSingleButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog uses the top activity at click time, not the activity
                    // the upgrade dialog was built on.
                    progressDialog = new RoundProgressDialog(((AppApplication) XTBaseApplication.getInstance()).getTopActivity());
                    // When the download is already COMPLETE, no progress dialog is shown and this forced path
                    // exits the app at once. Otherwise the listener is registered first, so
                    // progress and completion are reported.
                    if (Beta.startDownload().getStatus() == DownloadTask.COMPLETE) {
                        upgradeDialog.dismissDialog();
                        AppHelper.exitApp();
                    } else {
                        Beta.registerDownloadListener(downloadListener);
                        progressDialog.showDialog();
                        upgradeDialog.dismissDialog();
                    }

                }
            });
        } else {
            upgradeDialog.setCancelButton("下次再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgradeDialog.cancel();
                }
            });
            upgradeDialog.setOkButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the forced button, except that an already complete download
                    // only closes the dialog and the app keeps running.
                    progressDialog = new RoundProgressDialog(((AppApplication) XTBaseApplication.getInstance()).getTopActivity());
                    if (Beta.startDownload().getStatus() == DownloadTask.COMPLETE) {
                        upgradeDialog.dismissDialog();
                    } else {
                        Beta.registerDownloadListener(downloadListener);
                        progressDialog.showDialog();
                        upgradeDialog.dismissDialog();
                    }

                }
            });
        }
        upgradeDialog.showDialog();
    }

    /**
     * Only upgradeType 2 counts as forced; any other value gives the two-button dialog.
     */
    public boolean isForceUpgrade(UpgradeInfo upgradeInfo) {
        return upgradeInfo.upgradeType == 2;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily.
     * JVM class initialization ensures it is constructed only once, across threads.
     */
    private static class InstanceHolder {
        private final static BuglyUpdater INSTANCE = new BuglyUpdater();
    }
}
