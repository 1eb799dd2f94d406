/*
 * Drives the photo, upload, address, permission and web-page entry points of PortraitManager,
 * SystemUtils and PortraitWebViewActivity, then checks what each hands back to Lua or to the page.
 * Each test starts a flow, pulls the next activity the game started for a result, and feeds that
 * activity a canned result through the Robolectric shadow. It then reads the JSON message the game
 * sent to Lua. The Lua handler and the project name are shared static state, so they are set
 * before each test and put back after it.
 */
package com.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renritec.lr.app.R;
import com.sdk.OSSClient.OSSClientUtils;
import com.wildma.idcardcamera.camera.IDCardCamera;

import org.cocos2dx.lua.GameTestBase;
import org.cocos2dx.lua.ProjectConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PortraitManagerTest extends GameTestBase {
    /**
     * Handler id registered with PortraitManager before each test so that its replies are routed
     * to Lua.
     */
    private static final int HANDLER = 61;
    private static final String PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";
    private String projectName;
    private File dir;

    @Before
    public void register() {
        // The project name is saved here because the multi-select test switches it to build a
        // project root with a res folder.
        PortraitManager.registerLuaHandler(HANDLER);
        projectName = ProjectConfig.getProjectName();
        dir = game.getCacheDir();
    }

    @After
    public void restore() {
        // Registering -1 undoes the registration, so a later test never inherits this handler.
        PortraitManager.registerLuaHandler(-1);
        ProjectConfig.setProjectName(projectName);
    }

    /**
     * Lua messages hold JSON whose slashes come out escaped as "\/", so the searched text gets the
     * same escaping; the JSON starts after the first space of the message that is returned.
     */
    private static JSONObject lua(String text) throws Exception {
        String value = awaitLua(text.replace("/", "\\/"));
        return new JSONObject(value.substring(value.indexOf(' ') + 1));
    }

    /**
     * Idling the main looper first lets any startActivityForResult the code posted there run
     * before the shadow is asked for it; the result is null when nothing was started.
     */
    private IntentForResult next(Activity activity) {
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Writes a real 40x30 JPEG into the cache dir, so the code under test can open the file and
     * read or write its EXIF data.
     */
    private File jpeg(String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Builds the result intent that the picture selector returns, with the picked items in the
     * selection extra; no arguments gives an empty selection.
     */
    private static Intent picked(LocalMedia... media) {
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(media)));
    }

    private static LocalMedia media(String path, String cut, String mime, int w, int h, int orientation) {
        LocalMedia m = new LocalMedia();
        m.setRealPath(path);
        m.setCutPath(cut);
        m.setMimeType(mime);
        m.setWidth(w);
        m.setHeight(h);
        m.setOrientation(orientation);
        return m;
    }

    @Test
    public void imagePickerPickReachesLuaAndCancelGivesMinusOne() throws Exception {
        // The camera is switched off so that pickPhoto starts the plain image picker, whose
        // request code is checked below.
        PortraitManager.setShowCamera(false);
        PortraitManager.pickPhoto(300);
        IntentForResult pick = next(game);
        assertEquals(PortraitManager.IMAGE_PICKER, pick.requestCode);
        // A result with no data intent has to reach Lua as result -1 and not be dropped.
        shadowOf(game).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, null);
        assertEquals(-1, lua("pickPhoto").getInt("result"));
        ImageItem item = new ImageItem();
        item.path = jpeg("pick.jpg").getPath();
        ArrayList<ImageItem> items = new ArrayList<>(Arrays.asList(item));
        // One picked item yields result 0 with that item's own path.
        shadowOf(game).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        JSONObject ev = lua("pick.jpg");
        assertEquals(0, ev.getInt("result"));
        assertEquals(item.path, ev.getString("path"));
    }

    @Test
    public void pictureSelectorCropReachesLua() throws Exception {
        PortraitManager.pickPhoto2(200, 100);
        IntentForResult pick = next(game);
        assertEquals(188, pick.requestCode);
        assertEquals(200, pick.intent.getIntExtra("cropWidth", 0));
        // The cancelled result must send nothing; the single message counted at the end proves
        // that only the OK result reached Lua.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_CANCELED, picked(media("/a.jpg", "/cut_a.jpg", "image/jpeg", 1, 1, 0)));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, picked(media("/b.jpg", "/cut_b.jpg", "image/jpeg", 1, 1, 0)));
        // With cropping asked for, Lua gets the cut path and not the real path.
        assertEquals("/cut_b.jpg", lua("pickPhoto").getString("path"));
        assertEquals(1, luaReceived().size());
    }

    @Test
    public void photoWithInfoSendsExifPositionAndDate() throws Exception {
        File photo = jpeg("exif.jpg");
        ExifInterface exif = new ExifInterface(photo.getPath());
        // GPS values are EXIF degree, minute and second rationals: 31 + 12/60 + (3600/100)/3600 =
        // 31.21, made negative by the "S" ref; 121 + 30/60 = 121.5 stays positive under "E".
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "31/1,12/1,3600/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "121/1,30/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:06 07:08:09");
        exif.saveAttributes();
        PortraitManager.pickPhotoWithInfo(300);
        IntentForResult pick = next(game);
        assertEquals(PortraitManager.IMAGE_PICKER_WITHINFO, pick.requestCode);
        // Location and date are read from the real path's EXIF, while the path sent to Lua is the
        // cut path.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, picked(media(photo.getPath(), "/cut.jpg", "image/jpeg", 40, 30, 0)));
        JSONObject ev = lua("pickPhotoWithInfo");
        assertEquals(0, ev.getInt("result"));
        assertEquals("/cut.jpg", ev.getString("path"));
        assertEquals(-31.21, Double.parseDouble(ev.getString("la")), 1e-9);
        assertEquals(121.5, Double.parseDouble(ev.getString("lg")), 1e-9);
        // The EXIF date is expected back as epoch milliseconds of the same local time, parsed with
        // the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-06 07:08:09").getTime(), ev.getLong("creatDate"));
        // an empty pick, then a file without EXIF data: -1, then empty position and no date
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, picked());
        // The "\"result\":-1" text has no slash, so the lua helper matches it unchanged.
        assertEquals(-1, lua("\"result\":-1").getInt("result"));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, picked(media(jpeg("plain.jpg").getPath(), "/cut2.jpg", "image/jpeg", 40, 30, 0)));
        ev = lua("/cut2.jpg");
        // A file without GPS data gives empty position strings, and the date key is then left out
        // altogether.
        assertEquals("", ev.getString("la"));
        assertFalse(ev.has("creatDate"));
    }

    @Test
    public void multiSelectSendsImageListsOrCompressedVideo() throws Exception {
        // The last argument differs from the failed-compression test below (2 here, 1 there), and
        // only here are the video's sizes checked.
        PortraitManager.pickPhotoMultiSelect(1, 15, 3, 9, 1, 2);
        IntentForResult pick = next(game);
        assertEquals(909, pick.requestCode);
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK,
                picked(media("/p1.jpg", null, "image/jpeg", 40, 30, 0), media("/p2.jpg", null, "image/png", 20, 10, 0)));
        JSONObject ev = lua("pickPhotoMultiSelect");
        // The image lists are comma-joined in pick order, with widths and heights at the same
        // positions as the paths.
        assertEquals("/p1.jpg,/p2.jpg", ev.getString("imagePaths"));
        assertEquals("40,20", ev.getString("imageWidths"));
        assertEquals("30,10", ev.getString("imageHeights"));

        // The compressed video is written under the project root's res folder, so that folder has
        // to exist before the video is picked.
        ProjectConfig.setProjectName("photo_game");
        new File(ProjectConfig.getProjectRoot(), "res").mkdirs();
        File video = new File(dir, "clip.mp4");
        Files.write(video.toPath(), new byte[3000]);
        // The video file holds 3000 bytes of data, so the output length can be compared
        // afterwards.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, picked(media(video.getPath(), null, "video/mp4", 640, 480, 90)));
        ev = lua("videoPath");
        String received = luaReceived().toString();
        // Lua is told that compression has started before the message that carries the result.
        assertTrue(received.contains("startCompressVideo") && received.indexOf("startCompressVideo") < received.indexOf("videoPath"));
        File compressed = new File(ev.getString("videoPath"));
        // The canonical file is compared so that a relative or symlinked path to the same res
        // folder still passes.
        assertEquals(new File(ProjectConfig.getProjectRoot(), "res"), compressed.getParentFile().getCanonicalFile());
        assertEquals(3000, compressed.length());
        // For this 3000-byte file the size reported is 2, and 640x480 comes back halved to
        // 320x240, with the orientation passed through as it was.
        assertEquals(2, ev.getInt("videoSize"));
        assertEquals(320, ev.getInt("videoWidth"));
        assertEquals(240, ev.getInt("videoHeight"));
        assertEquals(90, ev.getInt("videoOrientation"));
    }

    @Test
    public void failedVideoCompressionTellsLua() throws Exception {
        PortraitManager.pickPhotoMultiSelect(1, 15, 3, 9, 1, 1);
        // The picked video path does not exist, so compression fails and Lua must still get a
        // reply.
        shadowOf(game).receiveResult(next(game).intent, Activity.RESULT_OK, picked(media(new File(dir, "gone.mp4").getPath(), null, "video/mp4", 640, 480, 0)));
        // The failure reply is a pickPhotoMultiSelect event with result -1, and it arrives after
        // the compression-start message.
        JSONObject ev = lua("\"result\":-1");
        assertEquals("pickPhotoMultiSelect", ev.getString("event"));
        String received = luaReceived().toString();
        assertTrue(received.contains("startCompressVideo") && received.indexOf("startCompressVideo") < received.indexOf("\"result\":-1"));
    }

    @Test
    public void idCardShotsReportTheirSide() throws Exception {
        // The front shot is finished before the back shot is asked for; both replies are then
        // looked up by their path.
        PortraitManager.takeIDCardPhoto(true);
        shadowOf(game).receiveResult(next(game).intent, IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, "/front.jpg"));
        PortraitManager.takeIDCardPhotoBack();
        IntentForResult back = next(game);
        assertEquals(IDCardCamera.TYPE_IDCARD_BACK, back.requestCode);
        shadowOf(game).receiveResult(back.intent, IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, "/back.jpg"));
        JSONObject ev = lua("/front.jpg");
        // The idcard flag is sent as the string "true", while isFront is a real boolean.
        assertEquals("true", ev.getString("idcard"));
        assertTrue(ev.getBoolean("isFront"));
        assertFalse(lua("/back.jpg").getBoolean("isFront"));
    }

    @Test
    public void addressOfUnknownOrBadPositionIsMinusOne() throws Exception {
        // Both a position that yields no address and a latitude that is not a number must answer
        // -1.
        PortraitManager.getLocationToAddress("31.2", "121.5");
        PortraitManager.getLocationToAddress("north", "121.5");
        // After waiting for one reply, every message received is checked, so neither call may send
        // anything other than -1.
        awaitLua("getLocationToAddress");
        for (String value : luaReceived()) {
            assertTrue(value, value.contains("\"result\":-1"));
        }
    }

    @Test
    public void uploadStoresObjectsAndReportsEachEntry() throws Exception {
        // The static client is cleared first so that init builds a fresh one for this test.
        Field oss = OSSClientUtils.class.getDeclaredField("oss");
        oss.setAccessible(true);
        oss.set(null, null);
        OSSClientUtils.init(game.getApplicationContext());
        // The client may be set only after init returns, so this polls for up to 10 seconds before
        // uploading.
        for (long end = System.currentTimeMillis() + 10000; oss.get(null) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        File photo = jpeg("up.jpg");
        String missing = new File(dir, "missing.jpg").getPath();
        PortraitManager.uploadPhoto("s1", new JSONArray().put(new JSONObject().put("path", photo.getPath()).put("serverPath", "u/1.jpg")).toString());
        JSONObject ev = lua("u/1.jpg");
        assertEquals(0, ev.getInt("result"));
        // Each uploaded entry gets a url of PATH_URL plus "/" plus its server path.
        assertEquals(OSSClientUtils.PATH_URL + "/u/1.jpg", ev.getJSONArray("photos").getJSONObject(0).getString("url"));
        // The test expects the uploaded bytes to land under the app's files dir at
        // oss/<bucket>/<server path>, byte for byte the same as the source file.
        File stored = new File(game.getFilesDir(), "oss/" + OSSClientUtils.BUCKET_NAME + "/u/1.jpg");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(stored.toPath()));

        PortraitManager.uploadPhoto("s1", new JSONArray().put(new JSONObject().put("path", photo.getPath()).put("serverPath", "u/2.jpg"))
                .put(new JSONObject().put("path", missing).put("serverPath", "u/3.jpg")).toString());
        ev = lua("u/2.jpg");
        // One entry points at a missing file, so the batch reports result 1 and not 0.
        assertEquals(1, ev.getInt("result"));
        JSONArray photos = ev.getJSONArray("photos");
        for (int i = 0; i < photos.length(); i++) {
            JSONObject p = photos.getJSONObject(i);
            // Each entry is reported: the missing one with an empty url, the other with its full
            // url.
            assertEquals(p.getString("path").equals(missing) ? "" : OSSClientUtils.PATH_URL + "/u/2.jpg", p.getString("url"));
        }
        assertEquals(2, photos.length());
    }

    @Test
    public void systemPhotoIsCroppedAtTheKeptSize() throws Exception {
        // 300 and 200 are the crop size, and they must still be known when the crop starts after
        // the pick returns.
        SystemUtils.choosePhoto(300, 200);
        IntentForResult pick = next(game);
        assertEquals(SystemUtils.REQUEST_CODE_CHOOSE_PHOTO, pick.requestCode);
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick must not go on to a crop.
        assertNull(next(game));
        Uri photo = Uri.fromFile(jpeg("gallery.jpg"));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult crop = next(game);
        assertEquals(SystemUtils.REQUEST_CODE_CROP, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        assertEquals(200, crop.intent.getIntExtra("outputY", 0));
        String out = ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The Lua reply is found by the crop output path, so the path sent is the file the crop
        // wrote.
        assertEquals(0, lua(out).getInt("result"));

        SystemUtils.takePhotoByCamera(300, 200);
        // Without the camera permission, takePhotoByCamera asks for it and opens only the
        // permission prompt, not the camera.
        PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertEquals(PROMPT, next(game).intent.getAction());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the same call opens the camera.
        SystemUtils.takePhotoByCamera(300, 200);
        IntentForResult shot = next(game);
        assertEquals(SystemUtils.REQUEST_CODE_TAKE_PHOTO, shot.requestCode);
        Uri shotUri = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(game).receiveResult(shot.intent, Activity.RESULT_OK, null);
        crop = next(game);
        // The crop works on the file the camera wrote to, taken from the shot intent's output
        // extra.
        assertEquals(shotUri, crop.intent.getData());
        out = ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, null);
        lua(out);
    }

    /**
     * Builds the activity from the intent the game started and takes it through its normal
     * lifecycle setup.
     */
    private PortraitWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(PortraitWebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity web) {
        // The WebView is the first child of the webView1 container and is not looked up by an id
        // of its own.
        return (WebView) ((ViewGroup) web.findViewById(R.id.webView1)).getChildAt(0);
    }

    @Test
    public void webPageLoadsWithTitleBackExitAndJsBridge() throws Exception {
        PortraitWebViewActivity.showWeb("http://127.0.0.1/a.html");
        PortraitWebViewActivity web = open(shadowOf(game).getNextStartedActivity());
        WebView view = webView(web);
        ShadowWebView sv = shadowOf(view);
        assertEquals("http://127.0.0.1/a.html", sv.getLastLoadedUrl());
        // A plain showWeb page gets no JSBridge interface.
        assertNull(sv.getJavascriptInterface("JSBridge"));
        sv.performSuccessfulPageLoadClientCallbacks();
        // A link the page follows is loaded in the same WebView; idling lets the posted load run
        // before the url is checked.
        sv.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/b.html");
        shadowOf(getMainLooper()).idle();
        assertEquals("http://127.0.0.1/b.html", sv.getLastLoadedUrl());
        // The title bar shows the WebView's title.
        assertEquals(view.getTitle(), ((TextView) web.findViewById(R.id.textTitle)).getText().toString());
        sv.setCanGoBack(true);
        // Back with history goes back one page and consumes the key, and the activity stays open.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, sv.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.btnExit).performClick();
        assertTrue(web.isFinishing());

        PortraitWebViewActivity.showWebRegisterJs("http://127.0.0.1/js.html");
        web = open(shadowOf(game).getNextStartedActivity());
        ((PortraitWebViewActivity) shadowOf(webView(web)).getJavascriptInterface("JSBridge")).closeWeb();
        assertTrue(web.isFinishing());

        PortraitWebViewActivity.showWebWithContext(game, "http://127.0.0.1/c.html");
        assertEquals("http://127.0.0.1/c.html", shadowOf(webView(open(shadowOf(game).getNextStartedActivity()))).getLastLoadedUrl());
    }

    @Test
    public void webFileInputGetsThePickedFile() throws Exception {
        PortraitWebViewActivity.showWeb("http://127.0.0.1/form.html");
        PortraitWebViewActivity web = open(shadowOf(game).getNextStartedActivity());
        WebView view = webView(web);
        Uri[][] got = new Uri[2][];
        // The first answer goes into got[0] and any later one into got[1]; a null answer is stored
        // as an empty array.
        ValueCallback<Uri[]> callback = value -> got[got[0] == null ? 0 : 1] = value == null ? new Uri[0] : value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // The chooser returns true, which tells the WebView that the callback will be answered
        // later.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, params));
        PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The read-storage permission is asked for before any picker opens, and the prompt is the
        // only activity started.
        assertEquals(PROMPT, next(web).intent.getAction());
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission result has to be passed on by hand so that the activity goes on to open
        // the picker.
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult pick = next(web);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri file = Uri.fromFile(jpeg("form.jpg"));
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        // The picked file's uri is handed to the page as a one-element array.
        assertArrayEquals(new Uri[]{file}, got[0]);
        // a cancelled pick hands the page no file
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, params);
        shadowOf(web).receiveResult(next(web).intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick still answers the page, with no file, so the file input does not stay
        // pending.
        assertEquals(0, got[1].length);
    }

    @Test
    public void storagePermissionsAskedOnlyWhenMissing() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With write storage already granted, nothing is asked for.
        PortraitManager.verifyStoragePermissions(game);
        assertNull(shadowOf(game).getLastRequestedPermission());
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PortraitManager.verifyStoragePermissions(game);
        // Once it is denied, read and write storage are both asked for together in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void uploadReportsOnceWhenTwoPutsFinishTogether() throws Exception {
        // The SDK completes puts on its worker threads; here the two completions run at once.
        List<OSSCompletedCallback<PutObjectRequest, PutObjectResult>> done = new ArrayList<>();
        Field oss = OSSClientUtils.class.getDeclaredField("oss");
        oss.setAccessible(true);
        Object kept = oss.get(null);
        // The client is replaced by one that only keeps each put's completion callback, so the
        // test can decide when the puts finish.
        oss.set(null, (OSS) (request, callback) -> done.add(callback));
        AtomicInteger reports = new AtomicInteger();
        try {
            OSSClientUtils.uploadPhoto("s1", "[{\"path\":\"a\",\"serverPath\":\"u/a.jpg\"},{\"path\":\"b\",\"serverPath\":\"u/b.jpg\"}]",
                    (status, result) -> reports.incrementAndGet());
        } finally {
            // The real client is put back at once, because only the callbacks kept from these two
            // puts are needed from here on.
            oss.set(null, kept);
        }
        // Each put lingers until the other completion has put too, or waits for it to.
        Thread[] workers = new Thread[2];
        AtomicInteger puts = new AtomicInteger();
        // The callback's outer-instance field leads to the UploadTask that owns the batch, whose
        // photo map is then swapped for the hooked map below.
        Field task = done.get(0).getClass().getDeclaredField("this$0");
        task.setAccessible(true);
        Field photos = OSSClientUtils.UploadTask.class.getDeclaredField("mUploadPhotos");
        photos.setAccessible(true);
        photos.set(task.get(done.get(0)), new HashMap<String, String>() {
            @Override
            public String put(String key, String value) {
                String old = super.put(key, value);
                puts.incrementAndGet();
                // workers[0] is compared with the current thread to pick the other worker.
                Thread other = workers[workers[0] == Thread.currentThread() ? 1 : 0];
                for (long end = System.currentTimeMillis() + 10000; puts.get() < 2 && other.getState() != Thread.State.BLOCKED
                        && System.currentTimeMillis() < end; ) {
                    Thread.yield();
                }
                return old;
            }
        });
        for (int i = 0; i < 2; i++) {
            var callback = done.get(i);
            // Each worker completes one put with a success result, just as an SDK worker thread
            // would.
            workers[i] = new Thread(() -> callback.onSuccess(null, new PutObjectResult("e", "r")));
        }
        for (Thread worker : workers) {
            worker.start();
        }
        for (Thread worker : workers) {
            worker.join(20000);
        }
        // Two puts finishing at the same time must still give exactly one report for the batch.
        assertEquals(1, reports.get());
    }
}
