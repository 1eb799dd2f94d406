/*
 * Wraps the Baidu location SDK in a lazily created singleton that is also the listener for its
 * results. init builds the shared static client once with the cached default options and starts a
 * request; startGetLocation restarts the client and resets the attempt counter, and does nothing
 * while the client is still null. Each onReceiveLocation call counts one attempt and stores a
 * usable fix in LocationManager. It reports a code to LocationClient.noticeGotLocationResultBaidu:
 * 0 for a fix, or the SDK's loc type for a failure. The client stops once a fix with a city
 * arrives, or on the sixth callback since the last start.
 */
package com.utils;

import android.app.Activity;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

public class LocationClientBaidu extends BDAbstractLocationListener {
    private String TAG = "BaiduLocation";
    private static LocationClientBaidu _instance = null;

    /**
     * Returns the one shared listener; init registers this same object with the client, so every
     * result reaches it.
     */
    public static LocationClientBaidu getInstance() {
        if (null != _instance) {
            return _instance;
        }
        _instance = new LocationClientBaidu();
        return _instance;
    }


    /**
     * Static and null until init succeeds, so startGetLocation and stopGetLocation are no-ops
     * before then.
     */
    private static com.baidu.location.LocationClient client = null;

    /**
     * Checks permission before touching the client, so without it no request is made and the
     * listener gets ERROR_NO_PERMISSION (12) instead.
     */
    public void startGetLocation() {
        if (null == client) {
            return;
        }

        //提前判断权限
        if (!SystemUtils.checkHasLocationPermission()) {
            LocationClient.noticeGotLocationResultBaidu(ERROR_NO_PERMISSION);
            return;
        }

        // Stopping first turns a call on an already running client into a fresh session rather
        // than a second one.
        client.stop();
        client.start();
        client.requestLocation();

        // Gives each new run the full set of attempts counted in onReceiveLocation.
        curTryCount = 0;
    }

    public void stopGetLocation() {
        if (null != client) {
            client.stop();
        }
    }

    /**
     * Built once and returned by every later call, so a change to this object affects any client
     * that uses it afterwards.
     */
    private static LocationClientOption mOption = null;

    public static LocationClientOption getDefaultLocationClientOption() {
        if (mOption != null) {
            return mOption;
        }
        mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，设置定位模式，高精度，低功耗，仅设备
        mOption.setCoorType("gcj02");//可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；
        mOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        mOption.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
        mOption.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        mOption.setIgnoreKillProcess(true);//可选，定位SDK内部是一个Service，并放到了独立进程。
        mOption.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果
        mOption.setIsNeedLocationPoiList(false);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList获取
        mOption.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        mOption.setOpenGps(false);//可选，默认false,设置是否使用gps
        mOption.setIsNeedAltitude(false);//可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用
        mOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.SignIn);//可选，设置定位场景，默认无场景
        // A non-zero interval keeps results coming every 3000 ms until stop is called, which is
        // why onReceiveLocation counts attempts and stops the client itself.
        mOption.setScanSpan(3000);//定位时间间隔
        mOption.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);
        return mOption;
    }

    /**
     * Only the first successful call creates the client; later calls just restart the request.
     * Privacy consent is set before the client is constructed, and an exception is reported
     * instead of thrown.
     */
    public void init(Activity context) {
        try {
            if (null == client) {
                com.baidu.location.LocationClient.setAgreePrivacy(true);
                client = new com.baidu.location.LocationClient(context);
                LocationClientOption option = LocationClientBaidu.getDefaultLocationClientOption();
                client.setLocOption(option);
                client.registerLocationListener(this);
            }

            startGetLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
            SystemUtils.reportError(ex);
        }
    }


    /**
     * Passed to the listener as the result code when the permission check fails.
     */
    private final int ERROR_NO_PERMISSION = 12;


    /**
     * Static, so it counts callbacks across the whole class since the last startGetLocation.
     */
    private static int curTryCount = 0;
    private static final int MAX_TRY_COUNT = 5;
    /**
     * Set only once and never cleared here, so the success notice for a fix without a city is sent
     * at most once while the class is loaded.
     */
    private static boolean isAlreadyReportCityEmpty = false;

    /**
     * Runs once per SDK callback; exceptions are printed and swallowed so a bad result cannot
     * break the callback chain.
     */
    @Override
    public void onReceiveLocation(BDLocation result) {
        if (null == result) {
            return;
        }
        try {
            // Example: after startGetLocation sets 0, the sixth callback makes the count 6 > 5 and
            // stops the client, but that callback's result is still handled below.
            curTryCount++;
            if (curTryCount > MAX_TRY_COUNT && null != client) {
                client.stop();
            }

            // Only the fix types (61 GPS, 65 cache, 66 offline, 68 offline after a network failure,
            // 161 network) are stored. Every other type is a failure, passed on as the result code.
            if (null == result || (result.getLocType() != BDLocation.TypeGpsLocation && result.getLocType() != BDLocation.TypeCacheLocation && result.getLocType() != BDLocation.TypeOffLineLocation
                    && result.getLocType() != BDLocation.TypeOffLineLocationNetworkFail && result.getLocType() != BDLocation.TypeNetWorkLocation)) {
                LocationClient.noticeGotLocationResultBaidu(result.getLocType());
            } else {
                // Stored before the city check, so coordinates are kept even when the city is
                // missing.
                LocationManager.getInstance().set(result);
                // A fix without a city leaves the client running so a later callback may bring the
                // city; a fix with a city stops it and reports 0.
                if (null == result.getCity() || result.getCity().isEmpty()) {
                    if (!isAlreadyReportCityEmpty) {
                        isAlreadyReportCityEmpty = true;
                        LocationClient.noticeGotLocationResultBaidu(0);
                    }
                } else {
                    client.stop();
                    LocationClient.noticeGotLocationResultBaidu(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a text from the loc type and diagnostic type pair; pairs not matched below log only
     * the prefix.
     */
    @Override
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
        super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
        StringBuffer sb = new StringBuffer(256);
        sb.append("诊断结果: ");
        if (locType == BDLocation.TypeNetWorkLocation) {
            if (diagnosticType == 1) {
                sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好");
                sb.append("\n" + diagnosticMessage);
            } else if (diagnosticType == 2) {
                sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好");
                sb.append("\n" + diagnosticMessage);
            }
        } else if (locType == BDLocation.TypeOffLineLocationFail) {
            if (diagnosticType == 3) {
                sb.append("定位失败，请您检查您的网络状态");
                sb.append("\n" + diagnosticMessage);
            }
        } else if (locType == BDLocation.TypeCriteriaException) {  // 类型找不到有效定位依据
            if (diagnosticType == 4) {
                sb.append("定位失败，无法获取任何有效定位依据");
                sb.append("\n" + diagnosticMessage);
            } else if (diagnosticType == 5) {
                sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位");
                sb.append(diagnosticMessage);
            } else if (diagnosticType == 6) {
                sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试");
                sb.append("\n" + diagnosticMessage);
            } else if (diagnosticType == 7) {
                sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试");
                sb.append("\n" + diagnosticMessage);
            } else if (diagnosticType == 9) {
                sb.append("定位失败，无法获取任何有效定位依据");
                sb.append("\n" + diagnosticMessage);
            }
        } else if (locType == BDLocation.TypeServerError) {
            if (diagnosticType == 8) {
                sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限");
                sb.append("\n" + diagnosticMessage);
            }
        }
        //在开发调试过程中，建议保存定位返回结果locType及诊断信息diagnosticMessage；
        //在线上产品使用过程中，建议保存定位返回结果locType即可，诊断信息可通过用户反馈获取，以便分析问题；
        Log.v(TAG, sb.toString());
    }
}
