/*
 * Runtime-permission helper shared through one eagerly created instance. checkSelfPermission
 * reports whether a single permission, or which ones in an array, are not yet granted. Below API
 * 23 everything counts as granted: the single check returns true and the array check returns null.
 * verifyPermissions turns grant results into a yes/no answer or a list of denied names.
 * chekPermissions and onRequestPermissionsResult work as a pair under request code 100. The first
 * stores the callback in shared state and starts a request, and the activity must forward its
 * result to the second, which reports pass or forbid.
 */
package com.zenberix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Only requests started by chekPermissions use this code. Requests made through
     * requestPermission carry the caller's own code.
     */
    private final int mRequestCode = 100;//权限请求码
    private static PermissionUtil ourInstance = new PermissionUtil();
    /**
     * One callback for the whole process: each chekPermissions call replaces the previous caller's
     * callback.
     */
    private PermissionUtil.IPermissionsResult mPermissionsResult;

    public static PermissionUtil getInstance() {
        return ourInstance;
    }

    private PermissionUtil() {

    }

    /**
     * 判断单个权限
     *
     * @return false if you must request permission, true if you passed
     */
    public boolean checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the input order, so [CAMERA, RECORD_AUDIO] with only CAMERA missing gives [CAMERA]. An
     * empty list means all granted, and null means below API 23.
     */
    public List<String> checkSelfPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        List<String> remainList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!checkSelfPermission(context, permissions[i])) {
                remainList.add(permissions[i]);
            }
        }
        return remainList;
    }

    public void requestPermission(Activity activity, String[] permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    /**
     * An empty or null array counts as not granted. Otherwise true only when every entry is
     * PERMISSION_GRANTED.
     */
    public boolean verifyPermissions(int... grantResults) {
        // At least one result must be checked.
        if (grantResults == null || grantResults.length <= 0) {
            return false;
        }
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pairs names and results by position, so grantResults must be at least as long as
     * permissions. For [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] it returns [RECORD_AUDIO].
     * Null results give null, and empty arrays give an empty list.
     */
    public List<String> verifyPermissions(String[] permissions, int[] grantResults) {
        List<String> denyList = null;
        if (grantResults != null) {
            denyList = new ArrayList<>();
            // Collect the permissions that were not granted.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denyList.add(permissions[i]);
                }
            }
        }
        return denyList;

    }

    public void chekPermissions(Activity context, String[] permissions, @NonNull PermissionUtil.IPermissionsResult permissionsResult) {
        // The callback is stored before any early return, so it is already set when
        // onRequestPermissionsResult later reads it.
        mPermissionsResult = permissionsResult;
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionsResult.passPermissons();
            return;
        }
        //创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPermissionList中
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                //只存储未授予的权限
                mPermissionList.add(permission);
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The request carries the full permissions array, not only the missing ones collected
            // above.
            ActivityCompat.requestPermissions(context, permissions, mRequestCode);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            permissionsResult.passPermissons();
        }
    }

    /**
     * Must be forwarded from the activity's own onRequestPermissionsResult. Only request code 100
     * is handled, and empty results (an interrupted request) count as denied.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        // Any other request code is ignored, and the callback is not invoked.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDenied = grantResults.length == 0;
            //验证是否许可权限
            for (int results : grantResults) {
                if (results == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDenied = true;
                    break;
                }
            }
            // Checked after the scan, so without a stored callback the result is simply dropped.
            if (null == mPermissionsResult) return;
            //判断是否拒绝  拒绝后要怎么处理 让外面处理
            if (hasPermissionDenied) {
                mPermissionsResult.forbidPermissons();
            } else {
                mPermissionsResult.passPermissons();
            }

        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbidPermissons();
    }

}
