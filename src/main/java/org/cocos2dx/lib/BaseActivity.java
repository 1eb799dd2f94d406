/*
 * Base activity that tracks lifecycle flags, keeps one dialog at a time, caches found views and
 * stamps outgoing intents with an origin tag. onCreate reads the caller's tag from the intent,
 * onResume and onPause toggle the foreground flag, and onDestroy sets the destroyed flag so
 * isFinishing and isDestroyed report true from then on. Each start method here funnels into the
 * four-argument startActivityForResult, which adds the tag only when the intent has none. Several
 * framework callbacks are wrapped so the exceptions they throw are swallowed.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BaseActivity extends Activity implements IComponentExtraInfo {

    /**
     * True from API 16 on, the level where startActivityForResult takes an options Bundle; it
     * picks the overload used below.
     */
    public static boolean isJBVsersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Holds this activity only weakly through UIHandler, and BaseHandler drops messages that
     * arrive after the activity is collected.
     */
    protected BaseHandler mHandler = new BaseHandler(this);
    private Dialog dialog;

    private boolean multiTouchDisabled;

    private boolean mIsForeground;
    private boolean mIsInitialized;

    /**
     * findViewById cache keyed by view id; weak references let views be collected, after which the
     * next lookup goes back to the framework.
     */
    private HashMap<Integer, WeakReference<View>> viewCache = new HashMap<Integer, WeakReference<View>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsInitialized = false;
        try {
            // If the extra is absent, from becomes null; an exception while reading the intent
            // leaves the empty default instead.
            this.from = getIntent().getStringExtra(KEY_FROM);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Set first so isFinishing and isDestroyed already report true while the dialog is torn
        // down and super.onDestroy runs.
        destroyed = true;

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            // The reference is dropped whether or not the dialog was showing, so none is kept past
            // destruction.
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Exceptions from the framework's state saving are swallowed, so the bundle may be
            // left incomplete.
            super.onSaveInstanceState(outState);
        } catch (Throwable throwable) {

        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the default back handling is swallowed, and the back
            // press then has no effect.
            super.onBackPressed();
        } catch (IllegalStateException exception) {

        }
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    public static class BaseHandler extends UIHandler<BaseActivity> {
        BaseHandler(BaseActivity ref) {
            super(ref);
        }

        @Override
        public void dispatchMessage(Message msg) {
            BaseActivity ref = getRef();
            // drop messages once the activity has been collected
            if (ref == null) return;
            super.dispatchMessage(msg);
        }

    }

    private boolean destroyed;


    /**
     * Origin tag set in onCreate; stays empty until then.
     */
    private String from = "";

    public String getFrom() {
        return from;
    }

    /**
     * Extra key for the origin tag written by startActivityForResult and read in onCreate.
     */
    public static final String KEY_FROM = "afrom";
    public static final String KEY_FROM_DATA = "afromname";
    public static final String KEY_SOURCE_DATA = "KEY_SOURCE_DATA";
    public static final String KEY_SOURCE_EXTRA = "KEY_SOURCE_EXTRA";
    public static final String KEY_WEB_SOURCE = "KEY_WEB_SOURCE";

    protected View.OnClickListener getBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard first so it closes along with this screen.
                hideInputMethod(thisActivity());
                onBackPressed();
            }
        };
    }

    public static void hideInputMethod(Activity activity) {
        if (activity != null) {
            try {
                // Acts only when some view has focus, because the window token comes from it; any
                // exception is printed, not rethrown.
                InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = activity.getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public synchronized void showDialog(Dialog dialog) {
        // Closes the current dialog first so at most one is tracked; a new dialog is still stored,
        // but not shown, while the activity is finishing.
        closeDialog();
        this.dialog = dialog;
        try {
            if (!isFinishing()) {
                this.dialog.show();
            }
        } catch (Throwable e) {
        }
    }


    public synchronized void closeDialog() {
        try {
            // Dismisses only while the dialog is showing and the activity is alive, and clears the
            // reference only in that case.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Throwable e) {
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing() && !isFinishing();
    }


    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Null receivers are ignored, and exceptions such as the one for a receiver that was never
        // registered are swallowed.
        if (receiver != null) {
            try {
                super.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }


    /**
     * {@inheritDoc}
     *
     * @see Activity#isFinishing()
     */
    @Override
    public boolean isFinishing() {
        // Also true once onDestroy has set the destroyed flag.
        return super.isFinishing() || destroyed;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean isDestroyed() {
        // Reports destroyed as soon as finishing starts, and also works below API 17, where the
        // framework method doesn't exist.
        return isFinishing() || destroyed;
    }

    protected final boolean isInitialized() {
        return mIsInitialized;
    }


    @Override
    public View findViewById(int id) {
        View view = null;
        // A missing entry and a collected reference both fall through to the framework lookup.
        if (viewCache.get(id) != null) {
            view = viewCache.get(id).get();
        }
        if (view == null) {
            view = super.findViewById(id);
            // ViewStubs are replaced on inflation, so they are not cached
            if (!(view instanceof ViewStub)) {
                // A null result is cached as a weak reference to null, so the lookup runs again
                // next time.
                viewCache.put(id, new WeakReference<View>(view));
            }
        }
        return view;
    }

    /**
     * @param intent
     * @param requestCode
     * @Description @{link Activity#startActivityForResult(Intent, int)}
     * @from tag to override the current activity name
     */
    public void startActivityForResult(Intent intent, int requestCode, String from) {
        startActivityForResult(intent, requestCode, null, from);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Final so subclasses keep the tagging path; the class name becomes the tag.
        startActivityForResult(intent, requestCode, options, getClass().getName());
    }

    @SuppressLint("NewApi")
    public void startActivityForResult(Intent intent, int requestCode, Bundle options, String from) {
        // The tag is the given from, or the class name when from is empty, plus the
        // getFromExtraStr suffix; with the default empty suffix, com.example.MainActivity stays
        // com.example.MainActivity.
        String startActivityStr = (TextUtils.isEmpty(from) ? getClass().getName() : from) + getFromExtraStr();
        // An existing tag on the intent is kept, so a forwarded origin survives.
        if (TextUtils.isEmpty(intent.getStringExtra(KEY_FROM))) {
            intent.putExtra(KEY_FROM, startActivityStr);
        }
        // Options are passed only from API 16 on; on older levels they are dropped.
        if (isJBVsersion()) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    public final void startActivity(Intent intent, String from) {
        // Request code -1 means no result comes back, as with the framework's startActivity.
        startActivityForResult(intent, -1, from);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, (Bundle) null, getClass().getName());
    }

    public Object getTaskTag() {
        // Class name plus the hex identity hash; a hashCode of 255 gives Name@ff.
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * true only accepts single-pointer touches on affected devices; false handles all pointers
     */
    protected void setMultiTouchDisabled(boolean isDisable) {
        this.multiTouchDisabled = isDisable;
    }

    protected void setImmersiveStatusBar(boolean isImmersive) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Applies only when the flag is set, on API 28 or later and on one device manufacturer;
        // there, events with more than one pointer return false without reaching any view.
        if (multiTouchDisabled
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && "huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return ev.getPointerCount() == 1 && super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    protected String getFromExtraStr() {
        // Suffix added to the origin tag in startActivityForResult; empty by default.
        return "";
    }

    protected BaseActivity thisActivity() {
        return this;
    }

    protected boolean isShowBack() {
        return true;
    }

    protected void onViewInitialized() {

    }

}
