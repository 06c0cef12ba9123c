/*
 * Writes a Bitmap to a file path, picking PNG or JPEG from the extension. It then broadcasts a
 * media-scanner request so that the file gets indexed.
 */
package com.djb.library.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 把图片按给定质量写到 filePath（.png 结尾存 PNG，其它存 JPEG），
     * 然后通知媒体库扫描该文件。
     */
    public static void saveImageToSD(Context ctx, String filePath, Bitmap bitmap, int quality)
            throws IOException {
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        // The check ignores case, so photo.PNG is saved as PNG. Any other name, including .jpg or
        // a name with no extension, is saved as JPEG. PNG ignores the quality value.
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            // A false return from compress becomes an IOException. The partly written file is not
            // deleted.
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed: " + filePath);
            }
            out.flush();
        } finally {
            out.close();
        }
        // A null context skips only the scan request; the file has already been saved.
        if (ctx != null) {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
