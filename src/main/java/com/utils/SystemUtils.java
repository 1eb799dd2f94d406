/*
 * Keeps the app Context, its package name and the game Activity in static fields, and most other
 * methods read them, so init and initAppActivity must run first. The channel ID is resolved once
 * and cached: first from HumeSDK, then WalleChannelReader, then the APP_CHANNEL meta-data, and for
 * big channel "4" from a cached or content-provider sub-channel. The big-channel number derived
 * from it drives the isXxxChannel checks. A device ID is built by a fallback chain and cached, and
 * it is joined with channel, build and version fields in BI logs and error reports. These are
 * posted as form data to ProjectConfig.LOG_SERVER, and error posts are capped by a shared counter.
 * The remaining methods wrap package info, permission checks and requests, settings and market
 * intents, photo picking, APK install and root checks.
 */
package com.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allenliu.versionchecklib.core.VersionFileProvider;
import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.JsonIOException;
import com.meituan.android.walle.WalleChannelReader;
import com.sdk.talvetra.StringUtils;
import com.zenberix.PermissionUtil;
import com.tencent.bugly.agent.GameAgent;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppConfig;
import org.cocos2dx.lua.HotUpdateAdapter;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtils {
    /**
     * Request code passed to startActivityForResult by choosePhoto; the three codes 991–993 are
     * distinct, so the Activity's onActivityResult can tell gallery, camera and crop results
     * apart.
     */
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 991;

    /**
     * 拍照
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 992;

    /**
     * 裁剪图片
     */
    public static final int REQUEST_CODE_CROP = 993;

    /**
     * Role id from setUid; it is added to BI logs as roleId only when non-empty, and is always
     * appended to error-report content.
     */
    private static String sUid = "";

    /**
     * Every permission, settings and photo method reads this Activity, and each returns early or a
     * default value while it is still null.
     */
    public static  void initAppActivity(Activity activity){
        mActivity = activity;
    }

    public static Activity getCocosAppActivity(){
        return mActivity;
    }

    /**
     * Must run before nearly every other method, since they dereference sApplicationContext
     * without a null check; the package name is read once here and then served from the cache.
     */
    public static void init(Context context){
        sApplicationContext = context;
        sPackageName = sApplicationContext.getApplicationInfo().packageName;
    }
    public static Context getApplicationContext() {
        return sApplicationContext;
    }


    public static String getPackageName(){
        return sPackageName;
    }

    /**
     * Number of error posts since the last reset; reportError stops posting to the log server once
     * this reaches maxErrorReportCount (10), and successEnterCocosReport sets it back to 0.
     */
    public static int curErrorReportCount = 0;
    static int maxErrorReportCount = 10;

    private final static String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    private final static int INDEX_ENTER_AG_TIME = 1;
    private final static int INDEX_START_DOWNLOAD_TIME = 2;
    /**
     * Cursor column holding the track id; getHuaweiSubChannelFromAppMarket reads it only when the
     * row has more than 4 columns.
     */
    private final static int INDEX_TRACKID = 4;

    /**
     * Set to true only when loadChannelID took the sub-channel from the content provider rather
     * than from the SharedPreferences cache.
     */
    private static boolean isFirstGetSubHuaweiChannel = false;
    /**
     * Raw JSON track-id string from the provider; it stays null until a lookup in this process
     * parses successfully.
     */
    private static String huaweiFenbaoTrackId = null;

    /**
     * Created lazily by getBGAPhotoHelper and then reused, so the crop size set by choosePhoto or
     * takePhotoByCamera is still on the same helper when the result comes back.
     */
    private static BGAPhotoHelper mBgaHelper;

    /**
     * Cache for getChannelID; an empty string means "not loaded", so a load that yields "" is
     * repeated on every call.
     */
    private static String _appChannel = "";
    private static Activity mActivity;
    private static Context sApplicationContext;

    private static String sChannel = "";
    private static String sPackageName = "";
    /**
     * Cached after the first read; getAndroidID re-reads it only while it is empty or null.
     */
    private static String AndroidID = "";//安卓的ID

    /**
     * 获取安装包的 versionCode
     *
     * @param apkPath 安装包文件路径
     * @return 安装包的 versionCode <br/>
     * 0 安装文件路径不存在 <br/>
     * -1 其他异常
     */
    public static int getApkVersionCode(String apkPath) {
        // Stays 0 when the file is missing, and becomes -1 on any exception, including the
        // NullPointerException raised when getPackageArchiveInfo returns null for a file it cannot
        // parse.
        int versionCode = 0;
        try {
            File file = new File(apkPath);
            if (!file.exists()) {
                return 0;
            }
            Context context = getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            // 获取安装包的 versionCode
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = -1;
        }

        return versionCode;
    }

    /**
     * Returns 0 when the installer screen was started, -1 when HotUpdateAdapter.checkAPKIsExists
     * rejects the file for this path and server version code, and -2 when building or launching
     * the intent throws.
     */
    public static int installApk(String apkPath, int serverVersionCode) {
        int result = 0;
        Context context = getApplicationContext();
        boolean checkHasApk = HotUpdateAdapter.checkAPKIsExists(context, apkPath,
                serverVersionCode);
        if (checkHasApk) {
            try {
                File file = new File(apkPath);
                // Makes the file readable by every app, so the installer can open it when it is
                // handed a plain file Uri on older systems.
                file.setReadable(true, false);

                Intent intent = new Intent();
                // NEW_TASK is required because the intent is started from the application Context,
                // not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = VersionFileProvider.getUriForFile(context,
                            context.getPackageName() + ".versionProvider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                result = -2;
            }
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Returns the meta-data value converted with toString, so an integer entry of 5 comes back as
     * "5"; a missing key, missing meta-data or failed lookup gives "".
     */
    public static String getApplicationMetaData(String key) {
        String metaData = "";
        try {
            Context context = getApplicationContext();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info != null) {
                if (info.metaData != null) {
                    if (info.metaData.get(key) != null) {
                        metaData = info.metaData.get(key).toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }

    // 获取渠道包缓存下载目录
    public static String getChannelCacheDir() {
        String strDir = "";
        String packageName = getPackageName();
        if (SystemUtils.checkSDCard()) {
            strDir = Environment.getExternalStorageDirectory() + "/" + packageName + "/";
        }
        else {
            strDir = Environment.getDataDirectory().getPath() + "/" + packageName + "/";
        }
        File file = new File(strDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return strDir;
    }

    // 获取临时日志目录
    public static String getTempDir() {
        String strDir = "";
        if (SystemUtils.checkSDCard()) {
            strDir = Environment.getExternalStorageDirectory() + "/app_tmp_log/";
        }
        else {
            strDir = Environment.getDataDirectory().getPath() + "/app_tmp_log/";
        }
        File file = new File(strDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return strDir;
    }

    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
     * returns false.
     */
    public static boolean checkSDCard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * True when the big channel is "1"; any exception, such as a NumberFormatException from a
     * non-numeric channel in getAppBigChannel, gives false.
     */
    public static boolean isToutiaoChannel() {
        // 渠道判定
        try{
            String channelID = getChannelID();
            String bigChannelId = getAppBigChannel(channelID);
            return bigChannelId.equals("1");
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Same test as isToutiaoChannel, but against big channel "4", which loadChannelID also uses to
     * decide whether to look up a sub-channel.
     */
    public static boolean isHuaweiChannel() {
        // 渠道判定
        try{
            String channelID = getChannelID();
            String bigChannelId = getAppBigChannel(channelID);
            return bigChannelId.equals("4");
        }
        catch (Exception e) {
            return false;
        }
    }

    private static void setFirstGetSubHuaweiChannel(boolean b) {
        isFirstGetSubHuaweiChannel = b;
    }

    /**
     * Null until getHuaweiSubChannelFromAppMarket has parsed a track id in this process.
     */
    public static String getHuaweiFenbaoTrackId() {
        return huaweiFenbaoTrackId;
    }

    public static boolean getFirstGetSubHuaweiChannel() {
        return isFirstGetSubHuaweiChannel;
    }


    /***
     * 获取渠道号
     * @return 渠道号
     */
    public static String getChannelID() {
        // Returns the cached value when present; otherwise it loads the channel once and stores
        // the result for later calls.
        if (!_appChannel.equals("")) {
            return _appChannel;
        }

        _appChannel = loadChannelID();
        return _appChannel;
    }

    @SuppressLint("LongLogTag")
    private static String getHuaweiSubChannelFromAppMarket(String packageName) {

        Uri uri = Uri.parse(PROVIDER_URI);
        ContentResolver resolver = SystemUtils.getApplicationContext().getContentResolver();
        Cursor cursor = null;
        String trackId = null;
        try {
            cursor = resolver.query(uri, null, null, new String[]{packageName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columCount = cursor.getColumnCount();
                if (columCount > INDEX_TRACKID) {
                    trackId = cursor.getString(INDEX_TRACKID);
                } else {
                    Log.e("SystemUtils", "appgallery not support");
                    trackId = null;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!TextUtils.isEmpty(trackId)) {
            try {
                JSONObject trackIdJsonObj = new JSONObject(trackId);
                String channel = trackIdJsonObj.getString("channel");
                SharedPreferences sharedPreferences = SystemUtils.getApplicationContext().getSharedPreferences("channel", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("sub_channel", channel);
                edit.apply();
                Log.i("dev====1111====", channel);
                JSONObject obj = new JSONObject();
                obj.put("type", "huawei_shop");
                obj.put("trackId", trackId);
                huaweiFenbaoTrackId = trackId;
                // Posted on a new thread because reportBiLog makes a blocking HTTP call; passing
                // false leaves device identifiers out of this report.
                new Thread(() -> reportBiLog(obj, false)).start();

                return channel;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gives the same answer as isHuaweiChannel, false when the channel cannot be parsed.
     */
    public static boolean isNeedReportHuaweiAnalyze() {
        if (!isHuaweiChannel()) {
            return false;
        }
        return true;
    }

    /**
     * Fallback order: a non-empty HumeSDK channel wins outright; otherwise Walle's value, then the
     * APP_CHANNEL meta-data. Only in that second branch can a big-channel-4 ID be replaced by a
     * cached or freshly queried sub-channel.
     */
    private static String loadChannelID() {
        try{
            String channelId = HumeSDK.getChannel(sApplicationContext);
            if (channelId != null && !channelId.equals("")) {
                Log.v("bytedance", channelId);
                return channelId;
            } else {
                // Normalises Walle's result so that null and "" both end up as "" before the
                // meta-data fallback is tried.
                String channelID = null;
                channelId = WalleChannelReader.getChannel(SystemUtils.getApplicationContext());
                if (channelId == null || channelId.equals("")) {

                }
                else {
                    channelID = channelId;
                }
                if (channelID != null && !channelID.equals("")) {
                    channelId = channelID;
                }
                else {
                    channelId = "";
                }
                if (channelId.equals("")) {
                    channelId = getApplicationMetaData("APP_CHANNEL");
                }
                // getAppBigChannel throws NumberFormatException when the channel is "" or not
                // numeric; the catch below then yields "0".
                if (getAppBigChannel(channelId).equals("4")) { // 华为有细分渠道
                    //先从缓存取
                    String subChannel = SystemUtils.getApplicationContext().getSharedPreferences("channel", Context.MODE_PRIVATE).getString("sub_channel", null);
                    // A sub-channel cached in preferences is returned directly, so the provider is
                    // queried only until one lookup succeeds.
                    if (!StringUtils.isEmpty(subChannel)) {
                        return subChannel;
                    }

                    subChannel = getHuaweiSubChannelFromAppMarket(SystemUtils.getPackageName());
                    if (subChannel != null && !subChannel.equals("")) {
                        channelId = subChannel;
                        setFirstGetSubHuaweiChannel(true);
                        return channelId;
                    }
                }
                return channelId;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // _appChannel is set before reportError runs, so the getChannelID call inside
            // reportError sees the cached "0" instead of re-entering loadChannelID.
            _appChannel = "0";
            reportError(e);
            return "0";
        }
    }

    /**
     * On API 28+ the long version code, including its high bits, is returned; before that the int
     * versionCode is used, and 0 is returned if the package is not found.
     */
    public static long getAppVersionCode(Context ctx) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    /*
    获取App的版本号
    * */
    public static String getAppVersion(){
        PackageInfo pi;
        // Falls back to "1.0.0" only when the lookup throws; a successful lookup returns
        // versionName as it is.
        String version="1.0.0";
        try {
            pi = sApplicationContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取App的图标
     *
     * @param packageName 应用包名 eg : com.android.mobilemusic
     * @return 应用图标
     */
    public static Bitmap getAppIcon(String packageName) {
        // Returns null when the package is not installed.
        Bitmap bitmap = null;
        try {
            PackageManager pm = sApplicationContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            bitmap = ((BitmapDrawable) info.loadIcon(pm)).getBitmap();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    // 获取 MacAddress
    public static String getMacAddressV2() {
        // Returns "" when the Wi-Fi service or connection info is missing, or when any exception
        // is thrown.
        String macAdd = "";
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            }
            macAdd = wifiInfo.getMacAddress();
        } catch (Exception e) {

        }
        return  macAdd;
    }

    // 8.0 + 增加判权
    public static String getIMEIV2() {
        try {
            // From API 26 this returns "" unless READ_PHONE_STATE is granted; it then tries slot 0
            // and then slot 1, and returns the first non-null IMEI, or "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtil.getInstance().checkSelfPermission(sApplicationContext, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            String IMEI = null;
            TelephonyManager tm = (TelephonyManager) sApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }

            IMEI = tm.getImei(0);
            if (IMEI!=null)
                return IMEI;

            IMEI = tm.getImei(1);
            if (IMEI!=null)
                return IMEI;

            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Like getIMEIV2, but reads only slot 1.
     */
    public static String getIMEIV3() {
        try {
            String IMEI = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtil.getInstance().checkSelfPermission(sApplicationContext, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) sApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }

            IMEI = tm.getImei(1);
            if (IMEI!=null)
                return IMEI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    @SuppressLint("MissingPermission")
    public static String getIMEI() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtil.getInstance().checkSelfPermission(sApplicationContext, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) sApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
                return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" until ProjectConfig.oaidHelper has been set, and also when the helper throws.
     */
    public static String getOAID() {
        try {
            if (ProjectConfig.oaidHelper != null) {
                return ProjectConfig.oaidHelper.getOAID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAAID() {
        try {
            if (ProjectConfig.oaidHelper != null)
                return ProjectConfig.oaidHelper.getAAID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Returns "" when the value is null or equals the one fixed string rejected below; that
     * rejected value stays cached, so the check repeats on every call.
     */
    public static String getAndroidID() {
        try {
            if (TextUtils.isEmpty(AndroidID)) {
                AndroidID = Settings.Secure.getString(sApplicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (AndroidID != null && !"9774d56d682e549c".equals(AndroidID)) {
                return AndroidID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 检查App是否拥有特定权限
    public static int checkHasPermission(String permission) {
        try {
            Activity activity = getCocosAppActivity();
            if (activity == null) return 0;
            return ContextCompat.checkSelfPermission(activity, permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * With no Activity, or on an exception, it returns true; this differs from the String[]
     * overload, which returns false without an Activity.
     */
    public static boolean checkHasPermissionBool(String permission) {
        try {
            Activity activity = getCocosAppActivity();
            if (activity == null) return true;
            return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    // 打开手机系统设置
    public static void startPhoneSetting(String action) {
        Activity activity = getCocosAppActivity();
        if (activity == null) return;
        try {
            activity.startActivity(new Intent(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开当前应用详情设置页面
    public static void gotoAppDetailSetting() {
        Activity activity = getCocosAppActivity();
        if (activity == null) return;
        try {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(localIntent);
        } catch (Exception e) {
            gotoInstalledAppList();
        }
    }

    // 打开已安装应用列表
    private static void gotoInstalledAppList() {
        Activity activity = getCocosAppActivity();
        if (activity == null) return;
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS));
        } catch (Exception e) {

        }
    }

    /**
     * 获取 BGAPhotoHelper 对象
     *
     * @return
     */
    public static BGAPhotoHelper getBGAPhotoHelper() {
        // Photos taken or cropped are stored under the app cache directory in
        // BGAPhotoPickerTakePhoto.
        if (mBgaHelper == null) {
            //选择图片并裁剪的临时保存地址
            String dirPath = getApplicationContext().getCacheDir().getAbsolutePath();  //获取应用缓存目录
            File takePhotoDir = new File(dirPath, "BGAPhotoPickerTakePhoto");
            mBgaHelper = new BGAPhotoHelper(takePhotoDir);
        }
        return mBgaHelper;
    }

    /**
     * 返回选择系统相册的 Intent
     *
     * @return
     */
    public static Intent getChooseSystemGalleryIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The read/write grant flags are added only from API 24 (greater than M).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //7.0以上系统设置这个
            pickIntent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            |Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            );
        }
        return pickIntent;
    }

    /**
     * The crop size is stored on the shared helper before the picker starts; if the Activity is
     * null, the resulting NullPointerException is caught and sent to reportError.
     */
    public static void choosePhoto(int cropWidth, int cropHeight) {
        try {
            Activity activity = getCocosAppActivity();
            getBGAPhotoHelper().setCropImageWidthHeight(cropWidth, cropHeight);
            activity.startActivityForResult(getChooseSystemGalleryIntent(), REQUEST_CODE_CHOOSE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e);
        }
    }

    // 检查权限
    public static boolean checkHasPermission(String[] permissions) {
        if (mActivity == null) {
            return false;
        }
        List<String> deniedPermissionArray = PermissionUtil.getInstance().checkSelfPermission(mActivity, permissions);
        if (deniedPermissionArray != null && deniedPermissionArray.size() > 0) {
            return false;
        }
        else {
            return true;
        }
    }

    // 拍照
    public static void takePhotoByCamera(int cropWidth, int cropHeight) {
        if (mActivity == null) {
            return;
        }
        try {
            BGAPhotoHelper photoHelper = SystemUtils.getBGAPhotoHelper();
            photoHelper.setCropImageWidthHeight(cropWidth, cropHeight);
            String[] permissionArr = new String[] {Manifest.permission.CAMERA };
            // If CAMERA is missing, only the permission request (code 1) is made and the camera is
            // not launched, so the caller must call again after the permission is granted.
            if (!checkHasPermission(permissionArr)){
	            ActivityCompat.requestPermissions(mActivity, permissionArr, 1);
            }
            else{
                try {
                    mActivity.startActivityForResult(photoHelper.getTakePhotoIntent(), REQUEST_CODE_TAKE_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e);
        }
    }

    // 申请特定权限
    public static boolean requestApplyPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Activity activity = getCocosAppActivity();
        if (activity == null) return false;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        return true;
    }

    // 申请多个权限，以 ; 分隔
    public static boolean requestApplyPermissionMulti(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // For example "android.permission.CAMERA;android.permission.RECORD_AUDIO" becomes two
        // permissions in one request.
        String[] permissions = permission.split(";");
        Activity activity = getCocosAppActivity();
        if (activity == null) return false;
        ActivityCompat.requestPermissions(activity, permissions, 1);
        return true;
    }

    /**
     * An ID shorter than 8 characters is replaced by the Cocos "tempUUID" value; if that is also
     * too short, "ab" plus the current epoch milliseconds is returned, and it is not stored, so it
     * differs on every call.
     */
    public static String getSafeDeviceid(){
        try {
            String deviceid = getDeviceID();
            if (deviceid.length() < 8) {
                deviceid = Cocos2dxHelper.getStringForKey("tempUUID", "");
            }
            if (deviceid.length() < 8) {
                return "ab" + System.currentTimeMillis();
            }
            else {
                return deviceid;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return "ab" + System.currentTimeMillis();
        }
    }

    public static String getRandomString(int length){
        Random random =new Random();
        StringBuffer sb =new StringBuffer();
        for(int i=0;i<length;i++){
            // nextInt(62) gives an index from 0 to 61, one for each character of the 62-character
            // alphabet; a length of 0 or less returns "".
            int number = random.nextInt(62);//0-61的随机数
            sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(number));
        }
        return sb.toString();
    }

    /**
     * The first non-empty value wins: the in-memory cache, then the telephony device ID (only with
     * READ_PHONE_STATE), Android ID, getMacAddress, then the "self_deviceid" saved in AppConfig.
     * If all are empty, "zyu" plus 14 random characters (17 in total) is generated and saved to
     * AppConfig, so it survives restarts.
     */
    public static String getDeviceID(){
        String deviceid = getSavedDeviceID();
        if (deviceid != null && !deviceid.equals("")) {
            return deviceid;
        }

        try {
            TelephonyManager tm = (TelephonyManager)sApplicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null && PermissionUtil.getInstance().checkSelfPermission(sApplicationContext, Manifest.permission.READ_PHONE_STATE)) {
                deviceid = tm.getDeviceId();
            }
            else {
                deviceid = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceid = null;
        }
        try{
            if (deviceid == null || deviceid.equals("")) {
                deviceid = getAndroidID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if (deviceid == null || deviceid.equals("")) {
                deviceid = getMacAddress();

                // This fixed MAC value is treated as no value, so the chain moves on to the
                // AppConfig step.
                if (deviceid != null && deviceid.equals("02:00:00:00:00:00")) {
                    deviceid = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (deviceid == null || deviceid.equals(""))  {
                deviceid = AppConfig.getAppConfig(sApplicationContext).get("self_deviceid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceid == null || deviceid.equals(""))  {
            deviceid = "zyu" + getRandomString(14);
            try  {
                AppConfig.getAppConfig(sApplicationContext).set("self_deviceid", deviceid);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Caching here means later calls return the same ID without repeating the chain, for as
        // long as the process lives.
        if (deviceid != null && !deviceid.equals("")) {
            saveDeviceID(deviceid);
        }

        return deviceid;
    }

    /**
     * The PrintWriter is closed in finally; the StringWriter it writes to holds the text, and
     * closing it is not needed.
     */
    private static String getStackTrace(Throwable e){
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            e.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    public static void setUid(String uid) {
        sUid = uid;
    }

    /**
     * A null exception is ignored, and failures while reporting are only logged, so this never
     * throws to the caller.
     */
    public static void reportError(Exception e) {
        if (e != null) {
            try {
                reportError(e.toString(), getStackTrace(e));
            }
            catch (Exception error) {
                error.printStackTrace();
            }
        }

    }

    /**
     * The request runs on a background thread and the response is only printed.
     */
    public static void getMyIP(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url="http://ip.taobao.com/service/getIpInfo.php?ip=myip";
                httpGet(url);
            }
        }).start();
    }

    /**
     * Blocking call that must not run on the main thread, where Android throws
     * NetworkOnMainThreadException. It returns the body even for HTTP error statuses, and "" on
     * any exception; try-with-resources closes the response.
     */
    public static String httpGet(String url){
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(url).build();
        try (Response response=okHttpClient.newCall(request).execute()) {
            // 响应体只能读取一次
            String ret = response.body().string();
            System.out.println("the http ret is " + ret);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends params as a form-encoded POST, with an empty form when params is null. The call is
     * blocking and the response body is only printed.
     */
    public static void httpPost(String url, HashMap<String, String> params){
        OkHttpClient okHttpClient=new OkHttpClient();

        FormBody.Builder builder = new FormBody.Builder();
        //在这对添加的参数进行遍历
        if (params != null) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }
        //创建表单请求体
        FormBody body = builder.build();

        Request request=new Request.Builder().post(body).url(url).build();
        try (Response response=okHttpClient.newCall(request).execute()) {
            System.out.println(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no error was posted since the last reset. Otherwise the old count is kept
     * before the reset so the notice can report it, together with
     * ProjectConfig.HOT_UPDATE_ERROR_FLAG.
     */
    public static void successEnterCocosReport(){
        int oldReportCount = curErrorReportCount;
        if (oldReportCount == 0) {
            return;
        }
        curErrorReportCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorStr=" just notice succeed after " + oldReportCount + "  updateFlag " + ProjectConfig.HOT_UPDATE_ERROR_FLAG;
                reportError(errorStr, "");
            }
        }).start();
    }

    // bi日志上报
    // 第二个参数为 false 时不上报 deviceId, imei, androidId
    // 并用渠道、版本和机型生成标识
    public static String srandUniqueStrFlag = null;

    /**
     * Includes device identifiers and runs in the caller's thread, so it blocks on the HTTP post.
     */
    public static void reportBiLog(JSONObject obj) {
        reportBiLog(obj, true);
    }

    /**
     * sub_type and extra are added only when they are non-empty; the post runs on a new thread, so
     * the caller does not block.
     */
    public static void reportBiLog(String type, String subType, String extra) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            if (subType != null && !subType.equals(""))
                obj.put("sub_type", subType);
            if (extra != null && !extra.equals(""))
                obj.put("extra", extra);
            new Thread(() -> {
                reportBiLog(obj);
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    public static void reportBiLog(String type, String subType) {
        reportBiLog(type, subType, "");
    }

    /**
     * Fills obj with device, build, channel, version and time fields, then wraps it in an envelope
     * and posts it. Field failures are only logged, so a partly filled obj is still sent.
     */
    public static void reportBiLog(JSONObject obj, Boolean isFirstReport) {
        if (obj == null) return;
        // 生成一个标识字符串
        if (srandUniqueStrFlag == null && !isFirstReport) {
            try {
                srandUniqueStrFlag = getChannelID() + "-" + getAppVersion() + "-" + Build.MODEL.trim() + Build.BRAND.trim();
            } catch (Exception e) {
                srandUniqueStrFlag = getRandomString(10);
            }
        }
        try {
            String channel = getChannelID();
            // Identifiers are added only for reports with isFirstReport true; the device ID goes
            // under both "deviceId" and "deviceID".
            if (isFirstReport) {
                String deviceId = getDeviceID();
                obj.put("deviceId", deviceId);
                obj.put("deviceID", deviceId);
                obj.put("imei", getIMEI());
                obj.put("androidId", getAndroidID());
            }
            obj.put("abi", getABI());
            obj.put("osVerion", Build.VERSION.RELEASE); //系统版本
            obj.put("appChannel",  channel);
            obj.put("phoneModel", android.os.Build.MODEL); // 手机型号
            obj.put("phoneBrand", android.os.Build.BRAND); // 手机品牌
            obj.put("phoneOs", "android"); //手机操作系统
            obj.put("appVersion",  getAppVersion());
            if (!"".equals(sUid))
                obj.put("roleId", sUid );

            if (srandUniqueStrFlag != null) {
                obj.put("randFlag", srandUniqueStrFlag );
            }
            Date currentTime = new Date();
            // Local device time in the default time zone, 24-hour clock.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String logTime = formatter.format(currentTime) ;
            obj.put("logTime", logTime );
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The event JSON goes in as a string under "content", with env 1 for production and 3
            // otherwise, and is sent as the single form field "data".
            JSONObject data = new JSONObject();
            data.put("appId", "YOUR_LOG_APP_ID");
            data.put("content", obj.toString());
            data.put("env", ProjectConfig.isProduct ? 1 : 3);   // 1 正式 3测试
            HashMap<String, String> postParams=new HashMap<String,String>();
            postParams.put("data",data.toString());
            httpPost(ProjectConfig.LOG_SERVER, postParams);
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always forwards to GameAgent first; the log-server post and the BI log follow only while the
     * counter is under the cap. Both are blocking calls on the caller's thread.
     */
    public static void reportError(String reason, String stack) {
        try {
            GameAgent.setGameType(1);
            GameAgent.postException(6, "", reason, stack, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // With a cap of 10, the eleventh and later calls still reach GameAgent but send nothing
        // else.
        if (curErrorReportCount>=maxErrorReportCount)
            return;

        curErrorReportCount ++;

        String channel = getChannelID();
        String phoneModel = android.os.Build.MODEL; // 手机型号
        String phoneBrand = android.os.Build.BRAND; // 手机品牌
        String phoneInfo = phoneModel + phoneBrand;
        String deviceID = getDeviceID();

        try {
            JSONObject obj = new JSONObject();
            obj.put("appId", "YOUR_LOG_APP_ID");
            obj.put("content", "java error report" + "errorCount" + curErrorReportCount + " channel:" + channel + "deviceid:" + deviceID + " phone" + phoneInfo + " uid: " + sUid + " reason: " + reason + stack);
            // This report uses env "0" for production and "2" otherwise, not the 1 and 3 used by
            // reportBiLog.
            obj.put("env", ProjectConfig.isProduct ? "0" : "2");
            HashMap<String, String> postParams=new HashMap<String,String>();
            postParams.put("data",obj.toString());
            httpPost(ProjectConfig.LOG_SERVER, postParams);
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sent through reportBiLog with identifiers, in the same thread, after the log-server
            // post.
            JSONObject obj = new JSONObject();
            obj.put("type", "java_error");
            obj.put("curErrorReportCount", curErrorReportCount );
            obj.put("error", reason);
            reportBiLog(obj);
        } catch (Exception e) {

        }
    }

    public static void reportHuaWeiFenBaoClick(){
    }

    /**
     * 是否具有写外存权限
     * @return
     */
    public static boolean hasWriteExternalPermission() {
        // Because checkHasPermission returns 0 when no Activity is set, this returns true in that
        // case.
        return SystemUtils.checkHasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * In-memory cache filled by getDeviceID; it is null after each process start until the chain
     * runs again.
     */
    static public String s_savedDeviceId = null;
    public static void saveDeviceID(String deviceID) {
        try{
            s_savedDeviceId = deviceID;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static String getSavedDeviceID() {
        try{
            if (s_savedDeviceId != null) {
                return s_savedDeviceId;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void goToMarket(){
        String packageName=getPackageName();
        goToOtherAppMarket(packageName);
    }
    public static void goToOtherAppMarket(String packageName) {
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setData(Uri.parse("market://details?id=" + packageName));
        if (localIntent.resolveActivity(sApplicationContext.getPackageManager()) != null) {
            sApplicationContext.startActivity(localIntent);
        } else {
            localIntent.setData(Uri.parse("https://android.myapp.com/myapp/detail.htm?apkName=" + packageName));
            if (localIntent.resolveActivity(sApplicationContext.getPackageManager()) != null) {
                sApplicationContext.startActivity(localIntent);
            } else {
                return;
            }
        }
    }

    /**
     * True when ro.secure is "0" or any listed su path exists; an exception gives false.
     */
    public static boolean isRoot() {
        try{
            if (getroSecureProp() == 0) {
                return true;
            }
            else {
                return isSUExist();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isSUExist() {
        File file = null;
        String[] paths = { "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su" };
        for (String path : paths) {
            file = new File(path);
            if (file.exists())
                return true;
        }
        return false;
    }

    /**
     * 修改属性
     * @return 0是root设备 1非root设备
     */
    private static int getroSecureProp() {

        String suSecure = CommandUtil.getSingleInstance().getProperty("ro.secure");
        if (suSecure != null && "0".equals(suSecure)) {
            // 修改过属性
            return 0;
        }
        return 1;

    }

    public static void getInstallAppList() {
    }

    /**
     * On API 21+ this is the first, most preferred entry of SUPPORTED_ABIS; an exception leaves
     * "".
     */
    public static String getABI() {
        String abi = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 21 及之后
                abi = Build.SUPPORTED_ABIS[0];
            } else {
                abi = Build.CPU_ABI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return abi;
    }
    /**
     * The URL is replaced only when the full channel string equals "12"; every other channel gets
     * url back unchanged.
     */
    public static String changeVivoPrivateUrl(String url) {
        if (!isVivoChannel()) return url;

        return "http://web.example/private-protocol.html";
    }

    /**
     * Either coarse or fine location is enough; both checks return false when no Activity is set.
     */
    public static boolean checkHasLocationPermission() {
        if (SystemUtils.checkHasPermission(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION } )) {
            return true;
        }
        if (SystemUtils.checkHasPermission(new String[] { Manifest.permission.ACCESS_FINE_LOCATION } )) {
            return true;
        }
        return false;
    }

    public static boolean isVivoChannel() {
        String channel = getChannelID();
        if (channel!= null && channel.equals("12")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Flags are checked in order, so isProduct wins over isGray, isGray over isQa, and "dev" is
     * the fallback.
     */
    public static String getCurEnvironmentStr() {
        if (ProjectConfig.isProduct) {
            return "product";
        }
        else if (ProjectConfig.isGray) {
            return "gray";
        }
        else if (ProjectConfig.isQa) {
            return "qa";
        }
        else  {
            return "dev";
        }
    }

    /**
     * Parses characters 1–3 as an int, which drops leading zeros: "10040001" gives "004", which
     * becomes "4".
     */
    private static String getAppBigChannelV2(String sFullChannel) {
        String ret = "" + Integer.parseInt(sFullChannel.substring(1,4));

        return ret;
    }
    /**
     * An 8-character channel uses the V2 form; any other length is parsed whole and reduced. For
     * example "40001" → 4, "1203" → 12, "1234567" → 123 → 1, and "12" stays "12". Empty or
     * non-numeric input throws NumberFormatException to the caller.
     */
    public static String getAppBigChannel(String sFullChannel) {
        if (sFullChannel.length() == 8) {
            return getAppBigChannelV2(sFullChannel);
        }

        int smallChannel = Integer.parseInt(sFullChannel);

        if (smallChannel >= 10000) {
            smallChannel /= 10000;
        }
        if (smallChannel >= 100) {
            smallChannel /= 100;
        }
        String ret = "" + smallChannel;
        return ret;
    }

    /**
     * Returns "" when the key is missing or reading the preferences throws.
     */
    public static String getPreferenceString(Context context, String fileName, String key) {
        String ret = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            ret = sharedPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * True on API 33 (TIRAMISU) and above.
     */
    public static boolean checkAboveAndroid13() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // API 33 及以上
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns "" here, so in getDeviceID the MAC step never supplies an ID and the chain goes on
     * to AppConfig.
     */
    public static String getMacAddress(){
        return "";
    }
}
