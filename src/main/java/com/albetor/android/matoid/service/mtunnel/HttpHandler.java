/*
 * Wraps a native tunnel library: init copies a wspx asset and a library asset into app storage,
 * loads the library and sets the shared loaded flag. Most public wrappers forward to a native
 * method, do nothing (or return -1 or null) while that flag is false, and rethrow any native
 * failure as a TunnelException with code -10. As a Thread, run calls the native handleHTTP on the
 * new thread. A static concurrent map keeps host:port strings by integer id, and static methods
 * report network state and read cache data through ProxyManager. init must succeed before the
 * gated wrappers do real work.
 */
package com.albetor.android.matoid.service.mtunnel;

import android.content.Context;

import com.albetor.sdk.exception.TunnelException;
import com.albetor.sdk.proxy.ProxyManager;
import com.albetor.sdk.util.AssetUtils;
import com.albetor.sdk.util.CrashHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpHandler extends Thread {

    private native void resetCustomHeaders(String[] hosts, int count);

    private static native int getBindPort();

    private native void setBypassRemoteProxy(boolean bypass);

    private static native int getVersion();

    private native void stopServer();

    private native void setSettings(byte[] settings, int type, boolean immediate);

    private native void handleHTTP();

    private static void clearOriginalDests() {
        HttpHandler.originalDestAddrs.clear();
    }

    private native void resetTunnel(boolean hard);

    private native String getAuthString(String host);

    private static final String logTag = "";
    private static boolean loaded = false;
    /**
     * Maps an id to a host:port string; ConcurrentHashMap lets several threads add, read and
     * remove entries at once, and it rejects a null value with NullPointerException.
     */
    private static Map<Integer, String> originalDestAddrs = new ConcurrentHashMap();
    /**
     * Empty until init sets it, which happens before the wspx copy because that copy builds its
     * target path from this value.
     */
    private static String filesDirPath = "";

    public final void applySettings(byte[] settings, int type, boolean immediate) throws TunnelException {
        // Returns quietly while the library is not loaded, so a caller cannot tell a skipped call
        // from a successful one.
        if (!loaded) return;
        try {
            this.setSettings(settings, type, immediate);
            return;
        }
        catch (Throwable throwable) {
            // Any Throwable from native code, including an Error such as UnsatisfiedLinkError,
            // becomes a TunnelException with code -10, the code every checked wrapper here uses.
            throw new TunnelException(throwable.getMessage(), -10);
        }
    }

    public final void applyBypassRemoteProxy(boolean bypass) throws TunnelException {
        if (!loaded) return;
        try {
            this.setBypassRemoteProxy(bypass);
            return;
        }
        catch (Throwable throwable) {
            throw new TunnelException(throwable.getMessage(), -10);
        }
    }

    public final void applyCustomHeaders(String[] hosts, int count) throws TunnelException {
        if (!loaded) return;
        try {
            this.resetCustomHeaders(hosts, count);
            return;
        }
        catch (Throwable throwable) {
            throw new TunnelException(throwable.getMessage(), -10);
        }
    }

    public static String getFilesDir() {
        return HttpHandler.filesDirPath;
    }

    public final void applyTunnelReset(boolean hard) throws TunnelException {
        if (!loaded) return;
        try {
            this.resetTunnel(hard);
            return;
        }
        catch (Throwable throwable) {
            throw new TunnelException(throwable.getMessage(), -10);
        }
    }

    public final String fetchAuthString(String host) throws TunnelException {
        // Returns null rather than throwing when the library is not loaded; a null returned by
        // native code passes through unchanged.
        if (!loaded) return null;
        try {
            return this.getAuthString(host);
        }
        catch (Throwable throwable) {
            throw new TunnelException(throwable.getMessage(), -10);
        }
    }

    private native void p2pUpdateMediaBufferingTime(String key, int ttl);

    private native void p2pRegisterShareFile(String key, long size);

    public final void shutdown() throws TunnelException {
        if (!loaded) return;
        try {
            this.stopServer();
            return;
        }
        catch (Throwable throwable) {
            throw new TunnelException(throwable.getMessage(), -10);
        }
    }

    public static void putOriginalDest(String host, int port, int id) {
        host = new StringBuilder(String.valueOf(host)).append(":").append(port).toString();
        HttpHandler.originalDestAddrs.put(id, host);
    }

    public static int queryBindPort() throws TunnelException {
        // -1 means the library is not loaded, while a native failure throws instead.
        if (!loaded) return -1;
        try {
            return HttpHandler.getBindPort();
        }
        catch (Throwable throwable) {
            throw new TunnelException(throwable.getMessage(), -10);
        }
    }

    public final void updateMediaBufferingTime(String key, int ttl) {
        // Not gated by loaded: without the library the native call fails and the catch drops the
        // error, so this method never throws.
        try {
            this.p2pUpdateMediaBufferingTime(key, ttl);
            return;
        }
        catch (Throwable throwable) {
            return;
        }
    }

    public final void registerShareFile(String key, long size) {
        // Like updateMediaBufferingTime, this is ungated and swallows every failure.
        try {
            this.p2pRegisterShareFile(key, size);
            return;
        }
        catch (Throwable throwable) {
            return;
        }
    }

    /**
     * Copies the bundled wspx asset into the app's files directory and loads the native library.
     * Returns whether the native side is usable.
     */
    public static boolean init(Context context) {
        // loaded is set before the copies and cleared only when the library fails to load; a
        // failed wspx copy does not change the result.
        loaded = true;
        // Must come before copyWspxAsset, which reads this path through getFilesDir.
        filesDirPath = context.getFilesDir().getAbsolutePath();
        copyWspxAsset(context);
        if (!loadLibrary(context)) {
            loaded = false;
        }
        return loaded;
    }

    private static void copyWspxAsset(Context context) {
        // Target is <filesDir>/wspx.tmp, the same file openFileOutput writes below.
        String path = new StringBuilder(String.valueOf(HttpHandler.getFilesDir())).append(File.separator).append("wspx.tmp").toString();
        File file = new File(path);
        if (file.exists()) {
            new StringBuilder(String.valueOf("wspx.tmp")).append(" already exists delete it").toString();
            if (!file.delete()) {
                new StringBuilder("failed to delete ").append("wspx.tmp").toString();
            }
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // The asset path joins the asset directory and wspx.tmp with a slash.
            String assetPath = MessageFormat.format("{0}/{1}", new Object[]{AssetUtils.getAssetDir(), "wspx.tmp"});
            inputStream = context.getAssets().open(assetPath);
            // MODE_PRIVATE truncates an existing file.
            outputStream = context.openFileOutput("wspx.tmp", Context.MODE_PRIVATE);
            // Copies in 1024-byte chunks until read returns -1; only the n bytes just read are
            // written, so a short final read adds no stale buffer bytes.
            byte[] buffer = new byte[1024];
            while (true) {
                int n = inputStream.read(buffer);
                if (n == -1) break;
                outputStream.write(buffer, 0, n);
            }
            outputStream.flush();
        }
        catch (IOException ioException) {
            // a failed copy is skipped silently
        }
        finally {
            // Output is closed before input; an IOException from the first close skips the second.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (IOException ioException) {}
        }
    }

    /**
     * Stores addr as given, unlike putOriginalDest, which joins host and port; a null addr makes
     * the map throw NullPointerException.
     */
    private static void cacheOriginalDest(String addr, int id) {
        HttpHandler.originalDestAddrs.put(id, addr);
    }

    private static boolean loadLibrary(Context context) {
        // The library copy lives at <filesDir>/com.maa.sdk/lib/libmaawsld.tmp; any existing file
        // is deleted first so each init writes a fresh copy.
        File dir = new File(context.getFilesDir(), new StringBuffer().append("/").append("com.maa.sdk").append("/lib/").toString());
        File file = new File(dir, "libmaawsld.tmp");
        if (file.exists()) {
            file.delete();
        }
        // A failed copy removes the partial file and makes init report false.
        if (!HttpHandler.copyLibrary(context, file)) {
            file.delete();
            return false;
        }
        try {
            // System.load needs an absolute path; any Throwable, such as UnsatisfiedLinkError for
            // an unloadable file, deletes the copy and returns false.
            System.load(file.getAbsolutePath());
            return true;
        }
        catch (Throwable throwable) {
            file.delete();
            return false;
        }
    }

    public static int queryVersion() {
        // Unlike queryBindPort, a native failure here also yields -1 instead of throwing.
        if (!loaded) return -1;
        try {
            return HttpHandler.getVersion();
        }
        catch (Throwable throwable) {
            return -1;
        }
    }

    public static int getNetworkState() {
        // Returns 0 when there is no ProxyManager instance or when any step throws, including a
        // null network monitor.
        try {
            ProxyManager proxyManager = ProxyManager.getInstance();
            if (proxyManager != null) {
                return proxyManager.getNetworkMonitor().getNetworkState();
            }
        }
        catch (Throwable throwable) {}
        return 0;
    }

    public static void onNdkCrashed() {
        CrashHandler.getInstance().handleNativeCrash();
    }

    public static int p2pReadCache(String key, long offset, byte[] buffer, int size) {
        ProxyManager proxyManager = ProxyManager.getInstance();
        // Returns 0 bytes when no ProxyManager instance exists; otherwise the count is whatever
        // readCache returns.
        return proxyManager != null ? proxyManager.readCache(key, offset, buffer, size) : 0;
    }

    /**
     * Stores nothing and reports all size bytes as written.
     */
    public static int p2pWriteCache(String key, long offset, byte[] buffer, int size) {
        return size;
    }

    public static String getOriginalDestAddr(int id) {
        // An unknown id yields an empty string instead of null.
        String addr = HttpHandler.originalDestAddrs.get(id);
        if (addr != null) return addr;
        return "";
    }

    public static void removeOriginalDest(int id) {
        // An absent id is a no-op.
        if (!HttpHandler.originalDestAddrs.containsKey(id)) return;
        HttpHandler.originalDestAddrs.remove(id);
    }

    @Override
    public void run() {
        // Without the library the thread ends at once; otherwise it stays in handleHTTP until that
        // returns, and any Throwable just ends the thread quietly.
        if (!loaded) return;
        try {
            this.handleHTTP();
        }
        catch (Throwable throwable) {}
    }

    private static boolean copyLibrary(Context context, File file) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            // Creates the lib directory when missing; if it cannot be made, opening the stream
            // throws and the catch returns false.
            file.getParentFile().mkdirs();
            fileOutputStream = new FileOutputStream(file);
            // Reads <assetDir>/libwsld.tmp and copies it in 8192-byte chunks.
            inputStream = context.getAssets().open(new StringBuilder(String.valueOf(AssetUtils.getAssetDir())).append("/libwsld.tmp").toString());
            byte[] buffer = new byte[8192];
            while (true) {
                int n = inputStream.read(buffer);
                if (n == -1) break;
                fileOutputStream.write(buffer, 0, n);
            }
            // true only after the whole asset is written; any Exception during the copy returns
            // false, and loadLibrary then deletes the file.
            return true;
        }
        catch (Exception exception) {
            return false;
        }
        finally {
            // Each stream is closed in its own try, so a failed close of one still lets the other
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException iOException) {}
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException iOException) {}
            }
        }
    }

}
