/*
 * Exposes speech recognition to Lua through static entry points. start lazily initializes
 * SpeechClient and starts it with a listener that forwards each JSON result to the Lua function
 * registered through registerHandler. That call is posted onto the Cocos2d-x GL thread. The
 * handler id lives on the lazily created singleton.
 */
package com.sdk.speech;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class SpeechManager {
	private static String TAG = SpeechClient.class.getName();
    private static SpeechManager instance;

    public static SpeechClient.SpeechListener SpeechListener = (JSONObject jo) ->{
    	callLuaHandler(jo);
    };
    
	private static Cocos2dxActivity mActivity = null;
    
    private int mLuaHandler = -1;
    
    public static SpeechManager getInstance(){
        if (instance == null) {
            instance = new SpeechManager();
            mActivity = (Cocos2dxActivity) AppActivity.getContext();
        }
        return instance;
    }
    
    public static void start() {
    	SpeechClient.getInstance().init().start(SpeechListener);
    }

    public static void stop() {
    	SpeechClient.getInstance().stop();
    }
    
    public static void registerHandler(int ScriptHandler){
		getInstance().mLuaHandler = ScriptHandler;
	}
    
    public static void callLuaHandler(JSONObject jo)
	{
    	try {
	    	SpeechManager manager = getInstance();
			// -1 means no handler is registered, and the result is dropped.
			if(manager.mLuaHandler != -1){
				final String _finalstr = jo.toString();
				// getInstance above has set mActivity by this point.
				mActivity.runOnGLThread(new Runnable() {
	                @Override
	                public void run() {
	                	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(manager.mLuaHandler, _finalstr);
	                }
	            });
			}
		} catch (Exception e) {
			Log.d(TAG, "callLuaHandler Exception -->  "+e.getMessage());
		}
	}
}
