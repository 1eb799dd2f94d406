/*
 * Launch screen that plays a bundled launch video, gates a first start behind a user-protocol
 * dialog, asks for runtime permissions, and then runs a resource hot-update check with a progress
 * bar before starting AppActivity. Control passes along one chain: onCreate picks the protocol or
 * permission path, checkNeedPermissionOrShowEntrance either shows the permission dialog or calls
 * startInitAndshowEntrance, and that calls playVideoView and showEntrance, which leads to
 * hotUpdate. Video completion, the hot-update delegate, the skip button and a progress ticker
 * posted on mHandler all share the flags isVideoPlayed, isUpdateComplete and hasStartCocosSub, and
 * each of them may end in startCocosSub. If AppActivity is already initialized, onCreate instead
 * forwards the launch URI and brings that activity to the front.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ClipDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.renritec.lr.app.R;
import com.mxvideo.FullVideoView;
import com.zenberix.PermissionActivity;
import com.zenberix.PermissionDialog;
import com.zenberix.PermissionUtil;
import com.ralmeTia.PhoneAuthUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.sdk.CrashRpt.CrashRptUtils;
import com.sdk.XGPush.XGPushUtils;
import com.ui.ConfirmDialog;
import com.ui.EditDialog;
import com.ui.ProtocolDialog;
import com.utils.CommandUtil;
import com.utils.FileDeleteUtil;
import com.utils.GameBridge;
import com.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class MainLunchActivity extends Activity {

    //----------------------一些不变的常量--------------------------
    public static final int REQ_PERMISSION_BASIC = 210;
    /**
     * Only result code onActivityResult checks; any result other than RESULT_OK for it finishes
     * the launch activity.
     */
    public static final int REQ_REQUEST_PERMISSION = 1100;
    //----------------------- 人力可调配的变量--------------------
    private Boolean isDialog = false;
    /**
     * Assigned a fixed key in onCreate and handed to ProjectConfig.setProjectName before any
     * update path is started.
     */
    String _gameKey;

    //-------------------------不用动的变量----------------------
    private boolean hasApproveProtocol = false;
    //进度条节点集合
    ArrayList<View> _processViewList = new ArrayList<>();
    /**
     * Cycles 0 to 3 and sets how many dots follow the "entering hall" text.
     */
    private int _currentTipCount = 0;
    /**
     * Set by startCocosSub; it stops the dot animation and keeps successEnterReport from running
     * twice.
     */
    private boolean _successEnterCocos = false;
    /**
     * Keeps the skip counter in preferences from being incremented more than once per activity
     * instance, even if the button is tapped again.
     */
    private boolean _hasClickSkipVideoButton = false;

    /**
     * Guard that lets startCocosSub act only once, because video completion, the ticker, update
     * callbacks and the skip button can all call it.
     */
    private boolean hasStartCocosSub = false;
    /**
     * Keeps the "open" report in successStartReport to one send per activity instance.
     */
    private boolean isReportStartApk = false;
    /**
     * One of the two conditions startCocos needs in update mode. It is set on video completion,
     * when the downloaded video cannot play, and when the update finishes.
     */
    private boolean isVideoPlayed = false;
    /**
     * The other startCocos condition. It is set when the hot update finishes, when a failure is
     * skipped, or when AppActivity is already initialized.
     */
    private boolean isUpdateComplete = false;
    /**
     * Makes sure the progress ticker is posted only once, even if startCocos is called repeatedly.
     */
    private boolean isTickStart = false;
    /**
     * Set when a required permission was denied, so onStart re-runs the permission check after the
     * user comes back from the system settings screen.
     */
    private boolean needCheckPermissionStateOnStart = false;
    //目前播放视频还是静态资源.
    private boolean bPlayVideo = false;
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume.
     */
    private int mVideoCurrentPosition = 0;
    private FullVideoView videoView;
    Button _btnSkip;
    ImageView _progressBar;
    ImageView _progressBg;
    ImageView _progressHead;
    ImageView _bg;
    ImageView _centerIcon;
    TextView _textViewUpdateLeft;
    TextView _textViewUpdateRightValue;
    TextView _textViewEnterHall;
    //启动时间
    private long mStartAnimTime;
    //下载相关
    private DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue; checkStatus filters its query by it, so only the
     * latest enqueued download is checked.
     */
    private long downloadId;
    private String videoUrl;
    private String needUpdateVideoName;
    //静态资源的原始分辨率高度;
    private final static float STANDARD_HEIGHT = 1920;


    /// 进度条 变量
    private int dltVal = 20;
    /**
     * Ticker position. It advances by dltVal each tick, and because each tick is also delayed by
     * dltVal milliseconds, curVal roughly tracks elapsed milliseconds. With dltVal 20 and maxVal
     * 1000, the bar fills in 50 ticks, about one second.
     */
    private int curVal = 0;
    /**
     * Default ticker length; startCocos replaces it with the remaining video time when a video is
     * playing.
     */
    private int maxVal = 1000;

    /**
     * Address shown in the debug EditDialog, taken from the saved "hot_url" preference when one
     * exists.
     */
    String hotUrl = "";
    /**
     * Raw "hot_url" value from the "hot" preferences; null when nothing has been saved yet.
     */
    String savedHotUrl = "";
    /**
     * Address used on the previous run. Comparing it with the new choice decides whether cached
     * project files are deleted.
     */
    String lastHotUrl = "";
    /**
     * Reads a persisted key through AppConfig for this context; setProperty and removeProperty
     * write through the same store.
     */
    public String getProperty(String key) {
        return AppConfig.getAppConfig(this).get(key);
    }

    public void removeProperty(String... key) {
        AppConfig.getAppConfig(this).remove(key);
    }

    /**
     * True while the marker key is absent or empty. setFirstStart(false) stores the string
     * "false", which is non-empty, so later launches read as not first.
     */
    public boolean isFirstStart() {
        return TextUtils.isEmpty(getProperty("isFristStart"));
    }

    public void setProperty(String key, String value) {
        AppConfig.getAppConfig(this).set(key, value);
    }

    /**
     * Passing true removes the marker so the next launch shows the protocol again; passing false
     * stores "false" to mark the protocol as handled.
     */
    public void setFirstStart(boolean isFirst) {
        if(isFirst) {
            removeProperty("isFristStart");
            return;
        }

        setProperty("isFristStart", String.valueOf(isFirst));
    }

    /**
     * Resets the first-start marker so the protocol is asked again, sends a rejection BI event on
     * a background thread, and closes the activity.
     */
    private void rejectAgreeUserProtocol() {
        setFirstStart(true);
        try {
            final JSONObject _dataJsonObject = new JSONObject();
            _dataJsonObject.put("type", "rejectUserProtocol");
            _dataJsonObject.put("apkVersion", SystemUtils.getAppVersionCode(SystemUtils.getApplicationContext()));
            // The report runs on its own thread so reportBiLog does not block the UI thread; the
            // JSON is built first and captured as final.
            Thread reportThread = new Thread(new Runnable() {
                public void run() {
                    SystemUtils.reportBiLog(_dataJsonObject);
                }
            });
            reportThread.start();
        } catch (Exception e) {
        }
        finish();
    }

    /**
     * Shown when the protocol is declined. The first button reopens the protocol dialog, and the
     * second reports the refusal, clears the first-start marker and finishes, so the next launch
     * asks again.
     */
    private void showCancelDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("温馨提醒")
                .setMessageText("您需要同意用户协议与隐私政策才能使用良人App\n如果您不同意，很遗憾我们将无法为您提供服务。")
                .setSureButtonText("我再想想")
                .setCancelButtonText("不同意并退出")
                .setSureListener(v->{
                    showProtocol();
                }).setCancelListener(v -> {
                    _reportProtocolStartApp("disagree_protocol");
                    setFirstStart(true);
                    finish();
                }).show();
    }


    /**
     * setFirstStart(false) runs before the permission flow, so a crash during that flow does not
     * show the protocol again. hasApproveProtocol is set before the report, so the report thread
     * sends true.
     */
    private void approveProtocol() {
        Log.v("mainlunch","approveProtocol");
        SystemUtils.getChannelID();
        setFirstStart(false);
        checkNeedPermissionOrShowEntrance();
        hasApproveProtocol = true;
        _reportProtocolStartApp("agree_protocol");
    }

    /**
     * Before showing, starts an async manifest request that may mark the protocol handled and,
     * after a delay, approve and dismiss this same dialog.
     */
    private void showProtocol() {
        ProtocolDialog dialog = new ProtocolDialog(this);
        requestNeedCloseProtocolDialog(ProjectConfig.UPDATE_APK_MANIFEST_URL,dialog);
        dialog.setSureListener(new ProtocolDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                approveProtocol();
            }
        });
        dialog.setCancelListener(new ProtocolDialog.OnDialogClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("updateprocess", "onCreate 1");
        // Deep-link data from the launching intent. It is stored in ProjectConfig.APP_START_URL,
        // and when AppActivity already runs it is also sent to Lua as a ReOpenWithUrl event.
        Uri uri = getIntent().getData();
        if (uri != null) {
            Log.v("lunchuri", uri.toString());
            ProjectConfig.APP_START_URL = uri.toString();
            if (AppActivity.getIsInitialized() == true) {
                Log.v("app activity lunchuri", uri.toString());
                String appStartUrl = uri.toString();
                JSONObject data = new JSONObject();
                try {
                    data.put("event", "ReOpenWithUrl");
                    data.put("url", appStartUrl);
                    GameBridge.callLuaHandler(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // URI handling runs before super.onCreate, so the Lua side gets the event even though this
        // instance will finish right away.
        super.onCreate(savedInstanceState);
        AppUtils.syncIsDebug(this);
        // requestWindowFeature has to come before setContentView, which initView calls further
        // down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Static reference that downloadVideo uses for permission checks and receiver
        // registration.
        s_MainLunchActivity = this;

        // Returning to a running game: AppActivity is reordered to the front with the URI and this
        // activity usually finishes, skipping video, protocol and update.
        if (AppActivity.getIsInitialized()) {
            handleOpenInstallWakeUp();
            _startCocosSubAgain(uri);
            return;
        }

        _gameKey = "ktvroomOnline";
        ProjectConfig.setProjectName(_gameKey);

        initView();

        showStaticBgView(true);

        // The "hot" preferences hold the chosen hot-update address and the address used last time.
        SharedPreferences settings = getSharedPreferences("hot", MODE_PRIVATE);
        savedHotUrl = settings.getString("hot_url", null);
        lastHotUrl = settings.getString("last_hot_url",null);
        if (savedHotUrl != null) {
            hotUrl = savedHotUrl;
        }

        if (isDialog) {
            new EditDialog(this)
                    .setTitleText("请输入热更新地址")
                    .setEditText(hotUrl)
                    .setYesListener((dialog, dialogContent) -> {
                            // Choosing an address turns off the test-hot flag and makes the typed
                            // text the update address for this run.
                            ProjectConfig.use_test_hot = false;
                            ProjectConfig.HOT_URL = dialogContent;
                            // A changed address deletes the whole project root, so files
                            // downloaded from another address are not mixed with the new ones.
                            if (dialogContent.equals(lastHotUrl)){
                                Log.i("chen-------------", "yes");
                            }else {
                                FileDeleteUtil.DeleteFolder(ProjectConfig.getProjectRoot());
                            };

                        // Both keys get the typed address: hot_url pre-fills the dialog next time,
                        // and last_hot_url drives the delete check on the next run.
                        SharedPreferences.Editor editor = getSharedPreferences("hot", MODE_PRIVATE).edit();
                        editor.putString("hot_url", dialogContent);
                        editor.putString("last_hot_url",dialogContent);
                        editor.apply();

                        // Login state is read only on a first start. A non-empty stored login
                        // string skips the protocol, and any exception leaves hasLogin false, so
                        // the protocol is shown.
                        boolean hasLogin = false;
                        boolean isFirst = isFirstStart();
                        if (isFirst) {
                            try {
                                hasLogin = !CommandUtil.getPreferenceString(SystemUtils.getApplicationContext(),"loginState","loginStr").equals("");
                            } catch (Exception e) {}
                        }
                        showStaticBgView(true);
                        // A first start with no stored login shows the protocol. Every other case
                        // counts as already approved and goes straight to the permission check.
                        if(isFirst && !hasLogin) {
                            ProjectConfig.isFirstEnter = true;
                            _reportProtocolStartApp("show_protocol");
                            showProtocol();
                        }else {
                            hasApproveProtocol = true;
                            checkNeedPermissionOrShowEntrance();
                        }
                    }).setNolListener(dialog -> {
                        SharedPreferences.Editor editor = getSharedPreferences("hot", MODE_PRIVATE).edit();
                        // Declining records the default address as last used, so a later run
                        // compares against it.
                        editor.putString("last_hot_url",ProjectConfig.HOTUPDATE_URL_1);
                        editor.apply();
                        // With no earlier address recorded (null), nothing is deleted; otherwise
                        // the project root is removed when the previous address was not the
                        // default.
                        if (lastHotUrl != null){
                            if (lastHotUrl.equals(ProjectConfig.HOTUPDATE_URL_1)){
                                Log.i("chen-------------", "yes");
                            }else {
                                FileDeleteUtil.DeleteFolder(ProjectConfig.getProjectRoot());
                            };
                        }

                        boolean hasLogin = false;
                        boolean isFirst = isFirstStart();
                        if (isFirst) {
                            try {
                                hasLogin = !CommandUtil.getPreferenceString(SystemUtils.getApplicationContext(),"loginState","loginStr").equals("");
                            } catch (Exception e) {}
                        }
                        showStaticBgView(true);
                        if(isFirst && !hasLogin) {
                            ProjectConfig.isFirstEnter = true;
                            _reportProtocolStartApp("show_protocol");
                            showProtocol();
                        }else {
                            hasApproveProtocol = true;
                            checkNeedPermissionOrShowEntrance();
                        }
                    }).show();
            } else {
                // Normal path, with the same protocol-or-permission decision as the two dialog
                // buttons above.
                boolean hasLogin = false;
                boolean isFirst = isFirstStart();
                if (isFirst) {
                    try {
                        hasLogin = !CommandUtil.getPreferenceString(SystemUtils.getApplicationContext(),"loginState","loginStr").equals("");
                    } catch (Exception e) {}
                }
                showStaticBgView(true);
                if(isFirst  && !hasLogin) {
                    ProjectConfig.isFirstEnter = true;
                    _reportProtocolStartApp("show_protocol");
                    showProtocol();
                }else {
                    hasApproveProtocol = true;
                    checkNeedPermissionOrShowEntrance();
                }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on an existing instance only runs the wake-up hook; it does not repeat the
        // launch flow.
        handleOpenInstallWakeUp();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending runnable on mHandler: the ticker, the dot animation, the retry and
        // the protocol auto-approve timer, so none of them runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }


    //隐藏底部导航栏.
    private void hideSystemNavigationBar() {
        // Between HONEYCOMB and KITKAT the decor view gets View.GONE as its visibility flags; from
        // KITKAT on, the navigation bar is hidden with sticky immersive mode, so it hides again
        // after a swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Returns false both when the file is missing and when building or checking the path throws.
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    //下载视频的保存目录.
    private File getFolderDir() {
        // Uses the external storage root when storage is mounted, and otherwise falls back to the
        // data directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断sd卡是否存在
            return Environment.getExternalStorageDirectory();
        }
        return Environment.getDataDirectory();
    }


    /**
     * Returns at once for a null name or when WRITE_EXTERNAL_STORAGE is not granted. Otherwise it
     * enqueues the URL to a file of that name under getFolderDir and listens for completion
     * broadcasts.
     */
    private void downloadVideo(String _videoName, String _srcVideoUrl) {
        if (_videoName == null) return;

        int permission = ContextCompat.checkSelfPermission(MainLunchActivity.s_MainLunchActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission == PackageManager.PERMISSION_GRANTED) {
        } else {
            return;
        }
        if (downloadManager == null) {
            // The DownloadManager is created lazily and reused by later calls and by checkStatus.
            downloadManager = (DownloadManager) getBaseContext().getSystemService(DOWNLOAD_SERVICE);
        }

        Uri uri = Uri.parse(_srcVideoUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        File videoFile = new File(getFolderDir(), _videoName);
        request.setDestinationUri(Uri.fromFile(videoFile));
        doToast("开始下载" + videoFile.getAbsolutePath());
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
        }
        // The receiver listens to all download-complete broadcasts; checkStatus narrows them to
        // downloadId.
        MainLunchActivity.s_MainLunchActivity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    //下载进度监听.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each completion broadcast re-queries the download state instead of reading the
            // intent extras.
            checkStatus();
        }
    };

    /**
     * Looks only at the first row for downloadId. Paused, pending and running states do nothing;
     * success and failure close the cursor, and failure also unregisters the receiver.
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        final Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            doToast("下载结果" + status);
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    doToast("下载完成");
                    c.close();
                    break;
                case DownloadManager.STATUS_FAILED:
                    doToast("下载失败");
                    c.close();
                    MainLunchActivity.s_MainLunchActivity.unregisterReceiver(receiver);
                    break;
            }
        }
    }

    private void initView() {
        // Start time used for the enter-hall useTime report and for the remaining-video
        // calculation in startCocos.
        mStartAnimTime = System.currentTimeMillis();
        QMUIStatusBarHelper.translucent(this);
        // setContentView comes before the findViewById calls below; until it runs, they would
        // return null.
        setContentView(R.layout.activity_main_launch);

        _bg = (ImageView) findViewById(R.id.bg);
        _bg.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        videoView = (FullVideoView) findViewById(R.id.videoView);
        _btnSkip = (Button) findViewById(R.id.btn_skip);
        _progressBar = (ImageView) findViewById(R.id.progressBar);
        _progressBg = (ImageView) findViewById(R.id.progressBg);
        _progressHead = (ImageView) findViewById(R.id.progressHead);
        _textViewEnterHall = (TextView) findViewById(R.id.textViewEnterHall);
        _textViewUpdateLeft = (TextView) findViewById(R.id.textViewUpdateTip);
        _textViewUpdateRightValue = (TextView) findViewById(R.id.textViewUpdateTipForProgreess);
        _processViewList.add(_progressBar);
        _processViewList.add(_progressBg);
        _processViewList.add(_progressHead);
        _processViewList.add(_textViewEnterHall);
        _processViewList.add(_textViewUpdateLeft);
        _processViewList.add(_textViewUpdateRightValue);

        _centerIcon = (ImageView) findViewById(R.id.centerPic);

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        // Scale is screen height over 1920. For 1080 px, the scale is 0.5625, so a 100 px margin
        // becomes 100 × 0.5625 × 0.3 = 16. For 2340 px, the scale is 1.21875 and the factor 0.7
        // applies, giving 85.
        final float scaleVal = getVerticalScale(height);
        for (int i = 0; i < _processViewList.size(); ++i) {
            View it = _processViewList.get(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) it.getLayoutParams();
            // The original margin is kept here because the line after it overwrites
            // params.bottomMargin, and the taller-screen branch must scale from the unscaled
            // value.
            int bottomMargin = params.bottomMargin;
            params.bottomMargin = (int) (params.bottomMargin * scaleVal * 0.3);
            if (height > STANDARD_HEIGHT) {
                params.bottomMargin = (int) (bottomMargin * scaleVal * 0.7);
            }
            it.setLayoutParams(params);
        }
    }

    /**
     * Only a true argument does anything. It plays the packaged raw launch video from an
     * android.resource URI and marks video mode; false leaves the view unchanged.
     */
    private void showStaticBgView(boolean isLunchView) {
        if (isLunchView == true) {
            bPlayVideo = true;
            videoView.setVisibility(View.VISIBLE);
            String videoName = "android.resource://" + getPackageName() + "/" + R.raw.lunch;
            videoView.setVideoURI(Uri.parse(videoName));
            videoView.start();
        }
    }

    /**
     * 播放已下载的启动视频, 不能播放时退回到包内的启动视频
     */
    private void playVideoView() {
        // Defaults used when the preferences cannot be read: a file named splash.mp4, playback
        // allowed, and no text colour override.
        String fileName = "splash.mp4";
        boolean playVideoOK = true;
        int setTextColor = 0;
        try {
            SharedPreferences videoconfig = getSharedPreferences("videoconfig", MODE_PRIVATE);
            String playVideoFlag = "play_mp4";
            String videoFlag = videoconfig.getString("play_mp4_flag", "");
            // The playback switch key is "play_mp4" plus the configured flag. With flag "2" it
            // reads boolean "play_mp4_2" if the flag holds "_2", and a missing key defaults to
            // true.
            playVideoFlag += videoFlag;
            playVideoOK = videoconfig.getBoolean(playVideoFlag, true);
            fileName = videoconfig.getString("mp4_name", "splash.mp4");
            // A stored colour of 0 means "keep the layout colours"; any other value recolours all
            // three progress texts.
            setTextColor = videoconfig.getInt("video_tip_color", 0);
            if (setTextColor != 0) {
                _textViewEnterHall.setTextColor(setTextColor);
                _textViewUpdateLeft.setTextColor(setTextColor);
                _textViewUpdateRightValue.setTextColor(setTextColor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Downloaded splash videos are expected under res/video_splash inside the project root;
        // the file name comes from the mp4_name preference.
        final String videoSaveDir = ProjectConfig.getProjectRoot() + "/res/video_splash/";
        String videoSaveName = videoSaveDir + fileName;
        boolean fileExists = fileIsExists(videoSaveName);

        // The downloaded video replaces the launch video only if the switch allows it, the file
        // exists and the view was found. Otherwise the packaged video keeps playing.
        if (playVideoOK && fileExists && videoView != null) {
            try {
                showStaticBgView(false);
                bPlayVideo = true;
                videoView.setVideoName(videoSaveName);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(videoSaveName));
                videoView.start();
                // When the video ends it counts as played. In no-update mode the bar jumps to full
                // and the game starts; in update mode it starts only if the update has already
                // finished, and otherwise onUpdateFinish starts it.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        isVideoPlayed = true;
                        Log.v("startEnterCocosProcessBarRunnable", "finished the video ");
                        doToast(curVal + "");
                        if (ProjectConfig.NOT_NEED_UPDATE == true) {
                            //直接拉起App
                            setProgressContent(10000f);
                            startCocosSub();
                        } else {
                            if (isUpdateComplete == true) {
                                startCocosSub();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while setting up the video still marks it played, so the update path
                // alone can start the game, and the packaged video is shown again.
                isVideoPlayed = true;
                //当视屏参数传错了时.我们使用静态的资源.
                showStaticBgView(true);
                return;
            }

            // The skip button raises a per-flag skip counter once with a synchronous commit, then
            // calls startCocosSub directly, without waiting for the hot update.
            _btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (_hasClickSkipVideoButton == false) {
                            _hasClickSkipVideoButton = true;
                            SharedPreferences videoconfig = getSharedPreferences("videoconfig", MODE_PRIVATE);
                            String videoFlag = videoconfig.getString("play_mp4_flag", "");
                            String skipKey = "skip" + videoFlag;
                            int skipNumber = videoconfig.getInt(skipKey, 0);
                            SharedPreferences.Editor editor = videoconfig.edit();
                            ++skipNumber;
                            editor.putInt(skipKey, skipNumber);
                            editor.commit();
                        }

                    } catch (Exception e) {

                    }
                    //跳过视频逻辑.
                    startCocosSub();

                }
            });
        } else {
            // The downloaded video cannot be used, so it counts as played; startup then waits only
            // for the update.
            isVideoPlayed = true;
            //不能播放视屏.
            showStaticBgView(true);
        }
    }

    /**
     * Each call advances the dot count modulo 4. From 3 it wraps to 0, so the text runs through
     * zero to three dots and starts over.
     */
    public void showEnterHallNext() {
        ++_currentTipCount;
        _currentTipCount %= 4;
        String dotStr = "";
        for (int i = 0; i < _currentTipCount; ++i) {
            dotStr += ".";
        }
        String enterHallStr = "正在进入大厅" + dotStr;
        _textViewEnterHall.setText(enterHallStr);
    }

    /// 显示进度条,只有在这个时候,才可能显示
    public void showProcessBarAndBg(boolean showLeftUpdateTip) {
        // The bar, its background and its head are always shown. The argument picks between the
        // update percentage labels and the entering-hall text.
        _progressBar.setVisibility(View.VISIBLE);
        _progressBg.setVisibility(View.VISIBLE);
        _progressHead.setVisibility(View.VISIBLE);
        if (showLeftUpdateTip == true) {
            _textViewUpdateLeft.setVisibility(View.VISIBLE);
            _textViewUpdateRightValue.setVisibility(View.VISIBLE);

            /// 不要显示进入大厅
            _textViewEnterHall.setVisibility(View.INVISIBLE);
        } else {
            _textViewEnterHall.setVisibility(View.VISIBLE);
            // The skip button appears only with the entering-hall text and only while the video
            // has not finished.
            if (isVideoPlayed == false) {
                _btnSkip.setVisibility(View.VISIBLE);
            }
        }
        float processHeadWidth = _progressHead.getWidth();
        float posx = _progressBar.getX();
        // The head is placed so 90% of its width sits left of the bar start, matching the offset
        // setProgressContent uses.
        _progressHead.setX(posx - (processHeadWidth * 0.9f));

    }

    /**
     * percentValue runs from 0 to 10000, the ClipDrawable level range. At 5000 the clip shows half
     * the bar, the head moves half the bar width from its zero position, and the label reads 50%.
     */
    private void setProgressContent(float percentValue) {
        ClipDrawable clipDrawable = (ClipDrawable) _progressBar.getDrawable();
        int process = (int) percentValue;
        clipDrawable.setLevel(process);

        float barWidth = _progressBar.getWidth();
        // Head offset is bar width × level / 10000. For a 600 px bar at level 2500, the head moves
        // 150 px right of its zero position.
        float addDlt = (barWidth * percentValue) / 10000.0f;
        _progressHead.setX(_progressBar.getX() + addDlt - _progressHead.getWidth() * 0.9f);
        _textViewUpdateRightValue.setText((int) (percentValue / 100) + "%");
    }

    /**
     * Created during field initialization on the UI thread, so runnables posted from network
     * callbacks also run on the UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Each tick adds dltVal, clamps to maxVal, maps to a level with curVal × 10000 / maxVal and
     * reposts after dltVal ms. At curVal 400 of 1000, the level is 4000.
     */
    Runnable startEnterCocosProcessBarRunnable = new Runnable() {
        public void run() {
            Log.v("startEnterCocosProcessBarRunnable", "curVal" + curVal + " maxVal" + maxVal);
            if (curVal < maxVal) {
                curVal += dltVal;
                curVal = Math.min(curVal, maxVal);
                setProgressContent(curVal * 10000 / maxVal);
                mHandler.postDelayed(startEnterCocosProcessBarRunnable, dltVal);
            } else {
                Log.v("startEnterCocosProcessBarRunnable", "first:" + (curVal >= maxVal) + "second:" + isVideoPlayed);
                // At the end the game starts only if the video has finished. Otherwise the ticker
                // stops reposting, and the video completion listener starts the game.
                if (curVal >= maxVal && isVideoPlayed == true) {
                    setProgressContent(10000f);
                    startCocosSub();
                }
            }
        }
    };
    /**
     * Posted by showRetryDialog after a failed update, so a retry restarts the full hotUpdate
     * flow.
     */
    Runnable startHotupdate = new Runnable() {
        public void run() {
            hotUpdate();
        }
    };
    /**
     * Adds a dot every 500 ms while the entering-hall text is visible. It stops after the game is
     * entered, and it also stops for good if the text is hidden when a tick runs.
     */
    Runnable showEnterHallTextRunnable = new Runnable() {
        public void run() {
            if (_successEnterCocos == true) {
                return;
            }

            if (_textViewEnterHall.getVisibility() == View.VISIBLE) {
                showEnterHallNext();
                mHandler.postDelayed(showEnterHallTextRunnable, 500);
            }
        }
    };


    /**
     * If AppActivity is already initialized, the update is skipped and startCocos runs. Otherwise
     * the bar is reset, the gate-server request is sent without waiting for it, and
     * HotUpdateAdapter is started with callbacks below.
     */
    private void hotUpdate() {
        showDebugTip();
        Log.v("updateprocess", "hotUpdate 1");
        if (AppActivity.getIsInitialized() == true) {
            isUpdateComplete = true;
            startCocos();
            return;
        }

        setProgressContent(0f);
        // The URL is fetched on every hotUpdate call, so each retry from showRetryDialog calls
        // getNextHotupdateUrl again.
        String updateUrl = ProjectConfig.getNextHotupdateUrl();
        //---------去服务器拿GateServer的数据---------------
        requestGateServerInfo();
        //---------检查游戏的热更新-------------------------
        HotUpdateAdapter.getInstance().start(updateUrl,
                ProjectConfig.getProjectRoot(),
                ProjectConfig.LOCALVERSIONNAME,
                ProjectConfig.getProjectName(),
                new HotUpdateAdapter.HotUpdateDelegate() {
                    @Override
                    public void onUpdateProgress(final float progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The delegate progress is multiplied by 10000 for the level
                                // scale, so 0.25 becomes level 2500 and the label 25%. Each UI
                                // change goes through runOnUiThread.
                                setProgressContent(progress * 10000.0f);
                            }
                        });
                    }

                    @Override
                    public void showProcessBar(final boolean showLeftUpdateTip) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProcessBarAndBg(showLeftUpdateTip);
                            }
                        });
                    }

                    @Override
                    public void onUpdateFail(String errorMessage, String stackTrace) {
                        //这一次热更新失败，错误码需要收集
                        SystemUtils.reportError(errorMessage, stackTrace);
                        // Failures are skipped only once the retry budget is at or below zero and
                        // jumping is enabled. With a budget of 2, two failures retry and the third
                        // proceeds; with jumping disabled, every failure retries.
                        if (ProjectConfig.UPDATE_ERROR_MIN_TRY_TIME <= 0 && ProjectConfig.JUMP_UPDATE_WHEN_ERROR == true) {
                            //更新失败了.不影响主要流程.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In no-update mode the bar restarts at 0 because the ticker
                                    // started by startCocos fills it; in update mode it jumps to
                                    // full.
                                    if (ProjectConfig.NOT_NEED_UPDATE == true) {
                                        setProgressContent(0f);
                                    } else {
                                        setProgressContent(10000f);
                                    }
                                    isUpdateComplete = true;
                                    startCocos();
                                }
                            });
                        } else {
                            //需要重新热更新.
                            ProjectConfig.UPDATE_ERROR_MIN_TRY_TIME--;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showRetryDialog();
                                }
                            });
                        }
                        return;
                    }

                    @Override
                    public void onUpdateFinish() {
                        ProjectConfig.HOT_UPDATE_ERROR_FLAG = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ProjectConfig.NOT_NEED_UPDATE == true) {
                                    setProgressContent(0f);
                                } else {
                                    setProgressContent(10000f);
                                }
                                // Both flags are set here, so in update mode startCocos launches
                                // at once even if the video is still playing.
                                isUpdateComplete = true;
                                isVideoPlayed = true;
                                startCocos();
                            }
                        });
                    }
                }
        );
    }


    //成功进入游戏流程，做一些上报工作
    private void successStartReport() {
//记录首次开启apk大厅的次数.
        try {
            // Builds the "open" event once per instance, including the first-start flag, and sends
            // it on a background thread.
            if (isReportStartApk == false) {
                isReportStartApk = true;
                final JSONObject _dataJsonObject = new JSONObject();
                _dataJsonObject.put("type", "start_apk");
                _dataJsonObject.put("sub_type", "open");
                _dataJsonObject.put("first_start", ProjectConfig.isFirstEnter);
                _dataJsonObject.put("apkVersion", SystemUtils.getAppVersionCode(SystemUtils.getApplicationContext()));
                Thread reportThread = new Thread(new Runnable() {
                    public void run() {
                        SystemUtils.reportBiLog(_dataJsonObject);
                    }
                });
                reportThread.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检查cocos的资源完备成功和视频播放完毕，可以进入大厅了
    private void successEnterReport() {
        //记录首次成功进入大厅的次数.
        try {
            // Sent each time the game is entered from this screen; startCocosSub limits that to
            // once.
            final JSONObject _dataJsonObject = new JSONObject();
            _dataJsonObject.put("type", "start_apk");
            _dataJsonObject.put("sub_type", "enter_cocos");
            _dataJsonObject.put("first_start", ProjectConfig.isFirstEnter);
            _dataJsonObject.put("apkVersion", SystemUtils.getAppVersionCode(SystemUtils.getApplicationContext()));
            long curTime = System.currentTimeMillis();
            // useTime is milliseconds since initView. Entering at 4,250 ms after the screen was
            // built sends 4250.
            int useTime = (int) (curTime - mStartAnimTime);
            _dataJsonObject.put("useTime", useTime);
            Thread reportThread = new Thread(new Runnable() {
                public void run() {
                    SystemUtils.reportBiLog(_dataJsonObject);
                }
            });
            reportThread.start();
        } catch (Exception e) {
        }

        SystemUtils.reportHuaWeiFenBaoClick();
    }

    /**
     * Static handle to the current instance, assigned in onCreate; downloadVideo uses it to check
     * permissions and register its receiver.
     */
    public static Activity s_MainLunchActivity;

    private void initUmeng() {

    }


    private void _startCocosSubAgain(Uri uri) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings the existing AppActivity forward instead of
        // creating another, and setData passes the new launch URI to it.
        Intent intent = new Intent(getApplicationContext(), AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setData(uri);
        startActivity(intent);
        String release = Build.VERSION.RELEASE;
        Log.v("get the sysVersin is", release);
        boolean finishLunch = true;
        // The launch activity is kept alive only when the project flag is on, the Android release
        // string starts with "8" and the brand matches one of the two names checked.
        if (ProjectConfig.OPPO_VIVO_NOT_FINISH_LUNCH_ACTIVITY && release.startsWith("8") == true) {
            String deviceBrand = Build.BRAND;
            if (deviceBrand.toLowerCase().contains("vivo") || deviceBrand.toLowerCase().contains("oppo")) {
                finishLunch = false;
            }
        }
        if (finishLunch) {
            MainLunchActivity.this.finish();
        }
    }

    /**
     * synchronized plus hasStartCocosSub keep the handoff to a single run when several callers
     * race. A device ID is saved first, but only if none is stored yet.
     */
    private synchronized void startCocosSub() {
        if (hasStartCocosSub == true) {
            return;
        }
        hasStartCocosSub = true;
        String savedDeviceID = SystemUtils.getSavedDeviceID();
        if (savedDeviceID == null || savedDeviceID.equals("")) {
            SystemUtils.saveDeviceID(SystemUtils.getDeviceID());
        }
        Log.v("updateprocess", "startcocosSub 1");
        Intent intent = new Intent(getApplicationContext(), AppActivity.class);
        MainLunchActivity.this.startActivity(intent);
        MainLunchActivity.this.stopAnim();
        SystemUtils.successEnterCocosReport();
        // The enter report is sent before _successEnterCocos is set, so it goes out only on the
        // first successful handoff.
        if (!_successEnterCocos) {
            successEnterReport();
        }
        _successEnterCocos = true;
        String release = Build.VERSION.RELEASE;
        Log.v("get the sysVersin is", release);
        boolean finishLunch = true;
        // Same device and release condition as _startCocosSubAgain; when it matches, the launch
        // activity is not finished after AppActivity starts.
        if (ProjectConfig.OPPO_VIVO_NOT_FINISH_LUNCH_ACTIVITY && release.startsWith("8") == true) {
            String deviceBrand = Build.BRAND;
            if (deviceBrand.toLowerCase().contains("vivo") || deviceBrand.toLowerCase().contains("oppo")) {
                finishLunch = false;
            }
        }
        if (finishLunch) {
            MainLunchActivity.this.finish();
        }
    }

    private void startCocos() {
        Log.v("hello", "very good");
        Log.v("updateprocess", "startCocos 1");
        // No-update mode starts the ticker once and sets its length to the video time left. With a
        // 5,000 ms video and 1,200 ms elapsed, maxVal is 3800, or 190 ticks of 20 ms.
        if (ProjectConfig.NOT_NEED_UPDATE == true) {
            //直接拉起App
            if (isTickStart == false) {
                isTickStart = true;
                long currentCost = System.currentTimeMillis() - mStartAnimTime;
                if (bPlayVideo == true && videoView != null) {
                    // If elapsed time is already past the duration, maxVal is zero or negative,
                    // and the first tick goes straight to the start check.
                    maxVal = videoView.getDuration() - (int) currentCost;
                }
                mHandler.postDelayed(startEnterCocosProcessBarRunnable, dltVal);
            }
        } else {
            // Update mode starts the game only once both the video and the update are done;
            // whichever finishes last triggers it.
            if (isVideoPlayed == true && isUpdateComplete == true) {
                startCocosSub();
            }
        }
    }


    @Override
    protected void onStart() {
        Log.v("updateprocess", "onstart 1");
        super.onStart();
        // Re-runs the permission check once after the user returns from settings following a
        // required-permission denial, then clears the flag.
        if (needCheckPermissionStateOnStart == true) {
            checkNeedPermissionOrShowEntrance();
            needCheckPermissionStateOnStart = false;
        }
    }

    private void checkNeedPermissionOrShowEntrance() {
        // Reports the open and sets the crash-reporting user ID before checking permissions.
        // checkPermission returns true when it showed a dialog, and the flow then continues from
        // the permission callbacks.
        successStartReport();
        setBuglyUidByDeviceId();
        if (!checkPermission()) {
            startInitAndshowEntrance();
        }
    }
    /**
     * Uses the IMEI, falls back to the Android ID, and uses an empty string when both are empty;
     * any exception is only logged.
     */
    private void setBuglyUidByDeviceId(){
        try{
            String deviceID = SystemUtils.getIMEI();
            if (deviceID == null || deviceID.equals("")) {
                deviceID = SystemUtils.getAndroidID();
                if (deviceID == null || deviceID.equals("")) {
                    deviceID = "";
                }
            }
            Log.v("setBuglyUidByDeviceId",deviceID);
            CrashRptUtils.setBuglyUserId(deviceID);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void startInitAndshowEntrance() {
        // The video is set up before showEntrance, so the completion listener and isVideoPlayed
        // are already in place when update callbacks check them.
        playVideoView();
        showEntrance();
        SharedPreferences videoconfig = getSharedPreferences("videoconfig", MODE_PRIVATE);
        // The Lua-side log switch is read from the same videoconfig preferences as the video
        // settings and defaults to false.
        GameBridge.isWriteLogInfo = videoconfig.getBoolean("isWriteLogInfo", false);
        CrashRptUtils.init(getApplicationContext());
        PhoneAuthUtil.initializeSDK("YOUR_PHONE_AUTH_SDK_KEY");
        XGPushUtils.init(getApplicationContext());
        GameBridge.initVibratorService(getApplicationContext());
        GameBridge.initLocalPushService(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback from the position saved in onPause; failures are only logged.
        if (bPlayVideo == true && videoView != null) {
            try {
                videoView.seekTo(mVideoCurrentPosition);
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // In video mode only the position is saved here. In static mode stopAnim runs instead.
            if (bPlayVideo == true && videoView != null) {
                mVideoCurrentPosition = videoView.getCurrentPosition();
            } else {
                //静态动画时候，不播放
                stopAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is also paused on stop, so the video does not keep running while the activity
        // is hidden.
        stopAnim();
        try {
            if (videoView != null) {
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_REQUEST_PERMISSION) {
            // A cancelled or failed result for this request code closes the launch screen; other
            // request codes are ignored.
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    private void stopAnim() {

    }

    public void showDebugTip() {
        // Release builds show no tip. QA builds get the QA toast, and other non-gray builds get
        // the development toast. The suffix is added only when the test hot-update address is in
        // use.
        if (ProjectConfig.isProduct == true) {
            return;
        }
        String lastTip = "";
        if (ProjectConfig.use_test_hot == true) {
            lastTip = "链接内网热更新";
        }

        if (ProjectConfig.isQa == true) {
            Toast.makeText(this, "这个包是QA测试包" + lastTip, Toast.LENGTH_SHORT).show();
        } else if (ProjectConfig.isGray == false) {
            Toast.makeText(this, "这个包是研发包" + lastTip, Toast.LENGTH_SHORT).show();
        }
    }

    //获得当前的服务器的接入信息
    public void requestGateServerInfo() {
        try {
            // Posts the device ID, a timestamp, the source and the phone model as JSON. Only a
            // successful response is stored in ProjectConfig, along with the time it arrived;
            // failures are only logged.
            String requestUrl = ProjectConfig.GATE_SERVER;
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            String deviceId = SystemUtils.getDeviceID();
            JSONObject js = new JSONObject();
            js.put("deviceId", deviceId);
            js.put("timestamp", System.currentTimeMillis());
            js.put("source", "android");
            js.put("phoneModel", Build.MODEL);
            String json = js.toString();
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.v("requestStateServerInfo", "requestUpdateInfo error");
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.v("updateprocess", "requestUpdateInfo 2");
                    try {
                        ResponseBody resp = response.body();
                        // The body is read before the success check, so the response body is
                        // consumed on both successful and failed responses.
                        String serverInfoJson = new String(resp.bytes());
                        if (response.isSuccessful()) {
                            ProjectConfig.GATE_SERVER_CONFIG = serverInfoJson;
                            ProjectConfig.GATE_SERVER_CONFIG_TIME = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showEntrance() {
        _reportBiStartApp();
        // Starts the dot animation 500 ms from now; it keeps going only while the entering-hall
        // text is visible.
        mHandler.postDelayed(showEnterHallTextRunnable, 500);
        // Release, gray, QA and the two listed dev builds go straight to the update with the
        // built-in configuration.
        if (ProjectConfig.isProduct == true || ProjectConfig.isGray == true || ProjectConfig.isQa == true ||
                ProjectConfig.isDev2 == true || ProjectConfig.isDev3 == true) {
            hotUpdate();
            return;
        }

        String serverConfigStr = this.getProperty("target_server_config");
        String useLocalServerValue = this.getProperty("use_local_host_server");
        // Comparing against the literal keeps a missing property (null) as false.
        boolean useLocalServer = "true".equals(useLocalServerValue);
        // Without a saved server configuration, the chosen entry is saved and applied before the
        // update starts. A saved one is applied directly on later launches.
        if (TextUtils.isEmpty(serverConfigStr)) {
            EntranceListDialog dialog = new EntranceListDialog(this);
            dialog.setListener(new EntranceListDialog.Listener() {
                @Override
                public void onEntrance(String server, boolean isOnline) {
                    setProperty("target_server_config", server);
                    // The property stores the opposite of isOnline: an offline choice saves "true"
                    // for using the local host server.
                    setProperty("use_local_host_server", !isOnline ? "true" : "false");
                    ProjectConfig.refreshConfig(server, !isOnline);
                    hotUpdate();
                }
            });

            dialog.show();
            return;
        }
		
        ProjectConfig.refreshConfig(serverConfigStr, useLocalServer);
        hotUpdate();
    }

    /**
     * Sends a protocol-stage event on a background thread; hasApproveProtocol is read when that
     * thread runs, not when the event is built.
     */
    private void _reportProtocolStartApp(String subType){
        try {
            final JSONObject _dataJsonObject = new JSONObject();
            _dataJsonObject.put("type", "start_apk");
            _dataJsonObject.put("sub_type", subType);
            _dataJsonObject.put("apkVersion", SystemUtils.getAppVersionCode(SystemUtils.getApplicationContext()));
            Thread reportThread = new Thread(new Runnable() {
                public void run() {
                    SystemUtils.reportBiLog(_dataJsonObject,hasApproveProtocol);
                }
            });
            reportThread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Sent from showEntrance each time the entrance flow starts.
     */
    private void _reportBiStartApp() {
        try {
            final JSONObject _dataJsonObject = new JSONObject();
            _dataJsonObject.put("type", "start_apk");
            _dataJsonObject.put("sub_type", "play_video");
            _dataJsonObject.put("first_start", ProjectConfig.isFirstEnter);
            _dataJsonObject.put("apkVersion", SystemUtils.getAppVersionCode(SystemUtils.getApplicationContext()));
            Thread reportThread = new Thread(new Runnable() {
                public void run() {
                    SystemUtils.reportBiLog(_dataJsonObject);
                }
            });
            reportThread.start();
        } catch (Exception e) {
        }
    }

    private void doToast(final String str) {
    }

    /**
     * Tells the user the network failed, then restarts hotUpdate after 1,300 ms. Nothing is
     * scheduled if the activity is already destroyed.
     */
    private void showRetryDialog() {
        try {
            Toast.makeText(this, "检查到网络异常，正在重新尝试", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isDestroyed()) {
            mHandler.postDelayed(startHotupdate, 1300);
        }
    }

    /**
     * Ratio of the screen height to the 1920 px design height; for example, 960 px gives 0.5.
     */
    public float getVerticalScale(int height) {
        return height / STANDARD_HEIGHT;
    }

    private void handleOpenInstallWakeUp() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The flag is stored before results are checked, so it records that a request happened
        // whatever the outcome.
        AppConfig.getAppConfig(this).set("hasRequestPermission", "true");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry sends the flow to onPermissionDenied. Only an empty or null list counts
        // as granted, and the request code is not checked.
        List<String> permissionDenied = PermissionUtil.getInstance().verifyPermissions(permissions, grantResults);
        if (permissionDenied != null && permissionDenied.size() > 0) {
            onPermissionDenied(permissionDenied);
        } else {
            onPermissionGranted(requestCode);
        }
    }

    public void onPermissionGranted(int requestCode) {
        // Closes the permission dialog before continuing the launch flow.
        closeDialog();
        startInitAndshowEntrance();
    }

    public void gotoAppDetailSetting() {
        try {
            // Opens this app's details page in settings; if that throws, it falls back to the
            // general application settings screen.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS));
        }
    }

    public void onPermissionDenied(List<String> denyPermission) {
        closeDialog();
        // When not every permission is required, a denial still continues the launch. Otherwise
        // the state is re-checked in onStart after the user returns.
        if (ProjectConfig.MUST_NEED_ALL_PERMISSION == false) {
            startInitAndshowEntrance();
            return;
        }
        needCheckPermissionStateOnStart = true;
        // A true result shows a blocking dialog whose buttons either open settings or exit the
        // process; a false result continues the launch anyway.
        boolean userNoticeShowAlways = PermissionActivity.checkBasicPermission(this);
        if (userNoticeShowAlways) {
            //提示权限必须打开,不打开不能玩
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("权限申请")
                    .setMessageText("为了您能正常使用，需要\n\t\t\t[读写手机存储] \n\t\t\t[录音权限] \n请在设置-应用-良人-权限中开启相关权限。")
                    .setSureButtonText("去开启")
                    .setCancelButtonText("不同意并退出")
                    .setSureListener(v -> {
                        gotoAppDetailSetting();

                    }).setCancelListener(v -> {
                finish();
                // System.exit runs right after finish, so the process ends instead of returning to
                // an earlier activity.
                System.exit(0);
            }).show();
        } else {
            startInitAndshowEntrance();
            return;
        }
    }


    /**
     * The single permission dialog currently tracked; showDialog replaces it and closeDialog
     * clears it.
     */
    private PermissionDialog mDialog;

    /**
     * 显示对话框
     *
     * @param dialog PermissionDialog
     */
    public void showDialog(PermissionDialog dialog) {
        // Any dialog already tracked is closed before the new one is stored. Show is skipped while
        // finishing, and throwables are ignored.
        closeDialog();
        mDialog = dialog;

        try {
            if (!isFinishing()) {
                mDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 关闭对话框，操作完成后记得关闭
     */
    public void closeDialog() {
        try {
            // The reference is cleared only after a dismiss, so a dialog left showing while the
            // activity finishes stays referenced.
            if (mDialog != null && mDialog.isShowing()) {
                if (!isFinishing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 显示权限申请对话框
     *
     * @param remainList 需要授权列表
     */
    private void showRequestPermissionDialog(final List<String> remainList) {
        // Lists only the permissions still missing; confirming requests exactly those, with
        // REQ_PERMISSION_BASIC as the request code.
        PermissionDialog dialog = new PermissionDialog(this,
                "权限申请", "为了您能正常使用，需要以下权限", "一键开启", remainList);
        dialog.setOnConfirmed(new PermissionDialog.PermissionListener() {
            @Override
            public void onConfirmed() {
                // 申请权限
                PermissionUtil.getInstance().requestPermission(MainLunchActivity.this,
                        remainList.toArray(new String[remainList.size()]), REQ_PERMISSION_BASIC);
            }

            @Override
            public void onClosed() {

            }
        });
        showDialog(dialog);
    }

    private boolean checkPermission() {
        // Checks seven permissions. Returns true when any is missing and the request dialog has
        // been shown, and false when all are granted or the result is null.
        List<String> needAuthorizePermissions = PermissionUtil.getInstance().checkSelfPermission(this,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                });
        if (needAuthorizePermissions == null ||
                needAuthorizePermissions.size() == 0) {
            return false;
        } else {
            // 存在未授权的权限
            showRequestPermissionDialog(needAuthorizePermissions);
            return true;
        }
    }
    private void requestNeedCloseProtocolDialog(String url,final ProtocolDialog dialog) {
        Log.v("updateprocess", "requestApkUpdateInfo 1");
        try {
            // A minute-of-day query suffix changes every minute. At 90,061,000 ms that is 90,061
            // s, or 1,501 minutes, and 1501 mod 1440 gives the suffix ?61.
            int minuteOfDay = (int) ((System.currentTimeMillis() / 1000) / 60) % 1440;
            String requestUrl = url;
            requestUrl += "?" + minuteOfDay;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //不需要处理
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        ResponseBody resp = response.body();
                        byte[] bytes = resp.bytes();
                        String respStr = new String(bytes);
                        Log.v("hotupdate", respStr);
                        JSONObject respJs = new JSONObject(respStr);
                        // A missing close flag counts as false, and a missing delay defaults to 10
                        // seconds.
                        boolean close = respJs.optBoolean("CLOSE_PROTOCOL_DIALOG",false);
                        int closeTime = respJs.optInt("CLOSE_PROTOCOL_DIALOG_SECONDS",10);
                        if(close == true && !isFinishing()){
                            // As soon as the manifest asks to close the dialog, the first-start
                            // marker is cleared, so the next launch will not show the protocol
                            // even if the user never answers.
                            setFirstStart(false);
                        }
                        if(dialog!=null&&close==true){
                            // Posting through mHandler moves the timer from the network thread to
                            // the UI thread. With the default 10 seconds, the delay is 10,000 ms.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //到时间后自动同意协议并关闭对话框
                                    if(hasApproveProtocol==false && !isFinishing()){
                                        try {
                                            // Approval runs before the dismiss, so the launch flow
                                            // continues even if the dismiss throws; the exception
                                            // is only logged.
                                            approveProtocol();
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, closeTime*1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
