/*
 * Stand-in for the OLD scanner's native 2D code decoder (libhello-jni, com.lorletia.support.CDecoder):
 * the vendor's library can't be had. decodeYUV takes the arguments as com.lorletia.core.DecodeThread
 * passes them (the frame, a file path it ignores, the frame's width and height, the viewfinder's left,
 * top, width and height) and decodes that area as a QR code with zxing's QRCodeReader; it answers the
 * code's text, or null when none is found.
 *
 * Built by the pom with gcc into target/native, which the tests put on java.library.path.
 */
#include "zxing.h"

JNIEXPORT jstring JNICALL Java_com_lorletia_support_CDecoder_decodeYUV(
        JNIEnv *env, jobject self, jbyteArray yuv, jstring path, jint width, jint height, jint left,
        jint top, jint w, jint h) {
    (void) self; (void) path;
    return zxing_decode(env, "com/google/zxing/qrcode/QRCodeReader", 0, yuv, width, height, left, top,
                        w, h);
}
