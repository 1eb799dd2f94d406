/*
 * Hosts a full-screen web page whose address comes from the launching Intent. It keeps a header
 * title in step with the page and sends the back key into the page's history first. When asked, it
 * also exposes itself to page scripts as JSBridge. File inputs on the page are answered through a
 * chain of calls: onShowFileChooser stores the page's callback in mFilePathCallback, checks
 * permissions, and starts a picker or camera chooser under one of the request codes.
 * onActivityResult then turns the result into a Uri array, hands it to that callback and clears
 * the field. For pages whose url contains cameraVideoCompress, picked mp4 files are first
 * compressed to a fixed file and delivered from the compression listener.
 */
package com.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renritec.lr.app.R;
import com.zenberix.PermissionUtil;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The activity builds its WebView in code inside the layout container, not from the layout itself.
 * It uses fields as state shared between the chooser start, the permission callbacks and
 * onActivityResult, so only one upload request is tracked at a time.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PortraitWebViewActivity extends Activity {

    /**
     * Created in init rather than inflated. It is set to null in onDestroy, and onKeyDown checks
     * for that null before touching it.
     */
    private WebView mWebView;

    /**
     * Layout container with id webView1; init adds the WebView to it, filling it in both
     * directions.
     */
    private ViewGroup mViewParent;

    private ImageButton mExit;

    private TextView mTitle;

    /**
     * Pending answer for the page's file input. Each finishing path calls onReceiveValue and then
     * sets this to null, so a later result cannot be delivered to an old request.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Request codes pair each startActivityForResult call with its case in onActivityResult. ALBUM
     * also covers the bridge chooser, which can return either a picked item or a capture.
     */
    private final static int REQUEST_CODE_ALBUM = 10301;

    private final static int REQUEST_CODE_CAMERA = 10302;

    /**
     * Used only when the loaded url contains cameraVideoCompress; its result may go through video
     * compression before delivery.
     */
    private final static int REQUEST_CODE_VIDEO_COMPRESS = 10303;

    /**
     * Read by the chooser dialog's dismiss listener. A button sets it to false just before
     * dismissing when an activity result will answer the callback, so the dismissal does not
     * cancel it. The listener then restores it to true.
     */
    private boolean resetCallback = true;

    private Dialog dialog;

    /**
     * Set by the dialog's camera button as "file:" plus the temp file's absolute path, and parsed
     * back into a Uri for the CAMERA result.
     */
    private String mCameraPhotoPath;

    /**
     * Starts as the default below and is overwritten by onShowFileChooser when the page supplies
     * types. If a later request brings no types, the value from the previous request stays in
     * force.
     */
    private String  acceptTypes = "video/*,image/*";

    /**
     * Taken from the launching Intent. Besides adding JSBridge, it switches the chooser to the
     * variant that also offers camera capture and asks for the camera and write-storage
     * permissions.
     */
    private boolean registerWebBridge = false;

    /**
     * Output Uri handed to the camera through EXTRA_OUTPUT. Capture apps write to that Uri and may
     * return no data Uri, so onActivityResult falls back to this value when the result Intent has
     * no data.
     */
    private Uri imageUri = null;

    /**
     * Loaded into the WebView in onCreate and searched later for cameraVideoCompress to pick the
     * chooser flow.
     */
    private String url = "";

    /**
     * This is a field rather than a local. Any branch that delivers it without assigning it first
     * hands over whatever the last request stored.
     */
    Uri[] results = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All window setup happens before setContentView. The status bar colour is set only on
        // Lollipop and later, the API level where setStatusBarColor exists.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_title_blue));
        }
        // Hides the navigation bar. The sticky immersive flag lets a swipe show the bar briefly,
        // and it then hides again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        try {
            // Reads the legacy string form of the SDK level. A parse failure is swallowed, which
            // only skips the hardware-acceleration flag.
            int ver = Integer.parseInt(android.os.Build.VERSION.SDK);
            // 大于11才使用硬件加速
            if (ver >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            // do nothing..
        }

        // setContentView must run first so the findViewById calls that follow can find the
        // container, button and title. init must run before loadUrl because it creates mWebView.
        setContentView(R.layout.activity_portrait_webview);
        mViewParent = findViewById(R.id.webView1);

        initWidget();
        init();

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            // A missing "url" extra leaves url null; loadUrl and the later contains check both use
            // it unchanged.
            mWebView.loadUrl(url);
            registerWebBridge = intent.getBooleanExtra("registerWebBridge", false);
            if (registerWebBridge) {
                // Only methods marked @JavascriptInterface, here just closeWeb, are callable from
                // page scripts as window.JSBridge.
                mWebView.addJavascriptInterface(this, "JSBridge");
            }
        }
    }

    /**
     * Called by page script on a WebView worker thread rather than the main thread. finish() ends
     * the activity, and onDestroy then removes the bridge and destroys the WebView.
     */
    @JavascriptInterface
    public void closeWeb() {
        finish();
    }

    /**
     * Copies the current page title into the header. It runs when a page finishes loading and
     * right after a back navigation.
     */
    private void changeWidgetState(WebView view) {
        mTitle.setText(view.getTitle());
    }

    /**
     * Builds the WebView and sets its two clients. The chrome client handles file uploads and the
     * view client keeps navigation in place. It then applies settings and sets up cookie sync.
     */
    private void init() {
        mWebView = new WebView(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A request that is still pending is answered with null before it is replaced, so
                // the page treats the older request as cancelled.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String[] requestedTypes = fileChooserParams.getAcceptTypes();
                        if (requestedTypes != null && requestedTypes.length > 0) {
                            acceptTypes = requestedTypes.length == 1 && !requestedTypes[0].isEmpty() ? requestedTypes[0] : "*/*";
                        }
                    }

                    // Bridge mode can start capture intents that write files, so it also asks for
                    // camera and write permissions. Plain mode only reads existing media.
                    String[] perm = registerWebBridge ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE } : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE };
                    PermissionUtil.getInstance().chekPermissions(PortraitWebViewActivity.this, perm, new PermissionUtil.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            if (registerWebBridge) {
                                // Directory used to build the capture output files in both bridge
                                // branches.
                                String sDCardDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
                                Intent intent = null;
                                Intent photoIntent = null;
                                String fileName;
                                if (url.contains("cameraVideoCompress")) {
                                    // The fixed compression output is removed up front so an old
                                    // compressed file is not left in place for this request.
                                    File videoFile = new File("/storage/emulated/0/Movies/outVideo.mp4");
                                    if (videoFile.exists()) {
                                        videoFile.delete();
                                    }
                                    // The name comes from the current time. DateFormat's "hh" is
                                    // the 12-hour field here, unlike the "HH" used in
                                    // createImageFile.
                                    fileName = "JPEG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                    File mediaFile = new File(sDCardDir, fileName);
                                    // The file provider Uri lets the camera app write into the
                                    // file. It is also kept in imageUri for the no-data fallback
                                    // in onActivityResult.
                                    imageUri = BGAPhotoFileProvider.getUriForFile(PortraitWebViewActivity.this, "com.cd.youyuan.travel.bga_photo_picker.file_provider", mediaFile);

                                    //拍照
                                    photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                                    //相册
                                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    intent.setType(acceptTypes);

                                    // The chooser's main entry is the gallery pick.
                                    // EXTRA_INITIAL_INTENTS adds the camera as an extra option in
                                    // the same list.
                                    Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                                    chooser.putExtra(Intent.EXTRA_INTENT, intent);
                                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { photoIntent });
                                    startActivityForResult(chooser, REQUEST_CODE_VIDEO_COMPRESS);
                                } else {
                                    if (acceptTypes.equals("video/*")) {
                                        fileName = "VIDEO_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
                                        File mediaFile = new File(sDCardDir, fileName);
                                        imageUri = BGAPhotoFileProvider.getUriForFile(PortraitWebViewActivity.this, "com.cd.youyuan.travel.bga_photo_picker.file_provider", mediaFile);
                                        //录像
                                        photoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                                        // In this branch the main intent is an empty Intent, so
                                        // the recording intent is the only one that names an
                                        // action.
                                        intent = new Intent();

                                    } else {
                                        //拍照
                                        fileName = "JPEG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                        File mediaFile = new File(sDCardDir, fileName);
                                        imageUri = BGAPhotoFileProvider.getUriForFile(PortraitWebViewActivity.this, "com.cd.youyuan.travel.bga_photo_picker.file_provider", mediaFile);
                                        // 打开相机的Intent
                                        photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                                        //相册
                                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        intent.setType(acceptTypes);

                                    }
                                    Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                                    chooser.putExtra(Intent.EXTRA_INTENT, intent);
                                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { photoIntent });
                                    // The result comes back as ALBUM. A capture usually returns no
                                    // data Uri, which makes onActivityResult use imageUri instead.
                                    startActivityForResult(chooser, REQUEST_CODE_ALBUM);
                                }
                            } else {
                                // select album
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType(acceptTypes);
                                PortraitWebViewActivity.this.startActivityForResult(intent,
                                        REQUEST_CODE_ALBUM);
                            }

                        }

                        @Override
                        public void forbidPermissons() {
                            // A denial cancels the pending callback so the page's file input is
                            // not left waiting.
                            Toast.makeText(PortraitWebViewActivity.this, "上传图片需要您开启外部存储权限", Toast.LENGTH_SHORT).show();
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception while preparing the request is logged and the pending callback
                    // is cancelled.
                    Log.d("CustomChooserActivity", "chekPermissions Exception " + e.getMessage());
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                }

                // Returning true tells the WebView the app has taken over the chooser. The stored
                // callback must therefore be answered later, with null meaning cancel.
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each navigation inside this same WebView instead of handing it to another
                // app. Returning true marks the navigation as handled.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read only once the page has finished, since the title may not be
                // known before then.
                changeWidgetState(view);
            }
        });

        WebSettings set = mWebView.getSettings();
        //启动JS
        try {
            set.setJavaScriptEnabled(true);

        } catch (Exception e){
            e.printStackTrace();
        }
        // Scripts may call window.open. Together with multiple-window support, that asks the
        // chrome client to create windows.
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        set.setAllowFileAccess(true);

        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //不支持缩放
        set.setSupportZoom(false);

        //隐藏缩放工具
        set.setBuiltInZoomControls(false);

        //让WebView能够支持放大，这样就能让大网页能够在手机上显示
        set.setUseWideViewPort(true);

        //支持多窗口
        set.setSupportMultipleWindows(true);
        set.setAppCacheEnabled(true);
        set.setDomStorageEnabled(true);
        set.setGeolocationEnabled(true);

        //设置缓存最大容量
        set.setAppCacheMaxSize(Long.MAX_VALUE);

        set.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //不使用缓存
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // createInstance has to come before getInstance; getInstance fails when no instance has
        // been created yet.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    private void initWidget() {
        mExit = findViewById(R.id.btnExit);
        mTitle = findViewById(R.id.textTitle);
        mTitle.setText("");
        // The exit button calls Activity.onBackPressed directly. This closes the screen whatever
        // the page history, unlike the back key handled in onKeyDown.
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PortraitWebViewActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the page has history, the back key steps back and is consumed. onPageFinished
            // sets the title again once the earlier page has loaded.
            if(null != mWebView && mWebView.canGoBack()){
                mWebView.goBack();
                changeWidgetState(mWebView);
                return true;
            }else{ //退出
                // With no history left, the default handling runs, which closes the activity.
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The bridge is removed, the view hidden and destroyed, and the field cleared. This way
        // onKeyDown's null check holds for any key event that comes after destruction.
        if (mWebView != null) {
            if (registerWebBridge) {
                mWebView.removeJavascriptInterface("JSBridge");
            }
            registerWebBridge = false;
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Static launchers for code outside this activity. The first two use the current Cocos2dx
     * activity as the context and pass the url through SystemUtils.changeVivoPrivateUrl first.
     */
    public static void showWeb(final String url) {
        String urlPath = SystemUtils.changeVivoPrivateUrl(url);
        Intent intent = new Intent();
        intent.setClass(Cocos2dxHelper.getActivity(), PortraitWebViewActivity.class);
        intent.putExtra("url", urlPath);
        Cocos2dxHelper.getActivity().startActivity(intent);
    }

    /**
     * Same as showWeb, but sets registerWebBridge, so the page gets JSBridge and the
     * camera-capable chooser.
     */
    public static void showWebRegisterJs(final String url) {
        String urlPath = SystemUtils.changeVivoPrivateUrl(url);
        Intent intent = new Intent();
        intent.setClass(Cocos2dxHelper.getActivity(), PortraitWebViewActivity.class);
        intent.putExtra("url", urlPath);
        intent.putExtra("registerWebBridge", true);
        Cocos2dxHelper.getActivity().startActivity(intent);
    }

    /**
     * Starts the activity from the given context with the url unchanged and no bridge.
     */
    public static void showWebWithContext(Context context, final String url) {
        Intent intent = new Intent();
        intent.setClass(context, PortraitWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * The dialog is built once and reused on later calls. Its dismiss listener cancels the pending
     * callback unless a button has just set resetCallback to false.
     */
    private void showChooserDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setTitle(R.string.file_chooser);
            dialog.setContentView(R.layout.dialog_chooser_layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (resetCallback && mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                    resetCallback = true;
                }
            });
            dialog.findViewById(R.id.text_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss so the listener leaves the callback pending for the
                    // ALBUM result.
                    resetCallback = false;
                    dialog.dismiss();
                    // select album
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    PortraitWebViewActivity.this.startActivityForResult(intent,
                            REQUEST_CODE_ALBUM);
                }
            });
            dialog.findViewById(R.id.text_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera needs write storage first and then camera permission. If either
                    // is missing, it asks for that permission, shows a toast, and dismisses with
                    // resetCallback true, which cancels the page's request.
                    boolean permission = SystemUtils.checkHasPermissionBool(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!permission) {
                        SystemUtils.requestApplyPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        Toast.makeText(PortraitWebViewActivity.this, "请在授予文件权限以后再使用相机功能", Toast.LENGTH_SHORT).show();
                        resetCallback = true;
                        dialog.dismiss();
                    } else {
                        permission = SystemUtils.checkHasPermissionBool(Manifest.permission.CAMERA);
                        if (!permission) {
                            SystemUtils.requestApplyPermission(Manifest.permission.CAMERA);
                            Toast.makeText(PortraitWebViewActivity.this, "请在授予相机权限以后在使用相机功能", Toast.LENGTH_SHORT).show();
                            resetCallback = true;
                            dialog.dismiss();
                        } else {
                            // From here the callback is left pending, and the CAMERA result is
                            // expected to answer it.
                            resetCallback = false;
                            dialog.dismiss();
                            // start the camera
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Ensure that there's a camera activity to handle the intent
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // Create the File where the photo should go
                                File photoFile = null;
                                try {
                                    photoFile = createImageFile();
                                } catch (IOException ex) {
                                    // Error occurred while creating the File
                                    ex.printStackTrace();
                                }
                                // Continue only if the File was successfully created
                                if (photoFile != null) {
                                    // The "file:" prefix makes Uri.parse in the CAMERA case
                                    // produce a file-scheme Uri for the temp file.
                                    mCameraPhotoPath = "file:"+photoFile.getAbsolutePath();
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(photoFile));
                                    PortraitWebViewActivity.this.startActivityForResult(takePictureIntent,
                                            REQUEST_CODE_CAMERA);
                                }
                            }
                        }
                    }
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK goes through the per-code handling. Any other result code cancels the
        // pending callback below.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_ALBUM: {
                    // In bridge mode, a result with no data Uri means the camera wrote to
                    // imageUri. Otherwise the picked item's data string is sent to the page.
                    if ((intent == null || intent.getData() == null) && registerWebBridge) {
                        if (imageUri != null) {
                            results = new Uri[]{imageUri};
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(results);
                                mFilePathCallback = null;
                            }
                        }
                    } else {
                        if (intent != null) {
                            String dataString = intent.getDataString();
                            if (null != dataString) {
                                results = new Uri[]{Uri.parse(dataString)};
                                if (mFilePathCallback != null) {
                                    mFilePathCallback.onReceiveValue(results);
                                    mFilePathCallback = null;
                                }
                            }
                        }
                    }
                    break;
                }
                case REQUEST_CODE_VIDEO_COMPRESS: {
                    // With no data Uri, this is the photo-capture choice: in bridge mode imageUri
                    // is delivered, and otherwise the current value of results is delivered.
                    if (intent == null || intent.getData() == null) {
                        if (registerWebBridge && imageUri != null) {
                            results = new Uri[]{imageUri};
                        }

                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(results);
                            mFilePathCallback = null;
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (null != dataString) {
                            // The content Uri is resolved to a file path so the last three
                            // characters can be checked. For example, ".../clip.mp4" gives "mp4"
                            // and is compressed, while ".../a.jpg" gives "jpg" and is delivered
                            // unchanged.
                            String path = FileToUriUtil.getRealPathFromUri_AboveApi19(PortraitWebViewActivity.this, Uri.parse(dataString));
                            String extension = path == null ? "" : path.substring(path.length() - 3);
                            if ("mp4".equals(extension)) {
                                File videoFile = new File("/storage/emulated/0/Movies/outVideo.mp4");
                                if (videoFile.exists()) {
                                    videoFile.delete();
                                }
                                // Compression runs asynchronously to the fixed output path. The
                                // callback stays pending until onSuccess or onFail answers it.
                                VideoCompress.compressVideoLow(path, "/storage/emulated/0/Movies/outVideo.mp4", new VideoCompress.CompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // The compressed file is turned into a content Uri for the
                                        // page. If that returns null, results is not reassigned
                                        // before delivery.
                                        Uri uri = FileToUriUtil.getImageContentUri(PortraitWebViewActivity.this, new File("/storage/emulated/0/Movies/outVideo.mp4"));
                                        if (uri != null) {
                                            results = new Uri[]{uri};
                                        }
                                        if (mFilePathCallback != null) {
                                            mFilePathCallback.onReceiveValue(results);
                                            mFilePathCallback = null;
                                        }
                                    }
                                    @Override
                                    public void onFail() {
                                        if (mFilePathCallback != null) {
                                            mFilePathCallback.onReceiveValue(null);
                                            mFilePathCallback = null;
                                        }
                                    }
                                    @Override
                                    public void onProgress(float percent) {
                                        String s = percent + "%";
                                    }
                                });
                            } else {
                                if (null != dataString) {
                                    results = new Uri[]{Uri.parse(dataString)};
                                    Log.d("CustomChooserActivity", dataString);
                                }
                                if (mFilePathCallback != null) {
                                    mFilePathCallback.onReceiveValue(results);
                                    mFilePathCallback = null;
                                }
                            }
                        }
                    }
                    break;
                }
                // Answers the dialog's camera request with the file Uri recorded when it was
                // launched.
                case REQUEST_CODE_CAMERA:             {
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(results);
                            mFilePathCallback = null;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }else{
            // 取消选择时不回传上一次的结果
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    /**
     * Makes a new empty JPEG in the public Pictures directory. createTempFile adds random
     * characters between the prefix and ".jpg", so two calls within the same second still get
     * different names, for example JPEG_<time>_<random>.jpg. It throws IOException when the file
     * cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to PermissionUtil, the helper whose chekPermissions call in
        // onShowFileChooser waits on this permission request.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }
}
