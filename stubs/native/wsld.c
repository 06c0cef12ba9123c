/*
 * Stand-in for the proxy SDK's native tunnel library (libwsld, loaded by
 * com.albetor.android.matoid.service.mtunnel.HttpHandler from the app's assets): the vendor's
 * library can't be had. This one loads and answers every native method of HttpHandler, but it
 * serves no tunnel: handleHTTP returns at once, no port is ever bound (getBindPort gives 0), no
 * auth string is resolved (getAuthString gives null, without touching the network), and the
 * settings, hosts and bypass switches are accepted and dropped. So ProxyService.start sees the
 * tunnel thread end without a port and reports that it can't start ("service start failed",
 * -7), and the SDK keeps traffic direct.
 *
 * Build for the host the tests run on, into the SDK's asset folder for its CPU arch
 * (SystemUtils.getCpuArch(): x86_64 on amd64, arm64-v8a on aarch64):
 *   gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o <assets>/com.maa.sdk/<arch>/libwsld.tmp stubs/native/wsld.c
 */
#include <jni.h>

#define CLS(name) Java_com_albetor_android_matoid_service_mtunnel_HttpHandler_##name

/* The tunnel's version; 0: the stand-in. */
JNIEXPORT jint JNICALL CLS(getVersion)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return 0;
}

/* No port is bound: the stand-in serves no tunnel. */
JNIEXPORT jint JNICALL CLS(getBindPort)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    return 0;
}

/* The tunnel thread's body: there is no tunnel to serve, so it ends at once. */
JNIEXPORT void JNICALL CLS(handleHTTP)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}

JNIEXPORT void JNICALL CLS(stopServer)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}

JNIEXPORT void JNICALL CLS(setSettings)(JNIEnv *env, jobject self, jbyteArray data, jint type,
                                        jboolean immediate) {
    (void) env; (void) self; (void) data; (void) type; (void) immediate;
}

JNIEXPORT void JNICALL CLS(resetCustomHeaders)(JNIEnv *env, jobject self, jobjectArray hosts,
                                               jint count) {
    (void) env; (void) self; (void) hosts; (void) count;
}

JNIEXPORT void JNICALL CLS(setBypassRemoteProxy)(JNIEnv *env, jobject self, jboolean bypass) {
    (void) env; (void) self; (void) bypass;
}

JNIEXPORT void JNICALL CLS(resetTunnel)(JNIEnv *env, jobject self, jboolean hard) {
    (void) env; (void) self; (void) hard;
}

/* No tunnel, so no auth string for any host. */
JNIEXPORT jstring JNICALL CLS(getAuthString)(JNIEnv *env, jobject self, jstring host) {
    (void) env; (void) self; (void) host;
    return NULL;
}

JNIEXPORT void JNICALL CLS(p2pUpdateMediaBufferingTime)(JNIEnv *env, jobject self, jstring key,
                                                        jint ttl) {
    (void) env; (void) self; (void) key; (void) ttl;
}

JNIEXPORT void JNICALL CLS(p2pRegisterShareFile)(JNIEnv *env, jobject self, jstring key,
                                                 jlong size) {
    (void) env; (void) self; (void) key; (void) size;
}
