/*
 * Stand-in for the OLD scanner's native 1D bar code decoder (libbarcode-jni, com.lorletia.support.Barcode):
 * the vendor's library can't be had. decodeYUV takes the arguments as com.lorletia.core.DecodeThread
 * passes them (the frame, its width and height, the viewfinder's left, top, width and height, whatever
 * the Java names say) and decodes that area with zxing's MultiFormatOneDReader (EAN, UPC, Code 39/93/128,
 * ITF, Codabar ...); it answers the code's text, or null when none is found.
 *
 * Built by the pom with gcc into target/native, which the tests put on java.library.path:
 *   gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o target/native/libbarcode-jni.so stubs/native/barcode-jni.c
 */
#include "zxing.h"

JNIEXPORT jstring JNICALL Java_com_lorletia_support_Barcode_decodeYUV(
        JNIEnv *env, jobject self, jbyteArray yuv, jint width, jint height, jint left, jint top, jint w,
        jint h) {
    (void) self;
    return zxing_decode(env, "com/google/zxing/oned/MultiFormatOneDReader", 1, yuv, width, height,
                        left, top, w, h);
}
