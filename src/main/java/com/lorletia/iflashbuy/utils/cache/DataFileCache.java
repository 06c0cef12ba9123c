/*
 * Stores cache entries as files in a per-instance subfolder of the app cache path and reads them
 * back. saveFile(String, Object) turns an object into a string and hands it to savaFile, and
 * openFile reverses that by Base64-decoding the file text and deserializing one Java object. The
 * stream savers copy an InputStream to disk in 1024-byte chunks, and saveVideoFile also reports
 * progress to a Handler. Every write first checks that at least one whole megabyte is free on
 * external storage. Every operation goes through getDirectory, which creates the folder if it is
 * missing, so no separate setup call is needed.
 */
package com.lorletia.iflashbuy.utils.cache;

import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.lorletia.iflashbuy.constants.CacheConstant;
import com.lorletia.iflashbuy.utils.Base64;
import com.lorletia.iflashbuy.utils.BaseHelper;
import com.lorletia.module.flashbuy.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

/**
 * 文件缓存类，将不支持序列化的对象，或支持的对象，都已字符串的形式，存在/file目录
 */
public class DataFileCache {
    /**
     * Minimum free external space in whole megabytes. freeSpaceOnSd truncates, so 0.9 MB free
     * counts as 0 and blocks every write.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 1; // MB
    /**
     * Subfolder that getDirectory places between the app cache path and the instance folder.
     */
    private static final String CACHE = File.separator + "file";
    /** 数据缓存根目录，相对sd卡根目录（项目文件目录下的/file） */
    public static final String CACHDIR = File.separator + "Android" + File.separator + "data"
            + File.separator + "com.lorletia.module.flashbuy" + File.separator + "cache" + CACHE;
    /** 缓存文件夹名称 */
    public static final String JS_CACHE_NAME = CacheConstant.CACHDIR_JS;// js文件
    public static final String FIND_CACHE_NAME = "find";// 发现
    public static final String MALL_CACHE_NAME = "mall";// 商城
    public static final String SALE_CACHE_NAME = "sale";// 特卖

    /**
     * Divisor that turns bytes into megabytes in freeSpaceOnSd.
     */
    private int MB = 1024 * 1024;
    /**
     * Last path segment of the cache directory; an empty name puts files straight into the file
     * subfolder.
     */
    private String folder = "";

    public DataFileCache(String folderName) {
        folder = folderName;
    }

    /**
     * 以字符串的形式保存文件
     *
     * @param name
     * @param obj
     * @return
     */
    public boolean saveFile(String name, Object obj) {
        // The string form is written as plain text. openFile can only return it if it is Base64 of
        // a serialized object; otherwise reading it back yields null.
        return savaFile(name, BaseHelper.object2String(obj));
    }

    /**
     * 以字符串形式保存下载好的文件
     *
     * @param filePath
     * @param writestr
     * @return
     */
    public boolean savaFile(String filePath, String writestr) {
        boolean result = false;
        // When less than one megabyte is free, nothing is touched and false is returned.
        if (FREE_SD_SPACE_NEEDED_TO_CACHE <= freeSpaceOnSd()) {
            // Every method maps the key to a file name the same way, so one key reaches the same
            // file on save, open, path lookup and delete.
            String filename = com.lorletia.iflashbuy.utils.FileUtils.convertUrlToFileName(filePath);
            String dir = getDirectory();
            File file = new File(dir + File.separator + filename);
            OutputStream os = null;
            try {
                // An existing entry is replaced, not appended to.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                os = new FileOutputStream(file);
                // getBytes uses the platform default charset, the same one openFile uses in
                // ByteArrayOutputStream.toString. A null string fails here after the file was
                // recreated, which leaves a zero-length file that getFilePath later deletes.
                os.write(writestr.getBytes());
                result = true;
            } catch (Exception e) {
                // Any failure, including a directory that could not be created, reports false
                // instead of throwing.
                result = false;
                e.printStackTrace();
            } finally {
                if (os != null)
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return result;
    }

    /**
     * 从文件夹读取文件
     *
     * @param filePath
     * @return
     */
    public Object openFile(String filePath) {
        Object result = null;
        String filename = getDirectory() + File.separator
                + com.lorletia.iflashbuy.utils.FileUtils.convertUrlToFileName(filePath);
        File file = new File(filename);
        // A missing file, an empty file and any decode or deserialization error all give null, so
        // callers cannot tell a miss from a broken entry.
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = -1;
                // The whole file is buffered in memory before decoding.
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                String str = os.toString();
                // An empty file is skipped rather than decoded.
                if (!"".equals(str)) {
                    byte[] bytes = Base64.decode(str);
                    ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
                    ObjectInputStream oi = new ObjectInputStream(bi);
                    result = oi.readObject();
                    bi.close();
                    oi.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != null) {
                        ((BufferedReader) null).close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * 保存文件
     *
     * @param is
     * @param filename
     * @return
     */
    public String saveFile(InputStream is, String filename) {
        String filepath = null;
        // With no stream, null is returned and no file is created. The caller keeps ownership of
        // the stream, which is never closed here.
        if (is == null) {
            return filepath;
        }
        if (FREE_SD_SPACE_NEEDED_TO_CACHE <= freeSpaceOnSd()) {
            filename = com.lorletia.iflashbuy.utils.FileUtils.convertUrlToFileName(filename);
            String dir = getDirectory();
            File file = new File(dir + File.separator + filename);
            FileOutputStream os = null;
            try {
                // FileOutputStream truncates any existing file, so an earlier copy is overwritten.
                file.createNewFile();
                os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count = -1;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
            } catch (Exception e) {
                Log.d("ImageFileCache", "Exception:" + e.toString());
                // A partial copy is removed, so getFilePath never reports a half-written file.
                file.delete();
                return filepath;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The path is returned only when the space check passed and the copy completed; a
            // failed copy removes the file and returns null.
            filepath = file.getPath();
        }
        return filepath;
    }

    /**
     * 获取文件的路径
     *
     * @param name
     * @return
     */
    public String getFilePath(String name) {
        // Returns an empty string, never null, when the entry is absent.
        String filename = getDirectory() + File.separator + com.lorletia.iflashbuy.utils.FileUtils.convertUrlToFileName(name);
        File file = new File(filename);
        if (file.exists()) {
            // A zero-length file is treated as a failed save: it is deleted on lookup and reported
            // as absent.
            if (file.length() > 0) {
                return filename;
            } else {
                file.delete();
                return "";
            }
        }
        return "";
    }

    /**
     * 保存下载好的流文件
     *
     * @param is
     * @param filename
     * @return
     */
    public String saveVideoFile(Handler handler, InputStream is, String filename) {
        // Same contract as saveFile(InputStream, String): null on a null stream, too little space
        // or a copy failure, otherwise the file path.
        String filepath = null;
        if (is == null) {
            return filepath;
        }
        if (FREE_SD_SPACE_NEEDED_TO_CACHE <= freeSpaceOnSd()) {
            filename = com.lorletia.iflashbuy.utils.FileUtils.convertUrlToFileName(filename);
            String dir = getDirectory();
            File file = new File(dir + File.separator + filename);
            FileOutputStream os = null;
            try {
                file.createNewFile();
                os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];

                int count = -1;
                int length = 0;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                    // The running byte total is sent as the message object after each chunk;
                    // chunks of 1024, 1024 and 300 bytes send 1024, 2048 and 2348. A null handler
                    // throws inside the try, so the file is deleted and null is returned.
                    length += count;
                    handler.obtainMessage(R.id.handleDownloadProcess, length).sendToTarget();
                }
                os.flush();
            } catch (Exception e) {
                Log.d("ImageFileCache", "Exception:" + e.toString());
                file.delete();
                return filepath;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            filepath = file.getPath();
        }
        return filepath;
    }

    /**
     * 根据图片的uri路径，删除指定的文件
     *
     * @param uri
     * @return
     */
    public boolean deletFile(String uri) {
        System.err.println("删除文件" + uri);
        // A true result means only that the file existed before delete was called; the return
        // value of delete is not checked.
        String filename = getDirectory() + File.separator + com.lorletia.iflashbuy.utils.FileUtils.convertUrlToFileName(uri);
        boolean isSuccess = false;
        File file = new File(filename);
        if (file.exists()) {
            System.err.println("删除文件成功");
            file.delete();
            isSuccess = true;
        } else {
            System.err.println("文件不存在，删除文件失败");
        }
        return isSuccess;
    }

    /**
     * 清空文件
     *
     * @return
     */
    public boolean clear() {
        boolean result = true;
        File dir = new File(getDirectory());
        File[] files = dir.listFiles();
        // A missing or unreadable folder counts as already clear.
        if (files == null) {
            return result;
        }
        // Nothing is deleted unless external storage is mounted; otherwise false is returned.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            for (int i = 0; i < files.length; i++) {
                // File.delete removes only files and empty folders, so a non-empty subfolder, and
                // with it the folder itself, may remain.
                files[i].delete();
            }
            // The next getDirectory call recreates the folder.
            dir.delete();
        } else {
            result = false;
        }
        return result;
    }

    private int freeSpaceOnSd() {
        StatFs stat = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        // Multiplying as doubles keeps large cards from overflowing int. For example, 2000 free
        // blocks of 4096 bytes give 8192000 / 1048576 ≈ 7.8, which is returned as 7.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    private String getDirectory() {
        String dir = com.lorletia.iflashbuy.utils.FileUtils.getAppCachePath() + CACHE + File.separator + folder;
        try {
            File file = new File(dir);
            // Creating the folder here lets every caller write without setup. A failed mkdirs is
            // not reported and the path is still returned, so the later write fails instead.
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }
}
