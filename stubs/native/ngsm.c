/*
 * Stand-in for the anti-cheat's native library libngsm.so, which can't be had. It implements the
 * native methods that com.callalin.ngsm.Ngsm declares, plainly: init and run call back into the
 * Java object (onInitComplete / onRunComplete, code 0 = success, 1 = run before init), resume and
 * pause have nothing to do, and the secure values are kept as plain numbers behind a handle. It
 * does no protection; it reports abuse (onAbuseDetect) when a test or the start asks through
 * com.callalin.ngsm.NgsmDetection.report. Built by the pom (exec-maven-plugin, gcc) into
 * target/native/libngsm.so.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>

#define NGSM_STANDIN_VERSION "3.0.0"
#define NGSM_OK 0
#define NGSM_NOT_INITIALIZED 1

typedef struct SecuData {
    int bit;
    jlong whole;
    jdouble real;
    struct SecuData *next;
} SecuData;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static SecuData *g_secuData = NULL;
static jobject g_main = NULL;

static void callBack(JNIEnv *env, jobject target, const char *method, jint code) {
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID mid = (*env)->GetMethodID(env, cls, method, "(I)V");
    if (mid != NULL) {
        (*env)->CallVoidMethod(env, target, mid, code);
    }
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT jstring JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeVersion(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, NGSM_STANDIN_VERSION);
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeInit(JNIEnv *env, jobject thiz, jobject activity,
                                                                  jobject context, jobject main, jint gameId) {
    pthread_mutex_lock(&g_lock);
    if (g_main != NULL) {
        (*env)->DeleteGlobalRef(env, g_main);
    }
    g_main = (*env)->NewGlobalRef(env, main);
    pthread_mutex_unlock(&g_lock);
    callBack(env, main, "onInitComplete", NGSM_OK);
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeRun(JNIEnv *env, jobject thiz, jstring npaCode, jstring snCode) {
    jobject main;
    pthread_mutex_lock(&g_lock);
    main = g_main;
    pthread_mutex_unlock(&g_lock);
    if (main == NULL) {
        callBack(env, thiz, "onRunComplete", NGSM_NOT_INITIALIZED);
    } else {
        callBack(env, main, "onRunComplete", NGSM_OK);
    }
}

/* Abuse reported as the library reports what it detects: to the object given at init (false before init). */
JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_NgsmDetection_report(JNIEnv *env, jclass cls, jint code, jstring message,
                                                                       jboolean terminate) {
    jobject main;
    jclass mainClass;
    jmethodID mid;
    pthread_mutex_lock(&g_lock);
    main = g_main;
    pthread_mutex_unlock(&g_lock);
    if (main == NULL) {
        return JNI_FALSE;
    }
    mainClass = (*env)->GetObjectClass(env, main);
    mid = (*env)->GetMethodID(env, mainClass, "onAbuseDetect", "(ILjava/lang/String;Z)V");
    (*env)->DeleteLocalRef(env, mainClass);
    if (mid == NULL) {
        return JNI_FALSE;
    }
    (*env)->CallVoidMethod(env, main, mid, code, message, terminate);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeResume(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativePause(JNIEnv *env, jobject thiz) {
}

/* Secure values: a handle is the address of a SecuData in the list; unknown handles are refused. */

static SecuData *find(jlong handle) {
    SecuData *data;
    for (data = g_secuData; data != NULL; data = data->next) {
        if ((jlong)(intptr_t)data == handle) {
            return data;
        }
    }
    return NULL;
}

/* A 32-bit value keeps the range of an int and the precision of a float. */
static void store(SecuData *data, jlong whole, jdouble real) {
    if (data->bit == 32) {
        data->whole = (int32_t)whole;
        data->real = (float)real;
    } else {
        data->whole = whole;
        data->real = real;
    }
}

JNIEXPORT jlong JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeCreateSecuData(JNIEnv *env, jobject thiz, jint bit) {
    SecuData *data = calloc(1, sizeof(SecuData));
    if (data == NULL) {
        return 0;
    }
    data->bit = bit;
    pthread_mutex_lock(&g_lock);
    data->next = g_secuData;
    g_secuData = data;
    pthread_mutex_unlock(&g_lock);
    return (jlong)(intptr_t)data;
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeReleaseSecuData(JNIEnv *env, jobject thiz, jlong handle) {
    SecuData **link;
    pthread_mutex_lock(&g_lock);
    for (link = &g_secuData; *link != NULL; link = &(*link)->next) {
        if ((jlong)(intptr_t)*link == handle) {
            SecuData *data = *link;
            *link = data->next;
            free(data);
            break;
        }
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeReleaseSecuDataAll(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    while (g_secuData != NULL) {
        SecuData *data = g_secuData;
        g_secuData = data->next;
        free(data);
    }
    pthread_mutex_unlock(&g_lock);
}

static jboolean getValue(jlong handle, jlong *whole, jdouble *real) {
    SecuData *data;
    pthread_mutex_lock(&g_lock);
    data = find(handle);
    if (data != NULL) {
        *whole = data->whole;
        *real = data->real;
    }
    pthread_mutex_unlock(&g_lock);
    return data != NULL ? JNI_TRUE : JNI_FALSE;
}

/* sign 0 sets the value, 1 adds to it, -1 subtracts from it. */
static jboolean changeWhole(jlong handle, int sign, jlong value) {
    SecuData *data;
    pthread_mutex_lock(&g_lock);
    data = find(handle);
    if (data != NULL) {
        jlong whole = sign == 0 ? value : data->whole + sign * value;
        store(data, whole, (jdouble)whole);
    }
    pthread_mutex_unlock(&g_lock);
    return data != NULL ? JNI_TRUE : JNI_FALSE;
}

static jboolean changeReal(jlong handle, int sign, jdouble value) {
    SecuData *data;
    pthread_mutex_lock(&g_lock);
    data = find(handle);
    if (data != NULL) {
        jdouble real = sign == 0 ? value : data->real + sign * value;
        store(data, (jlong)real, real);
    }
    pthread_mutex_unlock(&g_lock);
    return data != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jfloat JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeGetSecuDataFloat(JNIEnv *env, jobject thiz, jlong handle) {
    jlong whole = 0;
    jdouble real = 0;
    getValue(handle, &whole, &real);
    return (jfloat)real;
}

JNIEXPORT jdouble JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeGetSecuDataDouble(JNIEnv *env, jobject thiz, jlong handle) {
    jlong whole = 0;
    jdouble real = 0;
    getValue(handle, &whole, &real);
    return real;
}

JNIEXPORT jlong JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeGetSecuData(JNIEnv *env, jobject thiz, jlong handle) {
    jlong whole = 0;
    jdouble real = 0;
    getValue(handle, &whole, &real);
    return whole;
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSetSecuDataFloat(JNIEnv *env, jobject thiz, jlong handle, jfloat value) {
    return changeReal(handle, 0, value);
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSetSecuDataDouble(JNIEnv *env, jobject thiz, jlong handle, jdouble value) {
    return changeReal(handle, 0, value);
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSetSecuData(JNIEnv *env, jobject thiz, jlong handle, jlong value) {
    return changeWhole(handle, 0, value);
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeAddSecuDataFloat(JNIEnv *env, jobject thiz, jlong handle, jfloat value) {
    return changeReal(handle, 1, value);
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeAddSecuDataDouble(JNIEnv *env, jobject thiz, jlong handle, jdouble value) {
    return changeReal(handle, 1, value);
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeAddSecuData(JNIEnv *env, jobject thiz, jlong handle, jlong value) {
    return changeWhole(handle, 1, value);
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSubSecuDataFloat(JNIEnv *env, jobject thiz, jlong handle, jfloat value) {
    return changeReal(handle, -1, value);
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSubSecuDataDouble(JNIEnv *env, jobject thiz, jlong handle, jdouble value) {
    return changeReal(handle, -1, value);
}

JNIEXPORT jboolean JNICALL Java_com_callalin_ngsm_Ngsm_ngsmNativeSubSecuData(JNIEnv *env, jobject thiz, jlong handle, jlong value) {
    return changeWhole(handle, -1, value);
}
