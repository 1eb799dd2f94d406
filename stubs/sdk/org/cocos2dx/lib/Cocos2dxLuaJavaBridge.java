/*
 * Stand-in for the cocos2d-x Lua bridge: the Lua side is not run here, so a call to a Lua function
 * is logged as "<function id> <value>" under the tag LuaBridge, which the start prints and the
 * tests read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "LuaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + " " + value);
        return 0;
    }
}
