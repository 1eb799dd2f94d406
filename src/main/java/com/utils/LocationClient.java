/*
 * Drives AMap location requests and forwards their outcomes to a Lua handler as onLocationInfo
 * JSON events through GameBridge. init must run first: it creates the client, allows five retries
 * and starts a request whose results arrive in onLocationChanged. Failures are reported and
 * retried, and a fix goes to LocationManager. The handler id and the position flag are static, so
 * all instances and the static notice methods share them.
 */
package com.utils;

import android.app.Activity;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationClient implements AMapLocationListener{
	
	private AMapLocationClient mLocationClient = null;
	/**
	 * Retries left after failed results; init sets it to 5 and onLocationChanged decrements it.
	 */
	private int max_try_time;
	static private boolean alreadyGetPosition = false;

	/**
	 * -1 means no handler yet; the notice methods then send nothing.
	 */
	static private int m_luaHandler = -1;
	public void startGetLocation()
	 {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
		mLocationClient.setLocationOption(option);
		// Stops any running request so that each call starts a fresh one.
		mLocationClient.stopLocation();
		mLocationClient.setLocationListener(this);
		mLocationClient.startLocation();
	 }
	 
	public void init(Activity activity)
	{
		mLocationClient = new AMapLocationClient(activity);
		max_try_time = 5;
		startGetLocation();
	}

	public static  void  noticeGotLocationResultBaidu(int result){
		// Only a fix (result 0) marks a position as obtained, for a later registerLuaHandler to replay.
		if (result == 0) {
			alreadyGetPosition = true;
		}

		if(m_luaHandler == -1){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("event", "onLocationInfo");
			json.put("from", "baidu");
			json.put("result", result);
			GameBridge.executeLuaHandler(m_luaHandler, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static  void  noticeGotLocationResult(int result){
		if(m_luaHandler == -1){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("event", "onLocationInfo");
			json.put("from", "gaode");
			json.put("result", result);
			GameBridge.executeLuaHandler(m_luaHandler, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public AMapLocation getLastKnownLocation(){
		return mLocationClient.getLastKnownLocation();
	}

	static public void registerLuaHandler(int luaHandler){
		m_luaHandler = luaHandler;
		// Replays a fix that arrived before registration; it is always reported with from set to
		// gaode, even when the flag was set by noticeGotLocationResultBaidu.
		if(alreadyGetPosition){
			noticeGotLocationResult(0);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation == null) {
			SystemUtils.reportError("aMapLocationIsNull", "");
			return;
		}
		int error_code = aMapLocation.getErrorCode();
		Log.v("alimap", "onLocationChanged " + error_code);
		if (error_code != AMapLocation.LOCATION_SUCCESS) {
			Log.v("alimap",aMapLocation.getErrorInfo());
			// Every failure is forwarded. Once five retries have counted the budget down to 0,
			// later failures are only forwarded and no new request starts.
			noticeGotLocationResult(error_code);
			if (max_try_time == 0)
				return;
			max_try_time -= 1;
			try {
				final JSONObject _dataJsonObject = new JSONObject();
				_dataJsonObject.put("type", "ALI_MAP");
				_dataJsonObject.put("error_code", error_code);
				_dataJsonObject.put("try_time", max_try_time);
				// Report the failure, then retry after a short delay
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							SystemUtils.reportBiLog(_dataJsonObject);
							Thread.sleep(1000);
							// startGetLocation runs here on the worker thread, not on the caller's
							// thread.
							startGetLocation();
						} catch (Exception e) {
							SystemUtils.reportError(e);
						}
					}
				}).start();
			} catch (Exception e) {
			}
		} else {
			alreadyGetPosition = true;
			LocationManager.getInstance().set(aMapLocation);
			if (m_luaHandler != -1) {
				noticeGotLocationResult(0);
			}
		}
	}
}
