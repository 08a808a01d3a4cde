/*
 * Stand-in for the native telemetry core (libaai_core_v1.4.5), which can't be had here.
 * Only the one native method that the Java code calls is written: it returns the event
 * JSON's UTF-8 bytes as they are.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jbyteArray JNICALL
Java_aai_telemetry_AAITelemetryJNI_O0OO0oOo0o00000(JNIEnv *env, jclass clazz, jstring json, jlong timestamp)
{
    (void) clazz;
    (void) timestamp;
    if (json == NULL) {
        return NULL;
    }
    const char *text = (*env)->GetStringUTFChars(env, json, NULL);
    if (text == NULL) {
        return NULL;
    }
    jsize length = (jsize) strlen(text);
    jbyteArray bytes = (*env)->NewByteArray(env, length);
    if (bytes != NULL) {
        (*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *) text);
    }
    (*env)->ReleaseStringUTFChars(env, json, text);
    return bytes;
}
