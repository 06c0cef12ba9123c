/*
 * Reads and writes plain-text files in a log folder under FileUtils.getExternalDir() and creates
 * the folder on demand. write and append first check that the external storage root has at least 1
 * MB free, and otherwise do nothing. write and read add a .txt suffix to the given name, while
 * append uses the path as given. Errors are printed and swallowed, so callers see only a false
 * result or empty text.
 */
package com.lorletia.iflashbuy.utils.crash;

import android.os.Environment;
import android.os.StatFs;

import com.lorletia.iflashbuy.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class LogFile {

    public static final String LOG_DIR = File.separator + "log";
    public static final String EXCEPTION_LOG_NAME = "exception_log";
    
    /**
     * 1048576 = 1024 * 1024 bytes.
     */
    private int BYTES_PER_MB = 1048576;
    private static final int MIN_AVAILABLE_MB = 1;

    private int getAvailableMb() {
        // Free space is measured on the external storage root, not on the log directory itself.
        String path = Environment.getExternalStorageDirectory().getPath();
        StatFs stat = new StatFs(path);
        double availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        // Example: 262144 available blocks of 4096 bytes give 1073741824 / 1048576 = 1024 MB. The
        // int cast truncates, so 0.9 MB becomes 0 and fails the 1 MB check.
        return (int) (availableBlocks * blockSize / BYTES_PER_MB);
    }

    private String getLogDir() {
        String logDir = FileUtils.getExternalDir() + LOG_DIR;
        try {
            File file = new File(logDir);
            // mkdirs also creates missing parents; its result is ignored, and the path is returned
            // even if creation failed.
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logDir;
    }
    
    /**
     * 追加内容到文件中
     * @param path
     * @param content
     */
    public void append(String path, String content) {
        boolean isWritable = (MIN_AVAILABLE_MB <= getAvailableMb());
        if (isWritable) {
            String logDir = getLogDir();
            FileWriter writer = null;
            try {
                // true opens the file in append mode and creates it if absent; no .txt suffix is
                // added on this path.
                writer = new FileWriter(logDir + File.separator + path, true);
                writer.write(content);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 写入内容到文件中
     * <p/>
     * fileName 不能有后缀名, 这里会加上".txt"后缀
     * @param fileName
     * @param content
     * @return boolean
     */
    public boolean write(String fileName, String content) {
        boolean isWritable = (MIN_AVAILABLE_MB <= getAvailableMb());
        if (isWritable) {
            fileName += ".txt";
            String logDir = getLogDir();
            File file = new File(logDir + File.separator + fileName);
            OutputStream out = null;
            try {
                // Deleting first leaves the file holding only the new content.
                if (file.exists())
                    file.delete();
                file.createNewFile();
                out = new FileOutputStream(file);
                // getBytes uses the platform default charset.
                out.write(content.getBytes());
                // Returns true once the bytes are written; an IOException from close in finally is
                // only printed and does not change this result.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 读取文件内容
     *
     * @param fileName
     * @return String
     */
    public String read(String fileName) {
        String logDir = getLogDir();
        String logFile = logDir + File.separator + fileName + ".txt";
        File file = new File(logFile);
        // Stays empty when the file is missing or a read error occurs, since result is assigned
        // only after the whole file has been read.
        String result = "";
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder("");
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators and none are added back, so a file holding
                    // "a\nb" is returned as "ab".
                    sb.append(line);
                }
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}
