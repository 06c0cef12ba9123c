/*
 * Stand-in for the hyphenate IM SDK: EMImageMessageBody, the body of a picture message. The
 * picture is uploaded to the IM server when the message is sent; the receiver gets its address.
 */
package com.hyphenate.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EMImageMessageBody extends EMMessageBody {
    /** Longest side of a picture sent without the original. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /** Local file of a sent picture; null for a received one. */
    private final File localFile;
    private final boolean sendOriginalImage;
    private final String fileName;
    /** Address of the picture on the IM server, known once it is uploaded. */
    private String remoteUrl;

    private EMImageMessageBody(File localFile, boolean sendOriginalImage, String fileName, String remoteUrl) {
        this.localFile = localFile;
        this.sendOriginalImage = sendOriginalImage;
        this.fileName = fileName;
        this.remoteUrl = remoteUrl;
    }

    static EMImageMessageBody toSend(File imageFile, boolean sendOriginalImage) {
        return new EMImageMessageBody(imageFile, sendOriginalImage, imageFile.getName(), null);
    }

    static EMImageMessageBody received(String remoteUrl, String fileName) {
        return new EMImageMessageBody(null, false, fileName, remoteUrl);
    }

    String getFileName() {
        return fileName;
    }

    String getRemoteUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /**
     * The file to upload: the original, or when the original is not wanted and the picture is
     * larger than MAX_SIDE, a scaled-down JPEG copy in cacheDir. A picture that can't be decoded
     * is sent as it is.
     */
    File fileToUpload(File cacheDir) throws IOException {
        if (sendOriginalImage || cacheDir == null) {
            return localFile;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localFile.getPath(), bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= MAX_SIDE) {
            return localFile;
        }
        int sample = 1;
        while (longest / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(localFile.getPath(), options);
        if (bitmap == null) {
            return localFile;
        }
        File scaled = File.createTempFile("im-", ".jpg", cacheDir);
        OutputStream out = new FileOutputStream(scaled);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return scaled;
    }

    @Override
    String type() {
        return "image";
    }

    @Override
    void writeTo(JsonObject json) {
        json.addProperty("url", remoteUrl);
        json.addProperty("fileName", fileName);
    }

    @Override
    public String toString() {
        return "image:" + fileName + ",localurl:" + (localFile != null ? localFile.getPath() : "")
                + ",remoteurl:" + (remoteUrl != null ? remoteUrl : "");
    }
}
