/*
 * Shared by the stand-ins for the OLD scanner's native decoders (barcode-jni.c, hello-jni.c): decodes
 * the viewfinder area of a YUV camera frame with zxing (a dependency) through JNI calls into Java and
 * answers the code's text, or NULL when the area holds no code the reader reads.
 */
#include <jni.h>
#include <stdarg.h>

static jobject make(JNIEnv *env, const char *cls, const char *sig, ...) {
    va_list args;
    jclass c = (*env)->FindClass(env, cls);
    va_start(args, sig);
    jobject o = (*env)->NewObjectV(env, c, (*env)->GetMethodID(env, c, "<init>", sig), args);
    va_end(args);
    return o;
}

/* reader: a com.google.zxing.Reader class made with (Map hints) when oneD, else with (). */
static jstring zxing_decode(JNIEnv *env, const char *reader, int oneD, jbyteArray yuv, jint width,
                            jint height, jint left, jint top, jint w, jint h) {
    jobject source = make(env, "com/google/zxing/PlanarYUVLuminanceSource", "([BIIIIIIZ)V", yuv,
                          width, height, left, top, w, h, JNI_FALSE);
    jobject bitmap = make(env, "com/google/zxing/BinaryBitmap", "(Lcom/google/zxing/Binarizer;)V",
                          make(env, "com/google/zxing/common/HybridBinarizer",
                               "(Lcom/google/zxing/LuminanceSource;)V", source));
    jobject r = oneD ? make(env, reader, "(Ljava/util/Map;)V", (jobject) NULL) : make(env, reader, "()V");
    jclass rc = (*env)->FindClass(env, "com/google/zxing/Reader");
    jobject result = (*env)->CallObjectMethod(env, r, (*env)->GetMethodID(env, rc, "decode",
                                              "(Lcom/google/zxing/BinaryBitmap;)Lcom/google/zxing/Result;"), bitmap);
    if ((*env)->ExceptionCheck(env)) {  /* NotFoundException and the like: no code found */
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jclass res = (*env)->FindClass(env, "com/google/zxing/Result");
    return (jstring) (*env)->CallObjectMethod(env, result,
                                              (*env)->GetMethodID(env, res, "getText", "()Ljava/lang/String;"));
}
