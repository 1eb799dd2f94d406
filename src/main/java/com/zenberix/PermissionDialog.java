/*
 * Shows a non-cancelable dialog with a title, a message and one confirm button, plus a scrollable
 * list of rows describing the missing permissions. The constructor only stores its arguments. The
 * views are built in onCreate, which the platform calls on the first show, so text and rows are
 * fixed at that point. Each missing permission is mapped to an index into the permission_title,
 * permission_info and permission_icon resource arrays, and each icon is tinted with a color
 * filter. The list height is capped at half the screen after layout. Clicks go to a
 * PermissionListener, which the owner sets before showing.
 */
package com.zenberix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renritec.lr.app.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog extends AlertDialog {
    /**
     * The code casts this to Activity to read the display size, so any other Context fails at
     * onCreate.
     */
    private Context mContext;
    private TextView titleTv;
    private TextView contentTv;
    private String title;
    private String content;
    private String btnStr;
    /**
     * Must be non-null, since onCreate calls contains on it.
     */
    private List<String> mRemainList;
    private TextView confirmBtn;
    private PermissionListener onConfirmed;
    private LinearLayout listLayout;
    private ScrollView listScroll;
    private boolean closeVis = false;

    /**
     * Back presses and outside touches cannot dismiss it. Only code, or a caller that turns
     * cancelable back on, can close it.
     */
    public PermissionDialog(Context context, String title, String content, String button, List<String> remainList) {
        super(context, R.style.style_permission_dialog);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.mContext = context;
        this.title = title;
        this.content = content;
        this.btnStr = button;
        this.mRemainList = remainList;
    }

    public void setOnConfirmed(PermissionListener listener) {
        this.onConfirmed = listener;
    }

    public void setCloseVis(boolean show) {
        closeVis = show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, not in the constructor, so the findViewById lookups below work
        // only once the dialog is being shown.
        setContentView(R.layout.permission_dialog_layout);
        initDatas();
        initEvents();
    }

    private void initDatas() {
        listScroll = findViewById(R.id.permission_dialog_list_scroll);
        listLayout = findViewById(R.id.layout_list);
        titleTv = findViewById(R.id.permission_dialog_title);
        contentTv = findViewById(R.id.permission_dialog_message);
        titleTv.setText(title);
        contentTv.setText(content);
        confirmBtn = findViewById(R.id.dialog_confirm_btn);
        confirmBtn.setText(btnStr);

        int colorFlt = ContextCompat.getColor(mContext, R.color.permission_dialog_img_color);
        int imageRed = Color.red(colorFlt);
        int imageGrn = Color.green(colorFlt);
        int imageBlue = Color.blue(colorFlt);
        // The identity matrix leaves each channel as is and adds an offset: the tint color's red,
        // green and blue are added to the matching channels, and alpha gets +1. Results are
        // clamped to 0 to 255. For example, a tint red of 200 turns pixel red 100 into 255.
        float[] colorTransform =
                {
                        1, 0, 0, 0, imageRed,
                        0, 1, 0, 0, imageGrn,
                        0, 0, 1, 0, imageBlue,
                        0, 0, 0, 1, 1};
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);

        mContext.getResources().getIntArray(R.array.permission_icon);
        String[] titles = mContext.getResources().getStringArray(R.array.permission_title);
        String[] infos = mContext.getResources().getStringArray(R.array.permission_info);
        List<Integer> list = new ArrayList();
        String[] permissionArray = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

        // Each condition adds one row index, and the index is used for the title, info and icon
        // arrays alike. A missing write-storage permission adds both 0 and 3, while a missing
        // read-storage permission adds only 0. The two location permissions share row 2, and
        // READ_PHONE_STATE adds no row.
        if (mRemainList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || mRemainList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            list.add(new Integer(0));
        }
        if (mRemainList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            list.add(new Integer(3));
        }
        if (mRemainList.contains(Manifest.permission.RECORD_AUDIO)) {
            list.add(new Integer(4));
        }
        if (mRemainList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || mRemainList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            list.add(new Integer(2));
        }
        if (mRemainList.contains(Manifest.permission.CAMERA)) {
            list.add(new Integer(1));
        }

        // When nothing above matched, for example when only READ_PHONE_STATE is missing, four
        // default rows are shown instead of an empty list.
        if (list.size() == 0) {
            list.add(new Integer(0));
            list.add(new Integer(3));
            list.add(new Integer(4));
            list.add(new Integer(2));
        }

        Integer[] integers = list.toArray(new Integer[list.size()]);
        TypedArray icons = mContext.getResources().obtainTypedArray(R.array.permission_icon);
        // The index goes up to 4, so the title, info and icon arrays each need at least five
        // entries, or the array lookups throw.
        for (int i = 0; i < integers.length; i++) {
            int index = integers[i];
            String tit = titles[integers[i]];
            String info = infos[integers[i]];

            // The icon is read per row from the permission_icon typed array. It defaults to 0
            // when the entry has no resource.
            View view = View.inflate(mContext, R.layout.permission_list_item, null);
            ((ImageView) view.findViewById(R.id.item_img)).setImageResource(icons.getResourceId(index, 0));
            ((ImageView) view.findViewById(R.id.item_img)).setColorFilter(colorFilter);
            ((TextView) view.findViewById(R.id.item_title)).setText(tit);
            ((TextView) view.findViewById(R.id.item_info)).setText(info);
            listLayout.addView(view);
        }
        // The TypedArray is recycled only after every row has read its icon.
        icons.recycle();

        DisplayMetrics display = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(display);
        final int screenHeight = display.heightPixels;

        // Width is the screen width minus the dialog margin on both sides. For a 1080 px screen
        // and a 40 px margin, that is 1000 px.
        listScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.permission_dialog_margin) * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Posted so it runs after the first layout pass, when the measured height is known. On a
        // 2000 px screen, a list measuring 1200 px is capped at 1000 px, while one measuring 600
        // px keeps wrap_content.
        listScroll.post(new Runnable() {
            @Override
            public void run() {
                if (listScroll.getMeasuredHeight() > screenHeight / 2) {
                    listScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.permission_dialog_margin) * 2, screenHeight / 2));
                } else {
                    listScroll.setLayoutParams(new LinearLayout.LayoutParams(display.widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.permission_dialog_margin) * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

    private void initEvents() {
        // Clicking confirm does not dismiss the dialog. The owner decides what happens, and
        // without a listener the click does nothing.
        findViewById(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onConfirmed != null) {
                    onConfirmed.onConfirmed();
                }
            }
        });
    }

    /**
     * onConfirmed runs from the confirm button's click listener.
     */
    public interface PermissionListener {
        public void onConfirmed();

        public void onClosed();
    }
}
