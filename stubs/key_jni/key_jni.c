/*
 * Stand-in for the native library key_jni that com.selviro.ai.constant.Key loads.
 * It holds no secret: every method returns an empty string. KeyManager then asks the key server
 * with an empty app id and signs with an empty secret (the key server stand-in answers that);
 * the account server's request sign is made with an empty key.
 * Built by the pom (maven-antrun, gcc -shared) into target/native, which is on java.library.path
 * for the tests.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_selviro_ai_constant_Key_getKeyAppId(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_selviro_ai_constant_Key_getKeyAppSecret(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_selviro_ai_constant_Key_getServiceKey(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "");
}
