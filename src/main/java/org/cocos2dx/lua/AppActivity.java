/*
 * Hosts the Lua game and wires the SDK wrappers to it in onCreate. onActivityResult routes picker,
 * camera and crop results to PortraitManager, which hands file paths on to the game; choosing or
 * taking a photo chains into a crop, whose result comes back here under REQUEST_CODE_CROP.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.IM.TencentIM;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sdk.MomoUtils.MomoUtils;
import com.sdk.OSSClient.OSSClientUtils;
import com.sdk.pay.PayUtils;
import com.sdk.wechat.WeChatAuth;
import com.syroTix.AgoraVoice;
import com.syroTix.ZegoVoice;
import com.utils.BGAPhotoHelper;
import com.utils.GameBridge;
import com.utils.LocationManager;
import com.utils.PortraitManager;
import com.utils.SystemUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game activity: the engine runs the Lua game in it, and it sets up the SDK wrappers the game
 * calls.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set once onCreate runs; nothing in this class clears it.
     */
    private static boolean sIsInitialized = false;

    public static boolean getIsInitialized() {
        return sIsInitialized;
    }

    public static void initTencentIm() {
        // Casts the engine's static context, so the engine activity must already exist.
        TencentIM.getInstance().initIMSdk((Cocos2dxActivity) getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first: it sets up the engine, including the mFrameLayout handed to
        // GameBridge below.
        super.onCreate(savedInstanceState);
        sIsInitialized = true;
        SystemUtils.initAppActivity(this);
        GameBridge.init(this, mFrameLayout);
        PayUtils.initializePayUtils(this);
        WeChatAuth.getInstance().registerApp(this);
        MomoUtils.getInstance().registerApp(this);
        AgoraVoice.initializeAgoraEngine(this);
        ZegoVoice.initializeAgoraEngine(this);
        LocationManager.getInstance().init(this);
        OSSClientUtils.init(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PortraitManager sees every result, cancelled ones too, before the RESULT_OK filter.
        PortraitManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Any exception is only printed; the game gets no callback for that result.
        try {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // PictureSelectorUtils: 裁剪后的图片
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // An empty selection sends nothing.
                if (selectList.size() > 0) {
                    PortraitManager.pickPhotoCallback(selectList.get(0).getCutPath());
                }
            } else if (requestCode == 909) {
                // PhotoVideoPicUtils: 多张图片，或一个视频
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only the first item decides: a video there sends its path and size alone, tagged
                // "mp4".
                if (selectList.size() > 0 && selectList.get(0).getMimeType().startsWith("video")) {
                    LocalMedia video = selectList.get(0);
                    PortraitManager.pickPhotoCallback5(video.getRealPath(), "", "", video.getWidth(), video.getHeight(), video.getOrientation(), "mp4", 0);
                } else if (selectList.size() > 0) {
                    List<String> paths = new ArrayList<>();
                    List<String> widths = new ArrayList<>();
                    List<String> heights = new ArrayList<>();
                    for (LocalMedia media : selectList) {
                        paths.add(media.getRealPath());
                        widths.add("" + media.getWidth());
                        heights.add("" + media.getHeight());
                    }
                    // Images go as parallel comma-joined lists: paths a and b sized 100x200 and
                    // 300x400 give "a,b", "100,300" and "200,400".
                    PortraitManager.pickPhotoCallback5(TextUtils.join(",", paths), TextUtils.join(",", widths), TextUtils.join(",", heights), 0, 0, 0, "", 0);
                }
            } else if (requestCode == SystemUtils.REQUEST_CODE_CHOOSE_PHOTO || requestCode == SystemUtils.REQUEST_CODE_TAKE_PHOTO) {
                // 选择或拍摄的照片，按 setCropImageWidthHeight 的宽高裁剪
                BGAPhotoHelper helper = SystemUtils.getBGAPhotoHelper();
                // The camera writes to the EXTRA_OUTPUT file, so its Uri is taken from the helper
                // rather than from data.
                Uri photoUri = requestCode == SystemUtils.REQUEST_CODE_CHOOSE_PHOTO ? data.getData() : helper.getCameraFileUri();
                // The crop result comes back to this method as REQUEST_CODE_CROP.
                startActivityForResult(helper.getCropIntent(photoUri), SystemUtils.REQUEST_CODE_CROP);
            } else if (requestCode == SystemUtils.REQUEST_CODE_CROP) {
                // The crop file's path, recorded when the crop Intent was built.
                PortraitManager.pickPhotoCallback(SystemUtils.getBGAPhotoHelper().getCropFilePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
