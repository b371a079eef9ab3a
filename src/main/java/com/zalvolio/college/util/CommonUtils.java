/*
 * Static helpers shared across the app's screens: masking of ID numbers, phone numbers and names,
 * date and relative-time text, a counting animation for TextViews, notifications, dial and SMS
 * intents, and checks for running services and installed packages. Network naming is a chain:
 * getNetworkName calls getNetworkType, which reads the active connection and, for mobile data,
 * passes the telephony code to getNetworkGeneration; the code that comes back is then turned into
 * a label. The only mutable state the methods touch is lastClickTime, read and written by
 * isFastDoubleClick, so every caller shares one click timer. The date methods build a new
 * SimpleDateFormat on each call and use the device's default time zone.
 */
package com.zalvolio.college.util;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import cn.talririx.library.common.pagejump.PageJumper;
import cn.talririx.library.net.util.NetworkUtil;
import cn.talririx.library.tool.tool.StringUtils;

import com.zalvolio.college.R;
import com.zalvolio.college.app.AppHelper;

import com.zalvolio.college.view.CommonDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Codes getNetworkType returns for Wi-Fi and for no connection. They hold the same values as
     * NETWORK_WIFI and NO_NETWORK below, which lets getNetworkGeneration translate those inputs
     * into these codes.
     */
    private static final int WIFI_ALT = -101;
    private static final int NO_NETWORK_ALT = -1;
    /**
     * These carry the same numbers as the TelephonyManager network type codes, so
     * getNetworkGeneration can compare a TelephonyManager.getNetworkType() result against them
     * directly; 0 doubles as the unknown result.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1XRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    private static final int NO_NETWORK = -1;
    private static final int NETWORK_WIFI = -101;
    private static final int TYPE_MOBILE = 0;
    /**
     * Generation codes are a separate number space from NETWORK_TYPE_*: a returned 1 means 2G, not
     * GPRS, and getNetworkName is where they are turned into labels.
     */
    private static final int GENERATION_2G = 1;
    private static final int GENERATION_3G = 2;
    private static final int GENERATION_4G = 3;

    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Time of the last click that isFastDoubleClick let through; it is 0 until the first call, so
     * the first click is never reported as fast.
     */
    private static long lastClickTime = 0;

    // 掩码身份证 前一位+16个*+后一位
    public static String maskIdCard(String realNumber) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isEmpty(realNumber)) {
            return sb.toString();
        }
        // Only 18-character input is masked: the first and last characters are kept, with length
        // minus 2 = 16 stars between, e.g. "123456789012345678" gives "1****************8". Any
        // other length, null or empty gives "".
        if (realNumber.length() == 18) {
            sb.append(realNumber.substring(0, 1));
            for (int i = 0; i < realNumber.length() - 2; i++) {
                sb.append("*");
            }
            sb.append(realNumber.substring(realNumber.length() - 1,
                    realNumber.length()));
        }
        return sb.toString();
    }

    public static String maskPhone(String cellPhone) {
        // Input that is not 11 characters, null included, comes back unchanged; otherwise
        // characters 3 to 6 are hidden, e.g. "13812345678" becomes "138****5678".
        if (StringUtils.isEmpty(cellPhone)
                || cellPhone.length() != 11) {
            return cellPhone;
        }
        return cellPhone.substring(0, 3) +
                "****" +
                cellPhone.substring(7, cellPhone.length());
    }

    public static String maskName(String cardName) {
        // Only the first character is hidden, e.g. "ABC" gives "*BC"; a one-character, empty or
        // null name gives "", so none of it shows.
        if (StringUtils.isEmpty(cardName)
                || cardName.length() <= 1) {
            return "";
        }
        return String.format("*%s", cardName.substring(1, cardName.length()));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    public static SpannableString buildClickableText(String allText, ClickableSpan clickSpan, int start, int end, int textColor) {
        // start and end index into allText and must satisfy 0 <= start <= end <= length, or
        // setSpan throws. The click span is INCLUSIVE_EXCLUSIVE, so text later inserted at start
        // joins the clickable range, while the colour span is EXCLUSIVE_EXCLUSIVE and does not
        // grow.
        SpannableString ss = new SpannableString(allText);
        ss.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 验证邮箱
     */
    public static boolean isValidEmail(String email) {
        boolean tag = true;
        try {
            // The local part is letter or digit runs joined by single separator characters and
            // must end in a letter or digit. Domain labels may hold one hyphenated segment, and
            // the last label needs at least two letters.
            // Each repetition takes one letter or digit, so a long run is matched in one pass.
            final String regex = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            final Pattern pattern = Pattern.compile(regex);
            final Matcher mat = pattern.matcher(email);
            if (!mat.matches()) {
                tag = false;
            }
        } catch (Exception e) {
            tag = false;
        }
        return tag;
    }

    public static String getVersionName(Context context) {
        // Stays null when the package lookup throws, so callers get null rather than an exception.
        String version = null;
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    public static String formatPhoneWithSpaces(String phone) {
        // Splits an 11-character number 3-4-4, e.g. "13812345678" becomes "138 1234 5678"; any
        // other length, null included, is returned unchanged.
        if (StringUtils.isEmpty(phone) || phone.length() != 11) return phone;
        return (phone.substring(0, 3) + " " +
                phone.substring(3, 7) + " " +
                phone.substring(7, 11));
    }

    public static String formatDateTimeWithChineseUnits(long timestampMill) {
        Long timestamp = Long.valueOf(timestampMill);
        String tim = "0";
        // The pattern writes year, month and day with Chinese unit characters, then 24-hour time,
        // in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date();
        date.setTime(timestamp);
        tim = sdf.format(date);
        return tim;
    }

    /**
     * 读取assets中的文件
     *
     * @param fileName 文件名
     * @return 读取到的文件
     */
    public static String readAssetFile(Context context, String fileName) {
        // readLine strips line terminators and nothing is appended between lines, so an asset
        // holding the lines "a" and "b" comes back as "ab". A missing asset or a read error prints
        // the trace and returns "". The reader is closed in finally, which also closes the asset
        // stream it wraps.
        BufferedReader bf = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            StringBuilder sb = new StringBuilder();

            bf = new BufferedReader(new InputStreamReader(is));
            String content;
            while ((content = bf.readLine()) != null) {
                sb.append(content);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    public static String formatRelativeTime(long timestampMill) {
        Long timestamp = Long.valueOf(timestampMill);
        String tim = "0";
        long current_time = System.currentTimeMillis();
        // Elapsed milliseconds since the timestamp; a timestamp in the future gives a negative
        // value, which lands in the first branch as "刚刚".
        long time = current_time - timestamp;
        // Each bucket uses integer division, e.g. 90,000 ms is 90000 / 60000 = 1, giving "1分钟前".
        // The comparisons are strict, so a difference of exactly 1000, 60000, 3,600,000 or
        // 86,400,000 ms matches none of the branches and reaches the final "*" branch.
        if (time < 1000) {
            tim = "刚刚";
        } else if (time > 1000 && time < 1000 * 60) {
            tim = time / 1000 + "秒前";
        } else if (time > 1000 * 60 && time < 1000 * 60 * 60) {
            tim = time / (1000 * 60) + "分钟前";
        } else if (time > 1000 * 60 * 60
                && time < 1000 * 60 * 60 * 24) {
            tim = time / (1000 * 60 * 60) + "小时前";
        } else if (time > 1000 * 60 * 60 * 24) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = new Date();
            date.setTime(timestamp);
            tim = sdf.format(date);
        } else {
            tim = "*";
        }

        return tim;
    }

    public static String getNetworkName(Context context) {
        // Codes not handled below keep this "未知" label, such as NETWORK_TYPE_UNKNOWN for a
        // connection that is neither Wi-Fi nor mobile, or for an unlisted mobile type.
        String netType = "未知";
        switch (getNetworkType(context)) {
            case WIFI_ALT:
                netType = "Wi-Fi";
                break;
            case NO_NETWORK_ALT:
                netType = "无";
                break;
            case GENERATION_2G:
                netType = "2G";
                break;
            case GENERATION_3G:
                netType = "3G";
                break;
            case GENERATION_4G:
                netType = "4G";
                break;
        }
        return netType;
    }

    public static void animateNumber(final TextView textView, String oldNum, String newNum) {
        // Returns without touching the text unless both strings are non-empty and all digits. A
        // digit string too long for an int still makes Integer.valueOf throw
        // NumberFormatException.
        if (TextUtils.isEmpty(oldNum) || TextUtils.isEmpty(newNum)) {
            return;
        }
        if (!TextUtils.isDigitsOnly(oldNum) || !TextUtils.isDigitsOnly(newNum)) {
            return;
        }
        int oldValue = Integer.valueOf(oldNum);
        int newValue = Integer.valueOf(newNum);
        // A target above 999 also returns early, leaving the old text in place.
        if (newValue > 999) {
            return;
        }
        // Animates a BigDecimal from the old to the new value over 1000 ms; each frame writes the
        // value rounded to a whole number, e.g. going from 10 to 20 the midpoint frame shows "15".
        ValueAnimator value2num = ValueAnimator.ofObject(
                new BigDecimalEvaluator(),
                new BigDecimal(oldValue),
                new BigDecimal(newValue)
        );
        value2num.setTarget(textView);
        value2num.setDuration(1000);
        value2num.setInterpolator(new AccelerateDecelerateInterpolator());
        value2num.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal per = (BigDecimal) animation.getAnimatedValue();
                textView.setText(formatDecimal(true, per));
            }
        });
        value2num.start();
    }

    private static String formatDecimal(boolean isSimple, BigDecimal bigDecimal) {
        // With isSimple true, as in animateNumber, "#" prints a whole number using DecimalFormat's
        // default HALF_EVEN rounding (12.5 shows "12", 13.5 shows "14"). Otherwise it prints
        // grouping and two decimals: 1234.5 shows "1,234.50".
        String pattern = isSimple ? "#" : "#,##0.00";
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(bigDecimal);
    }

    /**
     * Interpolates linearly as start + (end - start) * fraction. The float is passed through its
     * string form so BigDecimal gets its short decimal text; e.g. fraction 0.25 between 10 and 20
     * gives 12.50.
     */
    private static class BigDecimalEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal start = (BigDecimal) startValue;
            BigDecimal end = (BigDecimal) endValue;
            BigDecimal result = end.subtract(start);
            return result.multiply(new BigDecimal("" + fraction)).add(start);
        }
    }

    public static void hideSystemUi(Activity activity) {
        // The flags let the layout extend under the status bar with stable insets and request dark
        // status-bar icons. No hide flag is set, so the status and navigation bars stay shown.
        // LIGHT_STATUS_BAR takes effect only from API 23.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
    }

    /**
     * 点击事件有效时间
     */
    private final static long VALID_DURATION = 500;

    /**
     * 快速点击处理
     */
    public static boolean isFastDoubleClick() {
        // One timer for the whole app. A click less than 500 ms after the last accepted one
        // returns true and leaves lastClickTime unchanged, so the window is measured from the last
        // accepted click: clicks at t, t+300 and t+600 give false, true, false. A diff of 0, or a
        // negative one after a clock change, counts as not fast.
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        if (0 < diff && diff < VALID_DURATION) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private static int getNetworkType(Context context) {
        // The result is NO_NETWORK_ALT with no usable connection, WIFI_ALT for Wi-Fi and a
        // generation code for mobile data. It stays 0 (unknown) for other connection types, or
        // when any call here throws, for example because a permission is denied.
        int netType = 0;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                return NO_NETWORK_ALT;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = WIFI_ALT;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int mobileNetType = telephonyManager.getNetworkType();
                netType = getNetworkGeneration(mobileNetType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    private static int getNetworkGeneration(int netType) {
        // Maps a TelephonyManager network type to a generation code. Any type not listed, 0
        // included, gives NETWORK_TYPE_UNKNOWN, which getNetworkName shows as "未知".
        switch (netType) {
            case NETWORK_WIFI:
                return WIFI_ALT;
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1XRTT:
            case NETWORK_TYPE_IDEN:
                return GENERATION_2G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return GENERATION_3G;
            case NETWORK_TYPE_LTE:
                return GENERATION_4G;
            case NO_NETWORK:
                return NO_NETWORK_ALT;
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * 获取当前栈顶的Activity的类名
     */
    public static String getTopActivityClassName(Context context) {
        String classname = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 21 getRunningTasks is deprecated and returns only the caller's own tasks. Only
        // the first, most recent task is read; with no task of its own the result is null.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && !list.isEmpty()) {
            ComponentName cn = list.get(0).topActivity;
            classname = cn.getClassName();
        }
        return classname;
    }

    public static void printCallStack() {
        // The Throwable is created here, so the first frame printed is printCallStack itself, then
        // its caller. Each frame goes to standard output as class(file:line) followed by the
        // method name and an extra blank line.
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        if (stacks == null) {
            return;
        }
        System.out.println("-----------------------------------");
        for (int i = 0; i < stacks.length; i++) {
            System.out.print(stacks[i].getClassName() + "(");
            System.out.print(stacks[i].getFileName() + ":");
            System.out.print(stacks[i].getLineNumber() + ")");
            System.out.println(stacks[i].getMethodName() + "\n");
        }
        System.out.println("-----------------------------------");
    }

    public static Notification buildNotification(Context context, String title, String msg, PendingIntent intent) {
        // From API 26 a notification needs a channel, so "channel_id" is registered with high
        // importance before building; registering an existing ID again does not add a second
        // channel. The Notification is only built, not posted: the caller must pass it to
        // NotificationManager.notify. Auto-cancel removes it when tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "channel_id";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "ralreno", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager)
                notificationManager.createNotificationChannel(notificationChannel);
            return new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)//设置顶部状态栏的小图标
                    .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))//设置下拉列表里的大图标
                    .setContentTitle(title)//标题
                    .setContentText(msg)//内容
                    .setContentIntent(intent)// 跳转 pendingIntent
                    .setAutoCancel(true)
                    .build();
        } else {
            // Before API 26 channels do not exist, so the same fields are set on the builder
            // without a channel.
            return new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)//设置顶部状态栏的小图标
                    .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))//设置下拉列表里的大图标
                    .setContentTitle(title)//标题
                    .setContentText(msg)//内容
                    .setContentIntent(intent)// 跳转 pendingIntent
                    .setAutoCancel(true)
                    .build();
        }
    }

    public static String formatDateMinute(long timestamp){
        // Year-month-day and 24-hour minute in the default time zone.
        Date date = new Date(timestamp);
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    public static void resetPageJump(Activity serviceActivity) {
        // The flag is set before the jump is requested, so it already holds true when the login
        // page opens.
        AppHelper.fromLogout = true;
        PageJumper.jumpToLogin();

    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        // Matches by exact, fully qualified class name. Since API 26 getRunningServices returns
        // only this app's own services, so only services of this app can be found.
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        // 遍历系统上所有正在运行的服务
        if (services.size() <= 0) {
            return false;
        }
        for (int i = 0; i < services.size(); i++) {
            // 取出正在运行的服务的信息
            ActivityManager.RunningServiceInfo info = services.get(i);
            // 获取正在运行的服务的类名
            String className = info.service.getClassName();
            if (className.equals(serviceName)) {
                return true;
            }

        }
        return false;
    }

    public static String formatDate(long timestamp){
        // Date only, separated by slashes, in the default time zone.
        Date date = new Date(timestamp);
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(date);
    }

    public static void callCustomerService(Activity activity) {
        // Nothing is dialled here: the number is shown in a confirmation dialog, and the dialer
        // opens only if the user taps the call button.
        String phone = "4000000000";
        showCallDialog(activity,phone);
    }

    public static void sendSms(Context context, String phone, String content){
        // A number the check rejects is silently ignored. The intent opens a messaging app with
        // the recipient and body filled in, and the user still has to send it. startActivity
        // throws ActivityNotFoundException when no app handles smsto:.
        if(PhoneNumberUtils.isGlobalPhoneNumber(phone)){
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
            intent.putExtra("sms_body",content);
            context.startActivity(intent);
        }
    }

    public static String formatDateTimeSeconds(long timestamp){
        // Full timestamp to the second, 24-hour, in the default time zone.
        Date date = new Date(timestamp);
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    public static void showCallDialog(Activity activity, String phone) {
        CommonDialog callDialog = new CommonDialog(activity);
        callDialog.setContent(phone);
        callDialog.bindCancelToDismiss();
        callDialog.setOkButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. The dialog is cancelled after the dialer has been started.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", phone)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                callDialog.cancel();
            }
        });
        callDialog.show();

    }

    public static boolean isPackageInstalled(Context context, String packName) {
        // Collects every installed package name, then checks for an exact match. From Android 11
        // the list holds only packages visible to this app, so a package that exists but is not
        // visible reports false.
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> packlist = pManager.getInstalledPackages(0);
        List<String> pp = new ArrayList<String>();
        if (packlist != null) {
            for (int i = 0; i < packlist.size(); i++) {
                PackageInfo pak = packlist.get(i);
                pp.add(pak.packageName);
            }
        }
        if (pp.contains(packName)) {
            return true;
        } else {
            return false;
        }
    }
}
