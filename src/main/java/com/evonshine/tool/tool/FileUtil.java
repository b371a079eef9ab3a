/*
 * Checks that a path names an existing regular file; null, missing paths and directories all give
 * false.
 */
package com.evonshine.tool.tool;

import java.io.File;

public class FileUtil {

    /**
     * 路径是一个文件（而不是目录）
     */
    public static boolean isSingleFile(String path) {
        return path != null && new File(path).isFile();
    }
}
