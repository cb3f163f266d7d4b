/*
 * Stand-in for the game engine, the native library libVideoPoker_free that VideoPoker loads. The
 * engine and its renderer are not part of this project: each entry point RogueActivity declares
 * logs its name and arguments through android.util.Log under the tag VideoPoker_free, and
 * RenderAudio fills silence.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static void log_line(JNIEnv *env, const char *fmt, ...)
{
    va_list args;
    va_start(args, fmt);
    int n = vsnprintf(NULL, 0, fmt, args);
    va_end(args);
    char *text = malloc(n + 1);
    va_start(args, fmt);
    vsnprintf(text, n + 1, fmt, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "VideoPoker_free");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
    free(text);
}

/* A Java string as UTF-8, to be released with release(); null becomes "null". */
static const char *chars(JNIEnv *env, jstring s)
{
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void release(JNIEnv *env, jstring s, const char *c)
{
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define B(b) ((b) ? "true" : "false")

JNIEXPORT void JNICALL Java_com_melririx_rogue_RogueActivity_RenderAudio(JNIEnv *env, jclass cls, jshortArray data)
{
    jsize n = (*env)->GetArrayLength(env, data);
    short *samples = (*env)->GetShortArrayElements(env, data, NULL);
    memset(samples, 0, n * sizeof(short));
    (*env)->ReleaseShortArrayElements(env, data, samples, 0);
    log_line(env, "RenderAudio(%d)", (int) n);
    /* A device plays a stereo 44100 Hz buffer in this time; rendering paces itself to it. */
    usleep((useconds_t) (n / 2 * 1000000LL / 44100));
}

JNIEXPORT void JNICALL Java_com_melririx_rogue_RogueActivity_OtherEvent(JNIEnv *env, jobject self, jstring event)
{
    const char *e = chars(env, event);
    log_line(env, "OtherEvent(%s)", e);
    release(env, event, e);
}

JNIEXPORT void JNICALL Java_com_melririx_rogue_RogueActivity_OnSetView(JNIEnv *env, jobject self, jstring windowData)
{
    const char *w = chars(env, windowData);
    log_line(env, "OnSetView(%s)", w);
    release(env, windowData, w);
}

JNIEXPORT void JNICALL Java_com_melririx_rogue_RogueActivity_AdEvent(JNIEnv *env, jobject self, jstring event, jstring provider, jstring key, jstring type, jint amount)
{
    const char *e = chars(env, event), *p = chars(env, provider), *k = chars(env, key), *t = chars(env, type);
    log_line(env, "AdEvent(%s, %s, %s, %s, %d)", e, p, k, t, (int) amount);
    release(env, event, e);
    release(env, provider, p);
    release(env, key, k);
    release(env, type, t);
}

JNIEXPORT void JNICALL Java_com_melririx_rogue_RogueActivity_PaymentEvent(JNIEnv *env, jobject self, jstring method, jstring event, jstring json)
{
    const char *m = chars(env, method), *e = chars(env, event), *j = chars(env, json);
    log_line(env, "PaymentEvent(%s, %s, %s)", m, e, j);
    release(env, method, m);
    release(env, event, e);
    release(env, json, j);
}

JNIEXPORT void JNICALL Java_com_melririx_rogue_RogueActivity_FirebaseCloudMessagingEvent(JNIEnv *env, jobject self, jstring type, jstring data)
{
    const char *t = chars(env, type), *d = chars(env, data);
    log_line(env, "FirebaseCloudMessagingEvent(%s, %s)", t, d);
    release(env, type, t);
    release(env, data, d);
}

JNIEXPORT void JNICALL Java_com_melririx_rogue_RogueActivity_OnAuthServiceConnectEvent(JNIEnv *env, jobject self, jboolean success, jstring error, jstring service, jstring token, jstring userId, jboolean newUser, jstring credentials)
{
    const char *e = chars(env, error), *s = chars(env, service), *t = chars(env, token), *u = chars(env, userId), *c = chars(env, credentials);
    log_line(env, "OnAuthServiceConnectEvent(%s, %s, %s, %s, %s, %s, %s)", B(success), e, s, t, u, B(newUser), c);
    release(env, error, e);
    release(env, service, s);
    release(env, token, t);
    release(env, userId, u);
    release(env, credentials, c);
}

JNIEXPORT void JNICALL Java_com_melririx_rogue_RogueActivity_SetHasGoogleInAppBilling(JNIEnv *env, jobject self, jboolean has)
{
    log_line(env, "SetHasGoogleInAppBilling(%s)", B(has));
}

JNIEXPORT void JNICALL Java_com_melririx_rogue_RogueActivity_SetHasAmazonInAppBilling(JNIEnv *env, jobject self, jboolean has, jboolean sandbox)
{
    log_line(env, "SetHasAmazonInAppBilling(%s, %s)", B(has), B(sandbox));
}
