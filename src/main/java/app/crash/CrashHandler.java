/*
 * Catches uncaught exceptions for the whole process and writes a crash log, when external storage
 * is mounted, then ends the process. install must run first: it stores the Context used by
 * collectDeviceInfo and saveCrashLog, keeps the previous default handler and registers this one.
 * On a crash, handleException fills the shared deviceInfo map and then saves the log.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * app 异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context = null;// 程序的 Context 对象
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的 UncaughtException 处理类
    /**
     * Kept between calls and filled by collectDeviceInfo; as a HashMap, its entries reach the log
     * in no fixed order.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();// 用来存储设备信息

    /**
     * The zero-padded, year-first fields make file names sort in time order, which the pruning in
     * saveCrashLog relies on; for example, month 03 sorts before 11.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); // 用于格式化日期,作为日志文件名的一部分

    /**
     * 保存错误信息到文件
     */
    private String saveCrashLog(Throwable ex) {
        // The log holds one key=value line per deviceInfo entry, then the stack trace of the
        // throwable and of each cause down the getCause chain.
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();

        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());// 获取stack info

        try {
            String time = dateFormat.format(new Date());

            String fileName = "crash-" + time + ".log";
            // When storage is not mounted, nothing is written, yet the file name is still
            // returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String dirPath = String.format("%s/%s", context.getExternalFilesDir("").getAbsolutePath(), "Log/carsh/");
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // 保留最新的20 条日志：文件名里带时间，按名字排序后第一个最旧
                File[] logs = dir.listFiles();
                Arrays.sort(logs);
                // Only one file is removed per crash, so with 20 logs present the oldest goes and
                // the new log brings the count back to 20. The isFile check leaves a subdirectory
                // that sorts first in place.
                if (logs.length >= 20 && logs[0].isFile()) {
                    logs[0].delete();
                }

                File logFile = new File(dirPath + fileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                // FileOutputStream truncates the file, so a second crash within the same second
                // overwrites the earlier log of that name.
                FileOutputStream fos = new FileOutputStream(logFile);
                fos.write(sb.toString().getBytes());
                fos.close();
            }

            return fileName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 初始化, 并注册为系统默认的 UncaughtExceptionHandler
     */
    public void install(Context ctx) {
        // This must be set before any crash, since both collectDeviceInfo and saveCrashLog
        // dereference it.
        this.context = ctx;

        // 获取系统默认的 UncaughtExceptionHandler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // 设置该 CrashHandler 为系统默认的 UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当 UncaughtException 发生时会转入该方法
     */
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        // handleException returns false only for a null throwable, so the previous handler is
        // reached only then. Any other throwable is logged and the process exits with status 10.
        if (!handleException(e) && defaultHandler != null) {
            // 如果没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, e);
        } else {
            System.exit(10);
            System.gc();
        }
    }

    /**
     * 自定义错误处理, 收集设备信息并保存错误日志.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回 false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // 收集设备参数信息
        collectDeviceInfo();
        // 保存日志文件
        saveCrashLog(ex);
        return true;
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (Exception e) {
        }

        // Each declared Build field is read statically through get(null). A field holding null
        // throws in toString and is skipped by the empty catch, so it never appears in the log.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }
}
