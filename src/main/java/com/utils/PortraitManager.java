/*
 * Connects a Lua game layer to Android photo pickers, the ID-card camera, video compression,
 * reverse geocoding and photo upload, and reports every outcome to Lua as a JSON object whose
 * "event" key names it, sent through GameBridge.executeLuaHandler. Lua first stores a handler id
 * with registerLuaHandler, then calls static entry points that either adjust the shared
 * ImagePicker singleton or start a picker activity on the UI thread. Results come back later,
 * either through onActivityResult, which the host activity must forward, or through the
 * pickPhotoCallback methods called by the picker utilities. Static fields carry state between the
 * launching call and that later callback, so a setting made for one pick stays in force for the
 * next.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.isseiaoki.simplecropview.FreeCropImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.sdk.OSSClient.OSSClientUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.vincent.videocompressor.VideoCompress;
import com.wildma.idcardcamera.camera.IDCardCamera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortraitManager
{
    /**
     * Id of the Lua callback that receives every event; -1 means none is registered. The
     * onActivityResult success paths check for -1 before sending, but the callback, geocoding and
     * upload paths pass it to executeLuaHandler without that check.
     */
    private static int	m_luaHandler = -1;
    /**
     * Written by pickPhotoMultiSelect2 and read later by pickPhotoCallback5: 1 selects
     * compressVideoLow, 2 selects compressVideoMedium, and any other value selects
     * compressVideoHigh.
     */
    private static int m_QualityType = 1;//视频压缩分辨率水平参数 有高中低三档
    /**
     * Request code for ImageGridActivity launches; onActivityResult reads only the first selected
     * item's path for this code.
     */
    public static final int IMAGE_PICKER = 100;
    /**
     * Request code handed to PictureSelectorUtils; onActivityResult answers it with EXIF date and
     * GPS data under the pickPhotoWithInfo event.
     */
    public static final int IMAGE_PICKER_WITHINFO = 101;
    /**
     * Sets the picker defaults: single selection with a camera tile, and a rectangular 800x800
     * crop box saved as a 150x150 file. The setters below overwrite these values on the same
     * singleton, and their values persist for every later pick until changed again.
     */
    public static void init(Context context)
    {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());	//设置图片加载器
        imagePicker.setMultiMode(false);						//单选
        imagePicker.setShowCamera(true);						//显示拍照按钮
        imagePicker.setCrop(true);								//允许裁剪
        imagePicker.setSaveRectangle(true);						//是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);	//方形
        imagePicker.setFocusWidth(800);							// 裁剪框的宽度。单位像素（圆形自动取宽高最小值)
        imagePicker.setFocusHeight(800);						// 裁剪框的高度。单位像素（圆形自动取宽高最小值)
        imagePicker.setOutPutX(150);							//保存文件的宽度。单位像素
        imagePicker.setOutPutY(150);							//保存文件的高度。单位像素
    }
    /**
     * These are static fields of IDCardCamera, so the values apply to every later ID-card capture,
     * not only the next one.
     */
    public static void setCardCameraQuality(final int byteQuality, final int imageQuality){
        GameBridge.fileLog("PortraitManager.setCardCameraQuality" + ("__" + byteQuality) + ("__" + imageQuality));
        IDCardCamera.COMPRESS_IMAGE_FROM_BYTE_QUALITY = byteQuality;
        IDCardCamera.COMPRESS_IMAGE_QUALITY = imageQuality;
    }
    /**
     * The TYPE constant passed to openCamera is what onActivityResult compares with
     * TYPE_IDCARD_FRONT to set isFront in the reply.
     */
    public static void takeIDCardPhoto(final boolean isFront){
        GameBridge.fileLog("PortraitManager.takeIDCardPhoto" + ("__" + isFront));
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(isFront) IDCardCamera.create(Cocos2dxHelper.getActivity()).openCamera(IDCardCamera.TYPE_IDCARD_FRONT);				//若想在Fragment中开启拍照,则此处传入Fragment即可
                else IDCardCamera.create(Cocos2dxHelper.getActivity()).openCamera(IDCardCamera.TYPE_IDCARD_BACK);				//若想在Fragment中开启拍照,则此处传入Fragment即可
            }
        });
    }

    /**
     * Behaves like takeIDCardPhoto(false).
     */
    public static void takeIDCardPhotoBack(){
        GameBridge.fileLog("PortraitManager.takeIDCardPhotoBack");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                IDCardCamera.create(Cocos2dxHelper.getActivity()).openCamera(IDCardCamera.TYPE_IDCARD_BACK);				//若想在Fragment中开启拍照,则此处传入Fragment即可
            }
        });
    }


    /**
     * Persists on the singleton, so it overrides the camera tile that init turned on for all later
     * picks.
     */
    public static void setShowCamera(final boolean showCamera) {
        GameBridge.fileLog("PortraitManager.setShowCamera" + ("__" + showCamera));
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setShowCamera(showCamera);
    }

    public static void setStyle(final CropImageView.Style style) {
        GameBridge.fileLog("PortraitManager.setStyle" + ("__" + style));
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setStyle(style);
    }

    /**
     * Maps the integer onto a crop mode. For example, mode 7 gives CUSTOM, mode 0 gives FIT_IMAGE,
     * and any other value, such as 3, falls through to FREE.
     */
    public static void setFreeCrop(final boolean freeCrop, final int mode) {
        GameBridge.fileLog("PortraitManager.setFreeCrop" + ("__" + freeCrop) + ("__" + mode));
        ImagePicker imagePicker = ImagePicker.getInstance();
        FreeCropImageView.CropMode cropMode = FreeCropImageView.CropMode.FREE;
        if (mode == 7) {
            cropMode = FreeCropImageView.CropMode.CUSTOM;
        } else if (mode == 0) {
            cropMode = FreeCropImageView.CropMode.FIT_IMAGE;
        }
        imagePicker.setFreeCrop(freeCrop, cropMode);
    }

    /**
     * Values are pixels and replace the 800x800 crop box set by init for later picks.
     */
    public static void setFocusWidthHeight(final int width, final int height) {
        GameBridge.fileLog("PortraitManager.setFocusWidthHeight" + ("__" + width) + ("__" + height));
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setFocusWidth(width);
        imagePicker.setFocusHeight(height);
    }

    /**
     * Sets the output size, not the focus box. Both values stay
     * on the singleton for later picks.
     */
    public static void pickPhotoWidthHeight(final int outputWidth, final int outputHeight) {
        GameBridge.fileLog("PortraitManager.pickPhotoWidthHeight" + ("__" + outputWidth) + ("__" + outputHeight));
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setOutPutX(outputWidth);
        imagePicker.setOutPutY(outputHeight);

        // The activity starts on the UI thread. Its result reaches onActivityResult under
        // IMAGE_PICKER, not this method.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                Intent intent = new Intent(Cocos2dxHelper.getActivity(), ImageGridActivity.class);

                Cocos2dxHelper.getActivity().startActivityForResult(intent, IMAGE_PICKER);
            }
        });
    }

    /**
     * Sets a square output. For example, pickPhoto(256) saves a 256x256 crop, after which the flow
     * matches pickPhotoWidthHeight.
     */
    public static void pickPhoto(final int size)
    {
        GameBridge.fileLog("PortraitManager.pickPhoto" + ("__" + size));
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setOutPutX(size);
        imagePicker.setOutPutY(size);

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                Intent intent = new Intent(Cocos2dxHelper.getActivity(), ImageGridActivity.class);
                Cocos2dxHelper.getActivity().startActivityForResult(intent, IMAGE_PICKER);
            }
        });
    }

    /**
     * Leaves the ImagePicker output size untouched. The size goes to PictureSelectorUtils together
     * with IMAGE_PICKER_WITHINFO, so onActivityResult later attaches EXIF date and GPS fields.
     */
    public static void pickPhotoWithInfo(final int size){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                PictureSelectorUtils.getInstance().startSelectPictureSize(size, IMAGE_PICKER_WITHINFO);
            }
        });
    }

    /**
     * Passes the frame size straight to PictureSelectorUtils.startSelectPicture. No request code
     * is given here, so the reply does not come through the IMAGE_PICKER branches of
     * onActivityResult.
     */
    public static void pickPhoto2(final int widthFrame, final int heightFrame)
    {
        GameBridge.fileLog("PortraitManager.pickPhoto2" + ("__" + widthFrame) + ("__" + heightFrame));
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                PictureSelectorUtils.getInstance().startSelectPicture(widthFrame,heightFrame);
            }
        });
    }


    /**
     * Same as pickPhotoMultiSelect2 with an image compression value of 0.9f.
     */
    public static void pickPhotoMultiSelect(final int maxSize, final int videoRecordSecond, final int videoMinSecond, final int maxSelect, int videoIsCompress, int qualityType){
        pickPhotoMultiSelect2(maxSize,videoRecordSecond,videoMinSecond,maxSelect,videoIsCompress,qualityType,0.9f);
    }
    public static void pickPhotoMultiSelect2(final int maxSize, final int videoRecordSecond, final int videoMinSecond, final int maxSelect, int videoIsCompress, int qualityType, float imageCompress){
        GameBridge.fileLog("PortraitManager.pickPhotoMultiSelect" + ("__" + maxSize)  + ("__" + videoRecordSecond) + ("__" + maxSelect) + ("__" + videoIsCompress) + ("__" + qualityType) + ("__" + imageCompress));
        // Stored before the launch because the video result arrives later in pickPhotoCallback5,
        // which picks the compressor level from this field. A second call made before that
        // callback replaces the level.
        m_QualityType = qualityType;

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                PhotoVideoPicUtils.getInstance().startImageVideoPicker(maxSize, videoRecordSecond,videoMinSecond, maxSelect,videoIsCompress,imageCompress);
                // Storage permission is requested only below Android Q (API 29), and only after
                // the picker has already been started.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    verifyStoragePermissions(Cocos2dxHelper.getActivity());
                }
            }
        });
    }

    /**
     * Sends a pickPhoto event with the given path and result code.
     */
    public static void pickPhotoCallback(String path, int result)
    {
        GameBridge.fileLog("PortraitManager.pickPhotoCallback" + ("__" + path) + ("__" + result));
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("event", "pickPhoto");
            jsonObj.put("result", result);
            jsonObj.put("path", path);
            GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports a path as a success, using result 0.
     */
    public static void pickPhotoCallback(String path)
    {
        pickPhotoCallback(path, 0);
    }


    /**
     * Receives a multi-select result. When videoPath is exactly "mp4", imagePaths is used as the
     * source video for compression. Otherwise the image strings are forwarded unchanged.
     */
    public static void pickPhotoCallback5(String imagePaths,String imageWidths,String imageHeights,int videoWidth, int videoHeight,int videoOrientation, String videoPath,int result)
    {
        GameBridge.fileLog("PortraitManager.pickPhotoCallback5" + ("__" + imagePaths)+ ("__" + imageWidths)+ ("__" + imageHeights)+ ("__" + videoWidth)+ ("__" + videoHeight)+ ("__" + videoOrientation)+ ("__" + videoPath)+ ("__" + result));

        if ("mp4".equals(videoPath)) {
            // The output name is the local time in yyyyMMdd_HHmmss form plus .mp4, placed under
            // the project root's res folder.
            final String compressFile = ProjectConfig.getProjectRoot() + "/res/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            // The branch is chosen from m_QualityType as last set by pickPhotoMultiSelect2.
            if (m_QualityType==1){
                // Lua first receives startCompressVideo from onStart. On success it receives the
                // compressed file's details; on failure a pickPhotoMultiSelect with result -1.
                VideoCompress.compressVideoLow(imagePaths, compressFile, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        //Start Compress
                        JsonDataVideoStart();
                    }

                    @Override
                    public void onSuccess() {
                        GameBridge.fileLog("PortraitManager.VideoCompress.onSuccess" + ("__" + m_QualityType));
                        // Sends the compressed file, not the source. The picker's own dimensions
                        // are passed along as a fallback in case the file's metadata can't be
                        // read.
                        JsonDataVideo(compressFile,result,videoWidth,videoHeight,videoOrientation);
                    }

                    @Override
                    public void onFail() {
                        GameBridge.fileLog("PortraitManager.VideoCompress.onFail");
                        // A failure is reported under the pickPhotoMultiSelect event with result
                        // -1 and empty strings, not under a video-specific event.
                        JsonDataImage(-1, "", "", "");
                    }

                    @Override
                    public void onProgress(float percent) {
                        String s = String.valueOf(percent) + "%";
                    }
                });
            }else if (m_QualityType==2){
                // Level 2: same listener flow as the low branch, using the medium compressor.
                VideoCompress.compressVideoMedium(imagePaths, compressFile, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        //Start Compress
                        JsonDataVideoStart();
                    }

                    @Override
                    public void onSuccess() {
                        GameBridge.fileLog("PortraitManager.VideoCompress.onSuccess" + ("__" + m_QualityType));
                        JsonDataVideo(compressFile,result,videoWidth,videoHeight,videoOrientation);

                    }

                    @Override
                    public void onFail() {
                        GameBridge.fileLog("PortraitManager.VideoCompress.onFail");
                        JsonDataImage(-1, "", "", "");
                    }

                    @Override
                    public void onProgress(float percent) {
                        String s = String.valueOf(percent) + "%";
                    }
                });
            }else{
                // Any level other than 1 or 2, for example 0 or 3, ends up here with the high
                // compressor.
                VideoCompress.compressVideoHigh(imagePaths, compressFile, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        //Start Compress
                        JsonDataVideoStart();

                    }

                    @Override
                    public void onSuccess() {
                        GameBridge.fileLog("PortraitManager.VideoCompress.onSuccess" + ("__" + m_QualityType));
                        JsonDataVideo(compressFile,result,videoWidth,videoHeight,videoOrientation);

                    }

                    @Override
                    public void onFail() {
                        GameBridge.fileLog("PortraitManager.VideoCompress.onFail");
                        JsonDataImage(-1, "", "", "");
                    }

                    @Override
                    public void onProgress(float percent) {
                        String s = String.valueOf(percent) + "%";
                    }
                });
            }

        }else{
            // Not a video: the three strings go to Lua exactly as the caller formatted them.
            JsonDataImage(result,imagePaths,imageWidths,imageHeights);
        }

    }
    /**
     * Builds the pickPhotoMultiSelect reply for images. It is also used to report a video
     * compression failure.
     */
    private static void JsonDataImage(int result,String imagePaths,String imageWidths,String imageHeights){
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("event", "pickPhotoMultiSelect");
            jsonObj.put("result", result);
            jsonObj.put("imagePaths", imagePaths);
            jsonObj.put("imageWidths", imageWidths);
            jsonObj.put("imageHeights", imageHeights);
            GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Prefers rotation, width and height read from the output file itself over the values the
     * picker reported.
     */
    private static void JsonDataVideo(String videoPath,int result,int videoWidth,int videoHeight, int videoOrientation){
        int width = 0;
        int height = 0;
        int orientation = 0;
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try{
            mRetriever.setDataSource(videoPath);
            // extractMetadata can return null, and Integer.valueOf then throws. The catch keeps
            // whatever was parsed before the failure, so width can remain 0 even when rotation was
            // read.
            orientation = Integer.valueOf(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            width = Integer.valueOf(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Release is in its own try so that the retriever is released even when reading the
        // metadata failed.
        try{
            mRetriever.release();
        }catch (Exception e){
            e.printStackTrace();
        }
        // No usable metadata: fall back to half of the size reported by the picker
        if (width == 0){
            // Example: if the picker reported 1920x1080, Lua receives 960x540 together with the
            // picker's orientation.
            width = videoWidth/2;
            height = videoHeight/2;
            orientation = videoOrientation;
        }
        // The cast below drops the fraction, so 3.87 is sent as 3.
        double size = FileSizeUtils.getFolderOrFileSize(videoPath, 2);

        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("event", "pickPhotoMultiSelect");
            jsonObj.put("result", result);
            jsonObj.put("videoPath", videoPath);
            jsonObj.put("videoSize", (int)size);
            jsonObj.put("videoWidth", width);
            jsonObj.put("videoHeight", height);
            jsonObj.put("videoOrientation", orientation);
            GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called from each compressor's onStart, so Lua hears startCompressVideo before it receives
     * the success or failure reply.
     */
    private static void JsonDataVideoStart(){
        GameBridge.fileLog("PortraitManager.JsonDataVideoStart");
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("event", "startCompressVideo");
            GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }




    /**
     * The host activity must forward its results here. The three result checks are separate if
     * statements, not else-if, so each one is tested for every result.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Without an activity, nothing is reported for any kind of result.
        if (Cocos2dxHelper.getActivity() == null)
        {
            return;
        }
        // The resultCode identifies an ID-card capture, and the requestCode tells which side. Any
        // request code other than TYPE_IDCARD_FRONT is reported as the back side.
        if (resultCode == IDCardCamera.RESULT_CODE) {						//获取图片路径
            final String path = IDCardCamera.getImagePath(data);
            boolean isFront = false;
            if (requestCode == IDCardCamera.TYPE_IDCARD_FRONT){
                isFront = true;
            }
            GameBridge.fileLog("PortraitManager.onActivityResult.IDCardCamera" + ("__" + path)+ ("__" + isFront));
            if (m_luaHandler != -1)
            {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("event", "pickPhoto");
                    jsonObj.put("result", 0);
                    jsonObj.put("path", path);
                    jsonObj.put("idcard", "true");
                    jsonObj.put("isFront", isFront);
                    GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }

        // A null intent or a different request code is treated as a cancel and reported as
        // pickPhoto with result -1.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first item is used, which matches the single-select mode set in init.
                // An empty list sends nothing.
                if (images.size()>0){
                    ImageItem item = images.get(0);
                    Log.i("image", "path = " + item.path);
                    GameBridge.fileLog("PortraitManager.onActivityResult.ImagePicker" + ("__" + item.path));
                    if (m_luaHandler != -1)
                    {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("event", "pickPhoto");
                            jsonObj.put("result", 0);
                            jsonObj.put("path", item.path);
                            GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                //点击取消
                if (m_luaHandler != -1)
                {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("event", "pickPhoto");
                        jsonObj.put("result", -1);
                        GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        // Matched on the request code alone, so any resultCode is processed. Failures such as an
        // unreadable file throw into the catch below, which reports result -1.
        if (data != null && requestCode == IMAGE_PICKER_WITHINFO) {
            try{
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size()>0){
                    LocalMedia item = selectList.get(0);
                    if (m_luaHandler != -1)
                    {
                        // EXIF data is read from the item's real path, while the path sent to Lua
                        // at the put below is the cropped output path.
                        ExifInterface exifInterface = new ExifInterface(item.getRealPath());
                        JSONObject jsonObj = new JSONObject();
                        String time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                        String latRational = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        String lonRational = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                        String lonRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                        String lat = "";
                        String lon = "";
                        // Coordinates are converted only when all four GPS tags exist. Otherwise
                        // la and lg are sent as empty strings.
                        if(latRational != null && latRef != null && lonRational != null && lonRef != null){
                            lat = convertRationalLatLonToFloat(latRational, latRef);
                            lon = convertRationalLatLonToFloat(lonRational, lonRef);
                        }
                        String strBrand = exifInterface.getAttribute(ExifInterface.TAG_MAKE); //设备品牌
                        String strModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL);//设备型号
                        Log.d("image", "设备品牌 ："+strBrand);
                        Log.d("image", "设备型号 ："+strModel);
                        Log.d("image", "经纬度："+lat+";"+lon);
                        jsonObj.put("event", "pickPhotoWithInfo");
                        jsonObj.put("result", 0);
                        jsonObj.put("path", item.getCutPath());
                        jsonObj.put("la", lat);
                        jsonObj.put("lg", lon);
                        // Epoch milliseconds, or null when the date tag is missing or unparseable.
                        // org.json removes a key whose value is put as null, so Lua then gets no
                        // creatDate key.
                        jsonObj.put("creatDate", changeStringTimeToTimeStamp(time));
                        GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
                    }

                } else {
                    //点击取消
                    JSONObject jsonObj = new JSONObject();
                    // An empty selection sends result -1 without checking whether a handler is
                    // registered.
                    jsonObj.put("event", "pickPhotoWithInfo");
                    jsonObj.put("result", -1);
                    GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
                }
            }catch (Exception e) {
                try{
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("event", "pickPhotoWithInfo");
                    jsonObj.put("result", -1);
                    GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
                }catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    // rationalLatLon is xx deg xx mm ss.s, or xx deg xx mm ss
    private static String convertRationalLatLonToFloat(
            String rationalString, String ref) {

        // Expects three comma-separated num/den rationals. For example, "31/1,14/1,3060/100" gives
        // 31 + 14/60 + 30.6/3600 ≈ 31.2418333. Fewer than three parts throw an index exception,
        // which the caller's catch handles. A zero denominator yields Infinity or NaN rather than
        // an exception.
        String [] parts = rationalString.split(",");

        String [] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        double result = degrees + (minutes / 60) + (seconds / 3600);
        // Southern and western references are negated, so the example with ref "S" returns
        // "-31.2418333…".
        if ((ref.equals("S") || ref.equals("W"))) {
            return ""+-result;
        }

        return ""+result;
    }
    /**
     * Parses the EXIF date format, for example "yyyy:MM:dd HH:mm:ss", in the device's default time
     * zone and returns epoch milliseconds.
     */
    private static Long changeStringTimeToTimeStamp(String time){
        if (time==null){
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (Exception e) {
            return null;
        }
        return date.getTime();
    }

    /**
     * Reverse-geocodes one address from decimal strings like the la and lg values sent by
     * pickPhotoWithInfo. An empty or non-numeric string throws from parseDouble, and the catch
     * then reports result -1.
     */
    public static void getLocationToAddress(String la,String lg){
        try{
            Geocoder gcd = new Geocoder(Cocos2dxHelper.getActivity(),Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(Double.parseDouble(la),Double.parseDouble(lg),1);
            if (addresses!=null && addresses.size()>0){

                Address address = addresses.get(0);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("event", "getLocationToAddress");
                jsonObj.put("result", 0);
                // Any of these Address getters can return null, and org.json then leaves that key
                // out of the reply.
                jsonObj.put("province", address.getAdminArea());//省份
                jsonObj.put("city", address.getLocality());//城市
                jsonObj.put("subLocality", address.getSubLocality());//区
                jsonObj.put("thoroughfare", address.getThoroughfare());//街道
                jsonObj.put("name", address.getFeatureName());//地址名称
                GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
                return;
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("event", "getLocationToAddress");
            jsonObj.put("result", -1);
            GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
        }catch (Exception e){
            try{
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("event", "getLocationToAddress");
                jsonObj.put("result", -1);
                GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }

    public static void uploadPhoto(final String fileType, final String path){
        GameBridge.fileLog("PortraitManager.uploadPhoto" + ("__" + fileType)+ ("__" + path)+ ("__" + path));

        // The file type is written to a static field on OSSClientUtils before the upload starts.
        OSSClientUtils.message = fileType;
        // The callback's map holds local path to URL pairs, and each pair becomes one object in
        // the photos array.
        OSSClientUtils.uploadPhoto(fileType, path, new OSSClientUtils.OSSClientCallback() {
            @Override
            public void onUpload(int result,final HashMap<String, String> map) {
                JSONObject jsonObj = new JSONObject();
                try
                {
                    jsonObj.put("event","uploadPhoto");
                    jsonObj.put("result",result);
                    JSONArray photos = new JSONArray();
                    // HashMap iteration order is unspecified, so the photos array need not follow
                    // the order of the uploaded files.
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        JSONObject obj = new JSONObject();
                        obj.put("path",entry.getKey());
                        obj.put("url",entry.getValue());
                        photos.put(obj);
                    }
                    jsonObj.put("photos",photos);
                    GameBridge.fileLog("PortraitManager.uploadPhoto" + ("__" + jsonObj)  );
                    GameBridge.executeLuaHandler(m_luaHandler, jsonObj);
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }




    /**
     * The last call wins, and it must happen before any result arrives for that result to reach
     * Lua.
     */
    public static void registerLuaHandler(int luaHandler)
    {
        m_luaHandler = luaHandler;
    }



    /**
     * Image loader installed by init. Both display methods decode the local file scaled to fit
     * within width x height and skip both reading and writing Picasso's memory cache, which is why
     * clearMemoryCache has nothing to clear.
     */
    public static class PicassoImageLoader implements ImageLoader
    {
        @Override
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height)
        {
            Picasso.get()
                    .load(Uri.fromFile(new File(path)))
                    .resize(width, height)
                    .centerInside()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView);
        }

        @Override
        public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height)
        {
            Picasso.get()
                    .load(Uri.fromFile(new File(path)))
                    .resize(width, height)
                    .centerInside()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView);
        }

        @Override
        public void clearMemoryCache() {
            //返回上一界面时执行，如果你是使用的别的图片加载引擎请在这里实现clear操作，没有的话可以空着
            //do nothing
        }
    }

    //----------版本>6.0需要动态权限-----------
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try{
            // Only write permission is checked, but when it is missing both storage permissions
            // are requested together.
            int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
