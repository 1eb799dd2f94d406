/*
 * Drives PermissionActivity through its request flow. start() launches it the way a caller does,
 * via startPermissionCheck with request code 9, then rebuilds it from the Intent that call
 * started. The dialog lists missing permissions as rows, and rows() joins their titles. The
 * confirm button requests all seven permissions in ALL, and the results decide between finishing
 * with RESULT_OK and showing a settings guide. A last test covers PermissionUtil when a request
 * returns no results.
 */
package com.zenberix;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritec.lr.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * The order here is the order the activity must request them in, since the request is compared
     * as an array.
     */
    private static final String[] ALL = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
            RECORD_AUDIO, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, CAMERA};

    private static ActivityController<PermissionActivity> start() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity.startPermissionCheck(caller, 9);
        // The start must go through startActivityForResult with the caller's request code so the
        // result can reach the caller.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        return Robolectric.buildActivity(PermissionActivity.class, started.intent).setup();
    }

    private static String rows(Dialog dialog) {
        ViewGroup list = dialog.findViewById(R.id.layout_list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void showsTheMissingPermissionsAndFinishesOkWhenGranted() {
        PermissionActivity screen = start().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertEquals("为了您能正常使用，需要以下权限", ((TextView) dialog.findViewById(R.id.permission_dialog_message)).getText().toString());
        // The seven permissions show as five rows, so not every permission has a row of its own.
        assertEquals("存储权限 相册权限 麦克风权限 位置权限 相机权限", rows(dialog));
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(PermissionActivity.REQ_PERMISSION_BASIC, asked.requestCode);
        assertArrayEquals(ALL, asked.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // new int[ALL.length] is all zeros, and 0 is PERMISSION_GRANTED, so this reports every
        // permission granted; the shadow grant above makes the activity's own checks agree.
        screen.onRequestPermissionsResult(asked.requestCode, ALL, new int[ALL.length]);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedLeadsToTheSettingsPageAndBackChecksAgain() {
        ActivityController<PermissionActivity> controller = start();
        PermissionActivity screen = controller.get();
        // Only CAMERA is denied, so the guide that follows lists the camera row alone and its
        // button switches to the go-to-settings text.
        screen.onRequestPermissionsResult(PermissionActivity.REQ_PERMISSION_BASIC, new String[]{CAMERA, RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("相机权限", rows(guide));
        assertEquals("去开启", ((TextView) guide.findViewById(R.id.dialog_confirm_btn)).getText().toString());
        guide.findViewById(R.id.dialog_confirm_btn).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.renritec.lr.app", settings.getDataString());
        // The activity stays open while the user is in settings so it can check again on return.
        assertFalse(screen.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // Coming back from settings (pause, stop, restart) with everything granted is enough to
        // finish with RESULT_OK, without another request.
        controller.pause().stop().restart();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interruptedRequestWithNoResultsIsNoPass() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        PermissionUtil.getInstance().chekPermissions(caller, new String[]{CAMERA}, new PermissionUtil.IPermissionsResult() {
            public void passPermissons() {
                heard.add("pass");
            }

            public void forbidPermissons() {
                heard.add("forbid");
            }
        });
        int code = shadowOf(caller).getLastRequestedPermission().requestCode;
        // An interrupted request delivers an empty result array; it must count as a refusal,
        // calling forbidPermissons once and passPermissons never.
        PermissionUtil.getInstance().onRequestPermissionsResult(code, new int[0]);
        assertEquals("[forbid]", heard.toString());
    }
}
