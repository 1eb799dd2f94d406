/*
 * Asks the user for seven runtime permissions and ends with a result: RESULT_OK once all are
 * granted, or RESULT_CANCELED plus a local broadcast when the user gives up. onCreate checks the
 * permissions through PermissionUtil. If any are missing, a PermissionDialog lists them and its
 * confirm button starts the system request. A denial swaps in a guide dialog that opens the app's
 * system settings. isNeedCheckPermission stays true while anything is missing, so each onStart
 * repeats the check. mDialog holds the one dialog currently tracked.
 */
package com.zenberix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

public class PermissionActivity extends Activity {

    /**
     * Sent with the basic request, but onRequestPermissionsResult never compares it, so any
     * permission result reaching this activity is handled the same way.
     */
    public static final int REQ_PERMISSION_BASIC = 210; //基础权限
    private PermissionDialog mDialog;
    /**
     * True while at least one permission is missing. onStart reads it to run the check again, for
     * example when the user returns from the settings screen opened by the guide dialog.
     */
    private boolean isNeedCheckPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
    }

    /**
     * At most one dialog is tracked at a time. The previous one is dismissed before the new one is
     * stored and shown. Showing is skipped while the activity is finishing, and any failure from
     * show is swallowed.
     */
    public void showDialog(PermissionDialog dialog) {
        closeDialog();

        mDialog = dialog;
        try {
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Throwable e) {
        }
    }

    public void closeDialog() {
        try {
            // mDialog is cleared only when it was actually showing. A dialog that was never shown
            // keeps its reference.
            if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Throwable e) {
        }
    }

    private void checkPermission() {
        // Same seven permissions, in the same order, as PermissionDialog's table. A null list
        // comes back below API 23, where these permissions are granted at install, so it is
        // treated like an empty one.
        String[] permissionArray = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
        List<String> remainList = PermissionUtil.getInstance().checkSelfPermission(this, permissionArray);
        if (null == remainList || remainList.size() == 0) {
            isNeedCheckPermission = false;
            closeDialog();
            // 权限组全部通过，继续后续操作
            afterGetPermission();
            return;
        }
        isNeedCheckPermission = true;
        // The dialog lists only the missing permissions, and its confirm action requests exactly
        // those.
        PermissionDialog dialog = new PermissionDialog(this, "权限申请", "为了您能正常使用，需要以下权限", "一键开启", remainList);
        dialog.setOnConfirmed(new PermissionDialog.PermissionListener() {
            @Override
            public void onConfirmed() {
                PermissionUtil.getInstance().requestPermission(PermissionActivity.this, remainList.toArray(new String[remainList.size()]), REQ_PERMISSION_BASIC);
            }

            @Override
            public void onClosed() {

            }
        });
        showDialog(dialog);
    }

    /**
     * The RESULT_OK reaches only callers that started this activity with startActivityForResult.
     */
    private void afterGetPermission() {
        setResult(RESULT_OK);
        finish();
    }

    private void getPermissionFail() {
        // The action is the package name with "action.permission_failed" appended and no
        // separator; for package com.example.app it is "com.example.appaction.permission_failed".
        // Receivers must register that exact string with LocalBroadcastManager, which delivers
        // only inside this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getPackageName() + "action.permission_failed"));
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs right after onCreate and after every return from another screen, such
        // as the app settings page.
        if(isNeedCheckPermission){
            checkPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays from an interrupted request are no answer: the request dialog stays up to be
        // tapped again.
        List<String> remainList = PermissionUtil.getInstance().verifyPermissions(permissions, grantResults);
        // Any denial leads to the settings guide. The grant path also needs non-empty results, so
        // a cancelled request with empty arrays leads to neither.
        if (remainList != null && remainList.size() > 0) {
            onPermissionDenied(remainList);
        } else if (grantResults.length > 0) {
            onPermissionGranted(requestCode);
        }
    }

    /**
     * Called when the activity has gained access to all the requested permissions.
     *
     * @param requestCode The request code passed in
     */
    public void onPermissionGranted(int requestCode) {
        isNeedCheckPermission = false;
        closeDialog();
        afterGetPermission();
    }

    /**
     * Called when the activity has denied access to at least one of the
     * required permissions.
     */
    public void onPermissionDenied(List<String> deniedList) {
        // The flag stays true, so the next onStart checks again.
        isNeedCheckPermission = true;
        showPermissionSettingGuideDialog("为了您能正常使用，需要以下权限。\n\n请在设置-应用-良人-权限中开启相关权限。", "权限申请", deniedList);
    }

    /**
     * Linear search that returns true at the first equal entry. per must be non-null, since equals
     * is called on it.
     */
    private boolean hasPermission(List<String> permissions, String per) {
        for (String permission : permissions) {
            if (per.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示权限
     */
    protected void showPermissionSettingGuideDialog(String content, String title, List<String> permissions) {
        PermissionDialog dialog = new PermissionDialog(this, title, content, "去开启", permissions);
        // Marks the close control as visible for this guide dialog. Closing is the only way to
        // give up, because back presses and outside touches are ignored.
        dialog.setCloseVis(true);
        dialog.setCancelable(false);
        dialog.setOnConfirmed(new PermissionDialog.PermissionListener() {
            @Override
            public void onConfirmed() {
                // Opens settings without finishing or dismissing anything. The dialog stays up and
                // the check repeats in onStart on return.
                gotoAppDetailSetting();
            }

            @Override
            public void onClosed() {
                // The dialog is dismissed before the failure broadcast and finish.
                closeDialog();
                getPermissionFail();
            }
        });
        showDialog(dialog);
    }

    /**
     * Opens this app's details page in system settings. If starting it throws, it falls back to
     * the list of all apps, and if that also fails nothing happens.
     */
    public void gotoAppDetailSetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            gotoInstalledAppList();
        }
    }

    private void gotoInstalledAppList() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when at least one of these four permissions is not granted. It returns false
     * when all are granted, or below API 23 where the list is null.
     */
    public static boolean checkBasicPermission(Activity context) {
        String[] permissionArray = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> remainList = PermissionUtil.getInstance().checkSelfPermission(context, permissionArray);
        if (null != remainList && remainList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 跳转授权页面
     */
    public static void startPermissionCheck(Activity context, int requestCode) {
        // The caller gets RESULT_OK or RESULT_CANCELED in onActivityResult under its own
        // requestCode.
        Intent intent = new Intent(context, PermissionActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startPermissionCheck(Activity context) {
        // No result is delivered with this overload, so a caller learns of a failure only through
        // the local broadcast.
        Intent intent = new Intent(context, PermissionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Back is consumed so the activity can end only through the grant path or the guide dialog's
     * close path.
     */
    @Override
    public void onBackPressed() {
    }

}
