/*
 * Copies a file or a stream into a destination file and reports success as a boolean instead of
 * throwing.
 */
package com.lorletia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	
	  
    public static boolean copyFile(File srcFile, File destFile) {  
        boolean result = false;  
        InputStream in = null;  
        try {  
            in = new FileInputStream(srcFile);  
            result = copyToFile(in, destFile);  
        } catch (Exception e) {  
            result = false;  
        } finally {  
            try {  
                // Closes the input stream this method opened; copyToFile never closes the stream
                // it is given, so its callers keep that ownership.
                in.close();  
            } catch (Exception e) {  
            }  
        }  
        return result;  
    }  
  
    public static boolean copyToFile(InputStream inputStream, File destFile) {  
        OutputStream out = null;  
        try {  
            if (destFile.exists()) {  
                // Any existing destination is deleted first, so a failed copy can leave no file or
                // only a partial one.
                destFile.delete();  
            }  
            out = new FileOutputStream(destFile);  
            byte[] buffer = new byte[4096];  
            int bytesRead;  
            // read returns -1 at end of stream, so a 10000-byte source takes three writes of 4096,
            // 4096 and 1808 bytes.
            while ((bytesRead = inputStream.read(buffer)) >= 0) {  
                out.write(buffer, 0, bytesRead);  
            }  
        } catch (Exception e) {  
            // Any exception from opening, reading or writing is reported as false, and the finally
            // block still closes out.
            return false;  
        } finally {  
            try {  
                out.close();  
            } catch (Exception e) {  
            }  
        }  
        return true;  
    }  
}
