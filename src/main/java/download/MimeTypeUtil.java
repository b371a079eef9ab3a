/*
 * Maps the text after a path's last dot, lower-cased, to a MIME type through Android's
 * MimeTypeMap.
 */
package download;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * 根据文件扩展名取 MIME 类型，供打开已下载的文件时选择应用
 */
public class MimeTypeUtil {

    /**
     * "/x/讲义.PDF" gives "application/pdf". A path whose extension is unknown, or that has none,
     * gives the wildcard type, so every app may offer to open it.
     */
    public static String getMimeType(String filePath) {
        // Lower-casing with Locale.ROOT makes "PDF" and "pdf" find the same entry whatever the
        // device language.
        String extension = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "*/*" : mimeType;
    }
}
