/*
 * Stand-in for the vendor's native Z-code decoder (libZZMDecoder-jni, com.lorletia.support.ZZMDecoder):
 * the Z-code is the vendor's own and its library can't be had. decodeYUVByte, the one method
 * com.lorletia.core.DecodeThread calls, reports that no Z-code was found (null).
 *
 * Built by the pom with gcc into target/native, which the tests put on java.library.path.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_lorletia_support_ZZMDecoder_decodeYUVByte(
        JNIEnv *env, jobject self, jbyteArray yuv, jstring path, jint width, jint height, jint left,
        jint top, jint w, jint h) {
    (void) env; (void) self; (void) yuv; (void) path; (void) width; (void) height; (void) left;
    (void) top; (void) w; (void) h;
    return NULL;
}
