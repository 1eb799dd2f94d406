/*
 * Static face-tracking state read from Lua: a face-present flag, hand-gesture and expression
 * codes, and a four-slot face rectangle, each exposed through a getter. callLuaHandler pushes JSON
 * events to a Lua callback. registerHandler must run first, because it stores the Lua callback id
 * and the activity used to reach the GL thread; until then callLuaHandler sends nothing. The item,
 * AI-model, auth and rendering methods have empty bodies here, and renderItemsToPixelBuffer and
 * readAuthpacks return null.
 */
package com.FaceUnity;

import java.nio.ByteBuffer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class FaceUnityManager {
    public static FaceUnityManager _instance = null;
    /**
     * -1 means no Lua callback is registered, and callLuaHandler checks for it before sending.
     */
    private static int mLuaHandler = -1;
    private static Cocos2dxActivity mActivity;
    private static int face_isTracking = 0;
    private static int mHandgesture = 0;
    private static int mExpression = 0;
    private static final String TAG = "FaceUnityManager";

    public static FaceUnityManager getInstance() {
        if (_instance == null) {
            _instance = new FaceUnityManager();
            _instance.init();
        }
        return _instance;
    }

    public static int getHasFace() {
        return face_isTracking;
    }

    public static void setHasFace(int value) {
        face_isTracking = value;
    }

    public static int getHandGesture() {
        return mHandgesture;
    }

    public static int getExpression() {
        return mExpression;
    }

    final static private float[] mFaceRect = new float[4];

    /**
     * The index is 1-based, so callers pass 1 to 4: index 1 reads mFaceRect[0] and index 4 reads
     * mFaceRect[3], while 0 or 5 return 0.0f instead of throwing.
     */
    public static float getFacePosition(int index) {
        if (index < 1 || index > 4)
            return 0.0f;
        else
            return mFaceRect[index - 1];
    }

    private void init() {

    }

    private byte[] readAuthpacks() {
        return null;
    }

    public ByteBuffer renderItemsToPixelBuffer(byte[] _image, int width, int height, int _imageBytesPerRow, boolean _mirror) {
        return null;
    }

    public static void setDefaultRotation(int orientation, int cameraID) {
    }

    /**
     * The context returned by AppActivity.getContext must be a Cocos2dxActivity, or the cast
     * throws ClassCastException.
     */
    public static void registerHandler(int handler) {
        mLuaHandler = handler;
        mActivity = (Cocos2dxActivity) AppActivity.getContext();
    }

    /**
     * The JSON is turned into a string on the calling thread, and the Lua call is queued onto the
     * Cocos GL thread through runOnGLThread. Any exception is swallowed, so a failed send is
     * silent.
     */
    public static void callLuaHandler(JSONObject obj) {
        try {
            if (mLuaHandler != -1) {
                final String _finalstr = obj.toString();
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaHandler, _finalstr);
                    }
                });
            }
        } catch (Exception exception) {
        }

    }

    public static void createItem(String bundlePath, String bundleKey) {
    }

    public static void createTexForItem(String bundlePath, String itemName, String strParam) {
    }

    public static void loadAIModel(String aiModelPath, int aiType) {
    }

    public static void setAIModelPath(String aiModelPath, int aiType) {
    }

    public static void itemSetParam(String bundlePath, String key, int value, String paramValue) {
    }

    public static void itemSetParamdv(String bundlePath, String key, String value) {
    }

    public static void setAuthFilePath(String aiFilename) {
    }

    public static void destoryItems() {
    }

    public static void destroyItem(String bundlePath) {
    }

    public static void setUseBeauty(boolean bUseBeauty) {
    }
}
