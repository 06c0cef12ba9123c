/*
 * Gives ZXing luminance sources a shared base; each subclass passes only its width and height up
 * to LuminanceSource.
 */
package cn.teldato.decode.luminance;

import com.google.zxing.LuminanceSource;

/**
 * 亮度数据源的基类：子类按宽高构造，并给出整幅亮度矩阵（getMatrix）和单行数据（getRow）。
 */
public abstract class BaseLuminanceSource extends LuminanceSource {

    protected BaseLuminanceSource(int width, int height) {
        super(width, height);
    }
}
