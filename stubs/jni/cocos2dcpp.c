/*
 * Stand-in for libcocos2dcpp, the native library of the cocos2d-x game and engine, which are not
 * here. It implements every native method of com.core.jni.JniHelper and does only this: it logs
 * each call, its name and every argument (arrays item by item), through android.util.Log under
 * the tag "NativeGame", so that a run or a test can read what the game was told.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include "com_core_jni_JniHelper.h"

#define LOG_TAG "NativeGame"
#define LINE_MAX_LEN 8192

static void log_line(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        return;
    }
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (i == NULL) {
        return;
    }
    jstring tag = (*env)->NewStringUTF(env, LOG_TAG);
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

static void append(char *line, const char *text) {
    size_t used = strlen(line);
    if (used < LINE_MAX_LEN - 1) {
        strncat(line, text, LINE_MAX_LEN - 1 - used);
    }
}

static void append_string(JNIEnv *env, char *line, const char *name, jstring value) {
    append(line, " ");
    if (*name) {
        append(line, name);
        append(line, "=");
    }
    if (value == NULL) {
        append(line, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    append(line, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void append_int(char *line, const char *name, jint value) {
    char text[64];
    snprintf(text, sizeof(text), " %s=%d", name, (int) value);
    append(line, text);
}

static void append_array(JNIEnv *env, char *line, const char *name, jobjectArray array) {
    append(line, " ");
    append(line, name);
    if (array == NULL) {
        append(line, "=null");
        return;
    }
    jsize length = (*env)->GetArrayLength(env, array);
    append(line, "=[");
    for (jsize k = 0; k < length; k++) {
        jstring item = (jstring) (*env)->GetObjectArrayElement(env, array, k);
        append_string(env, line, "", item);
        (*env)->DeleteLocalRef(env, item);
    }
    append(line, " ]");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onIabSetupFinished(JNIEnv *env, jclass cls) {
    log_line(env, "onIabSetupFinished");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onQueryInventoryFinished(JNIEnv *env, jclass cls,
        jobjectArray skus, jobjectArray prices, jobjectArray ownSkus, jobjectArray ownPurchaseDatas) {
    char line[LINE_MAX_LEN] = "onQueryInventoryFinished";
    append_array(env, line, "skus", skus);
    append_array(env, line, "prices", prices);
    append_array(env, line, "ownSkus", ownSkus);
    append_array(env, line, "ownPurchaseDatas", ownPurchaseDatas);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onPayFinished(JNIEnv *env, jclass cls, jstring sku,
        jstring consumeToken, jstring consumeOrderId, jstring purchaseData, jint result) {
    char line[LINE_MAX_LEN] = "onPayFinished";
    append_string(env, line, "sku", sku);
    append_string(env, line, "consumeToken", consumeToken);
    append_string(env, line, "consumeOrderId", consumeOrderId);
    append_string(env, line, "purchaseData", purchaseData);
    append_int(line, "result", result);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onConsumeFinished(JNIEnv *env, jclass cls, jstring sku,
        jstring consumeToken, jint result) {
    char line[LINE_MAX_LEN] = "onConsumeFinished";
    append_string(env, line, "sku", sku);
    append_string(env, line, "consumeToken", consumeToken);
    append_int(line, "result", result);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onKeyboardInstalled(JNIEnv *env, jclass cls) {
    log_line(env, "onKeyboardInstalled");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onInterstitialAdLoaded(JNIEnv *env, jclass cls) {
    log_line(env, "onInterstitialAdLoaded");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onInterstitialAdFailedToLoad(JNIEnv *env, jclass cls) {
    log_line(env, "onInterstitialAdFailedToLoad");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onInterstitialAdOpened(JNIEnv *env, jclass cls) {
    log_line(env, "onInterstitialAdOpened");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onInterstitialAdClosed(JNIEnv *env, jclass cls) {
    log_line(env, "onInterstitialAdClosed");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onInterstitialAdLeftApplication(JNIEnv *env, jclass cls) {
    log_line(env, "onInterstitialAdLeftApplication");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onRewardedVideoPlaybackError(JNIEnv *env, jclass cls) {
    log_line(env, "onRewardedVideoPlaybackError");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onRewardedVideoLoadSuccess(JNIEnv *env, jclass cls) {
    log_line(env, "onRewardedVideoLoadSuccess");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onRewardedVideoLoadFailure(JNIEnv *env, jclass cls) {
    log_line(env, "onRewardedVideoLoadFailure");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onRewardedVideoClosed(JNIEnv *env, jclass cls) {
    log_line(env, "onRewardedVideoClosed");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onRewardedVideoStarted(JNIEnv *env, jclass cls) {
    log_line(env, "onRewardedVideoStarted");
}

JNIEXPORT void JNICALL Java_com_core_jni_JniHelper_onRewardedVideoCompleted(JNIEnv *env, jclass cls, jboolean valid) {
    log_line(env, valid ? "onRewardedVideoCompleted valid=true" : "onRewardedVideoCompleted valid=false");
}
