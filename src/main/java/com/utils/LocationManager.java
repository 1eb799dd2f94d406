/*
 * Keeps the last known location as strings in a lazily created singleton and chooses which
 * location SDK supplies it: type 1 uses a LocationClient, type 2 uses LocationClientBaidu. init
 * stores the activity, reads the cached type under "LocationSdkType" and keeps it only if it is 1
 * or 2, then starts that SDK. setCurTypeSdk switches later. The SDK listeners call the set
 * overloads, which overwrite every field and tag the source, and lastKnowLocationToJson serializes
 * the fields for the caller. init must run first, since initSdk hands the stored activity to the
 * SDK clients.
 */
package com.utils;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class LocationManager {


    final  int  SDK_GAO_DE = 1;
    final  int  SDK_BAI_DU = 2;
    final  int  DEFAULT_SDK_TYPE = SDK_BAI_DU;

    /**
     * Empty-string defaults give lastKnowLocationToJson empty values before any fix arrives.
     */
    private String latitude = "";//纬度
    private String longitude = "";//经度
    private String city = "";//城市
    private String country = "";//国家
    private String province = "";//省份
    private String district = "";//区
    private String address = "";//地址
    private String cityCode = "";//城市编码
    private String curTypeDesc = "";
    boolean hasData = false;


    private static LocationManager _instance = null;

    /**
     * Starts as Baidu and is replaced in init only by a valid cached type.
     */
    int curTypeSdk = DEFAULT_SDK_TYPE;

    /**
     * Selecting the current type is a no-op. Leaving Baidu stops its client. A type that is
     * neither 1 nor 2 is stored but starts no SDK.
     */
    public void setCurTypeSdk(int newSdkType){
        if(newSdkType == curTypeSdk){
            return;
        }

        // Stops Baidu before switching so it no longer delivers results into set after another SDK
        // takes over.
        if(isBaiduSdk()){
            LocationClientBaidu.getInstance().stopGetLocation();
        }
        curTypeSdk = newSdkType;
        // Starts the newly chosen SDK with the activity stored by init.
        initSdk();
    }



    public String getLa(){
        return latitude;
    }

    public  String getLg(){
        return longitude;
    }

    public String getCityCode(){
        return cityCode;
    }

    public static LocationManager getInstance(){
        if (null != _instance){
            return _instance;
        }

        _instance = new LocationManager();
        return _instance;
    }

    /**
     * Keys are fixed. Android's JSONObject.put drops a key whose value is null, so a field an SDK
     * returned as null is simply absent. On an exception, the keys added so far are still
     * returned.
     */
    public String lastKnowLocationToJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("la", latitude);
            jsonObject.put("lg", longitude);
            jsonObject.put("city", city);
            jsonObject.put("country", country);
            jsonObject.put("province", province);
            jsonObject.put("district", district);
            jsonObject.put("address", address);
            jsonObject.put("cityCode", cityCode);
            jsonObject.put("curTypeDesc", curTypeDesc);

            return jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();

            return jsonObject.toString();
        }
    }

    private boolean isGaodeSdk(){
        return  curTypeSdk == SDK_GAO_DE;
    }

    private  boolean isBaiduSdk(){
        return curTypeSdk == SDK_BAI_DU;
    }

    /**
     * The type 1 client is created once and reused, but its init runs on every call; exceptions
     * here are swallowed without any report.
     */
    private  void initSdk(){
        try{
            if(isGaodeSdk()){
                if(null == mGaoDeLocationClient){
                    mGaoDeLocationClient = new LocationClient();
                }

                mGaoDeLocationClient.init(mActivity);
            }

            if(isBaiduSdk()){
                LocationClientBaidu.getInstance().init(mActivity);
            }
        }catch (Exception ex){

        }
    }

    private Activity mActivity = null;
    private LocationClient mGaoDeLocationClient = null;
    public void init(Activity activity){
        try{
            mActivity = activity;


            // Falls back to type 2 when nothing is cached.
            int cacheSdkType = Cocos2dxHelper.getIntegerForKey("LocationSdkType", DEFAULT_SDK_TYPE);
            if(isValidSdkType(cacheSdkType)){
                curTypeSdk = cacheSdkType;
            }

            initSdk();
        }catch (Exception ex){

        }
    }



    public void startGetLocation(){
        try{
            // Type 1 is skipped when initSdk has not yet created its client.
            if(isGaodeSdk() && null != mGaoDeLocationClient){
                mGaoDeLocationClient.startGetLocation();
            }

            if(isBaiduSdk()){
                LocationClientBaidu.getInstance().startGetLocation();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public LocationManager set(BDLocation location){
        if (null == location){
            return this;
        }

        hasData = true;

        // Doubles become strings, e.g. 116.4 becomes "116.4".
        longitude = String.valueOf(location.getLongitude());
        latitude = String.valueOf(location.getLatitude());

        country = location.getCountry();
        province = location.getProvince();
        cityCode = location.getCityCode();
        city = location.getCity();
        district = location.getDistrict();
        String locationDescribe = location.getLocationDescribe();
        address = location.getStreet();
        // The description is appended with no separator, e.g. street "A Rd" and description "near
        // B" give "A Rdnear B".
        if (null != locationDescribe) {
            address += locationDescribe;
        }
        curTypeDesc = "baidu";
        return this;
    }

    public LocationManager set(AMapLocation location) {
        if (null == location) {
            return this;
        }

        hasData = true;

        longitude = String.valueOf(location.getLongitude());
        latitude = String.valueOf(location.getLatitude());

        country = location.getCountry();
        province = location.getProvince();
        city = location.getCity();
        district = location.getDistrict();
        // Unlike the Baidu path, the full address string is taken as it is.
        address = location.getAddress();
        cityCode = location.getCityCode();

        curTypeDesc = "gaode";
        return this;
    }

    public  boolean isValidSdkType(int sdkType){
        return sdkType == SDK_GAO_DE || sdkType == SDK_BAI_DU;
    }
}
