/*
 * A centered confirm dialog built from dialog_confirm. The constructor inflates the layout and
 * binds both buttons, so the chained setters work right after it; onClick matches the clicked
 * view's id, runs that button's listener and then dismisses.
 */
package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renritec.lr.app.R;

/**
 * Title, message and two buttons. Each button calls its listener, if set, and then dismisses.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView mTextTitle;
    private TextView mTextMessage;
    private TextView mTextSure;
    private TextView mTextCancel;
    private OnDialogClickListener mSureListener;
    private OnDialogClickListener mCancelListener;

    public interface OnDialogClickListener {
        void onClick(View view);
    }

    public ConfirmDialog(Context context) {
        super(context);
        // Lets the device still lock while this window is shown with the screen on.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.getWindow().setGravity(Gravity.CENTER);
        // Transparent window, so only the layout's own background shows around the content.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.dialog_confirm);
        // Must follow setContentView, since findViewById searches the inflated layout; an override
        // of initView runs here, before a subclass's own fields are set.
        this.initView();
        // 返回键不关闭，只能点按钮
        this.setCancelable(false);
    }

    protected void initView() {
        this.mTextTitle = this.findViewById(R.id.tv_title);
        this.mTextMessage = this.findViewById(R.id.tv_message);
        this.mTextSure = this.findViewById(R.id.tv_sure);
        this.mTextCancel = this.findViewById(R.id.tv_cancel);
        this.mTextSure.setOnClickListener(this);
        this.mTextCancel.setOnClickListener(this);
    }

    /**
     * Each setter writes straight to its view and returns this for chaining, so it can be called
     * before or after show().
     */
    public ConfirmDialog setTitleText(String title) {
        this.mTextTitle.setText(title);
        return this;
    }

    public ConfirmDialog setMessageText(String message) {
        this.mTextMessage.setText(message);
        return this;
    }

    public ConfirmDialog setSureButtonText(String text) {
        this.mTextSure.setText(text);
        return this;
    }

    public ConfirmDialog setCancelButtonText(String text) {
        this.mTextCancel.setText(text);
        return this;
    }

    public ConfirmDialog setSureListener(OnDialogClickListener listener) {
        this.mSureListener = listener;
        return this;
    }

    public ConfirmDialog setCancelListener(OnDialogClickListener listener) {
        this.mCancelListener = listener;
        return this;
    }

    /**
     * Ids other than the two buttons do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                // A missing listener still dismisses; the listener runs first, so it sees the
                // dialog still showing.
                if (this.mSureListener != null)
                    this.mSureListener.onClick(view);
                this.dismiss();
                break;
            case R.id.tv_cancel:
                if (this.mCancelListener != null)
                    this.mCancelListener.onClick(view);
                this.dismiss();
                break;
        }
    }
}
