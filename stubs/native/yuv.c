/*
 * Stand-in for libYuv, the native renderer side of ZegoVoice's frame methods (the engine's texture upload
 * is not rebuilt here): each frame is read from the buffer and, per note ID, its width, height, byte count
 * and byte sum are kept; Cocos2dxRenderer.lastFrame(noteId) answers them as "<w>x<h> <bufLen> <sum>".
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

#define MAX_NOTES 64

typedef struct {
    char noteId[128];
    int width;
    int height;
    int bufLen;
    unsigned int sum;
} Frame;

static Frame frames[MAX_NOTES];
static int frameCount = 0;
static int nextReused = 0;
static pthread_mutex_t framesLock = PTHREAD_MUTEX_INITIALIZER;

/* The table slot for a note ID (a new one when it is unknown, the oldest reused when full); call locked. */
static Frame *slot(const char *noteId, int create) {
    for (int i = 0; i < frameCount; i++) {
        if (strcmp(frames[i].noteId, noteId) == 0) {
            return &frames[i];
        }
    }
    if (!create) {
        return NULL;
    }
    Frame *frame = frameCount < MAX_NOTES ? &frames[frameCount++] : &frames[nextReused++ % MAX_NOTES];
    snprintf(frame->noteId, sizeof(frame->noteId), "%s", noteId);
    return frame;
}

static unsigned int byteSum(const unsigned char *bytes, jlong length) {
    unsigned int sum = 0;
    for (jlong i = 0; i < length; i++) {
        sum += bytes[i];
    }
    return sum;
}

/* A direct buffer is read in place; a heap buffer through its backing array. */
static void keepFrame(JNIEnv *env, jstring noteId, jobject srcBuff, jint bufLen, jint width, jint height) {
    if (noteId == NULL || srcBuff == NULL) {
        return;
    }
    unsigned int sum = 0;
    unsigned char *address = (*env)->GetDirectBufferAddress(env, srcBuff);
    if (address != NULL) {
        jlong capacity = (*env)->GetDirectBufferCapacity(env, srcBuff);
        sum = byteSum(address, bufLen < capacity ? bufLen : capacity);
    } else {
        jclass bufferClass = (*env)->GetObjectClass(env, srcBuff);
        jmethodID hasArray = (*env)->GetMethodID(env, bufferClass, "hasArray", "()Z");
        if (!(*env)->CallBooleanMethod(env, srcBuff, hasArray)) {
            return;
        }
        jbyteArray array = (*env)->CallObjectMethod(env, srcBuff, (*env)->GetMethodID(env, bufferClass, "array", "()[B"));
        jint offset = (*env)->CallIntMethod(env, srcBuff, (*env)->GetMethodID(env, bufferClass, "arrayOffset", "()I"));
        jint available = (*env)->GetArrayLength(env, array) - offset;
        jbyte *bytes = (*env)->GetByteArrayElements(env, array, NULL);
        sum = byteSum((unsigned char *) bytes + offset, bufLen < available ? bufLen : available);
        (*env)->ReleaseByteArrayElements(env, array, bytes, JNI_ABORT);
    }
    const char *id = (*env)->GetStringUTFChars(env, noteId, NULL);
    pthread_mutex_lock(&framesLock);
    Frame *frame = slot(id, 1);
    frame->width = width;
    frame->height = height;
    frame->bufLen = bufLen;
    frame->sum = sum;
    pthread_mutex_unlock(&framesLock);
    (*env)->ReleaseStringUTFChars(env, noteId, id);
}

JNIEXPORT void JNICALL Java_com_syroTix_ZegoVoice_onTextureData(JNIEnv *env, jclass clazz, jstring noteId, jobject srcBuff,
        jint bufLen, jint width, jint height, jint offsetX, jint offsetY, jint lineSize) {
    keepFrame(env, noteId, srcBuff, bufLen, width, height);
}

JNIEXPORT void JNICALL Java_com_syroTix_ZegoVoice_onTextureData2(JNIEnv *env, jclass clazz, jstring noteId, jobject srcBuff,
        jint bufLen, jint width, jint height, jint offsetX, jint offsetY, jint lineSize) {
    keepFrame(env, noteId, srcBuff, bufLen, width, height);
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_Cocos2dxRenderer_lastFrame(JNIEnv *env, jclass clazz, jstring noteId) {
    char line[96];
    const char *id = (*env)->GetStringUTFChars(env, noteId, NULL);
    pthread_mutex_lock(&framesLock);
    Frame *frame = slot(id, 0);
    if (frame != NULL) {
        snprintf(line, sizeof(line), "%dx%d %d %u", frame->width, frame->height, frame->bufLen, frame->sum);
    }
    pthread_mutex_unlock(&framesLock);
    (*env)->ReleaseStringUTFChars(env, noteId, id);
    return frame != NULL ? (*env)->NewStringUTF(env, line) : NULL;
}
