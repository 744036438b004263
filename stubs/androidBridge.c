/*
 * Stand-in for the game engine libandroidBridge (a native C++ engine, not rebuilt here).
 * It exports every native method of Native, AdController and Banner so that the Java side can
 * run. It keeps what the engine plainly keeps: the device UUID handed to initDeviceUUID (returned
 * by getUUID) and the values saved with saveInt/saveString (returned by loadInt/loadString).
 * Everything else answers a plain default: nothing, false, 0, an empty string or null.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

struct entry {
    char *key;
    char *text;
    jint number;
    struct entry *next;
};

static struct entry *saved;
static char *uuid;

static char *copy_utf(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* The entry for key, made empty if it is not there yet. */
static struct entry *find(JNIEnv *env, jstring key, int create) {
    char *k = copy_utf(env, key);
    if (k == NULL) return NULL;
    for (struct entry *e = saved; e != NULL; e = e->next) {
        if (strcmp(e->key, k) == 0) {
            free(k);
            return e;
        }
    }
    if (!create) {
        free(k);
        return NULL;
    }
    struct entry *e = calloc(1, sizeof *e);
    e->key = k;
    e->next = saved;
    saved = e;
    return e;
}

JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_saveInt(JNIEnv *env, jobject self, jstring key, jint value) {
    struct entry *e = find(env, key, 1);
    if (e != NULL) e->number = value;
}

JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_saveString(JNIEnv *env, jobject self, jstring key, jstring value) {
    struct entry *e = find(env, key, 1);
    if (e == NULL) return;
    free(e->text);
    e->text = copy_utf(env, value);
}

JNIEXPORT jint JNICALL Java_jp_selvevik_globalClass_Native_loadInt(JNIEnv *env, jobject self, jstring key) {
    struct entry *e = find(env, key, 0);
    return e != NULL ? e->number : 0;
}

JNIEXPORT jstring JNICALL Java_jp_selvevik_globalClass_Native_loadString(JNIEnv *env, jobject self, jstring key) {
    struct entry *e = find(env, key, 0);
    return (*env)->NewStringUTF(env, e != NULL && e->text != NULL ? e->text : "");
}

JNIEXPORT jstring JNICALL Java_jp_selvevik_globalClass_Native_initDeviceUUID(JNIEnv *env, jobject self, jstring value) {
    char *copy = copy_utf(env, value);
    if (copy != NULL) {
        free(uuid);
        uuid = copy;
    }
    return (*env)->NewStringUTF(env, uuid != NULL ? uuid : "");
}

JNIEXPORT jstring JNICALL Java_jp_selvevik_globalClass_Native_getUUID(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, uuid != NULL ? uuid : "");
}

JNIEXPORT jstring JNICALL Java_jp_selvevik_globalClass_AdController_getAdName(JNIEnv *env, jobject self, jstring a2, jboolean a3) { return NULL; } /* no ad to show */
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_AdController_pauseAllBanner(JNIEnv *env, jobject self) {}
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_AdController_isAdUse(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_AdController_restartAllBanner(JNIEnv *env, jobject self) {}
JNIEXPORT jint JNICALL Java_jp_selvevik_globalClass_AdController_getDataMap(JNIEnv *env, jobject self, jstring a2) { return 0; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_AdController_resumeAllBanner(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_AdController_showCutinAdinWall(JNIEnv *env, jobject self) {}
JNIEXPORT jint JNICALL Java_jp_selvevik_globalClass_AdController_getGDPRState(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Banner_addBannerCallBack(JNIEnv *env, jobject self, jint a2) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Banner_restart(JNIEnv *env, jobject self, jint a2) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackAsyncOpe(JNIEnv *env, jobject self, jlong a2, jboolean a3) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_NATIVETESTTRACE(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_myGameNew(JNIEnv *env, jclass self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callbackDropboxResult(JNIEnv *env, jobject self, jboolean a2, jstring a3, jstring a4) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackPostDataUtilitySuccess(JNIEnv *env, jobject self, jlong a2, jbyteArray a3) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackPostDataUtilityFail(JNIEnv *env, jobject self, jlong a2, jstring a3, jint a4) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackDataUploadSuccess(JNIEnv *env, jobject self, jlong a2, jbyteArray a3) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackDataUploadFail(JNIEnv *env, jobject self, jlong a2, jstring a3, jint a4) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackWebDataDownloadProgress(JNIEnv *env, jobject self, jlong a2, jint a3, jint a4, jstring a5) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackWebDataDownloadEnd(JNIEnv *env, jobject self, jlong a2, jstring a3, jstring a4, jstring a5, jstring a6) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackPutDataToURLEnd(JNIEnv *env, jobject self, jlong a2, jstring a3) {}
JNIEXPORT jlong JNICALL Java_jp_selvevik_globalClass_Native_newTexture2D(JNIEnv *env, jobject self, jobject a2) { return 0; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_deleteTexture(JNIEnv *env, jobject self, jlong a2) {}
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_isNoFlickSystemViewScroll(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackScrollView(JNIEnv *env, jobject self, jlong a2, jint a3, jint a4) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackScaleGesture(JNIEnv *env, jobject self, jfloat a2, jboolean a3) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackImageViewTap(JNIEnv *env, jobject self, jlong a2) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_initGraphicsUtil(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackEditTextEnd(JNIEnv *env, jobject self, jboolean a2) {}
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_callBackEditTextCheckTextNum(JNIEnv *env, jobject self, jstring a2, jboolean a3) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_callBackEditTextCheckAddText(JNIEnv *env, jobject self, jstring a2, jstring a3, jboolean a4) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackCheckDeviceBrand(JNIEnv *env, jobject self, jstring a2) {}
JNIEXPORT jbyteArray JNICALL Java_jp_selvevik_globalClass_Native_readResource(JNIEnv *env, jclass self, jstring a2) { return NULL; }
JNIEXPORT jstring JNICALL Java_jp_selvevik_globalClass_Native_getSoundResourceName(JNIEnv *env, jclass self, jstring a2) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_isExistsResource(JNIEnv *env, jclass self, jstring a2) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_callBackIndicatorOnKey(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_createAlertFromCreateAlertBridge(JNIEnv *env, jobject self, jobject a2, jstring a3, jstring a4, jstring a5, jstring a6, jstring a7) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_createAlertNetworkDisconnect(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_deleteAllAlert(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_initObject(JNIEnv *env, jobject self, jstring a2, jint a3, jstring a4, jobject a5, jobject a6, jobject a7, jobject a8) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_rankingEndCardScene(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_initSurface(JNIEnv *env, jobject self, jfloat a2, jfloat a3, jint a4, jint a5, jint a6, jint a7, jint a8, jint a9, jint a10, jint a11, jfloat a12, jfloat a13) {}
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_mainLoop(JNIEnv *env, jobject self, jint a2) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_waitStartFlickSystemViewScroll(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onSurfaceCreated(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_appTouches(JNIEnv *env, jobject self, jint a2, jfloat a3, jfloat a4, jint a5) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_appOnDestroy(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_appOnPause(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_appOnStart(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_appOnStop(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_appTouchesBeganAsync(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onGetAdPoint(JNIEnv *env, jobject self, jint a2) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onEndClick(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onDeepLinkQuery(JNIEnv *env, jobject self, jstring a2) {}
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_onNotchSize(JNIEnv *env, jobject self, jboolean a2, jfloat a3, jfloat a4) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_onPressBackButton(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onDisableBannerTouch(JNIEnv *env, jobject self, jint a2) {}
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_isAlertOpen(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_jp_selvevik_globalClass_Native_onPostSNS(JNIEnv *env, jobject self, jstring a2, jint a3) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onInAppReview(JNIEnv *env, jobject self, jint a2) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onPushRecieved(JNIEnv *env, jobject self, jobjectArray a2, jobjectArray a3) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onVideoAdClosed(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onVideoAdRewardOK(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onVideoAdStart(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_onRakutenAchieved(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_jp_selvevik_globalClass_Native_showEndAlert(JNIEnv *env, jobject self) {}
