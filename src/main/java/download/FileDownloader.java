/*
 * Wraps DownloadManager to save a url's file in the app's external Downloads folder and report
 * progress and outcome to a DownloadListener2. Each url's download id is kept in the static
 * downloadIds map and mirrored as JSON in shared preferences, so the static queries can find it by
 * url across restarts. start() enqueues the request and registers a receiver that re-reads this
 * id's status on each download-complete broadcast, so any listener should be set before start() is
 * called. The context and DownloadManager are static and shared by every instance.
 */
package download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import cn.talririx.library.tool.tool.SharedPrefsUtils;
import cn.talririx.library.tool.tool.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FileDownloader {

    /**
     * Overwritten by every constructor call; start() and saveDownloadIds use whichever context was
     * set last.
     */
    private static Context appContext;
    /**
     * Set by the first start(); getDownloadManager returns null before that, and the static
     * queries obtain their own instance.
     */
    private static DownloadManager downloadManager;
    private DownloadListener2 listener;
    private long downloadId;
    /**
     * 文件URL
     */
    private String url;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * Absolute destination path, set by start() and handed to onSuccess.
     */
    private String filePath;

    /**
     * Checks only that an id above 0 is recorded for the url, not the download's status, so a
     * finished download also returns true.
     */
    public static boolean isDownloading(Context context, String url) {
        return findDownloadId(context, url) > 0;
    }

    public static DownloadManager getDownloadManager() {
        return downloadManager;
    }

    private static final String DOWNLOAD_ID_KEY = "sp_tag_download_id";
    /**
     * Shared by all instances; findDownloadId fills it from preferences only while it is empty,
     * and start() saves the whole map after each enqueue.
     */
    public static final HashMap<String, Long> downloadIds = new HashMap<>();

    /**
     * Returns -1 for no recorded id, a removed row or any status but RUNNING; otherwise the
     * truncated percent, e.g. 2500 of 10000 bytes gives 25.
     */
    public static int getDownloadProgress(Context appContext, String url) {
        long downloadId = findDownloadId(appContext, url);
        int progress = -1;
        if (downloadId < 0) {
            return progress;
        }
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int downloadSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            if (status == DownloadManager.STATUS_RUNNING) {
                // The double division never throws: with a total of 0, any downloaded bytes give
                // infinity, clamped to 100, and 0 bytes give NaN, which the int cast turns into 0;
                // a negative total gives a negative percent, clamped to 0.
                double percent = (double) downloadSize / totalSize * 100;
                if (percent < 0d) {
                    percent = 0d;
                }
                if (percent > 100d) {
                    percent = 100d;
                }
                progress = (int) percent;
                cursor.close();
                return progress;
            }
        }
        cursor.close();
        return progress;
    }

    /**
     * Registered by start(). Only this instance's downloadId is queried, and the receiver
     * unregisters itself once that download is FAILED or SUCCESSFUL, or has been removed.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's extras are never read, so the completion of any download triggers this
            // query.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int downloadSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_FAILED:
                        if (listener != null) {
                            listener.onError(new Exception("下载失败"));
                        }
                        context.unregisterReceiver(completeReceiver);
                        break;
                    // These states report nothing and keep the receiver registered for a later
                    // broadcast.
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        // Unclamped float percent: 512 of 2048 bytes gives 25.0, while a total of
                        // 0 gives infinity or NaN.
                        float progress = (float) downloadSize / totalSize * 100;
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (listener != null) {
                            listener.onSuccess(filePath);
                        }
                        context.unregisterReceiver(completeReceiver);
                        break;
                }
            } else {
                // The download was removed: it ends as a failure.
                if (listener != null) {
                    listener.onError(new Exception("下载失败"));
                }
                context.unregisterReceiver(completeReceiver);
            }
            cursor.close();
        }
    };

    public FileDownloader setListener(DownloadListener2 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only the file name is derived here; the destination path is computed in start().
     */
    public FileDownloader(Context appContext, String url) {
        FileDownloader.appContext = appContext;
        this.url = url;
        this.fileName = fileNameFromUrl(url);
    }

    /**
     * True only when the recorded id's row still exists with status SUCCESSFUL.
     */
    public static boolean isDownloadComplete(Context appContext, String url) {
        long downloadId = findDownloadId(appContext, url);
        if (downloadId < 0) {
            return false;
        }
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

    /**
     * Computes the path without checking the file, so urls with the same last segment, such as
     * .../a/report.pdf and .../b/report.pdf?v=2, map to one path.
     */
    public static String getLocalPath(Context appContext, String url) {
        String fileName = fileNameFromUrl(url);
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * Each call enqueues a new request, replaces this instance's downloadId and registers the same
     * receiver again.
     */
    public synchronized void start() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);// 不允许漫游时下载
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);//不显示下载通知
        request.setTitle(fileName);
        request.setDescription("文件正在下载中......");
        request.setVisibleInDownloadsUi(true);//允许下载器界面显示
        filePath = getLocalPath(appContext, url);
        File targetFile = new File(filePath);
        request.setDestinationUri(Uri.fromFile(targetFile));
        if (downloadManager == null) {
            downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (downloadManager != null) {
            if (listener != null) {
                listener.onPrepare();
            }
            // Recorded and persisted right away so the static queries can find it by url. The saved
            // ids are loaded first, so a start after a restart keeps them.
            findDownloadId(appContext, url);
            this.downloadId = downloadManager.enqueue(request);
            downloadIds.put(url, downloadId);
            saveDownloadIds(downloadIds);
        }
        // The filter matches only ACTION_DOWNLOAD_COMPLETE, so RUNNING progress reaches the
        // listener only if such a broadcast arrives while this download runs.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        appContext.registerReceiver(completeReceiver, intentFilter);
    }

    /**
     * Keeps the text after the last '/' and cuts it at the first '?': 'x/y/report.pdf?v=2' gives
     * 'report.pdf', and a url ending in '/' gives an empty name.
     */
    private static String fileNameFromUrl(String url) {
        String fullName = url.substring(url.lastIndexOf("/") + 1);
        int endIndex = fullName.indexOf("?") == -1 ? fullName.length() : fullName.indexOf("?");
        return fullName.substring(0, endIndex);
    }

    /**
     * Returns the recorded id or -1; preferences are read only while the in-memory map is empty,
     * so later changes to the stored JSON go unseen.
     */
    private synchronized static long findDownloadId(Context appContext, String url) {
        if (downloadIds.size() <= 0) {
            Map<String, Long> savedIds = loadDownloadIds(appContext);
            if (savedIds != null) {
                for (Map.Entry<String, Long> entry : savedIds.entrySet()) {
                    downloadIds.put(entry.getKey(), entry.getValue());
                }
                Long downloadId = downloadIds.get(url);
                return downloadId == null ? -1 : downloadId;
            } else {
                return -1;
            }
        } else {
            Long downloadId = downloadIds.get(url);
            return downloadId == null ? -1 : downloadId;
        }
    }

    /**
     * Returns null for a missing or empty string; the TypeToken keeps the values as Long, where a
     * raw Map would give Double numbers.
     */
    private static Map<String, Long> loadDownloadIds(Context appContext) {
        String json = SharedPrefsUtils.getString(appContext, DOWNLOAD_ID_KEY);
        if (StringUtils.isNotEmpty(json)) {
            Type type = new TypeToken<Map<String, Long>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } else {
            return null;
        }
    }

    /**
     * Replaces the stored JSON with the whole map, written through the static appContext.
     */
    private static void saveDownloadIds(final Map downloadIds) {
        Gson gson = new Gson();
        String json = gson.toJson(downloadIds);
        SharedPrefsUtils.putString(appContext, DOWNLOAD_ID_KEY, json);
    }


}
