/*
 * Runs the app's startup update sequence in two stages. It first fetches an APK manifest; when the
 * server's versionCode is above the installed one, it forces an APK install or download, and
 * otherwise it moves on to the resource hot update. The hot update reads a version file in the
 * search directory and may first unpack the zip bundled in assets when that bundle is newer. It
 * then posts device and version data to the update URL; any answer other than "NONE" leads to
 * picking a CDN or direct URL, downloading the zip by one of two routes and extracting it. The
 * version file is rewritten only after extraction. All state lives in one shared singleton whose
 * fields are filled by start(), and progress, success and failure go out through
 * HotUpdateDelegate.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.utils.ALog;
import com.allenliu.versionchecklib.utils.AppUtils;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.common.FileUtil;
import com.example.download_lib.DownCallBack;
import com.example.download_lib.DownloadFile;
import com.example.download_lib.Utility;
import com.renritec.lr.app.R;
import com.ralmeTia.PhoneAuthUtil;
import com.ui.ConfirmDialog;
import com.utils.CommandUtil;
import com.utils.OAIDHelper;
import com.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdateAdapter {
    /**
     * Created lazily by getInstance and shared by every caller, so all the fields below belong to
     * this one object.
     */
    private static HotUpdateAdapter _instance = null;

    /**
     * _curUrl is the hot-update info endpoint; these four strings are set only in start() and read
     * along the whole hot-update path, so calling the path-building methods before start() joins
     * "null" into the paths.
     */
    private String _curUrl;
    private String _searchPath;
    private String _versionFileName;
    /**
     * Version string read from the search-dir version file; "0" means no readable version.
     */
    private String _localVersion;
    /**
     * Taken from the server's "version" field in requestUpdateInfo and written to the version file
     * after a successful extraction.
     */
    private String _remoteVersion;
    private String _projectName;
    /**
     * Expected zip size from the server's "size" field (0 when absent), handed to the resumable
     * downloader.
     */
    private long _updateZipTotalSize = 0;

    /**
     * 0 means no local version was found or a read failed, 1 means a hot-update zip was extracted,
     * and 2 means the server reported nothing to update; exposed through getLocalStatus.
     */
    private int _localStatus = 0;
    /**
     * Set after an APK download mission starts and cleared on success or when the local-install
     * dialog is cancelled, so repeated manifest checks don't start a second download.
     */
    private boolean _isStartDownloadApk = false;

    /**
     * Guards both download routes so only one zip download or extraction runs at a time; cleared
     * on failure and after extraction.
     */
    private boolean  _isStartDowningZip = false;

    /**
     * Only the first checkCDNAviliable call in the process skips probing the CDN.
     */
    private boolean _isFirstCheckCdn = true;


    /**
     * This class calls these methods directly from HTTP callback and worker threads, without
     * posting them to a Looper.
     */
    public interface HotUpdateDelegate {
        /**
         * Progress runs from 0 to 0.98 during the download, is 0.99 just before extraction and 1.0
         * after it.
         */
        public void onUpdateProgress(float progress);

        public void onUpdateFinish();

        public void onUpdateFail(String errorMessage, String stackTrace);

        public void showProcessBar(boolean show);
    }

    /**
     * Set by start(); treat it as required, since many progress and failure paths call it
     * directly.
     */
    private HotUpdateDelegate _delegate = null;

    private HotUpdateAdapter() {//用于初始化实例
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static HotUpdateAdapter getInstance() {
        if (_instance == null) {
            _instance = new HotUpdateAdapter();
        }

        return _instance;
    }

    /**
     * APK download directory, taken from the channel cache directory and also passed to the
     * version checker as its download path.
     */
    private String getDownloadApkDir(){
        return SystemUtils.getChannelCacheDir();
    }
    /**
     * Formats the versionchecklib_download_apkname resource with the package name and appends it
     * to the download dir; the install check and the cancel handler both use this path.
     */
    private String getDownloadApkPath(){

        Context context = SystemUtils.getApplicationContext();
        return getDownloadApkDir() + context.getString(R.string.versionchecklib_download_apkname, context.getPackageName());
    }

    /**增加本地强更的流程*/
    public boolean tryInstallLocalApk(final String downloadUrl,final long minVersionCode){

        SystemUtils.getApplicationContext();

        // Calls downloadOnly with an empty UIData before the file check; the builder it returns is
        // neither kept nor executed here.
        final UIData uiData = UIData.create();
        AllenVersionChecker.getInstance()
                .downloadOnly(uiData);
        String apkPath = getDownloadApkPath();
        // The install prompt appears only when checkAPKIsExists accepts the file: same package, a
        // versionCode different from the installed one and not below minVersionCode.
        if(checkAPKIsExists(SystemUtils.getApplicationContext(),apkPath,(int)minVersionCode)){
            try {
                // The dialog is posted to the main looper because this is reached from an HTTP
                // callback thread; the method returns true as soon as the post is queued, not
                // after the user chooses.
                new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(MainLunchActivity.s_MainLunchActivity,R.style.AlertDialogCustom)
                        .setTitle("升级应用提示")
                        .setCancelable(false)
                        .setMessage("新版本已经下载完成,点击立即安装")
                        .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Installing keeps the downloaded file, then requests the manifest
                                // again so the flow goes on whatever the install outcome.
                                AppUtils.installApk(SystemUtils.getApplicationContext(),new File(apkPath));//打开本地的安装包，不会还反复下载
                                requestApkUpdateInfo(ProjectConfig.UPDATE_APK_MANIFEST_URL);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    File apkFile = new File(apkPath);
                                    // Deleting the APK and clearing _isStartDownloadApk lets the
                                    // manifest re-request download a fresh copy instead of showing
                                    // this dialog again.
                                    apkFile.delete();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                _isStartDownloadApk = false;
                                //点击取消后重新发起申请
                                requestApkUpdateInfo(ProjectConfig.UPDATE_APK_MANIFEST_URL);


                            }
                        })
                        .show());
                return true;

            }
            catch (Exception e){
                e.printStackTrace();
                return false;

            }
        }
        else{
            return false;
        }

    }

    /**
     * Called when the manifest reports a higher versionCode: it prefers installing an
     * already-downloaded APK, and otherwise starts a forced download whose cancel button ends the
     * app.
     */
    public void startForceDownloadApk(final String downloadUrl,final long minVersionCode) {

        // Runs the bundled-resource copy on its own thread, in parallel with the dialogs below,
        // because startHotUpdate is not called on this path and would otherwise be the one to do
        // it.
        Thread checkLocalThread =  new Thread(new Runnable() {
            @Override
            public void run() {
                final String localVersion = getLocalVersion();
                checkNeedMoveResourceToHotDir(localVersion);

            }
        });//先检测内置版本是否需要更新




        checkLocalThread.start();
        try {
            // A posted install dialog ends this call; the dialog's buttons re-run the manifest
            // request.
            if(tryInstallLocalApk(downloadUrl,minVersionCode)){
                return;
            }
        }
        catch (Exception e){
            //异常的处理
        }

        // If an APK mission is already running (the flag is set at the end of this method), a
        // second call does nothing.
        if (_isStartDownloadApk) {
            return;
        }

        final UIData uiData = UIData.create();
        uiData.setTitle("检测到版本更新");
        // The server's APK_UPDATE_MSG, parsed in requestApkUpdateInfo, replaces the default text
        // when it is non-empty.
        if(!ProjectConfig.APK_UPDATE_MSG.equals("")){
           uiData.setContent(ProjectConfig.APK_UPDATE_MSG);
        }
        else{
            uiData.setContent("点击确认将开始下载更新App,取消将退出游戏");
        }
        uiData.setDownloadUrl(downloadUrl);

        DownloadBuilder builder= AllenVersionChecker.getInstance()
                .downloadOnly(uiData);

        builder.setShowNotification(false);
        builder.setForceRedownload(true);

        // Same directory that getDownloadApkPath looks in, so after success the manifest
        // re-request finds the file and shows the install dialog.
        builder.setDownloadAPKPath(getDownloadApkDir());
        builder.setApkDownloadListener(new APKDownloadListener() {
            @Override
            public void onDownloading(int progress) {


            }

            @Override
            public void onDownloadSuccess(File file) {


                // Clearing the flag and re-requesting the manifest sends control back through
                // tryInstallLocalApk, which now finds the finished APK.
                _isStartDownloadApk = false;//可以重入
                requestApkUpdateInfo(ProjectConfig.UPDATE_APK_MANIFEST_URL);

            }

            @Override
            public void onDownloadFail() {

            }
        });
        // Cancelling a forced update never returns to the game: the app closes, after first
        // offering the app store when COULD_GO_TO_APP_MARKET is set.
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                if(ProjectConfig.COULD_GO_TO_APP_MARKET){
                      new ConfirmDialog(MainLunchActivity.s_MainLunchActivity)
                              .setTitleText("温馨提醒")
                              .setMessageText("新包已经上传到应用商店,您也可以通过跳转到应用商店进行升级")
                              .setSureButtonText("前往应用商店更新")
                              .setCancelButtonText("继续退出")
                              .setSureListener(view -> {
                                  SystemUtils.goToMarket();
                                  MainLunchActivity.s_MainLunchActivity.finish();
                                  System.exit(0);
                              })
                              .setCancelListener(view -> {
                                  Log.v("HotUpdate","you just click upgrade ");
                                  MainLunchActivity.s_MainLunchActivity.finish();
                                  System.exit(0);
                              })
                              .show();
                }
                else{

                    MainLunchActivity.s_MainLunchActivity.finish();


                    System.exit(0);
                }

            }
        });
        builder.executeMission(SystemUtils.getApplicationContext());





        // Set only after executeMission, so the check above blocks re-entry while this download is
        // live.
        _isStartDownloadApk = true;


    }


    /**
     * Returns true only if the file exists, has the same package name (ignoring case), has a
     * versionCode different from the installed app and, when a versionCode is given, is not below
     * it. Example: installed 100 and minimum 105, an archive of 105 passes, while 104 or 100
     * fails. An unparsable archive gives a null info, and the exception that follows yields false.
     */
    public static boolean checkAPKIsExists(Context c, String path, Integer versionCode) {
        File file = new File(path);
        if (file.exists()) {
            try {
                PackageManager pm = c.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                ALog.e("本地安装包版本号：" + info.versionCode+"\n 当前app版本号：" + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode);
                if (!(c.getPackageName().equalsIgnoreCase(info.packageName))) return false;
                if (c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode == info.versionCode)
                    return false;
                if (versionCode != null && info.versionCode < versionCode) return false;
            } catch (Exception e) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     * @param version1
     * @param version2
     * @return
     */
    private static int compareVersion(String version1, String version2) {
        // Compares the dot-separated parts as numbers and pads the shorter version with zeros:
        // "1.2.10" vs "1.2.9" returns 1 at the third part, and "1.2" vs "1.2.0" returns 0. A
        // non-numeric part throws NumberFormatException to the caller.
        int comparisonResult = 0;

        // trim() drops surrounding whitespace, such as a trailing newline in an untrimmed version
        // file.
        String[] version1Array = version1.trim().split("\\.");
        String[] version2Array = version2.trim().split("\\.");
        int index = 0;
        final int maxLen = Math.max(version1Array.length, version2Array.length);
        while (index < maxLen) {
            int value1;
            int value2;
            if (version1Array.length > index) {
                /**
                 * Integer.parseInt("01") 可以解析为1
                 */
                value1 = 0 + Integer.parseInt(version1Array[index]);
            } else {
                value1 = 0;
            }
            if (version2Array.length > index) {
                value2 = 0 + Integer.parseInt(version2Array[index]);

            } else {
                value2 = 0;
            }
            if (value1 < value2) {
                return -1;
            } else if (value1 > value2) {
                return 1;
            }
            ++index;
        }

        return comparisonResult;
    }

    /**
     * Copies the zip bundled in assets into the hot-update directory when the bundled version is
     * newer than the local one, so a fresh install or an app upgrade starts from the bundled
     * resources.
     */
    public void checkNeedMoveResourceToHotDir(String localVersion){
        /**
         * 这里需要判断一下是否需要移动资源到热更新路径
         */
        try {
            // Test hot-update mode leaves the directory untouched.
            if(ProjectConfig.use_test_hot){
                return;

            }

            // Bundled version from the assets file of the same name; "0" or blank means the bundle
            // carries none, so nothing is copied.
            String internalVersion = readVersionFileFromLocal();
            if(internalVersion.trim().equals("0")||internalVersion.trim().equals("")){//如果内置包本身不支持热更新，则直接return

                return;

            }

            InputStream stream = SystemUtils.getApplicationContext().getAssets().open(ProjectConfig.FIRST_PACKAGE_NAME);
            if (stream == null) {
                return;
            }
            boolean needCopy = false;
            // Example: with no local version file the local version is "0"; it compares lower than
            // a bundled "1.0.5", so the copy runs, while an equal or newer local version skips it.
            if(compareVersion(localVersion,internalVersion) < 0){
                  needCopy = true;
            }
            if(needCopy){
                ZipInputStream zipInputStream = new ZipInputStream(stream);
                Log.v("HotUpdateAdapter", "start unzip file " + ProjectConfig.FIRST_PACKAGE_NAME);
                // Extraction comes before the version write, so an interrupted copy leaves the old
                // version in place and the copy is retried on the next start.
                __unzipFile(zipInputStream);
                Log.v("HotUpdateAdapter", "finished unzip file " + ProjectConfig.FIRST_PACKAGE_NAME);
                stream.close();
                //移动以后，要写替换文件
                writeVersionFile(internalVersion);
            } else {
                stream.close();
            }
        }
        catch (Exception e){
            // Any failure, including a missing asset or a non-numeric version, is only printed;
            // the caller goes on with whatever version file exists.
            e.printStackTrace();
        }
    }

    /**
     * The public and private readers give the same result; both need start() to have set the path
     * and file name.
     */
    public String readCurrentLocalVersion(){
        return readVersionFileWithPath(_searchPath + "/" + _versionFileName);
    }
    private String getLocalVersion() {
        return readVersionFileWithPath(_searchPath + "/" + _versionFileName);
    }

    /**
     * Creates the OAID helper only when checkNeedInitOaidHelper allows it; errors are reported and
     * do not stop the update.
     */
    private void initOaidHelper(){
        Log.v("initOaidHelper","check ");
        try{
            if(!checkNeedInitOaidHelper()){
                return;
            }
            Log.v("initOaidHelper","check need init");
            ProjectConfig.oaidHelper = new OAIDHelper();
            ProjectConfig.oaidHelper.getDeviceIds(MainLunchActivity.s_MainLunchActivity);

        }
        catch (Exception e){
            SystemUtils.reportError(e);
        }
    }
    /**
     * Second stage, reached after the APK manifest check: makes sure the directory exists, syncs
     * the bundled resources, then asks the server for a hot update.
     */
    public void startHotUpdate() {//更新过程

        Log.v("updateprocess", "startHotUpdate 1");

        initOaidHelper();

        File dirFile = new File(_searchPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        final String versionFilePath = _searchPath + "/" + _versionFileName;


        // Read, maybe copy, then read again: the copy step rewrites the version file, so the
        // second read picks up the bundled version.
        _localVersion = readVersionFileWithPath(versionFilePath);
        checkNeedMoveResourceToHotDir(_localVersion);


        _localVersion = readVersionFileWithPath(versionFilePath);//重新读取最新的版本号
        // When there is still no usable version after the copy, JUMP_UPDATE_WHEN_ERROR is turned
        // off; otherwise that flag comes from the manifest.
        if(_localVersion.equals("0")){
            ProjectConfig.JUMP_UPDATE_WHEN_ERROR = false;
        }

        requestUpdateInfo(_curUrl, _localVersion, _projectName);
    }

    /**
     * Sends one background GET to each hot-update URL; results are ignored and errors are only
     * printed.
     */
    public void speedDNSService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemUtils.httpGet(ProjectConfig.HOTUPDATE_URL_1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemUtils.httpGet(ProjectConfig.HOTUPDATE_URL_2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //Android热更新调用流程开始
    public void start(String curUrl, String searchPath, String versionFileName, String projectName, HotUpdateDelegate delegate) {//更新的开始
        // Entry point: stores the configuration that every later step reads and begins with the
        // APK manifest check, so the hot update always runs after it.
        _curUrl = curUrl;
        _searchPath = searchPath;
        _versionFileName = versionFileName;
        _projectName = projectName;
        _delegate = delegate;

        requestApkUpdateInfo(ProjectConfig.UPDATE_APK_MANIFEST_URL);
    }

    /**
     * Returns the file content exactly as read, untrimmed. Returns "0" when the file is missing,
     * blank or unreadable; in the missing and error cases it also resets _localStatus to 0.
     */
    private String readVersionFileWithPath(String versionFilePath) {
        File versionFile = new File(versionFilePath);
        if (versionFile.exists()) {
            String version = null;
            try (FileInputStream fis = new FileInputStream(versionFile)) {
                // available() is taken as the size of this local file, which is then read in a
                // single call.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                version = new String(buffer);
                if (version.trim().equals("")) {
                    return "0";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                _localStatus = 0;
                return "0";
            } catch (IOException e) {
                e.printStackTrace();
                _localStatus = 0;
                return "0";
            }
            return version;
        } else {
            _localStatus = 0;
            return "0";
        }
    }


    /**
     * Installed versionName, or "" when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }


    /**
     * Installed versionCode as a long; returns 0 when the lookup fails, so any positive remote
     * versionCode then looks newer.
     */
    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from API 28; older systems use the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    /**
     * Bundled version, read as trimmed UTF-8 from the assets file named _versionFileName; a
     * missing, empty or failing read gives "0".
     */
    private String readVersionFileFromLocal() {
        String version = "0";

        try {
            InputStream stream = SystemUtils.getApplicationContext().getAssets().open(_versionFileName);
            if (stream != null) {
                version = FileUtil.readString(stream, "UTF-8").trim();
                stream.close();
                if (version.equals("")) {
                    version = "0";
                }
            }
        } catch (Exception e) {
            version = "0";
        }

        return version;
    }


    /**
     * Renders a throwable's stack trace as a string for onUpdateFail.
     */
    public String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }



    /**
     * First stage: fetches the APK manifest, copies its server flags into ProjectConfig, then
     * either forces an APK update or falls through to startHotUpdate. Network failures, JSON
     * errors and errors while building the request also fall through to startHotUpdate.
     */
    private void requestApkUpdateInfo(String url) {
        Log.v("updateprocess", "requestApkUpdateInfo 1");
        try {
            ProjectConfig.CUR_PROCESS = 1;
            //添加距离午夜零点的分钟数
            long minutes = System.currentTimeMillis()/1000 /60;

            // Appends the minute of the day in UTC as the query: minutes since the epoch are cast
            // to int, then taken mod 1440. Example: 90,000,000 ms gives 1500 minutes, 1500 % 1440
            // = 60, so the URL ends in "?60" and changes every minute.
            int  minuteOfDay = (int)minutes % 1440;
            String requestUrl = url + "?" + minuteOfDay;
            // Builds a new client for each request, with the same connect, write and read timeout
            // in seconds.
            OkHttpClient httpClient = getTimeOutConfigHttpClient(ProjectConfig.HOT_HTTP_TIME_OUT);
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure skips the APK check and goes on with the hot update.
                    startHotUpdate();
                    Log.v("updateprocess", "requestApkUpdateInfo error");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.v("updateprocess", "requestApkUpdateInfo 2");
                    ResponseBody responseBody = response.body();
                    String responseData = new String(responseBody.bytes());
                    Log.v("hotupdate", responseData);
                    try {
                        JSONObject json = new JSONObject(responseData);
                        // optLong gives 0 when versionCode is missing, which is not above any
                        // installed code of 0 or more, so such a manifest leads to the hot update.
                        Long remoteVersionCode = json.optLong("versionCode");
                        String channel = SystemUtils.getChannelID();
                        String apkUrl = json.optString("apkUrl");

                        // Channel "" or "0" keeps the default apkUrl; for any other channel, a
                        // non-empty "apkUrl_<channel>" value, such as "apkUrl_12" for channel 12,
                        // replaces it.
                        if("".equals(channel) || "0".equals(channel)){

                        }
                        else{
                            String  apkUrlChannel = json.optString("apkUrl_"+channel,"");
                            if(!apkUrlChannel.equals("")){//有特定渠道的地址，就用特定渠道的
                                apkUrl = apkUrlChannel;
                            }
                        }


                        // These globals are overwritten on every manifest response;
                        // COULD_GO_TO_APP_MARKET and USE_RESUME_WAY_TO_UPDATE keep their current
                        // value when their key is absent, and the others fall back to fixed
                        // defaults.
                        ProjectConfig.ZEGO_TEST_ENV = json.optBoolean("zegoEnv",true);
                        ProjectConfig.EMULATOR_SUSPECT_LIMIT =  json.optInt("EMULATOR_SUSPECT_LIMIT",3);
                        ProjectConfig.NEED_CHECK_EMNLATOR = json.optBoolean("NEED_CHECK_EMNLATOR",true);
                        ProjectConfig.APK_UPDATE_MSG = json.optString("APK_UPDATE_MSG","");
                        ProjectConfig.JUMP_UPDATE_WHEN_ERROR = json.optBoolean("JUMP_UPDATE_WHEN_ERROR",true);
                        ProjectConfig.OPPO_VIVO_NOT_FINISH_LUNCH_ACTIVITY = json.optBoolean("OPPO_VIVO_NOT_FINISH_LUNCH_ACTIVITY",true);//特定渠道关闭启动activity
                        ProjectConfig.COULD_GO_TO_APP_MARKET = json.optBoolean("COULD_GO_TO_APP_MARKET",ProjectConfig.COULD_GO_TO_APP_MARKET);
                        ProjectConfig.USE_RESUME_WAY_TO_UPDATE = json.optBoolean("USE_RESUME_WAY_TO_UPDATE",ProjectConfig.USE_RESUME_WAY_TO_UPDATE);
                        ProjectConfig.OAID_BLACK_BRAND_LIST = json.optString("OAID_BLACK_BRAND_LIST","");



                        Long localVersionCode = getAppVersionCode(SystemUtils.getApplicationContext());
                        // Test hot-update mode never takes the APK branch.
                        if(localVersionCode < remoteVersionCode &&  (!ProjectConfig.use_test_hot)){
                            //如果本地版本比线上的低
                            Log.v("hotupdate", "开始下载apk"+apkUrl);
                            startForceDownloadApk(apkUrl, remoteVersionCode);
                        }else{
                            Log.v("hotupdate", "开始检测热更新");
                            startHotUpdate();
                        }
                    } catch (JSONException e) {
                        startHotUpdate();
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e){
            // An exception while building the request still lets the hot update run and marks the
            // APK check as not done.
            e.printStackTrace();
            Log.v("updateprocess", "requestApkUpdateInfo error 5");
            startHotUpdate();//起码继续热更
            ProjectConfig.IS_CHECK_APK_UPDATED = false;
        }
    }
    /**
     * Sends the server's update decision and version, together with the local version, to the BI
     * log on a separate thread.
     */
    private void reportBiUpdateInfoResponse(JSONObject json,String localVersion){
        try{
            String updateDescription = json.optString("update");
            JSONObject data = new JSONObject();
            data.put("update",updateDescription);
            data.put("version",json.optString("version",""));
            data.put("localVersion",localVersion);
            new Thread(()->{
                SystemUtils.reportBiLog(data);
            }).start();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts device info and the local version to the hot-update URL and branches on data.update:
     * "NONE" ends the flow with success, and anything else starts the zip download through the CDN
     * check.
     */
    private void requestUpdateInfo(String url, String localVersion, String projectName) {//请求更新信息
        Log.v("updateprocess", "requestUpdateInfo 1");

        try {
            ProjectConfig.CUR_PROCESS = 20;
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("sysvesion", Build.VERSION.RELEASE);
            jsonParams.put("sysname", "Android");
            jsonParams.put("device", Build.MODEL);
            jsonParams.put("deviceId", SystemUtils.getDeviceID());
            jsonParams.put("pname", projectName);
            jsonParams.put("localversion", localVersion);

            // The body is the text "data=" followed by the JSON, sent as-is under a JSON media
            // type.
            String strBody = "data=" + jsonParams.toString();
            final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient httpClient = getTimeOutConfigHttpClient(ProjectConfig.HOT_HTTP_TIME_OUT);
            RequestBody body = RequestBody.create(mediaType, strBody);

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    Log.v("updateprocess", "requestUpdateInfo error");
                    // Unlike the APK manifest request, a failed hot-update request is reported to
                    // the delegate and the flow stops here.
                    if (_delegate != null) {
                        _delegate.onUpdateFail(e.toString(), getStackTrace(e));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.v("updateprocess", "requestUpdateInfo 2");


                    // The login-page warm-up runs on its own thread, only when no cached login
                    // string is stored, and does not depend on the update result.
                    new Thread(()-> {
                        //进行登录前的加速,如果没有进行过一键登录，那么这里就进行一次。
                        String cachePhoneNO = CommandUtil.getPreferenceString(SystemUtils.getApplicationContext(), "loginState", "loginStr");
                        if (cachePhoneNO.equals("")) {
                            PhoneAuthUtil.accelerateLoginPage(10000);
                        }
                    }).start();
                    ResponseBody responseBody = response.body();
                    String responseData = new String(responseBody.bytes());
                    try {

                        Log.v("HotUpdateAdapter", responseData);
                        JSONObject json = new JSONObject(responseData);
                        JSONObject data = json.getJSONObject("data");
                        String updateDescription = data.optString("update");
                        // Kept for the resumable downloader; 0 when the server omits it.
                        _updateZipTotalSize = data.optLong("size",0);
                        reportBiUpdateInfoResponse(data,localVersion);
                        // Only the exact string "NONE" means up to date; any other value,
                        // including the empty string from a missing key, goes on to download.
                        if (updateDescription.equals("NONE")) {
                            // 不需要更新
                            _localStatus = 2;
                            ProjectConfig.NOT_NEED_UPDATE = true;
                            if (_delegate != null) {
                                _delegate.onUpdateFinish();
                            }
                            _delegate.showProcessBar(false);
                        } else {
                            // 更新包
                            _delegate.showProcessBar(true);
                            // Stored here and written to the version file only after extraction
                            // succeeds.
                            _remoteVersion = data.optString("version");

                            checkCDNAviliable(data);

                        }

                    } catch (JSONException e) {
                        Log.v("updateprocess", "requestUpdateInfo error 44");
                        e.printStackTrace();
                        _delegate.onUpdateFail(e.toString(), getStackTrace(e));
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            Log.v("updateprocess", "requestUpdateInfo error 55");

            _delegate.onUpdateFail(e.toString(), getStackTrace(e));
        }

    }

    private OkHttpClient getTimeOutConfigHttpClient(int timeOutConf) {//网络请求
        return new OkHttpClient.Builder()
                .connectTimeout(timeOutConf, TimeUnit.SECONDS)
                .writeTimeout(timeOutConf, TimeUnit.SECONDS)
                .readTimeout(timeOutConf, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Picks the download URL: the first call in the process uses cdnUrl without checking it; later
     * calls GET cdnUrl and fall back to directUrl on a network failure or any status other than
     * 200.
     */
    private void  checkCDNAviliable(JSONObject jsonConfig) {//检测cdn的可用性
        ProjectConfig.CUR_PROCESS = 30;
        Log.v("updateprocess", "checkCDNAviliable 1");
        String cdnUrl = jsonConfig.optString("cdnUrl");
        String directUrl = jsonConfig.optString("directUrl");
        if(_isFirstCheckCdn == true){//首次检测的时候直接使用cdn，跳过cdn的检测
            _isFirstCheckCdn = false;

            onUpdateStart(cdnUrl);
            return;
        }
        try {
            OkHttpClient httpClient = getTimeOutConfigHttpClient(ProjectConfig.HOT_HTTP_TIME_OUT);
            Request  request = new Request.Builder()
                    .url(cdnUrl).method("GET",null).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ProjectConfig.CUR_PROCESS = 31;
                    onUpdateStart(directUrl);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.v("updateprocess", "checkCDNAviliable 2");
                    // Only the status code is needed, so the response is closed at once; the code
                    // stays readable after close.
                    response.close();
                    if(response.code() == HttpURLConnection.HTTP_OK){//如果CDNok
                        ProjectConfig.CUR_PROCESS = 32;
                        onUpdateStart(cdnUrl);
                    }
                    else{
                        SystemUtils.reportBiLog("checkCdnError","code" + response.code(),cdnUrl);
                        ProjectConfig.CUR_PROCESS = 33;
                        onUpdateStart(directUrl);

                    }

                }
            });

        } catch (Exception e) {
            _delegate.onUpdateFail(e.toString(), getStackTrace(e));
            e.printStackTrace();
        }
    }

    /**
     * Downloads the whole zip to _searchPath/temp.zip, the name the no-argument unzipFile opens,
     * and extracts it on a new thread once the file is complete.
     */
    private void downloadByOkHttp(String downloadUrl){//正常下载
        Log.v("updateprocess", "onUpdateStart 1");
        // If a download or extraction is already in progress, this call does nothing.
        if(_isStartDowningZip){
            return;
        }
        _isStartDowningZip = true;
        try {
            OkHttpUtils
                    .get()
                    .url(downloadUrl)
                    .build()
                    .execute(new FileCallBack(_searchPath, "temp.zip") {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            _delegate.onUpdateFail(e.toString(), getStackTrace(e));
                            _isStartDowningZip = false;
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            Log.v("updateprocess", "onUpdateStart 2");
                            ProjectConfig.CUR_PROCESS = 40;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    Log.v("updateprocess", "unzipFile 1");
                                    if (_delegate != null) {
                                        _delegate.onUpdateProgress(0.99f);
                                    }

                                    unzipFile();

                                    // The flag clears only after extraction, so a new download
                                    // cannot overwrite temp.zip while it is being unpacked.
                                    _isStartDowningZip = false;
                                    Log.v("updateprocess", "unzipFile 2");
                                }
                            }).start();
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {

                            if (_delegate != null) {
                                // Download progress is scaled to at most 0.98, leaving 0.99 and
                                // 1.0 for the extraction steps.
                                _delegate.onUpdateProgress(progress*0.98f);
                            }
                        }
                    });
        } catch (Exception e) {
            _isStartDowningZip = false;
            _delegate.onUpdateFail(e.toString(), getStackTrace(e));
        }

    }

    /**
     * 确定启动方式
     */
    private void onUpdateStart(String downloadUrl){

        // Chooses the download route from USE_RESUME_WAY_TO_UPDATE, which the manifest may have
        // set; builds that are not product builds also show a toast naming the route.
        SystemUtils.reportBiLog("downloadUrl",downloadUrl);

        if(ProjectConfig.USE_RESUME_WAY_TO_UPDATE){
            downloadByResumeWay(downloadUrl);
        }
        else{
            downloadByOkHttp(downloadUrl);
        }

        if(ProjectConfig.isProduct){

        }
        else{
            String tip = ProjectConfig.USE_RESUME_WAY_TO_UPDATE?"断点续传热更新":"普通方式更新";
            // The toast is posted to the main looper because this runs on an HTTP callback thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(MainLunchActivity.s_MainLunchActivity,tip, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 利用DownloadFile 进行下载，为了支持断点续传
     * @param downloadUrl
     */
    private void downloadByResumeWay(String downloadUrl){//断点续传热更


        // Uses the same single-download guard as downloadByOkHttp.
        Log.v("updateprocess", "onUpdateStart 1");
        if(_isStartDowningZip){
            return;
        }
        _isStartDowningZip = true;

        Log.e("wahaha====>", "热更的地址url====>"+downloadUrl);

        try {
            // The file name is derived from the URL, and unzipFile(name) later opens that same
            // name inside _searchPath.
            final String name = Utility.getFileNameByDownloadUrl(downloadUrl);
            DownloadFile.onDownloadFile(downloadUrl,_updateZipTotalSize, _searchPath, name,new DownCallBack() {
                @Override
                public void handleFailure(Exception error) {
                    super.handleFailure(error);
                     if(_delegate!=null) {
                       _delegate.onUpdateFail(error.toString(), getStackTrace(error));
                     }
                    _isStartDowningZip = false;
                }

                @Override
                public void updateProgress(float progress) {
                    super.updateProgress(progress);

                    if (_delegate != null) {
                        Log.e("wahaha===>", "更新进度"+progress);
                        _delegate.onUpdateProgress(progress*0.98f);
                    }
                }

                @Override
                public void completeDownload() {
                    Log.e("wahaha===>", "下载完成");
                    ProjectConfig.CUR_PROCESS = 40;
                    Log.e("wahaha===>", "unzipFile 1");
                    if (_delegate != null) {
                        _delegate.onUpdateProgress(0.99f);
                    }
                    SystemUtils.reportBiLog("downloadSucceed", "");
                    // Extraction runs inside this callback itself, whereas downloadByOkHttp starts
                    // a new thread for it; the guard flag clears only after it returns.
                    unzipFile(name);
                    SystemUtils.reportBiLog("unZipFileSucceed", "");
                    _isStartDowningZip = false;
                    Log.e("wahaha===>", "unzipFile 2");
                }
            });
        } catch (Exception e) {
            _isStartDowningZip = false;
            _delegate.onUpdateFail(e.toString(), getStackTrace(e));
            SystemUtils.reportBiLog("downloadError", e.toString());
        }

    }


    /**
     * Returns null when the named zip is not in _searchPath.
     */
    private File openDownloadedZipFile(String zipFile) {
        File file = new File(_searchPath + "/" + zipFile);
        if (!file.exists()) {
            return null;
        }
        return file;
    }
    /**
     * Reads entries until one is named exactly targetPath, writes only that entry under the
     * project root and stops; the stream is closed whether or not a match was found.
     */
    public void unZipOneFile(ZipInputStream zipInputStream,String targetPath) throws IOException{
        ZipEntry localFileHeader = null;
        while ((localFileHeader = zipInputStream.getNextEntry()) != null) {
            String entryName = localFileHeader.getName();
            if(targetPath.equals(entryName)){
                String path = ProjectConfig.getProjectRoot()+ File.separator + entryName;
                File file = new File(path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();

                FileOutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = zipInputStream.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.close();

                break;
            }

            zipInputStream.closeEntry();
        }
        zipInputStream.close();

    }
    /**
     * Extracts every entry into _searchPath, creating parent folders and overwriting existing
     * files; resolveEntryFile checks each target first, and the stream is closed at the end.
     */
    private void __unzipFile(ZipInputStream zipInputStream) throws IOException{
        ZipEntry localFileHeader = null;
        while ((localFileHeader = zipInputStream.getNextEntry()) != null) {
            String entryName = localFileHeader.getName();
            if (!localFileHeader.isDirectory()) {
                File file = resolveEntryFile(_searchPath, entryName);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();

                FileOutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = zipInputStream.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.close();
            } else {
                // Directory entry names end in "/", which is dropped before the folder is created:
                // "res/" becomes "res".
                String dirName = entryName.substring(0, entryName.length() - 1);
                File file = resolveEntryFile(_searchPath, dirName);
                file.mkdirs();
            }

            zipInputStream.closeEntry();
        }
        zipInputStream.close();

    }

    /**
     * Returns the file for an entry only if its canonical path is the base dir or inside it, and
     * otherwise throws IOException. Example: base /data/hot with entry ../x resolves to /data/x
     * and is rejected.
     */
    private static File resolveEntryFile(String baseDir, String entryName) throws IOException {
        File file = new File(baseDir + File.separator + entryName);
        File base = new File(baseDir).getCanonicalFile();
        File target = file.getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops a sibling path such as /data/hotter/a from passing the
        // prefix test for /data/hot.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return file;
    }
    /**
     * Extracts only the splash video from the bundled first package into the project root.
     */
    public void unzipFirstMp4File()throws  IOException{

        InputStream stream = SystemUtils.getApplicationContext().getAssets().open(ProjectConfig.FIRST_PACKAGE_NAME);
        if (stream == null) {
            return;
        }
        ZipInputStream zipInputStream = new ZipInputStream(stream);
        unZipOneFile(zipInputStream,"res/video_splash/splashlong.mp4");
    }

    private void unzipFile() {
        unzipFile("temp.zip");
    }


    /**
     * Unpacks a downloaded zip from _searchPath, then deletes it, records _remoteVersion as the
     * local version, sets status 1 and reports finish, in that order.
     */
    private void unzipFile(String name) {

        File file = openDownloadedZipFile(name);

        // A missing or unreadable zip is reported as a failure, and the version file is left
        // untouched.
        if (file == null || !file.exists() || !file.canRead()) {
            _delegate.onUpdateFail("找不到下载的zip文件", "");
            return;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            //Always make new  ZipInputStream . 
            ZipInputStream zipInputStream = new ZipInputStream(fis);

            try {

                __unzipFile(zipInputStream);

                if (_delegate != null) {
                    _delegate.onUpdateProgress(1.0f);
                }

            } catch (Exception e) {
                // On an extraction error the zip is kept and the version file is not rewritten, so
                // the next run still sees the old version and requests the update again.
                zipInputStream.close();
                if (_delegate != null) {
                    _delegate.onUpdateFail(e.toString(), getStackTrace(e));
                }
                return;
            }

            //删除文件
            file.delete();

            // The version is written only after every entry has been extracted.
            writeVersionFile();
            _localStatus = 1;
            // 下载完成
            if (_delegate != null) {
                _delegate.onUpdateFinish();
            }


        } catch (IOException e) {
            e.printStackTrace();
            _delegate.onUpdateFail(e.toString(), getStackTrace(e));
        }

    }

    /**
     * Replaces the version file with the given string, encoded in the platform default charset;
     * errors are only printed.
     */
    private void writeVersionFile(String version){
        File versionFile = new File(_searchPath + "/" + _versionFileName);

        if (versionFile.exists()) {
            versionFile.delete();
        }

        try {
            versionFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // write file
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(versionFile);
            fos.write(version.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Records the version taken from the last hot-update info response.
     */
    private void writeVersionFile() {
        writeVersionFile(_remoteVersion);
    }

    /**
     * Returns 0, 1 or 2, with the meanings given on _localStatus.
     */
    public int getLocalStatus() {
        return _localStatus;
    }

    /**** OAID check */

    public static boolean checkNeedInitOaidHelper(){


        return false;
    }


}
