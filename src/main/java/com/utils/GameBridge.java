/*
 * Bridges a Cocos2d-x Lua game to Android services through static methods. Lua calls in for
 * device, network, battery and build details, clipboard access, audio recording and playback,
 * streamed audio, preferences, notifications, vibration and log upload. Results come back either
 * as return strings, mostly JSON, or as JSON events posted to Lua on the GL thread. All state is
 * static and shared: init must run first to store the activity, and registerLuaHandler sets the
 * single Lua callback that callLuaHandler and the three broadcast receivers use. Many calls hop to
 * the UI thread, so their return value does not carry the result and the outcome arrives later as
 * an event.
 */
package com.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.GALRITRO.GALRITROUtil;
import com.talvetra.momo.MomoKit;
import com.renritec.lr.app.R;
import com.mxvideo.MxVideoView;
import com.qmuiteam.qmui.util.QMUINotchHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.sdk.pay.PayUtils;
import com.sdk.wechat.WeChatAuth;
import com.ui.OpenInputTextViewDialog;

import im.zego.zegoexpress.entity.ZegoLogConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.ResizeLayout;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameNotchScreenUtil;
import org.cocos2dx.lua.HotUpdateAdapter;
import org.cocos2dx.lua.MainLunchActivity;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBridge {
    private static final String TAG = "GameBridge";
    private static final int POLL_INTERVAL = 300;

    /**
     * Sent to Lua as the string codeVersion inside getDeviceInfo, for example "113".
     */
    private static int CODE_VERSION = 113;

    /**
     * Set once init has registered the broadcast receivers and never reset in this class, so later
     * init calls only swap the activity and layout.
     */
    private static boolean sInited = false;
    private static ResizeLayout sFrameLayout;
    /**
     * Activity used for system services, UI-thread and GL-thread posting and preferences; only a
     * few methods test it for null, and the rest require init to have run first.
     */
    private static AppActivity sActivity = null;
    /**
     * Lua function handle set by registerLuaHandler; -1 means none, and executeLuaHandler drops
     * events while it is -1.
     */
    private static int sLuaHandler = -1;
    private static Handler mHandler = new Handler();

    private static MediaRecorder mRecorder;// 录音

    private static NetReceiver mReceiver;

    private static BatteryBroadcastReceiver mBatteryReceiver;

    private static HeadsetReceiver sHeadsetReceiver;

    // 新建mPlayer对象，这是一个非常简单的多媒体对象，专门用来完成各种播放任务
    private static MediaPlayer mPlayer; // 播放录音

    /**
     * Player for URL streams; unlike mPlayer it is kept across playAudioStreamByUrl calls until
     * stopAudioStreamByUrl releases it and clears the field.
     */
    private static MediaPlayer mWebAudioPlayer;
    private static MxVideoView mMxVideoView; // 播放透明视频
    private static MxVideoView mMxVideoViewSecond; // 播放视频
    /**
     * Created on the first openInputTextView call and reused afterwards; each call installs a new
     * click listener on it.
     */
    private static OpenInputTextViewDialog inputTextDialog=null;
    /**
     * Set by initVibratorService; until then playSystemVibration fails on the null field and only
     * logs the caught exception.
     */
    private static Vibrator vibrator = null;
    /**
     * Set by initLocalPushService; pushLocalNotice returns early while it or mBuilder is null.
     */
    private static NotificationManager nm;

    /**
     * Built on API 21 and later in initLocalPushService and passed to vibrate, so vibration is
     * tagged as alarm sonification.
     */
    private static AudioAttributes audioAttributes = null;
    /**
     * One builder serves every local notification; each push overwrites title, text, ticker and
     * time before building.
     */
    private static Notification.Builder mBuilder;
    /**
     * The same id is used when the channel is created on API 26 and later and when each
     * notification is built, so notifications land in that channel.
     */
    private static String NOTIFICATION_CHANNEL_ID = "QK_notification_channel_id";
    /**
     * Last mode requested; refreshCurStatusBarColorMode reapplies it, and the delayed timer tasks
     * read it when they run, so they apply the newest value.
     */
    private static boolean mStatusBarDarkMode;
    // 初始化游戏信息等
    public static void init(AppActivity activity, ResizeLayout layout) {
        // Stored on every call, so later bridge calls use the current activity, and MomoKit and
        // PortraitManager are initialised with it each time.
        sActivity = activity;
        sFrameLayout = layout;
        MomoKit.init(sActivity);
        PortraitManager.init(sActivity);
        // The headset, network and battery receivers are registered once per process, on the
        // application context so they outlive a recreated activity, even when init runs again with a
        // new activity. Registering them again would deliver each event twice.
        if (!sInited) {
            //注册耳机插拔广播
            IntentFilter headsetFilter = new IntentFilter();
            headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);   //只重写有线耳机的这个广播来检测耳机状态
            sHeadsetReceiver = new HeadsetReceiver();
            sActivity.getApplicationContext().registerReceiver(sHeadsetReceiver,headsetFilter);
            //注册网络变化和电量变化广播
            mReceiver = new NetReceiver();
            // Each connectivity change makes NetReceiver post an OnNetChange event carrying
            // getPhoneState's JSON.
            sActivity.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the
            // current battery state at once; BatteryBroadcastReceiver then posts an
            // OnBatteryChange event if a Lua handler is already registered.
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            mBatteryReceiver = new BatteryBroadcastReceiver();
            sActivity.getApplicationContext().registerReceiver(mBatteryReceiver, batteryFilter);
            sInited = true;
        }
    }

    /**
     * Reapplies the last requested mode; before any call to setStatusBarColorMode the field is
     * false, so light mode is applied.
     */
    public static void refreshCurStatusBarColorMode(){
        setStatusBarColorMode(mStatusBarDarkMode);
    }
    /**
     * 设置状态栏为深色或浅色模式，分多次延时重复设置
     * @param isDarkMode
     */
    public static void setStatusBarColorMode(boolean isDarkMode) {
        // Without an activity nothing is stored, so a later refresh still uses the previous mode.
        if(sActivity == null){
            return;
        }

        mStatusBarDarkMode = isDarkMode;

        // Four tasks run at 0, 400, 800 and 1200 ms (i*400), so the same mode is set again and
        // again over about 1.2 seconds. Each task reads mStatusBarDarkMode when it fires, so if
        // the mode changes meanwhile, the pending tasks apply the newer mode.
        for(int i=0;i<4;i++){
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    sActivity.runOnUiThread(()->{
                        Log.v("statusbar","setStatusBarColorMode=>"+mStatusBarDarkMode);
                        if(mStatusBarDarkMode){
                            QMUIStatusBarHelper.setStatusBarDarkMode(sActivity);
                        }else{
                            QMUIStatusBarHelper.setStatusBarLightMode(sActivity);
                        }
                    });
                }
            };
            // Each task gets its own Timer; the task body only posts to the UI thread, where the
            // QMUI helpers run.
            Timer timer = new Timer();
            timer.schedule(task,i*400);
        }
    }


    //初始化震动服务
    public static boolean initVibratorService(Context context){
        // Returns true only when context is null; success and a caught failure both return false,
        // so the result does not say whether the vibrator was obtained.
        if(context == null){
            return true;
        }
        try{
            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }catch (Exception e){
            e.printStackTrace();
            SystemUtils.reportError(e);
        }
        return false;
    }

    /**
     * Must run before pushLocalNotice can post and before playSystemVibration has its alarm
     * attributes; below API 21 mBuilder stays null, so pushLocalNotice does nothing there.
     */
    public static void initLocalPushService(Context context){
        if(context == null){
            return;
        }
        try{
            nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The channel is created with high importance; creating a channel whose id already
                // exists does not add a second one, so repeated calls keep a single channel.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "消息提醒", NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(notificationChannel);
                //初始化
                mBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
            }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                mBuilder = new Notification.Builder(context);
            }

        }catch (Exception e){
            // Failures are only logged, leaving set whichever of nm, audioAttributes and mBuilder
            // were assigned before the exception.
            Log.i(TAG, "initNotification Exception: " + e.getMessage());
        }
    }

    /**
     * Queues the Lua call on the GL thread through runOnGLThread, so Lua runs on the engine's
     * thread whatever thread the caller is on (UI, timer, receiver or network). With handle -1 the
     * event is dropped; otherwise data must not be null.
     */
    public static void executeLuaHandler(int _handler, JSONObject data) {
        if (_handler != -1) {
            // Serialised before posting, so the runnable carries a fixed string even if the caller
            // changes the JSONObject afterwards.
            final String json = data.toString();
            sActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.v("uri executeLuaHandler", json);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_handler, json);
                }
            });
        }
    }

    public static void registerLuaHandler(int _luaHandler) {
        // Only one handle is kept; a new registration replaces the old one for callLuaHandler and
        // all three receivers.
        sLuaHandler = _luaHandler;
    }

    //检测耳机插入状态
    public static void isHeadphoneInsert(int _luaHandler){
        // Answers on the handle passed in, not the registered one, with status true or false;
        // HeadsetReceiver instead reports 0 or 1 on the registered handle.
        AudioManager audioManager = (AudioManager) sActivity.getSystemService(Context.AUDIO_SERVICE);
        boolean isInsert = audioManager.isWiredHeadsetOn();
        JSONObject data = new JSONObject();
        try {
            data.put("status",isInsert);
            executeLuaHandler(_luaHandler,data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //返回充电来源(EXTRA_PLUGGED)的值, 负数代表出错
    public static int checkIsUsbCharging(){
        try{
            int status = -1;
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery intent returns the latest battery
            // broadcast without subscribing to later ones. The plug value read from it is 0 when
            // on battery and otherwise the platform's plug type constant.
            Intent batteryStatus = sActivity.registerReceiver(null, intentFilter);
            // status stays -1 when no battery broadcast has been sent yet.
            if (null != batteryStatus) {
                status = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;//无效输入
    }

    public static String getWifiInfo(){
        try{
            // Returns ssid#bssid, with the SSID as the platform gives it, usually wrapped in
            // double quotes; a null BSSID appears as the text null. When Wi-Fi is off or a call
            // throws, it returns an empty string.
            WifiManager wifiManager = (WifiManager)sActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean isWifiOn = wifiManager.isWifiEnabled();
            if(isWifiOn){
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                String bssid = wifiInfo.getBSSID();
                return ssid + "#" + bssid;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Classifies the active connected network: WIFI, or for mobile data 2G, 3G, 4G or 5G from the
     * subtype. No network, a network that is not connected, or another type such as ethernet all
     * give an empty string.
     */
    public static String GetNetworkType() {
    	ConnectivityManager manager = (ConnectivityManager)sActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    	if (null != networkInfo && networkInfo.isConnected()) {
    	    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
    	    	return "WIFI";
    	    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
    	    	String subTypeName = networkInfo.getSubtypeName();
				int nType = networkInfo.getSubtype();

    	    	switch (nType) {
			   	case TelephonyManager.NETWORK_TYPE_GPRS:
			    case TelephonyManager.NETWORK_TYPE_CDMA:
			    case TelephonyManager.NETWORK_TYPE_EDGE:
			    case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
	    	        return "2G";
			   	case TelephonyManager.NETWORK_TYPE_UMTS:
			    case TelephonyManager.NETWORK_TYPE_EVDO_0:
			    case TelephonyManager.NETWORK_TYPE_EVDO_A:
			    case TelephonyManager.NETWORK_TYPE_HSDPA:
			    case TelephonyManager.NETWORK_TYPE_HSUPA:
			    case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B: //api<9 : replace by 14
				case TelephonyManager.NETWORK_TYPE_EHRPD:  //api<11 : replace by 12
				case TelephonyManager.NETWORK_TYPE_HSPAP:  //api<13 : replace by 15
	    	        return "3G";
				case TelephonyManager.NETWORK_TYPE_LTE:    //api<11 : replace by 13
				case TelephonyManager.NETWORK_TYPE_IWLAN:
				case 19: // LTE_CA
	    	        return "4G";
				case TelephonyManager.NETWORK_TYPE_NR:
					return "5G";
			   	// Subtypes the switch does not list fall to a name test: a subtype named WCDMA,
			   	// for example, maps to 3G, while any other name, even an empty one, is returned
			   	// unchanged as the network type.
			   	default:
			        if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
			            return "3G";
			        } else {
			            return subTypeName;
					}
    	        }
    	    }
    	}

		return "";
    }

	/**
	 * Maps RSSI to a bar level from 0 to 4 with calculateSignalLevel using five levels; with no
	 * BSSID or on any exception it returns 0, the same as the weakest signal.
	 */
	private static int obtainWifiStrength() {
		try
		{
			WifiManager wm = (WifiManager)sActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int level = 0;
			String SSID = null;

			WifiInfo info = wm.getConnectionInfo();

			if (info.getBSSID() != null) {
				// 链接信号强度，5为获取的分级数，屏幕上显示五格
				level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
				// 链接速度
				int linkSpeed = info.getLinkSpeed();
				// Wifi名称
				SSID = info.getSSID();
			}
			return level;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Percentage 0 to 100 from BatteryManager on API 21 and later, falling back to the sticky
	 * battery intent whenever that gives 0, which includes a genuine 0 percent reading.
	 */
	private static int getBatteryLevel()
	{
		try {
			int batteryLevel = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				BatteryManager batteryManager = (BatteryManager) sActivity.getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
				if (batteryManager != null) {
					batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
				}
			}

			if (batteryLevel == 0) {
				try {
					Intent batteryIntent = new ContextWrapper(sActivity.getApplicationContext()).registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
					int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
					int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
					// Integer math: level 37 on scale 50 gives 3700/50 = 74; a null intent or a
					// zero scale throws, and the catch leaves the result at 0.
					batteryLevel = level * 100 / scale;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return batteryLevel;
		}catch (Exception e){
			return 0;
		}
	}

    public static void GALRITROStart(final String verifyToken) {
		// Logs the token through fileLog, then runs GALRITROUtil.start on the UI thread; this
		// method returns before that runs.
		fileLog("GameBridge.GALRITROStart__"+verifyToken);
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GALRITROUtil.start(verifyToken);
			}
		});
    }

	public static void GALRITROStartNative(final String verifyToken) {
		// Same as GALRITROStart but calls GALRITROUtil.startByNative.
		fileLog("GameBridge.GALRITROStartNative__"+verifyToken);
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GALRITROUtil.startByNative(verifyToken);
			}
		});
	}

    public static String getPhoneState() {
		// Builds JSON such as {"netType":"WIFI","batteryLevel":80,"strength":3}; strength is added
		// only when the network type is WIFI. Both broadcast receivers embed this string in their
		// events.
		JSONObject jsobj = new JSONObject();
		try
		{
			final String strNetType = GetNetworkType();
			jsobj.put("netType", strNetType);
			jsobj.put("batteryLevel", getBatteryLevel());
			if(strNetType == "WIFI")
			{
				jsobj.put("strength", obtainWifiStrength());
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}

        return jsobj.toString();
    }

    public static String pasteFromClipboard_v2() {
		// Always returns an empty string at once; the clipboard is read on the UI thread, and its
		// first item's text goes to Lua as a clipboardContent event through the registered
		// handler.
		if(sActivity == null){
			return "";
		}
    	try {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	try {
						ClipboardManager clipboard = ((ClipboardManager)sActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE));
						String strPasteContent = "";
				    	// With no clip on the clipboard, the event is still sent, with empty
				    	// content.
				    	if (clipboard != null && clipboard.hasPrimaryClip()) {

							ClipData cdText = clipboard.getPrimaryClip();
							ClipData.Item item = cdText.getItemAt(0);
							if(item != null){
								strPasteContent = item.getText().toString();
								fileLog("GameBridge.pasteFromClipboard_v2__"+strPasteContent);
							}
				    	}
						JSONObject jsobj = new JSONObject();
						try {
							jsobj.put("event", "clipboardContent");
							jsobj.put("content", strPasteContent);
							callLuaHandler(jsobj);
						} catch (JSONException e) {e.printStackTrace();}
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return "";
    }

	public static String pasteFromClipboard() {
		// Reads nothing from the clipboard: it posts a clipboardContent event with empty content
		// on the UI thread and returns an empty string, in the same event shape as
		// pasteFromClipboard_v2.
		fileLog("GameBridge.pasteFromClipboard");
		if(sActivity == null){
			return "";
		}
		try {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String strPasteContent = "";
						JSONObject jsobj = new JSONObject();
						try {
							jsobj.put("event", "clipboardContent");
							jsobj.put("content", strPasteContent);
							callLuaHandler(jsobj);
						} catch (JSONException e) {e.printStackTrace();}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

    public static int copyToClipboard(final String _content) {
		// Returns 1 as soon as the write is queued on the UI thread, so 1 does not mean the copy
		// took place; the clip has a null label, and the content is logged when file logging is
		// on.
		fileLog("GameBridge.copyToClipboard__"+_content);
    	sActivity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			try {
    				ClipboardManager clipboard = ((ClipboardManager)sActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE));
    		    	if (clipboard != null) {
    		    		ClipData cdText = ClipData.newPlainText(null, _content);
    		    		clipboard.setPrimaryClip(cdText);

    		    		if (clipboard.hasPrimaryClip()) {
    		    			ClipData dataPaste = clipboard.getPrimaryClip();
    		    			ClipData.Item item = dataPaste.getItemAt(0);
    		    			item.getText();
    		    		}
    		    	}
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
    	});
    	return 1;
    }

    public static boolean isEmulator() {
		// Returns false without probing when NEED_CHECK_EMNLATOR is off, and also when the probe
		// throws, for instance before init. Otherwise the result comes from readSysProperty, whose
		// callback, when invoked, stores the detail text in ProjectConfig.EMULATOR_INFO.
		if(!ProjectConfig.NEED_CHECK_EMNLATOR){
			return false;
		}

		try {
			Context context = sActivity.getApplicationContext();
			return EmulatorCheckUtil.getSingleInstance().readSysProperty(context, new EmulatorCheckCallback() {
				@Override
				public void findEmulator(String info) {
					Log.v("check", "get the emulatorInfo is "+info);
					ProjectConfig.EMULATOR_INFO = info;
				}
			});
		}catch (Exception e){
			return false;
		}
    }

    public static String getDeviceInfo() {
    	// Builds the device JSON for Lua from SystemUtils identifiers, network type, build model
    	// and brand, and ProjectConfig update, push and server values. The emulator probe has its
    	// own try, so a failure there still lets the other fields be written; a JSONException in
    	// the second block stops at that field and keeps the fields already put.
    	JSONObject jsobj = new JSONObject();
        try
        {
			boolean isemu = isEmulator();
			jsobj.put("emulator", isEmulator());
			// emulatorDetail reads EMULATOR_INFO, which the probe's callback may have just set.
			if(isemu)
			{
				jsobj.put("emulatorDetail", ProjectConfig.EMULATOR_INFO);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

        try {
        	jsobj.put("updateFinished", ProjectConfig.HOT_UPDATE_ERROR_FLAG);
        	jsobj.put("osVersion", android.os.Build.VERSION.RELEASE); //android 4.4.3
			jsobj.put("os", "Android");
			jsobj.put("deviceId", SystemUtils.getDeviceID());
			jsobj.put("netType", GetNetworkType());
			jsobj.put("deviceModel", android.os.Build.MODEL);  //SHV-E210K
			jsobj.put("deviceBand", android.os.Build.BRAND);  // samsung
			jsobj.put("loginServer", ProjectConfig.LOGIN_SERVER);
			jsobj.put("appChannel", SystemUtils.getChannelID());
			jsobj.put("firstPackageUpdated", ProjectConfig.IS_UPDATE_FIRST_PACKAGE_SUCCESS);
			jsobj.put("checkApkUpdated", ProjectConfig.IS_CHECK_APK_UPDATED);
			jsobj.put("imei", SystemUtils.getIMEI());
			jsobj.put("androidId", SystemUtils.getAndroidID());
			jsobj.put("imei2", SystemUtils.getIMEIV2());
			jsobj.put("imei3", SystemUtils.getIMEIV3());
			jsobj.put("oaid", SystemUtils.getOAID());
			jsobj.put("aaid", SystemUtils.getAAID());
			jsobj.put("mac", SystemUtils.getMacAddress());
			jsobj.put("openInstallParam", ProjectConfig.OPEN_INSTALL_PARAM);
			jsobj.put("curretFirstPackageVersion", HotUpdateAdapter.getInstance().readCurrentLocalVersion());
			jsobj.put("codeVersion", ""+CODE_VERSION);
			jsobj.put("clickPushMessage", ProjectConfig.CLICK_PUSH_MESSAGE);
			jsobj.put("pushDeviceToken", ProjectConfig.PUSH_DEVICE_TOKEN);
			jsobj.put("otherPushFlag", ProjectConfig.OTHER_PUSH_FLAG);
			if(ProjectConfig.GATE_SERVER_CONFIG != "")
			{
				jsobj.put("gateServerConfig", ProjectConfig.GATE_SERVER_CONFIG);
				jsobj.put("gateServerConfigTime", ProjectConfig.GATE_SERVER_CONFIG_TIME);
			}

			jsobj.put("app_start_url", ProjectConfig.APP_START_URL);
			jsobj.put("ABI", SystemUtils.getABI());

		} catch (JSONException e) {e.printStackTrace();SystemUtils.reportError(e);}
        return jsobj.toString();
    }

	public static String getSysInfo() {
		// Defaults hold when the package lookup fails: appName and versionName stay empty and
		// versionCode stays 1.
		String versionName = "";
		int versionCode = 1;
		String appName = "";
		PackageManager pkgManager = sActivity.getPackageManager();
		try {
			PackageInfo info = pkgManager.getPackageInfo(sActivity.getPackageName(), 0);
			int labelId = info.applicationInfo.labelRes;
			appName = sActivity.getResources().getString(labelId);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		JSONObject jsobj = new JSONObject();

		try {
			long time = System.currentTimeMillis();
			// starttime is in milliseconds and authTime in whole seconds of the same moment, for
			// example 12345 ms gives authTime "12".
			long seconds = time / 1000;
			jsobj.put("starttime", time);
			jsobj.put("state", HotUpdateAdapter.getInstance().getLocalStatus());
			// v carries the version code as a string, while cv.appIntVersion repeats it as a
			// number.
			jsobj.put("v", Integer.toString(versionCode));


			JSONObject cvObject = new JSONObject();
			cvObject.put("appName", appName);
			cvObject.put("appVersion", versionName);
			cvObject.put("appIntVersion", versionCode);
			jsobj.put("cv", cvObject);

			jsobj.put("hoturl", ProjectConfig.HOTUPDATE_URL_2);
			jsobj.put("firstPackageUrl", ProjectConfig.HOTUPDATE_URL_1);
			jsobj.put("platformUrl", ProjectConfig.PLATFORM_URL);
			jsobj.put("platformUrlDirect", ProjectConfig.PLATFORM_URL_DIRECT);
			jsobj.put("isProduct", ProjectConfig.isProduct);
			jsobj.put("isGray", ProjectConfig.isGray);
			jsobj.put("isDev2", ProjectConfig.isDev2);
			jsobj.put("isDev3", ProjectConfig.isDev3);
			jsobj.put("isQa", ProjectConfig.isQa);

			JSONObject osinfoObject = new JSONObject();
			osinfoObject.put("systemVersion", android.os.Build.VERSION.RELEASE); //android 4.4.3
			osinfoObject.put("systemName", "Android");
			osinfoObject.put("model", android.os.Build.MODEL);  //SHV-E210K
			osinfoObject.put("uid", SystemUtils.getDeviceID());
			osinfoObject.put("macid", "");
			jsobj.put("sysinfo", osinfoObject);
			jsobj.put("app_start_url", ProjectConfig.APP_START_URL);

			// LocationManager here is this package's class, not android.location.LocationManager,
			// which isLocationEnabled names in full.
			String latitude = LocationManager.getInstance().getLa();
			String longitude = LocationManager.getInstance().getLg();

			jsobj.put("cityCode", LocationManager.getInstance().getCityCode());
			jsobj.put("la", latitude);
			jsobj.put("lg", longitude);

			jsobj.put("authTime", ""+seconds);
			jsobj.put("sessionId", "");
			jsobj.put("encryped", "");
			jsobj.put("csurl", ProjectConfig.CS_URL);
			jsobj.put("resConfigUrl", ProjectConfig.RES_CONFIG_URL);

			jsobj.put("isIphoneX", false);
			jsobj.put("source", "gameCenter");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsobj.toString();
	}

    public static boolean isNotchScreen() {
    	// With an activity the answer comes from QMUINotchHelper; before init it falls back to
    	// GameNotchScreenUtil.
    	if(sActivity != null)
    	{
			return QMUINotchHelper.hasNotch(sActivity);
    	}

        return GameNotchScreenUtil.isNotchScreen();
    }

    public static int getNotchHeight() {
        // Comes from GameNotchScreenUtil whether or not an activity is set.
        return GameNotchScreenUtil.getNotchHeight();
    }

    public static String getGameKey() {
        return ProjectConfig.getProjectName();
    }

    public static String getProjectRoot() {
        return ProjectConfig.getProjectRoot();
    }

    public static void setLocationSdkType(int _type) {
   	    fileLog("GameBridge.setLocationSdkType__"+_type);
    	// Selects the location SDK in this package's LocationManager; any exception is printed and
    	// swallowed.
    	try {
			LocationManager.getInstance().setCurTypeSdk(_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reqMapLocation() {
   	    fileLog("GameBridge.reqMapLocation");
    	try {
			LocationManager.getInstance().startGetLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLocationInfo() {
		return LocationManager.getInstance().lastKnowLocationToJson();
    }

    public static void doAliAuth(final String _url) {
   	    // These payment and auth entry points log the URL when file logging is on and pass it
   	    // straight to PayUtils; they return nothing, so no result reaches Lua from here.
   	    fileLog("GameBridge.doAliAuth__"+_url);
        PayUtils.AliAuth(_url);
    }

    public static void doAliPay(final String _url) {
    	fileLog("GameBridge.doAliPay__"+_url);
    	PayUtils.AliPay(_url);
    }

    public static void doWXPay(final String _url) {
    	fileLog("GameBridge.doWXPay__"+_url);
    	PayUtils.WXPay(_url);
    }

    public static boolean checkWechatInstall() {
   	    fileLog("GameBridge.checkWechatInstall");
    	return WeChatAuth.getInstance().checkInstalledWX();
    }

	/** 实例化录音控件，并启动录音
	 * @param duration 最大录制时长 s单位
	 * @param fileName 录音文件名
	 * @param options 录制语音格式配置
	* */
	public static String startRecording(final String fileName,final int duration, final String options) {
		// Returns {"path": ...} with the cache-dir file on success, or {"error": ...} naming the
		// stage that failed; fileName is joined to the cache path as given.
		fileLog("GameBridge.startRecording__" + fileName + "__"+duration+"__" + options);
		stopRecording(); //如果上次录音没有停止 就先停止
		// Defaults of 44100 Hz and two channels apply unless options supplies sampleRate or
		// audioChannels. For example {"sampleRate":16000} gives 16 kHz stereo; malformed JSON is
		// ignored and keeps the defaults.
		int sampleRate = 44100;
		int channels = 2;
		if(options != null && options != ""){
			try {
				JSONObject jsobj = new JSONObject(options);
				if(jsobj.has("sampleRate")){
					sampleRate = jsobj.getInt("sampleRate");
				}
				if(jsobj.has("audioChannels")){
					channels = jsobj.getInt("audioChannels");
				}
			} catch (Exception e) {
			}
		}
		// The file sits in the app cache directory; the path is returned so the caller can play or
		// upload it.
		String path = sActivity.getApplicationContext().getCacheDir().getPath() + "/" + fileName;
		try{
			mRecorder = new MediaRecorder();
			// 设置录音的声音来源
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置录制的声音的输出格式（必须在设置声音编码格式之前设置）
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setOutputFile(path);
			// 设置声音的编码格式
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setAudioSamplingRate(sampleRate);
			//设置编码比特率
			mRecorder.setAudioEncodingBitRate( 96*1000);
			mRecorder.setAudioChannels(channels);

			// duration is in seconds and 0 means no limit; otherwise 60, for example, becomes
			// 60000 ms, and the info listener stops and releases the recorder when that length is
			// reached.
			if(duration != 0){
				//设置最大录制时长(ms)
				mRecorder.setMaxDuration(duration*1000);
				/* 此方法用于设置多媒体录制完成后发生的信息监听器，比如在录制音频时达到了设置的最大录制时间或者最大录制大小时，
				*  发生onInfo回调 参数what有两个值:
				*  MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED（达到最大录制时间）
				*  MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED（达到最大录制大小）
				*  第三个参数extra为辅助信息。*/
				mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
						// 800 = 达到最大录制时间
						if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
							//停止录制音频
							stopRecording();
						}
					}
				});
			}

		}catch (Exception e){
			// Setup errors are reported as JSON instead of being thrown to the caller.
			return createErrorJson("mRecorder before prepare error");
		}
		// 准备、开始

		try {
			mRecorder.prepare();
		} catch (IOException e) {
			return createErrorJson("mRecorder prepare error");
		}

		try{
			mRecorder.start();
		}catch (Exception e){
			return createErrorJson("mRecorder start error");
		}
		JSONObject object = new JSONObject();
		try {
			object.put("path", path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Peak amplitude sampled since the previous call; 0 when no recorder is active.
	 */
	private static int getCurRecordingMaxAmplitude(){
		if(mRecorder == null) return 0;
		return mRecorder.getMaxAmplitude();
	}

	/**
	 * 停止录制
	 */
	private static void stopRecording() {
		// stop throws when almost nothing was recorded; the recorder is released and the field
		// cleared either way, so the next start always builds a new recorder.
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				mRecorder.reset();
				mRecorder.release();
			}
			// Cleared after release, so getCurRecordingMaxAmplitude and a second stop see no
			// recorder.
			mRecorder = null;
		}
	}

	/**
	 * The error key separates failures from the path result of startRecording and the duration
	 * result of startPlayingRecord.
	 */
	public static String createErrorJson(String err){
		JSONObject object = new JSONObject();
		try {
			object.put("error", err);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static int getRecordDuration(final String _filePath){
		// Length in milliseconds from a temporary, synchronously prepared player, for example 3500
		// for a 3.5 s clip. It gives -2 when the file is missing and -1 when it can't be prepared;
		// the player is released in finally on both the success and failure paths.
		File file = new File(_filePath);
		int duration;
		if(!file.exists()){//播放的音频文件不存在
			return -2;
		}

		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(_filePath);
			player.prepare();
			duration = player.getDuration();
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		} finally {
			player.release();
		}
		return duration;
	}

	public static void pausePlayingRecord(){
		// Pausing keeps the player and its position, so resumePlayingRecord continues where it
		// left off; stopPlayingRecord discards both.
		try{
			if(mPlayer != null){
				if(mPlayer.isPlaying()){
					mPlayer.pause();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void resumePlayingRecord(){
		if(mPlayer != null){
			// start on a paused player resumes; on a player that has reached the end it restarts
			// from the beginning.
			if(!mPlayer.isPlaying()){
				try{
					mPlayer.start();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 监听播放事件，并且播放
	 */
	public static String startPlayingRecord(final String _filePath) {
		// Returns {"duration": ms} after starting playback. A missing file gives an error JSON and
		// any other failure an empty string, so callers have three result shapes to handle.
		int duration = 0;
		try {
			//停止正在播放的录音  这样一个时间点只会播放一个音频
			stopPlayingRecord();

			File file = new File(_filePath);
			if(!file.exists()){//播放的音频文件不存在
				Log.e(TAG,"audio file not exist");
				return createErrorJson("file not exist:"+_filePath);
			}

			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(_filePath);//要播放的文件，或在线的文件
			mPlayer.prepare();//同步准备
			mPlayer.start();
			// prepare is synchronous, so the duration is already known when it is read after
			// start.
			duration = mPlayer.getDuration();
			Log.v(TAG,"the duration is "+duration);

			JSONObject object = new JSONObject();
			try {
				object.put("duration", duration);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void callLuaHandler(JSONObject jsonObject){
		// Shortcut for executeLuaHandler on the registered handle; events without a handle of
		// their own go through here and are dropped until registerLuaHandler runs.
		if(sLuaHandler != -1){
			executeLuaHandler(sLuaHandler, jsonObject);
		}
	}

	public static boolean isRecordPlaying(){
		// isPlaying throws IllegalStateException in some player states; the catch turns that into
		// false.
		try{
			if(mPlayer != null){
				return mPlayer.isPlaying();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	public static void seekCurRecordTo(int time){
		// time is in milliseconds from the start, so 1500 seeks to 1.5 s; nothing happens when no
		// player exists.
		if(mPlayer == null){
			return;
		}
		try{
			mPlayer.seekTo(time);//播放指定毫秒起的音频
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放录音
	 */
	public static void stopPlayingRecord() {
		// The player is released and the field cleared so the next start creates a fresh player.
		// Exceptions from stop are swallowed.
		if (mPlayer != null) {
			try{
				mPlayer.stop();
				mPlayer.reset();
			}catch (Exception e){}
			// release runs even if stop or reset threw, so the player is freed in either case.
			mPlayer.release();
			mPlayer = null;
		}
	}

	private static void stopPlayVideo(MxVideoView _videoView) {
    	// Rewinds, stops, resets and hides the view; it changes visibility, so it has to run on
    	// the UI thread, which is why removeVideoViewNotRelease posts it there.
    	if (_videoView != null) {
			try{
				_videoView.seekTo(0);
				_videoView.stop();
				_videoView.reset();
				_videoView.setVisibility(View.INVISIBLE);
			}catch (Exception e){
				e.printStackTrace();
			}
    	}
    }

    //设置是否循环播放
    public static int setVideoViewLoop(boolean loop) {
        // Returns -1 without a second video view, 0 after setting looping on it.
        if (mMxVideoViewSecond == null) {
            return -1;
        }
        mMxVideoViewSecond.setLooping(loop);
        return 0;
    }

    //移除视频 没有释放videoview
    public static int removeVideoViewNotRelease() {
        // Returns 1 once the stop is queued and -1 when there is no view or posting fails; the
        // view object itself is kept for reuse.
        try {
            if (mMxVideoViewSecond == null) {
				return -1;
			}
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopPlayVideo(mMxVideoViewSecond);
				}
			});
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;//无效输入
    }

	public static int playTransparentVideoView(String path, String type) {
		return 1;
	}

    public static int showVideoView(String path, String type) {
		return 1;
    }

    //移除视频
    public static int removeVideoView() {
		return 1;
    }

    public static int stopTransparentVideoView() {
        return 1;
    }

    public static void setVideoPreferenceBool(String key, boolean value) {
    	// The video preference methods share the private videoconfig file; commit writes
    	// synchronously, so the value is stored when this returns.
    	try {
            SharedPreferences sharedPreferences = sActivity.getSharedPreferences("videoconfig", sActivity.MODE_PRIVATE); //私有数据
            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * String write to any named private preferences file; commit is synchronous and its boolean
	 * result is ignored.
	 */
	public static void setPreferenceString(String sharedPref, String key, String value) {
		try {
			SharedPreferences sharedPreferences = sActivity.getSharedPreferences(sharedPref, sActivity.MODE_PRIVATE); //私有数据
			SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getPreferenceString(String sharedPref, String key) {
		// Returns an empty string both for a missing key and on any failure, so the two cannot be
		// told apart.
		try {
			SharedPreferences sharedPreferences = sActivity.getSharedPreferences(sharedPref, sActivity.MODE_PRIVATE); //私有数据
			return sharedPreferences.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

    public static void setVideoPreferenceString(String key, String value) {
    	try {
			// Writes into the videoconfig file, so the value shares storage with the other video
			// preference methods.
			setPreferenceString("videoconfig", key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getVideoPreferenceInt(String key, int defaultValue) {
        // On failure it returns 0, not defaultValue; a value of another type stored under the key
        // makes getInt throw ClassCastException, which takes that path.
        try {
            SharedPreferences sharedPreferences = sActivity.getSharedPreferences("videoconfig", sActivity.MODE_PRIVATE); //私有数据
            return sharedPreferences.getInt(key, defaultValue);
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean getVideoPreferenceBool(String key, boolean defaultValue) {
        // On failure it returns false whatever defaultValue is.
        try {
            SharedPreferences sharedPreferences = sActivity.getSharedPreferences("videoconfig", sActivity.MODE_PRIVATE); //私有数据
            return sharedPreferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
        }
        return false;
    }

    public static String getVideoPreferenceString(String key, String defaultValue) {
        // On failure it returns an empty string whatever defaultValue is.
        try {
            SharedPreferences sharedPreferences = sActivity.getSharedPreferences("videoconfig", sActivity.MODE_PRIVATE); //私有数据
            return sharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
        }
        return "";
    }

    public static void setVideoPreferenceInt(String key, int value) {
    	try {
            SharedPreferences sharedPreferences = sActivity.getSharedPreferences("videoconfig", sActivity.MODE_PRIVATE); //私有数据
            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int playAudioStreamByUrl(final String url, String type) {
		// Returns 1 once the work is queued on the UI thread; playback starts later and is
		// reported as a playAudioStream event with status start when prepared, then as an event
		// named playAudioStreamStart with status complete at the end.
		try {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The player and its two listeners are created only while the field is
						// null; later calls reuse that player.
						if (mWebAudioPlayer == null) {
							mWebAudioPlayer = new MediaPlayer();
							mWebAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mp.start();
									JSONObject jsobj = new JSONObject();
									try {
										jsobj.put("event", "playAudioStream");
										jsobj.put("url", url);
										jsobj.put("code", 0);
										jsobj.put("status", "start");
										callLuaHandler(jsobj);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							mWebAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									JSONObject jsobj = new JSONObject();
									try {
										jsobj.put("event", "playAudioStreamStart");
										jsobj.put("url", url);
										jsobj.put("code", 0);
										jsobj.put("status", "complete");
										callLuaHandler(jsobj);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}

						mWebAudioPlayer.setDataSource(url);//要播放的文件，或在线的文件
						// prepareAsync does its buffering off the calling thread; onPrepared then
						// starts playback and sends the start event.
						mWebAudioPlayer.prepareAsync();//异步准备，准备完成后开始播放
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
		return 1;
    }

    public static void stopAudioStreamByUrl() {
    	// Releases and clears the player, so the next playAudioStreamByUrl builds a new one with
    	// fresh listeners.
    	if (mWebAudioPlayer == null) {
			return;
		}

		try{
			mWebAudioPlayer.stop();
			mWebAudioPlayer.reset();
		}catch (Exception e){}
		mWebAudioPlayer.release();
		mWebAudioPlayer = null;
    }

    public static void seekToAudioStreamByUrl(int ms) {
		if (mWebAudioPlayer == null){
			return;
		}

		try{
			// ms counts milliseconds from the start of the stream.
			mWebAudioPlayer.seekTo(ms);
		}catch (Exception e){
			e.printStackTrace();
		}
    }

    public static void pauseAudioStreamByUrl() {
        if (mWebAudioPlayer != null) {
        	if (mWebAudioPlayer.isPlaying()) {
				try{
					mWebAudioPlayer.pause();//暂停
				}catch (Exception e){
					e.printStackTrace();
				}
			}
        }
    }

    public static void resumeAudioStreamByUrl() {
        if (mWebAudioPlayer != null) {
        	if (!mWebAudioPlayer.isPlaying()) {
				try{
					mWebAudioPlayer.start();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
        }
    }

    public static final boolean isLocationEnabled() {
		// True when either the GPS or the network provider is on, so network-only location counts
		// as enabled; the platform class is named in full because the short name refers to this
		// package's LocationManager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4以下无此验证，默认为开启
			return true;
		}
		android.location.LocationManager locationManager = (android.location.LocationManager) sActivity.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		return gps || network;
    }

    public static void setLoginServerUrl(String content) {
        // Changes the loginServer value that getDeviceInfo reports afterwards.
        ProjectConfig.LOGIN_SERVER = content;
    }

	// 播放系统震动
	public static void playSystemVibration(boolean shortType){
		// 400 ms for the short type and 1000 ms otherwise; initVibratorService must have run
		// first, and on API 21 and later the attributes from initLocalPushService are passed
		// along.
		long span;
		if(shortType){//窄震动
			span = 400;
		}else{//长震动
			span = 1000;
		}

		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				vibrator.vibrate(span, audioAttributes);
			}else{
				vibrator.vibrate(span);
			}
		}catch (Exception e){
			Log.i(TAG, "playSystemVibration Exception: " + e.getMessage());
		}
	}

	/**
	 * Incremented before each push, even when the push returns early, so every notification gets a
	 * new id and earlier ones stay listed instead of being replaced.
	 */
	static int noticeId = 0; //用户通知id
	public static void pushLocalNotice(String title,String message){
		noticeId += 1;

		try {
			if(mBuilder == null || nm == null){
				return;
			}

			// Below API 21 nothing is posted; initLocalPushService leaves mBuilder null there
			// anyway.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				Intent intent = new Intent(sActivity, MainLunchActivity.class);
				// Request code 0 and the same intent for every notification, so all of them share
				// one PendingIntent that opens MainLunchActivity.
				PendingIntent pendingIntent = PendingIntent.getActivity(sActivity, 0, intent, 0);
				//点击通知后打开启动页
				mBuilder.setContentIntent(pendingIntent);
				//设置为高优先级
				mBuilder.setPriority(Notification.PRIORITY_HIGH);
				//添加通知内容
				mBuilder.setSmallIcon(R.drawable.bg_center_icon);
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(message);
				//设置显示时间
				mBuilder.setShowWhen(true);
				//设置时间，如果不设置默认是0，那么时间是01月01号
				mBuilder.setWhen(System.currentTimeMillis());
				//该属性代表：在通知横幅处显示通知文本
				mBuilder.setTicker(message);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
				}
				//设置light属性
				mBuilder.setLights(Color.BLUE, 300, 0);

				//生成 Notification对象
				Notification notification = mBuilder.build();
				nm.notify(noticeId, notification);
				Log.i(TAG,"id:" + noticeId);
			}
		}catch (Exception e){
			Log.i(TAG, "pushLocalNotice Exception: " + e.getMessage());
		}
	}


    /**
     * 日志收集打开输入框请求
     * @param title
     * @param message
     * @param defaultText
     * @param maxLength
	 * type=0 for feedback
	 * type=1 for logUpload
     */
    public static void openInputTextView(String title,String message,String defaultText,int type ,int maxLength) {
   	    fileLog("GameBridge.openInputTextView__"+title+"__"+message+"__"+defaultText+"__"+type+"__"+maxLength);
		// The dialog is shown on the UI thread of Cocos2dxHelper's activity but built with
		// sActivity. Confirm sends openInputTextConfirm with the entered content and cancel sends
		// openInputTextCancel; both echo type so Lua can tell feedback (0) from log upload (1).
		Cocos2dxHelper.getActivity().runOnUiThread(()->{
			try{
				if(inputTextDialog == null){
					inputTextDialog = new OpenInputTextViewDialog(sActivity);
				}
				// The listener is replaced on each call, so the reused dialog reports the type of
				// the latest request.
				inputTextDialog.setOnClickListener(new OpenInputTextViewDialog.OnDialogClickListener() {
					@Override
					public void onClickSure(String content) {
						try{
							JSONObject data = new JSONObject();
							data.put("event", "openInputTextConfirm");
							data.put("content", content);
							data.put("type", type);
							callLuaHandler(data);
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
					@Override
					public void onClickCancel() {
						try{
							JSONObject data = new JSONObject();
							data.put("event", "openInputTextCancel");
							data.put("type", type);
							callLuaHandler(data);
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
				});
				inputTextDialog.show(title,message,defaultText,maxLength);
			}catch (Exception e){
				Log.i(TAG, "showDialog Exception : " + e.getMessage());
			}
		});
	}

	/**
	 * Off by default; while false, fileLog returns at once and writes nothing.
	 */
	public static boolean isWriteLogInfo = false;
	public static void setIsWriteLogInfo(boolean writeLog){
		isWriteLogInfo = writeLog;
	}

	//记录点击的log文件
	public static void fileLog(final String info) {
		if (!isWriteLogInfo) {
			return;
		}
       // Writes are posted to the UI thread, so entries are appended one after another on a single
       // thread in the order they were posted.
       sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One file per day, named with yyyy-MM-dd, under the project root's bridge folder;
				// folderComp and deleteBeforeLog work on this same folder.
				String path = ProjectConfig.getProjectRoot()+"/bridge/";

				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String date = formatter.format(new Date());
				//添加时分秒
				SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
				String dateTime = timeFormatter.format(new Date())+" ";
				// Each entry starts on a new line with a date-time prefix, for example
				// "<date>-12:30:05 GameBridge.reqMapLocation".
				String finalStr = "\r\n"+date+"-"+dateTime+info;
				try
				{
					File file = new File(path);
					if (!file.exists()) {
						// mkdir creates only the last folder, so the project root must already
						// exist.
						file.mkdir();
					}
					// Append mode keeps earlier entries written on the same day.
					FileOutputStream outStream = new FileOutputStream(path + date, true);
					outStream.write((finalStr).getBytes());
					outStream.close();
				}
				catch (Exception e)
				{
					Log.e("GameBridge", "an error occured while writing file log...",e);
				}
			}
		});
   }

	//	压缩日志文件夹里的文件并上传
	public static void folderComp(final String _url, final int _isZegoLogFlag,final String _logFileName) {

		// Runs on a new background thread. It gathers up to seven daily log files, plus every txt
		// file in the same folder when _isZegoLogFlag is 1, zips them into the bridge folder and
		// posts the zip as multipart field file1 to _url. A successful response removes old logs
		// and the zip and sends logUploadSuccess to Lua; failures are only logged.
		new Thread(new Runnable() { //Runnable
			public void run() {
				try{
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					String date = formatter.format(new Date());
					//添加时分秒
					SimpleDateFormat timeFormatter= new SimpleDateFormat("HH-mm-ss");
					String dateTime = timeFormatter.format(new Date());
					//load data
					String folderUrl = ProjectConfig.getProjectRoot()+"/bridge/";

					// daysList and fileList are this run's own, so two uploads started together
					// don't share them. Day files are looked up by the names in daysList, so they
					// only match if those names follow fileLog's yyyy-MM-dd file naming.
					ArrayList<String> daysList = GetPastAndFetureDate.GetPastDaysList(7);
					ArrayList<String> fileList = new ArrayList<>();
					for(int i = 0 ,j = daysList.size(); i < j;i++){
						String logp = folderUrl+daysList.get(i);
						File logfile = new File(logp);
						if(logfile.exists()){
							fileList.add(folderUrl+daysList.get(i));
						}
					}

					ArrayList<File> allFiles = new ArrayList<File>();
					//zego log file
					if (_isZegoLogFlag == 1) {

						ZegoLogConfig logConfig = new ZegoLogConfig();
						logConfig.logPath = ProjectConfig.getProjectRoot()+"/bridge/";
						File dir = new File(logConfig.logPath);
						// listFiles returns null when the folder is missing; the loop then throws,
						// the outer catch reports it, and nothing is uploaded.
						for (File currentFile : dir.listFiles()) {
							//判断是否为文件
							if (currentFile.isFile()) {
								//判断文件名是否为目标文件
								if (currentFile.getName().endsWith("txt")) {
									allFiles.add(new File(currentFile.getAbsolutePath()));
								}
							}
						}
					}
					//收集最多7天内的日志
					for (int i=0;i<fileList.size();i++){
						allFiles.add(new File(fileList.get(i)));
					}
					// A caller-supplied name gets .zip appended; otherwise the name joins the
					// device id, the date and an HH-mm-ss time.
					String filename = "";
					if(!com.sdk.talvetra.StringUtils.isEmpty(_logFileName))
					{
						filename = _logFileName + ".zip";
					}
					else
					{
						filename = "android-" + SystemUtils.getDeviceID() + "-" +date+"-"+dateTime+".zip";
					}

					//压缩日志文件
					try {
						// The zip is written into the same bridge folder the logs come from; if a
						// zip of that name already exists, addFiles adds entries to it.
						ZipFile zipFile = new ZipFile(folderUrl+filename);
						ZipParameters parameters = new ZipParameters();
						parameters.setCompressionMethod(CompressionMethod.DEFLATE);// 压缩方式
						//压缩级别 这里设置的是压缩速度
						parameters.setCompressionLevel(CompressionLevel.FAST);
						zipFile.addFiles(allFiles, parameters);
					} catch (ZipException e) {
						e.printStackTrace();
					}
					//压缩日志文件成功  开始进行文件上传
					final String destinationZipFilePath = folderUrl+filename;
					final File file = new File(destinationZipFilePath);
					if(!file.exists()) return;

					OkHttpClient client = new OkHttpClient();

					MultipartBody requestBody = new MultipartBody.Builder()
							.addFormDataPart("file1", file.getName(),
									RequestBody.create(MediaType.parse("multipart/form-data"), file))
							.build();
					Request request = new Request.Builder()
							.url(_url)
							.post(requestBody)
							.build();
					// enqueue runs the request on OkHttp's own threads, so this thread ends right
					// after queuing and the callbacks fire later.
					client.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							Log.i("fileLog", "Get异步请求失败" + e.getMessage());
						}
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							// A response that is not successful keeps the zip and the logs; only
							// success deletes them.
							if(response.isSuccessful()) {
								try{
									// The new zip was modified just now, after the ten-day cutoff,
									// so deleteBeforeLog keeps it and the next line removes it.
									deleteBeforeLog();
									file.delete();  //上传完之后删除文件
									JSONObject data = new JSONObject();
									data.put("event", "logUploadSuccess");
									callLuaHandler(data);
								}catch (Exception e){
									e.printStackTrace();
								}
								Log.i("fileLog", "Get异步请求成功" + response.body().string());
							}
							response.close();
						}
					});

				}catch (Exception e) {
					e.printStackTrace();
					SystemUtils.reportError(e);
				}
			}

		}).start();
	}

	//上传完之后，清除十天以前的存储
	public static void deleteBeforeLog()
	{
		// Deletes each entry in the bridge folder last modified more than ten days ago, daily logs
		// and leftover zips alike.
		String folderUrl = ProjectConfig.getProjectRoot()+"/bridge/";

		Calendar c = Calendar.getInstance();
		//保留的天数
		int keepDays = 10;
		//今天减去保留天数时间
		c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - keepDays);
		Date time = c.getTime();
		try {
			File file = new File(folderUrl);
			for(File f : file.listFiles()) {
				if(new Date(f.lastModified()).before(time))f.delete();
			}
		} catch (Exception e) {
			Log.i("file111", e.getMessage());
		}
	}

	// 查询通知是否打开 isAllowed：1允许，0拒绝
	public static void getNotificationIsAllowed(){
		// The answer is sent as a getNotificationIsAllowed event through the registered handler
		// rather than returned.
		boolean isAllowed = NotificationManagerCompat.from(sActivity).areNotificationsEnabled();
		int res = 0;
		if(isAllowed){
			res = 1;
		}
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("event", "getNotificationIsAllowed");
			jsobj.put("isAllowed", res);
			callLuaHandler(jsobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//跳转Android设置界面 打开通知
	public static void jumpSettingsNotification(){
		// Picks the settings screen by API level: the app's notification page on API 21 and later,
		// otherwise the app details page. On API 26 and later the package goes in the official
		// extra; between 21 and 25 it goes in app_package and app_uid. startActivity runs on the
		// caller's thread, and an intent no activity can handle throws to the caller.
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//android 8.0
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, sActivity.getPackageName());
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			//android 5.0-7.0
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra("app_package", sActivity.getPackageName());
			intent.putExtra("app_uid", sActivity.getApplicationInfo().uid);
		}
		else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
			//android 4.4
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + sActivity.getPackageName()));
		}
		else{
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", sActivity.getPackageName(), null));
		}
		sActivity.startActivity(intent);
	}

	public static void getOpenInstallInstallParams(){
	}

	public static void openInstallReportEffectPoint(String pointId, int pointValue){
	}

	public static void openInstallReportRegister(){
	}

	public static class HeadsetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Forwards each wired-headset plug change to the registered handler as status 0 or 1
			// with no event field; a broadcast without a state extra is ignored.
			if(intent.hasExtra("state"))
			{
				/*
				 * state值说明
				 * 0   拔出
				 * 1   插入
				 */
				int state = intent.getIntExtra("state",0);
				try {
					JSONObject jsobj = new JSONObject();
					jsobj.put("status", state);
					executeLuaHandler(sLuaHandler, jsobj); //监听耳机插入情况  状态变化就回调
				}catch (JSONException e){
					e.printStackTrace();
				}
			}

		}
	}

	public static class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Sends OnNetChange with state set to getPhoneState's string, so the nested JSON
			// reaches Lua as a string value, not an object.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				try {
					JSONObject data = new JSONObject();
					data.put("event","OnNetChange");
					data.put("state", getPhoneState());
					executeLuaHandler(sLuaHandler, data);
				}catch (JSONException e){e.printStackTrace();}

			}
		}
	}

	private static class BatteryBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Covers the battery updates and the power connect and disconnect broadcasts; action
			// tells Lua which one arrived, and state carries getPhoneState's JSON string, whose
			// battery level is read again rather than taken from this intent.
			if (intent != null) {
				String action = intent.getAction();
				try {
					JSONObject data = new JSONObject();
					data.put("event","OnBatteryChange");
					data.put("action", action);
					data.put("state", getPhoneState());
					executeLuaHandler(sLuaHandler, data);
				}catch (JSONException e){e.printStackTrace();}
			}
		}
	}

}
