/*
 * Keeps one lazily created BDSDKManager and a set of static entry points for composer nodes,
 * filters, stickers, beauty, parameters, bundle paths and rotation, plus a frame-processing
 * method. getInstance builds the instance, runs init, and may post an onBDSDKInited event through
 * callLuaHandler. The setters and init have empty bodies here, and processWithCVPixelBuffer
 * returns null.
 */
package com.FaceUnity;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class BDSDKManager {
    public static BDSDKManager _instance = null;
    private static int mLuaHandler = -1;
    private static boolean managerIsInit = false;

    /**
     * The event is sent only on the first call and only if managerIsInit is true after init
     * returns; any failure building or sending it is swallowed.
     */
    public static BDSDKManager getInstance() {
        if (_instance == null) {
            _instance = new BDSDKManager();
            _instance.init();
            if (managerIsInit) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("eventName", "onBDSDKInited");
                    BDSDKManager.callLuaHandler(obj);
                } catch (Exception exception) {
                }
            }
        }
        return _instance;
    }

    private void init() {

    }

    public static void registerHandler(int handler) {
    }

    public static void callLuaHandler(JSONObject obj) {

    }

    /**
     * Returns null here, so callers must handle a missing result buffer.
     */
    public ByteBuffer processWithCVPixelBuffer(byte[] _image, int width, int height, int _imageBytesPerRow, boolean _mirror) {
        return null;
    }

    public static void setDefaultRotation(int orientation, int cameraID) {
    }

    public static void appendComposerNodes(String strStickers) {

    }

    public static void setUseBeauty(boolean bUseBeauty) {

    }

    public static void setComposerNodes(String strStickers) {

    }

    public static void setBundleFilePath(String setName,
                                         String AppID,
                                         String path) {
    }

    public static void setParam(String keyName,
                                String strEffectName,
                                float value) {
    }

    public static void setFilter(String filterName) {
    }

    public static void setFilterLevel(float value) {
    }

    public static void removeComposerNodes(String strStickers) {

    }

    public static void setStick(String stickName) {

    }
}
