/*
 * Copies one file byte for byte through an 8 KB buffer. It creates any missing parent directories
 * first and overwrites an existing target.
 */
package com.djb.library.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 复制文件，目标所在目录不存在时先创建，目标已存在则覆盖。
     */
    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        // A target with no parent path, such as a bare file name, skips this step. Otherwise a
        // failed mkdirs stops the copy before either file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create directory " + parent);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            // Each stream is closed only if it was opened, so a missing source file leaves nothing
            // to close.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
