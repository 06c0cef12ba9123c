/*
 * Keeps downloaded images as files in an images folder under the app cache path, each named by
 * FileUtils.convertUrlToFileName of its URL. downLoadBitmap fetches a stream through HttpUtils and
 * hands it to the stream version of saveBitmapToSd, while the byte-array version writes directly
 * and returns the file path. Reads through getImage or getBitmapToSdPath refresh the file's
 * last-modified time. removeCache runs when the shared instance is built and uses that time to
 * delete the least recently touched files once the folder grows too large or free space runs low.
 * A save is skipped when less than one whole megabyte is free on external storage.
 */
package com.lorletia.iflashbuy.utils.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.lorletia.iflashbuy.http.HttpUtils;
import com.lorletia.iflashbuy.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Image file cache store
 */

public class ChatImageFileCache {
    private static final String IMAGE_CACHE = File.separator + "images";
    /**
     * Minimum free space in whole megabytes; freeSpaceOnSd truncates, so anything under 1 MB
     * counts as 0 and blocks saving.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 1;
    private static final long timeDiff = 889032704L; // Age in milliseconds after which a cached file counts as expired //
    /**
     * Size limit in megabytes for the folder in removeCache, and also the free-space floor below
     * which removeCache returns false.
     */
    private static final int CACHE_SIZE = 30;
    /**
     * Bytes per megabyte; it turns byte counts into megabytes and the CACHE_SIZE limit into bytes
     * (30 * 1,048,576 = 31,457,280).
     */
    private int MB = 1024 * 1024;
    private static ChatImageFileCache fileCache;

    public ChatImageFileCache() {
        // Trim the cache directory when it has grown too large //
        removeCache(getDirectory());
    }

    /**
     * 单例模式获取实例;
     *
     * @return ChatImageFileCache
     */
    public static ChatImageFileCache getInstance() {
        // Created on the first call, which also runs the constructor's trim; later calls return
        // that same instance.
        if (fileCache == null) {
            fileCache = new ChatImageFileCache();
        }
        return fileCache;
    }

    /**
     * 将一张图片存储到SD卡或者SD卡上的特定目录
     *
     * @param inputStream 输入流;
     * @param url         需保存的图片的路径;
     */
    public void saveBitmapToSd(InputStream inputStream, String url) throws Exception {
        if (inputStream == null) {
            return;
        }
        // 判断sdcard上的空间
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            // The caller's stream is closed both when saving is skipped here and in the finally
            // block, so this method owns the stream once it is non-null.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        FileOutputStream outStream = null;
        String filename = FileUtils.convertUrlToFileName(url);
        String tempFilename = filename + ".temp";
        String dir = getDirectory();
        File tempFile = new File(dir + File.separator + tempFilename);
        File file = new File(dir + File.separator + filename);
        try {
            // An empty file exists under the final name while copying; getBitmapToSdPath treats a
            // zero-length file as missing, so an unfinished save is not returned as a path.
            file.createNewFile();
            // Bytes go to the .temp sibling first and reach the final name only through the rename
            // after the full copy and flush.
            outStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
            tempFile.renameTo(file);
        } catch (Exception e) {
            // The exception reaches the caller after finally closes both streams; downLoadBitmap
            // turns it into a false result.
            throw e;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***
     * 保存bitmap到SD中
     *
     * @param byteArray
     * @param url
     * @return 返回SD卡上文件路径;
     */
    public String saveBitmapToSd(byte[] byteArray, String url) {
        if (byteArray == null) {
            return null;
        }
        // 判断sdcard上的空间
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            return null;
        }
        String filename = FileUtils.convertUrlToFileName(url);
        String dir = getDirectory();
        File file = new File(dir + File.separator + filename);
        BufferedOutputStream bos = null;
        try {
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            bos = new BufferedOutputStream(outputStream);
            bos.write(byteArray);
            bos.flush();
        } catch (Exception e) {
            Log.d("ImageFileCache", "Exception:" + e.toString());
            // A partly written file is deleted so a later lookup does not find truncated data; the
            // caller gets null instead of a path.
            file.delete();
            return null;
        } finally {
            // Closing the buffered stream also closes the FileOutputStream it wraps.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return file.getPath();
    }

    /**
     * 获取SD上文件路径
     *
     * @param url
     */
    public String getBitmapToSdPath(String url) {
        String filepath = getDirectory() + File.separator + FileUtils.convertUrlToFileName(url);
        File file = new File(filepath);
        if (file.exists()) {
            // A zero-length file is deleted and reported as missing with an empty string, not
            // null.
            if (file.length() > 0) {
                // Touching the time marks the file as recently used, so removeCache, which deletes
                // the oldest first, keeps it longer.
                updateFileTime(filepath);
                return filepath;
            } else {
                file.delete();
            }
        }
        return "";
    }

    /**
     * 获取缓存图片;
     *
     * @param url 图片路径;
     * @return Bitmap 解码后的Bitmap;
     */
    public Bitmap getImage(String url) {
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel with no alpha, half of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        String pathStr = getDirectory() + File.separator + FileUtils.convertUrlToFileName(url);
        File file = new File(pathStr);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(pathStr, options);
            if (bitmap == null) {
                // A file that cannot be decoded is deleted so it is no longer found in the cache.
                file.delete();
            } else {
                updateFileTime(pathStr);
            }
        }
        return bitmap;
    }

    /**
     * modify file last modify time
     *
     * @param path
     */
    public void updateFileTime(String path) {
        File file = new File(path);
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * Block count times block size is computed in double so large cards do not overflow int, and
     * the cast truncates: 2,621,440 free bytes / 1,048,576 = 2.5, returned as 2.
     */
    private int freeSpaceOnSd() {
        // 获得Sdcard上可用的空间大小
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // 获得可用模块的大小
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    /**
     * Remove the oldest files when the cache is too large
     *
     * @param dirPath
     * @return
     */
    private boolean removeCache(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is absent or not a directory, which counts as
        // success with nothing to trim.
        if (files == null) {
            return true;
        }
        if (!android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }
        int dirSize = 0;
        for (int i = 0; i < files.length; i++) {
            dirSize += files[i].length();
        }
        // Clear the oldest 40% of files when the cache occupies more than CACHE_SIZE MB or free space is less than FREE_SD_SPACE_NEEDED_TO_CACHE MB
        if (dirSize > MB * CACHE_SIZE || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            // Deletes 40 percent of the files plus one, truncated: 10 files give (int)(4.0 + 1) =
            // 5, and one file gives 1.
            int removeCount = (int) (0.4 * files.length + 1);
            // Ascending last-modified order puts the least recently saved or read files first, so
            // the loop deletes those.
            Arrays.sort(files, new FileLastModifSort());
            Log.i("ImageFileCache", "清理缓存文件");
            for (int i = 0; i < removeCount && i < files.length; i++) {
                files[i].delete();
            }

        }
        // The result reports whether more than CACHE_SIZE megabytes stay free; the constructor
        // ignores it.
        if (freeSpaceOnSd() <= CACHE_SIZE) {
            return false;
        }

        return true;
    }

    public void removeExpiredCache(String dirPath, String filename) {
        File file = new File(dirPath, filename);
        // lastModified is 0 for a missing file, so the age test passes and delete has nothing to
        // remove.
        if (System.currentTimeMillis() - file.lastModified() > timeDiff) {
            Log.i("ImageFileCache", "Clear some expiredcache files ");
            file.delete();
        }
    }

    /**
     * 按最后修改时间升序排序;
     */
    private class FileLastModifSort implements Comparator<File> {
        public int compare(File file1, File file2) {
            // Explicit comparisons return -1, 0 or 1 without casting the long time difference to
            // int.
            if (file1.lastModified() > file2.lastModified()) {
                return 1;
            } else if (file1.lastModified() == file2.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * get file path
     *
     * @return
     */
    public String getDirectory() {
        String dir = FileUtils.getAppCachePath() + IMAGE_CACHE;
        try {
            File f = new File(dir);
            // Each save and lookup calls this, so a removed folder is recreated; a failure is only
            // printed and the path is still returned.
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }

    public static boolean isExists() {
        return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
    }

    public void deleteBitmap(String imageUrl) {
        try {
            // An empty string comes back when no usable file exists, and a File for that path does
            // not exist, so nothing is deleted.
            String path = getBitmapToSdPath(imageUrl);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e("删除图片失败", e.toString());
        }
    }

    /**
     * 下载图片
     *
     * @param context 上下文环境
     * @param url     下载图片的路径
     * @return
     */
    public boolean downLoadBitmap(Context context, String url) {
        Log.e("下载图片", url);
        boolean isSuccess = false;
        try {
            // The stream goes on to saveBitmapToSd, which closes it.
            InputStream inputStream = HttpUtils.getInstance().doGet2(url);
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            } else {
                saveBitmapToSd(inputStream, url);
                // Set whenever saveBitmapToSd returns without throwing, including when low free
                // space made it skip writing.
                isSuccess = true;
            }
        } catch (Exception e) {
            isSuccess = false;
            Log.e("下载图片失败", e.toString());
        }
        return isSuccess;
    }


}
