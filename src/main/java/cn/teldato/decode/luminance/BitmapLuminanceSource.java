/*
 * Copies an Android Bitmap's pixels into one byte per pixel, row by row, so a luminance-based
 * decoder can read the whole grid or single rows.
 */
package cn.teldato.decode.luminance;

import android.graphics.Bitmap;

public class BitmapLuminanceSource extends BaseLuminanceSource {
    private byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        luminances = new byte[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        // The cast keeps only the low eight bits of each ARGB int, which is the blue channel.
        for (int i = 0; i < pixels.length; i++) {
            luminances[i] = (byte) pixels[i];
        }

    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
        return row;
    }

}
