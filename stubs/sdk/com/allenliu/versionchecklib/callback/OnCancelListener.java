/*
 * Stand-in for the version checker's cancel listener (the user turned the update down).
 */
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
