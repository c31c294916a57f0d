/*
 * Stand-in for libmsgsdk_utils (outside native code): CryptUtils.getKey gives the seed of the
 * message payload cipher. The seed here is a placeholder of this project, shared with the
 * stand-in cloud message service, which uses the same CryptUtils.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_bytedance_cloudplay_bussiness_CryptUtils_getKey(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return (*env)->NewStringUTF(env, "local-msgsdk-seed");
}
