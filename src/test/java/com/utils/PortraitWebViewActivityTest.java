/*
 * Checks what a page's file input receives from PortraitWebViewActivity for each way a pick can
 * end: the MIME type of the picker, a camera shot, a denied permission, a failed video compression
 * and a content uri that MediaStore does not know. Each test builds the activity straight from an
 * intent with the url and bridge extras and asks the WebChromeClient for a file chooser. Each
 * answer the page gets is added to answers, so both the count of answers and the value of each can
 * be checked.
 */
package com.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renritec.lr.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The web page's file input: what the page is answered for each way a pick ends. */
@RunWith(RobolectricTestRunner.class)
public class PortraitWebViewActivityTest {
    /**
     * Every value handed to the page's callback, in order; a null entry means the page got no
     * file.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    private PortraitWebViewActivity web;
    private WebView view;

    private void open(String url, boolean bridge, String... granted) {
        // Permissions are granted before the activity is built, so the chooser already sees them
        // when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        web = Robolectric.buildActivity(PortraitWebViewActivity.class,
                new Intent().putExtra("url", url).putExtra("registerWebBridge", bridge)).setup().get();
        view = (WebView) ((ViewGroup) web.findViewById(R.id.webView1)).getChildAt(0);
    }

    private IntentForResult choose(final String... acceptTypes) {
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return acceptTypes; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, params));
        shadowOf(getMainLooper()).idle();
        // The picker or chooser that the file input opened, read after the posted start has run.
        return shadowOf(web).getNextStartedActivityForResult();
    }

    /**
     * Read storage, camera and write storage together; each test that passes these never reaches a
     * permission prompt.
     */
    private static final String[] ALL = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static boolean galleryTakes(String galleryType, Intent pick) throws Exception {
        IntentFilter gallery = new IntentFilter(Intent.ACTION_PICK, galleryType);
        // The match is made on action, type, scheme, data and categories; a result of 0 or more
        // means a gallery that declares ACTION_PICK for that MIME type would take the intent.
        return gallery.match(pick.getAction(), pick.getType(), pick.getScheme(), pick.getData(), pick.getCategories(), "t") >= 0;
    }

    @Test
    public void inputWithoutOrWithSeveralTypesOpensAPickerTheGalleriesTake() throws Exception {
        open("http://127.0.0.1/form.html", false, Manifest.permission.READ_EXTERNAL_STORAGE);
        // An input whose accept type is empty must still open a picker that an image gallery
        // takes.
        Intent any = choose("").intent;
        assertTrue(any.getType(), galleryTakes("image/*", any));
        Intent both = choose("image/*", "video/*").intent;
        // With two accept types, a single picker intent has to match both an image gallery and a
        // video gallery.
        assertTrue(both.getType(), galleryTakes("image/*", both) && galleryTakes("video/*", both));
    }

    @Test
    public void cameraShotWithAnEmptyResultReachesThePage() {
        open("http://127.0.0.1/form.html", true, ALL);
        IntentForResult chooser = choose("image/*");
        // The camera intent is the first initial intent of the chooser, and its output extra is
        // where the shot is written.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An OK result with no data means the camera was used, so the page gets the shot's uri.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{shot}, answers.get(0));
    }

    @Test
    public void deniedPermissionAnswersThePageWithNoFile() {
        open("http://127.0.0.1/form.html", false);
        choose("image/*");
        PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        // Without permissions the chooser asks for them, and a denial answers the page once, with
        // null.
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void failedVideoCompressionAnswersThePageWithNoFile() throws Exception {
        open("http://127.0.0.1/cameraVideoCompress.html", true, ALL);
        IntentForResult chooser = choose("video/*");
        Uri missing = Uri.fromFile(new File(web.getCacheDir(), "gone.mp4"));
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(missing));
        // The reply can come only after the looper is idled, so this loops idling and sleeping for
        // up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; answers.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, answers.size());
        // A video that cannot be compressed is answered with null and not with the original uri.
        assertNull(answers.get(0));
    }

    @Test
    public void pickTheMediaStoreDoesNotKnowReachesThePage() {
        open("http://127.0.0.1/cameraVideoCompress.html", true, ALL);
        IntentForResult chooser = choose("video/*");
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A content uri that MediaStore cannot resolve reaches the page as it is.
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
    }
}
