/*
 * Bridges Lua script calls to Alipay authorization and payment and to WeChat payment, running each
 * blocking SDK call on a new thread. The Alipay paths pack the SDK's result map into a JSON object
 * and pass it to callLuaHandler. That method posts the JSON string to the Cocos2d-x GL thread,
 * where the Lua function registered through registerHandler is invoked. initializePayUtils must
 * run first, because the Alipay tasks and the GL-thread post both use the stored activity. While
 * no handler is registered, results are dropped.
 */
package com.sdk.pay;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.sdk.wechat.WeChatAuth;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {
	private static Cocos2dxActivity mActivity = null;
	private static final String ALI_PAY = "1";
	private static final String WX_PAY = "2";
	
	private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
	
	/**
	 * Lua function reference set by registerHandler; -1 means none is registered, and both
	 * callLuaHandler overloads then discard the result.
	 */
	private static int mLuaHandler = -1;
	
	public static void initializePayUtils(Cocos2dxActivity context)
	{
		mActivity = context;
	}
	
	//阿里登录
	public static void AliAuth(final String authInfo) {

        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(mActivity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;

                Log.v("auth","auth ret is "+result.toString());
                
                JSONObject ret = new JSONObject();
        		try{
        			//对结果进行处理
      	          boolean isOk = TextUtils.equals(result.get("resultStatus"), "9000");
      	          
        			// Lua tells auth results from pay results by TYPE, and AUTH_TYPE "1" marks
        			// Alipay; result carries the SDK's result string and msg carries its memo.
        			ret.put("TYPE","AUTH");
        			ret.put("AUTH_TYPE", PayUtils.ALI_PAY);
        			ret.put("result",result.get("result"));
        			ret.put("msg", result.get("memo"));
        			ret.put("success", isOk);
        			
        			PayUtils.callLuaHandler(ret);
        		}catch (JSONException e){
        			e.printStackTrace();
        		}
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
	
	//阿里支付
	public static void AliPay(final String orderInfo)
	{
		final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow returns a result map, which is why it runs
                // on its own thread and not the caller's.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                
                JSONObject payResult = new JSONObject();
        		try{
        			payResult.put("TYPE", "PAY");
        	          
        	          // 判断resultStatus 为9000则代表支付成功
        	          boolean isOk = TextUtils.equals(result.get("resultStatus"), "9000");
        			
        			payResult.put("PAY_TYPE", ALI_PAY);
        			payResult.put("msg", result.get("memo"));
        			// The raw status goes out alongside the boolean success, so the script gets
        			// both the exact code and the 9000 check.
        			payResult.put("pay_code", result.get("resultStatus"));
        			payResult.put("success", isOk);
        			
        			PayUtils.callLuaHandler(payResult);
        		}catch (JSONException e){
        			e.printStackTrace();
        		}
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);    
        payThread.start();
	}
	
	//微信支付
	public static void WXPay(final String orderInfo)
	{
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
            	// Only starts the WeChat payment; this class sends no result to Lua for this path.
            	WeChatAuth.pay(orderInfo);
            }
        };
        
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}
	
	public static void registerHandler(int ScriptHandler){
		mLuaHandler = ScriptHandler;
	}
	

	public static void callLuaHandler(JSONObject jo)
	{
		// Skips serialization entirely when no handler is registered.
		if(mLuaHandler != -1){
			final String _finalstr = jo.toString();
			callLuaHandler(_finalstr);
		}
	}

	public static void callLuaHandler(final String _finalstr)
	{
		if(mLuaHandler != -1){
			// The Lua function is invoked on the Cocos2d-x GL thread rather than on the worker
			// thread that produced the result.
			mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaHandler, _finalstr);
                }
            });
		}
	}
}
