/*
 * Keeps string values on disk, one file per key, in a data folder under the app's cache directory,
 * with each file named by the hex MD5 of its key. put writes through a temporary file and a
 * rename, then trims the folder; getAsString reads a whole file back as UTF-8. Both refresh the
 * file's modification time, and trimToSize uses that time as the recency order when it deletes the
 * oldest files until the folder's total length fits the limit. Both public methods are
 * synchronized on the instance.
 */
package com.djb.library.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘字符串缓存：每个 key 一个文件，放在应用缓存目录下的 data 目录中，
 * 文件名为 key 的 MD5。总大小超过上限时按最近使用时间淘汰最旧的文件。
 */
public class DiskLruCacheHelper {

    private static final String DIR_NAME = "data";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; the limit is compared with the summed length of every
     * file in the folder.
     */
    private static final long DEFAULT_MAX_SIZE = 10 * 1024 * 1024;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TEMP_SUFFIX = ".tmp";

    private final File mDirectory;
    private final long mMaxSize;

    /**
     * Throws IOException when the cache directory is unavailable or the data folder cannot be
     * created, so a helper is only constructed once its folder exists.
     */
    public DiskLruCacheHelper(Context context) throws IOException {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            throw new IOException("no cache directory");
        }
        mDirectory = new File(cacheDir, DIR_NAME);
        if (!mDirectory.exists() && !mDirectory.mkdirs()) {
            throw new IOException("cannot create cache directory " + mDirectory);
        }
        mMaxSize = DEFAULT_MAX_SIZE;
    }

    /**
     * 保存字符串；value 为 null 时删除该 key。写入先落到临时文件再改名，避免读到半个文件。
     */
    public synchronized void put(String key, String value) {
        File file = fileFor(key);
        // A null value removes the entry and returns before trimming; if the file is missing, the
        // delete does nothing.
        if (value == null) {
            file.delete();
            return;
        }
        // The temporary file sits in the same folder, so the rename stays within one file system.
        File temp = new File(mDirectory, file.getName() + TEMP_SUFFIX);
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(value.getBytes(UTF_8));
            out.flush();
            out.close();
            out = null;
            // The old file is removed first because File.renameTo onto an existing target is not
            // guaranteed to replace it on every platform.
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + file);
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp);
            }
            file.setLastModified(System.currentTimeMillis());
        } catch (IOException e) {
            temp.delete();
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Runs after every non-null put, whether or not the write succeeded.
        trimToSize();
    }

    /**
     * 读取字符串，不存在或读取失败时返回 null。
     */
    public synchronized String getAsString(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            // 记录最近使用时间，供淘汰时参考
            file.setLastModified(System.currentTimeMillis());
            return new String(bytes.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File fileFor(String key) {
        return new File(mDirectory, hashKey(key));
    }

    /** 超过上限时删除最久未使用的文件 */
    private void trimToSize() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        if (size <= mMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                long l = lhs.lastModified();
                long r = rhs.lastModified();
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
        for (File f : files) {
            if (size <= mMaxSize) {
                break;
            }
            long length = f.length();
            // The running total only drops when the delete succeeds. For example, with 12 MB held
            // and oldest files of 1.5 MB and 1 MB, both are deleted, 9.5 MB remains, and the loop
            // stops.
            if (f.delete()) {
                size -= length;
            }
        }
    }

    private static String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Pads single-digit bytes: 0x0A gives "a" and is written as "0a", so an MD5 name
                // is always 32 hex characters.
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 总是可用，保底用 hashCode
            return String.valueOf(key.hashCode());
        }
    }
}
