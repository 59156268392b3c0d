/*
 * Stand-in for the maker's native decoder library decoder_jni, which can't be had. It binds one
 * JNI function to each native_* method of com.hd.decoder.Decoder_jni. The licence server always
 * refuses and no licence is valid, so the decoder behind the licence answers "not licensed";
 * the device feature file and the scene change detection do their work for real.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>

#define STUB_LICENSE_REFUSED      -30  /* the licence server refuses every request */
#define STUB_LICENSE_FILE_MISSING -31  /* no readable licence file at licensePath */
#define STUB_LICENSE_INVALID      -32  /* a licence file is there, but none is valid */
#define STUB_NOT_LICENSED         -33  /* the decoder runs only behind a valid licence */
#define STUB_FEATURE_WRITE_FAILED -34  /* the feature file can't be written */
#define STUB_SCENE_NOT_INIT       -35  /* scene change detection before its init */

#define STUB_VERSION "decoder_jni stand-in 1.0"

static int scene_inited = 0;
static int scene_gray_threshold = 0;
static float scene_move_factor = 0;
static unsigned char *scene_prev = NULL;
static int scene_prev_width = 0;
static int scene_prev_height = 0;

JNIEXPORT jint JNICALL Java_com_hd_decoder_Decoder_1jni_native_1generate_1license(JNIEnv *env, jobject self,
        jobject context, jstring licenseFilePath, jstring ip, jint port, jstring account, jstring password) {
    return STUB_LICENSE_REFUSED;
}

JNIEXPORT jint JNICALL Java_com_hd_decoder_Decoder_1jni_native_1query_1activate_1counts(JNIEnv *env, jobject self,
        jobject context, jstring ip, jint port, jstring account, jstring password, jintArray array_count) {
    return STUB_LICENSE_REFUSED;
}

JNIEXPORT jint JNICALL Java_com_hd_decoder_Decoder_1jni_native_1get_1feature(JNIEnv *env, jobject self,
        jobject context, jstring filePath) {
    char host[256] = "";
    const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
    FILE *file = fopen(path, "w");
    (*env)->ReleaseStringUTFChars(env, filePath, path);
    if (file == NULL) return STUB_FEATURE_WRITE_FAILED;
    gethostname(host, sizeof(host) - 1);
    fprintf(file, "%s\n", host);
    fclose(file);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hd_decoder_Decoder_1jni_native_1decoder_1iOpen(JNIEnv *env, jobject self,
        jobject context, jstring libPath, jstring licensePath) {
    const char *path = (*env)->GetStringUTFChars(env, licensePath, NULL);
    FILE *file = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, licensePath, path);
    if (file == NULL) return STUB_LICENSE_FILE_MISSING;
    fclose(file);
    return STUB_LICENSE_INVALID;
}

JNIEXPORT jint JNICALL Java_com_hd_decoder_Decoder_1jni_native_1decoder_1iClose(JNIEnv *env, jobject self,
        jint reserve) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hd_decoder_Decoder_1jni_native_1decoder_1iSetParameter(JNIEnv *env, jobject self,
        jint iClass, jint iType, jint iValue) {
    return STUB_NOT_LICENSED;
}

JNIEXPORT jobject JNICALL Java_com_hd_decoder_Decoder_1jni_native_1decoder_1iDecode(JNIEnv *env, jobject self,
        jbyteArray imageData, jint iWidth, jint iHeight) {
    jclass result = (*env)->FindClass(env, "com/hd/decoder/Result");
    jmethodID init = (*env)->GetMethodID(env, result, "<init>", "([BIII)V");
    return (*env)->NewObject(env, result, init, (*env)->NewByteArray(env, 0), 0, 0, STUB_NOT_LICENSED);
}

JNIEXPORT jint JNICALL Java_com_hd_decoder_Decoder_1jni_native_1InitSceneChangeDetection(JNIEnv *env, jobject self,
        jint gray_threshold, jfloat move_factor) {
    scene_gray_threshold = gray_threshold;
    scene_move_factor = move_factor;
    free(scene_prev);
    scene_prev = NULL;
    scene_inited = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hd_decoder_Decoder_1jni_native_1SceneChangeDetection(JNIEnv *env, jobject self,
        jbyteArray data, jint width, jint height) {
    int size = width * height, moved = 0, changed = 0;
    unsigned char *frame;
    if (!scene_inited) return STUB_SCENE_NOT_INIT;
    frame = malloc(size);
    /* The gray plane is the first width*height bytes; a shorter array throws to the caller. */
    (*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) frame);
    if ((*env)->ExceptionCheck(env)) {
        free(frame);
        return 0;
    }
    if (scene_prev != NULL && scene_prev_width == width && scene_prev_height == height) {
        for (int i = 0; i < size; i++)
            if (abs(frame[i] - scene_prev[i]) > scene_gray_threshold) moved++;
        changed = moved > scene_move_factor * size;
    }
    free(scene_prev);
    scene_prev = frame;
    scene_prev_width = width;
    scene_prev_height = height;
    return changed;
}

JNIEXPORT jint JNICALL Java_com_hd_decoder_Decoder_1jni_native_1UnInitSceneChangeDetection(JNIEnv *env, jobject self) {
    free(scene_prev);
    scene_prev = NULL;
    scene_inited = 0;
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_hd_decoder_Decoder_1jni_native_1decoder_1iGetDecoderVer(JNIEnv *env, jobject self) {
    jbyteArray version = (*env)->NewByteArray(env, sizeof(STUB_VERSION) - 1);
    (*env)->SetByteArrayRegion(env, version, 0, sizeof(STUB_VERSION) - 1, (const jbyte *) STUB_VERSION);
    return version;
}
