/*
 * Static helpers for copying and writing files, classifying file names by extension, shrinking and
 * encoding images, and locating the app's cache directories on external storage. The cache root is
 * computed once by either getAppCachePath overload and kept in the shared static
 * SGApplication.cachePath, so whichever overload succeeds first fixes the root that the temp,
 * chat, share and media helpers build on. Image paths pass through fitSizePic, which picks a
 * sample size from the file's byte length, before upload or GetImageBase64 re-encode the decoded
 * bitmap. Failures are mostly swallowed and reported as false, an empty string, -1 or null instead
 * of thrown.
 */
package com.lorletia.iflashbuy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.lorletia.iflashbuy.constants.SGApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    /**
     * Appended directly to the cache root by getShareDirectory, so it carries its own leading
     * separator.
     */
    public static final String SHARE = File.separator + "share";



    /**
     * Opens src and hands the stream to copyToFile, which leaves the input open; this method
     * closes it in finally. Any failure, including a missing src, yields false.
     */
    public static boolean copyFile(File src,File desc) {

        boolean result = false;
        InputStream is = null;

        try {
            is = new FileInputStream(src);
            result = copyToFile(is,desc);
        } catch (Exception e){
            result = false;
        } finally {
            try {
                if (is!=null) {
                    is.close();
                }
            } catch (Exception e) {
                is = null;
            }
        }

        return result;
    }


    /**
     * Replaces desc with everything readable from is, in 4 KB chunks, and returns true only if the
     * whole stream was copied without an exception. The caller keeps ownership of is; only the
     * output stream is closed here.
     */
    public static boolean copyToFile(InputStream is, File desc) {
        boolean result = false;
        OutputStream os = null;
        try {
            // An existing desc is deleted first so the new content fully replaces it.
            if (desc.exists()) {
                desc.delete();
            }


            os =  new FileOutputStream(desc);
            byte[] buffer = new byte[4096];
            int len = 0;

            // read returns -1 at end of stream, which ends the loop.
            while ((len = is.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                os = null;
            }
        }
        return result;
    }

    public static String getMIMEType(File f, boolean containWildcards) {
        return getMIMEType(f.getName(), containWildcards);
    }

    public static String getMIMEType(String name, boolean containWildcards) {
        String type = "";
        String end = name.substring(name.lastIndexOf(".") + 1,
                name.length()).toLowerCase();
        if (containWildcards) {
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                    || end.equals("xmf") || end.equals("ogg")
                    || end.equals("wav")) {
                type = "audio";
            } else if (end.equals("3gp") || end.equals("mp4")) {
                type = "video";
            } else if (end.equals("jpg") || end.equals("gif")
                    || end.equals("png") || end.equals("jpeg")
                    || end.equals("bmp")) {
                type = "image";
            } else {
                type = "*";
            }

            type += "/*";
        } else {
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                    || end.equals("xmf") || end.equals("ogg")
                    || end.equals("wav")) {
                type = "audio";
            } else if (end.equals("3gp") || end.equals("mp4")) {
                type = "video";
            } else if (end.equals("jpg") || end.equals("gif")
                    || end.equals("png") || end.equals("jpeg")
                    || end.equals("bmp")) {
                type = "image";
            } else if (end.equals("apk")) {
                type = "apk";
            }

        }
        return type;
    }

    /**
     * Picks a decode sample size from the file's byte length, not its pixel size: under 50 KB
     * decodes at full size, under 300 KB at 2, under 800 KB at 6, under 1 MB at 8, otherwise 16.
     * For example a 400 KB file uses inSampleSize 6. Returns whatever decodeFile gives, which is
     * null when the file cannot be decoded.
     */
    public static Bitmap fitSizePic(File photoFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (photoFile.length() < 1024 * 20) { // 0-20k
            options.inSampleSize = 1;
        } else if (photoFile.length() < 1024 * 50) { // 20-50k
            options.inSampleSize = 1;
        } else if (photoFile.length() < 1024 * 300) {// 50-300k
            options.inSampleSize = 2;
        } else if (photoFile.length() < 1024 * 800) {// 300-800k
            options.inSampleSize = 6;
        } else if (photoFile.length() < 1024 * 1024) { // 800k-1M
            options.inSampleSize = 8;
        } else {
            options.inSampleSize = 16;

        }
        return BitmapFactory.decodeFile(
                photoFile.getPath(), options);
    }


    /**
     * Formats the length in binary units with two decimals by appending '000' to the float text
     * and cutting two characters past the dot. For 1536 bytes: 1536/1024 = 1.5, '1.5000' cut at
     * index 1+3 gives '1.50', so the result is '1.50KB'. Sizes under 1024 show whole bytes, such
     * as '512B'; directories and missing files give an empty string.
     */
    public static String fileSizeMsg(File f) {
        String msg = "";
        if (f.isFile()) {
            long size = f.length();
            if (size >= 1024 * 1024 * 1024) {

                String temp = String.valueOf((float) size
                        / (1024 * 1024 * 1024));
                int index = temp.indexOf(".");

                msg = (float) size / (1024 * 1024 * 1024) + "000";
                msg = msg.substring(0, index + 3) + "GB";
            } else if (size >= 1024 * 1024) {
                String temp = String.valueOf((float) size / (1024 * 1024));
                int index = temp.indexOf(".");
                msg = (float) size / (1024 * 1024) + "000";
                msg = msg.substring(0, index + 3) + "MB";
            } else if (size >= 1024) {
                String temp = String.valueOf((float) size / 1024);
                int index = temp.indexOf(".");
                msg = (float) size / (1024) + "000";
                msg = msg.substring(0, index + 3) + "KB";
            } else if (size < 1024) {
                msg = String.valueOf(size) + "B";
            }
        }
        return msg;
    }

    /**
     * True when the path contains no backslash; nothing else about the path is checked.
     */
    public static boolean checkDirPath(String filePath) {
        return filePath.indexOf("\\") == -1;
    }

    /**
     * Same backslash-only check as checkDirPath.
     */
    public static boolean checkFilePath(String filePath) {
        return filePath.indexOf("\\") == -1;
    }



    /**
     * 删除文件夹
     */
    public static void deleteFile(File f) {
        // Files are deleted; for a directory, each child is removed recursively while the
        // directory entries themselves remain, and any directory named diskCache is left untouched
        // with everything in it.
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            }else if(f.isDirectory()){
                if(f.getName().equals("diskCache")){
                    return;
                }
                File delFile[] = f.listFiles();
                // listFiles returns null when the directory cannot be read, so the recursion stops
                // there.
                if (delFile == null) {
                    return;
                }
                int i = delFile.length;
                for (int j = 0; j < i; j++) {
                    deleteFile(delFile[j]);
                }
            }
        }
    }

    /**
     *   查看sd卡状态
     */
    public static boolean isSDPath() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 上传图片压缩处理
     */
    public static String upload(String paths, String toDir, int size) {
        // paths is the source image and size a threshold in KB; at or below it the source path is
        // returned unchanged. Above it the image is decoded via fitSizePic, rewritten at quality
        // 100 into toDir plus the current millis plus the original name, and the source file is
        // deleted. toDir is concatenated without a separator, so it must end with one. If decoding
        // fails the original path is returned.
        File photoFile = new File(paths);
        Bitmap bitmap = null;
        try {
            if (photoFile.length() > (size*1024)) {
                bitmap = FileUtils.fitSizePic(photoFile);
                if (bitmap == null) {
                    return photoFile.getPath();
                }
                File f = new File(toDir + System.currentTimeMillis()
                        + photoFile.getName());
                FileOutputStream out;
                out = new FileOutputStream(f);
                // PNG is kept for .png names; every other name is written as JPEG, whatever its
                // extension says.
                if(isPNG(f.getPath())) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                photoFile.delete();
                out.close();
                return f.getPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return photoFile.getPath();
    }

    /**
     * 判断文件的格式是否为png格式
     * @param absolutePath 文件绝对路径
     * @return true if is .png else false
     */
    public static boolean isPNG(String absolutePath) {
        int dot = absolutePath.lastIndexOf(".");
        if (dot < 0) {
            return false;
        }
        // The suffix from the last dot is compared ignoring case, so 'a.PNG' is true and
        // 'a.png.jpg' is false.
        String format = absolutePath.substring(dot);
        return format.equalsIgnoreCase(".png");
    }

    /**将byte数组生成文件
     * @param filePath
     *            文件上级
     * @param fileName
     *            文件名
     * @param bs
     *            文件数据
     * @return 文件路径，创建失败返回“”
     * @throws Exception 异常
     */
    public static String bytes2File(String filePath, String fileName, byte[] bs)
            throws Exception {
        String imagePath = "";
        // A null array writes nothing; otherwise missing parent directories are created and an
        // existing file is replaced.
        if (bs != null) {
            File saveDir = new File(filePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            File file = new File(saveDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            // Write failures propagate to the caller after the stream is closed in finally.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bs, 0, bs.length);
                out.flush();
            } finally {
                out.close();
            }
            imagePath = file.getPath();
        }
        return imagePath;
    }

    /**
     * 获取sd卡路径
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        // Empty string when external storage is not mounted.
        return sdDir != null ? sdDir.toString() : "";
    }

    public static String getDirectory(String subDir) {
        // subDir is appended to the cache root with no separator added, so it should begin with
        // one, as SHARE does. Directory creation failures are only printed; the path is returned
        // either way.
        String path = getAppCachePath() + subDir;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public static String getPhotoFileName() {
        // Millisecond timestamp name, so two calls within the same millisecond return the same
        // name.
        return System.currentTimeMillis() + ".jpg";
    }

    public static String getUriFilePath(Uri uri) {
        String path = "";
        try {
            String uriStr = uri.toString();
            path = uriStr.split("///")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always re-encodes as JPEG at quality 100, whatever the source format.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();

    }

    public static String GetImageBase64(String imagepath) {

        File file = new File(imagepath);
        byte[] data = null;
        // Files over 300 KB are decoded through fitSizePic and re-encoded as JPEG; smaller files
        // are encoded from their raw bytes. An undecodable large file gives an empty string.
        if (file.length() > 1024 * 300) {
            Bitmap bitmap = FileUtils.fitSizePic(file);
            if (bitmap == null) {
                return "";
            }
            data = Bitmap2Bytes(bitmap);
        } else {
            InputStream in = null;
            try {
                in = new FileInputStream(imagepath);
                data = new byte[in.available()];
                in.read(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        Base64 b = new Base64();
        return b.encode(data);
    }

    /**
     * Decodes imgStr with the Base64 helper and writes the bytes to imgFilePath, replacing any
     * existing file; null input or any failure returns false.
     */
    public static boolean Base64ToJPG(String imgStr, String imgFilePath) {
        boolean result = false;
        if (imgStr != null) {
            Base64 b = new Base64();
            try {
                // 将字符串解码成字节
                byte[] b2 = b.decode(imgStr);
                for (int i = 0; i < b2.length; i++) {
                    if (b2[i] < 0) {
                        // 调整异常数据
                        b2[i] += 256;
                    }
                }

                OutputStream out = new FileOutputStream(imgFilePath);
                try {
                    out.write(b2);
                    out.flush();
                } finally {
                    out.close();
                }
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 项目文件目录
     */
    public static String getAppCachePath() {
        File sdDir = null;

        // Returns the cached root if SGApplication.cachePath is already set; otherwise builds
        // <external storage>/Android/data/com.lorletia.module.flashbuy/cache, creates it, and
        // stores it in that shared field only if the directory exists or was created. Because
        // getAppCachePath(Context) reads and writes the same field, the first of the two to
        // succeed decides the root for both. If creation fails the field's current value is
        // returned and the next call tries again.
        String result = SGApplication.cachePath;
        if(TextUtils.isEmpty(result)){
            sdDir = Environment.getExternalStorageDirectory();
            File childDir = null;

            if(sdDir == null){
            }else{
                childDir = new File(sdDir.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + "com.lorletia.module.flashbuy");
            }

            if (childDir == null) {

            } else {
                File file = new File(childDir.getAbsolutePath()+ File.separator + "cache");

                boolean dirReady = true;

                if (!file.exists())
                    dirReady = file.mkdirs();
                if (dirReady) {

                    result = file.getPath();
                    SGApplication.cachePath = result;
                }
            }
        }
        return result;
    }

    /**
     * 项目外部存储目录（崩溃日志写在其下的log文件夹），即项目文件目录
     */
    public static String getExternalDir() {
        return getAppCachePath();
    }

    /**
     * 分享目录
     */
    public static String getShareDirectory(Context context) {
        // Uses the Context overload, so on a first call the root is named after the running
        // package rather than the fixed name; SHARE supplies the separator.
        String path = getAppCachePath(context) + SHARE;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * app 项目文件目录
     */
    public static String getAppCachePath(Context mContext) {
        File sdDir = null;
        /** 项目文件目录 */
        String result = SGApplication.cachePath;
        // Same lookup and caching as getAppCachePath(), but the directory under Android/data is
        // named by PackageInfoUtils.getPackageName(mContext).
        if(TextUtils.isEmpty(result)){
            sdDir = Environment.getExternalStorageDirectory();
            File childDir = null;

            if(sdDir == null){
            }else{
                childDir = new File(sdDir.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + PackageInfoUtils.getPackageName(mContext));
            }

            if (childDir == null) {

            } else {
                File file = new File(childDir.getAbsolutePath()+ File.separator + "cache");

                boolean dirReady = true;

                if (!file.exists())
                    dirReady = file.mkdirs();
                if (dirReady) {

                    result = file.getPath();
                    SGApplication.cachePath = result;
                }
            }
        }
        return result;
    }


    public static String getAppTempCachePath() {
        String ret = "";
        String cachePath = getAppCachePath();
        // Builds <cache root>/file/temp and creates it; an empty cache root yields an empty string
        // instead of a path relative to the working directory.
        if (!TextUtils.isEmpty(cachePath)) {
            File file = new File(cachePath + File.separator + "file" + File.separator + "temp");

            if (!file.exists()) {
                file.mkdirs();
            }
            ret = file.getPath();
        }
        return ret;

    }

    public static File getTempImageFile(String name) {
        File file = null;
        String cachePath = getAppTempCachePath();
        // Null when no cache root is available, so callers must check before using the file.
        if (!TextUtils.isEmpty(cachePath)) {
            file = new File(cachePath, name);
        }

        return file;
    }

    public static Uri getOutputMediaFileUri(int type){
        File file = getOutputMediaFile(type);
        // Null when getOutputMediaFile returns null, that is with no cache root or an unknown
        // type.
        return file != null ? Uri.fromFile(file) : null;
    }

    /** Create a File for saving an image or video */
    public static File getOutputMediaFile(int type){

        File file = null;
        String cachePath = getAppTempCachePath();
        if (!TextUtils.isEmpty(cachePath)) {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            if (type == 1){
                file = new File(cachePath + File.separator + "IMG_"+ timeStamp + ".jpg");

            } else if(type == 2) {
                file = new File(cachePath + File.separator + "VID_" + timeStamp + ".mp4");
            }
        }
        return file;
    }

    public static long getFileSize(String path) {
        // -1 marks an empty path, a missing file or a directory, so an existing empty file is
        // still told apart by 0.
        long size = -1;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                size = file.length();
            }
        }

        return size;
    }

    /**
     * 复制聊天图片到缓存目录 file/chat
     */
    public static String moveFileChat(String filePath) {

        // Copies, and does not remove, the source into <cache root>/file/chat under a millisecond
        // timestamp .jpg name. The destination path is returned whatever copyFile reports.
        File destDir = new File(FileUtils.getAppCachePath()+File.separator +"file" + File.separator +"chat");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String destFileName = destDir + File.separator +FileUtils.getPhotoFileName();
        FileUtils.copyFile(new File(filePath),new File(destFileName));
        return destFileName;
    }



	public static String convertUrlToFileName(String url) {
        final String algorithm = "MD5";
        byte[] digest;
        try {
            // MD5 of the URL bytes in the platform default charset, as 32 lowercase hex
            // characters; if MD5 is unavailable the decimal String hashCode is used instead, which
            // can be negative, such as '-12345'.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(url.getBytes());
            digest = md.digest();
            return bytesToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
        }
        return String.valueOf(url.hashCode());
    }

	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops sign extension, so byte -1 becomes 'ff' and not 'ffffffff';
			// single digits such as 0x0a ('a') are padded to '0a'.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
	/**
	 * 将字节流转化为文件存储到指定路径
	 * @param path 存入路径
	 * @param b 字节流
	 * @param offset 偏移量
	 * @param length 长度
	 */
	public static boolean writeFile(String path,byte[] b,int offset,int length) {
		// Writes length bytes of b from offset after createFile makes sure the file and its parent
		// directories exist; true only once the stream has been written, flushed and closed.
		// FileOutputStream truncates an existing file, so earlier content is replaced. I/O errors
		// are printed and give false.
		boolean success = false;
		try {
			if (createFile(path)) {
				FileOutputStream fos = new FileOutputStream(path);
				try {
					fos.write(b, offset, length);
					fos.flush();
				} catch (IOException e) {
					// Closes the stream on a write failure before rethrowing it to the outer
					// handlers.
					fos.close();
					throw e;
				}
				if (fos != null) {
					fos.close();
					success = true;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}
	/**
	 * True if the file already exists or was just created; false when createNewFile returns false
	 * or throws an IOException. Missing parent directories are made first because createNewFile
	 * does not create them.
	 */
	public static boolean createFile(String path){
		boolean success = true;
		try {
			File newFile = new File(path);
			if (!newFile.exists()) {
				if (!newFile.getParentFile().exists()) {
					newFile.getParentFile().mkdirs();
				}
				success = newFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}
	
}
