/*
 * Disk cache of downloaded images in an "images" folder under SGApplication.cacheFile. Each file
 * is named from its URL by FileUtils.convertUrlToFileName. Writes come from streams, byte arrays
 * or compressed Bitmaps. Reads return a path or a decoded bitmap and reset the file's modification
 * time, which cleanup treats as last use. The constructor trims the folder once per instance,
 * deleting the oldest ~40% of files when the total exceeds 100 MB or free space is under 1 MB.
 * Startup images live in a separate "startup" folder that this cleanup does not scan.
 */
package com.lorletia.iflashbuy.utils.loadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.http.HttpUtils;
import com.lorletia.iflashbuy.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFileCache {
    private static final String IMAGE_CACHE = File.separator + "images";
    private static final String STARTUP_CACHE = File.separator + "startup";// 启动图片，不参与缓存清理
    /**
     * In MB. It is used both as the folder size limit and as the free-space threshold for
     * removeCache's return value.
     */
    private static final int CACHE_SIZE = 100; // 100M
    /**
     * 889032704 ms is about 10.3 days (889032704 / 86400000).
     */
    private static final long timeDiff = 889032704;// 缓存过期时间（毫秒）
    /**
     * In whole MB, as compared with freeSpaceOnSd. Writes are skipped only when free space
     * truncates to 0 MB.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 1;

    private int MB = 1024 * 1024;

    private static ImageFileCache fileCache;

    /**
     * The constructor is public, so each new instance scans and trims the folder again.
     */
    public ImageFileCache() {
        // 清理文件缓存
        removeCache(getDirectory());
    }

    public static ImageFileCache getInstance() {
        if (fileCache == null) {
            fileCache = new ImageFileCache();
        }
        return fileCache;
    }

    /**
     * 保存文件到sd卡
     *
     * @param is
     * @param url
     * @return
     */
    public String saveBitmapToSd(InputStream is, String url) {
        if (is == null) {
            return null;
        }

        String filePath = null;
        // With less than 1 MB free, the stream is closed unread and null is returned.
        int free_space = freeSpaceOnSd();
        if (FREE_SD_SPACE_NEEDED_TO_CACHE <= free_space) {
            String filename = FileUtils.convertUrlToFileName(url);
            String dir = getDirectory();

            // The same URL always maps to the same file, so saving it again overwrites the earlier
            // copy.
            final File file = new File(dir + File.separator + filename);

            FileOutputStream fos = null;

            try {
                file.createNewFile();
                fos = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

                fos.flush();
                // The path is set only after a full copy and flush, so any failure leaves it null
                // and the partial file is deleted below.
                filePath = file.getPath();
            } catch (Exception e) {
                Log.d("ImageFileCache", "Exception:" + e.toString());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The caller's stream is closed here in every branch, so this method owns it once
                // called.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (filePath == null) {
                file.delete();
            }
        } else {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return filePath;
    }

    /**
     * 保存文件到sd卡
     *
     * @param byteArray
     * @param url
     * @return
     */
    public String saveBitmapToSd(byte[] byteArray, String url) {
        if (byteArray == null) {
            return null;
        }

        String filePath = null;
        int free_space = freeSpaceOnSd();
        if (FREE_SD_SPACE_NEEDED_TO_CACHE <= free_space) {
            String filename = FileUtils.convertUrlToFileName(url);
            String dir = getDirectory();

            final File file = new File(dir + File.separator + filename);
            FileOutputStream outStream = null;
            BufferedOutputStream bos = null;
            try {
                file.createNewFile();
                outStream = new FileOutputStream(file);
                bos = new BufferedOutputStream(outStream);
                bos.write(byteArray);
                bos.flush();
                filePath = file.getPath();
            } catch (Exception e) {
                Log.d("ImageFileCache", "Exception:" + e.toString());
            } finally {
                // Closing the buffered stream also closes outStream beneath it.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (filePath == null) {
                file.delete();
            }
        }

        return filePath;
    }

    /**
     * 从sd卡获取文件
     *
     * @param url
     * @return
     */
    public String getBitmapToSdPath(String url) {
        // Returns "" rather than null on a miss. A zero-length file is treated as a miss and
        // deleted.
        String path = getDirectory() + File.separator + FileUtils.convertUrlToFileName(url);
        File imgfile = new File(path);
        if (imgfile.exists()) {
            if (imgfile.length() > 0) {
                // Resetting the modification time keeps recently read files out of cleanup, which
                // deletes the oldest first.
                updateFileTime(path);

                return path;
            } else {
                imgfile.delete();
            }
        }

        return "";
    }


    /**
     * 从sd卡获取文件
     *
     * @param url
     * @return
     */
    public Bitmap getImage(String url) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        // 从路径读取图片
        String path = getDirectory() + File.separator + FileUtils.convertUrlToFileName(url);
        File imgfile = new File(path);
        if (imgfile.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(path, opt);
            if (bmp != null) {
                updateFileTime(path);
                return bmp;
            } else {
                // A file that fails to decode is deleted, so the next lookup misses and the image
                // can be fetched again.
                imgfile.delete();
            }
        }

        return null;
    }

    /**
     * 缓存中图片的路径，没有缓存时为""
     *
     * @param url
     * @return
     */
    public String getImagePath(String url) {
        return getBitmapToSdPath(url);
    }

    /**
     * 保存位图到sd卡
     *
     * @param bitmap
     * @param url
     * @return 文件路径，空间不足或保存失败时为null
     */
    public String saveBmpToSd(Bitmap bitmap, String url) {
        String path = getDirectory() + File.separator + FileUtils.convertUrlToFileName(url);
        // Returns the path only when compression and writing succeeded.
        return saveBitmap(bitmap, url, path) ? path : null;
    }

    /**
     * 保存启动图片到sd卡
     *
     * @param bitmap
     * @param url
     * @return 是否保存成功
     */
    public boolean saveStartUpToSd(Bitmap bitmap, String url) {
        // Startup images go to their own folder, which the constructor's cleanup does not scan.
        return saveBitmap(bitmap, url, getStrartUp(url));
    }

    /**
     * 启动图片的文件路径
     *
     * @param url
     * @return
     */
    public String getStrartUp(String url) {
        String dir = SGApplication.cacheFile.getPath() + STARTUP_CACHE;
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir + File.separator + FileUtils.convertUrlToFileName(url);
    }

    private boolean saveBitmap(Bitmap bitmap, String url, String path) {
        if (bitmap == null || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            return false;
        }
        // A ".png" ending (any case) selects PNG; anything else is written as JPEG at quality 100.
        Bitmap.CompressFormat format = url.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(path));
            return bitmap.compress(format, 100, fos);
        } catch (Exception e) {
            Log.d("ImageFileCache", "Exception:" + e.toString());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清理文件上缓存<br>
     * 规则：<br>
     * 文件缓存路径最大为100M，或sd卡剩余空间不足时，删除最旧的40%
     *
     * @param dirPath
     * @return
     */
    private boolean removeCache(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();

        // listFiles returns null when the folder is missing or not a folder, so there is nothing
        // to clean.
        if (files == null) {
            return true;
        }

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }

        int dirSize = 0;
        for (int i = 0; i < files.length; i++) {
            dirSize += files[i].length();
        }

        // Example: 50 files totalling 120 MB give removeCount = (int)(0.4 * 50 + 1) = 21, so the
        // 21 oldest files are deleted.
        if (dirSize > MB * CACHE_SIZE
                || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {

            int removeCount = (int) (0.4 * files.length + 1);

            // Ascending by modification time, so index 0 is the least recently used.
            Arrays.sort(files, new FileLastModifSort());

            Log.i("ImageFileCache", "清理缓存文件");

            for (int i = 0; i < removeCount && i < files.length; i++) {
                files[i].delete();
            }
        }

        // Reports false when free space is at most 100 MB, even after trimming. The constructor
        // ignores this result.
        if (freeSpaceOnSd() <= CACHE_SIZE) {
            return false;
        }

        return true;

    }

    /**
     * 清理过期文件
     *
     * @param dirPath
     */
    public void removeExpiredCache(String dirPath, String filename) {
        File file = new File(dirPath, filename);
        long lastModified = file.lastModified();
        long now = System.currentTimeMillis();
        // A missing file has lastModified 0, so it always counts as expired and delete is simply a
        // no-op.
        if ((now - lastModified) > timeDiff) {
            Log.i("ImageFileCache", "Clear some expiredcache files ");
            file.delete();
        }
    }

    /**
     * 修改文件的最后修改时间
     *
     * @param path
     */
    public void updateFileTime(String path) {
        File file = new File(path);
        file.setLastModified(System.currentTimeMillis());
    }

    /**
     * 计算sdcard上的剩余空间
     *
     * @return
     */
    private int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free blocks times block size, divided by MB and truncated. For example, 1000 blocks of
        // 4096 bytes is about 3.9 MB, which gives 3. It measures the external storage root,
        // wherever cacheFile lives.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    /**
     * 获得缓存目录
     *
     * @return
     */
    private String getDirectory() {
        // Rebuilt from SGApplication.cacheFile on each call; the folder is created if it is
        // missing.
        String dir = SGApplication.cacheFile.getPath()
                + IMAGE_CACHE;
        try {
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dir;
    }

    /**
     * 判断sd卡是否安装
     *
     * @return
     */
    public static boolean isExists() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only storage reports false.
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return false;
        }
        return true;
    }

    /**
     * 删除图片
     *
     * @param url
     */
    public void deleteBitmap(String url) {
        try {
            // On a miss the path is "", which does not exist, so nothing is deleted.
            String path = getBitmapToSdPath(url);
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
     * @param url
     */
    public boolean downLoadBitmap(String url) {
        Log.d("下载图片", url);
        boolean flag = false;
        try {
            InputStream is = HttpUtils.getInstance().doGet(url);
            if (is == null) {
                throw new RuntimeException("stream is null");
            } else {
                // Returns true whenever a stream arrived, even if saveBitmapToSd then failed and
                // returned null.
                saveBitmapToSd(is, url);
                flag = true;
            }
        } catch (Exception e) {
            Log.e("下载图片失败", e.toString());
        }
        return flag;
    }

    /**
     * 根据文件的最后修改时间进行排序 *
     */
    private class FileLastModifSort implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // Orders by ascending modification time and compares explicitly rather than
            // subtracting the long values.
            if (file1.lastModified() > file2.lastModified()) {
                return 1;
            } else if (file1.lastModified() == file2.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
