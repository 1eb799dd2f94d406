/*
 * Shows a non-cancelable consent dialog whose item text carries two clickable titles, each opening
 * its own agreement page in PortraitWebViewActivity. The channel check in SystemUtils decides both
 * whether the agree checkbox is shown and whether sure requires it to be ticked, so the two stay
 * consistent. Sure and cancel each call their own listener, if set, and then dismiss. When the
 * required box is unticked, sure instead shows a toast and the dialog stays open.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renritec.lr.app.R;
import com.utils.PortraitWebViewActivity;
import com.utils.SystemUtils;

public class ProtocolDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private TextView mTextTitle;
    private TextView mTextMessage;
    private TextView mTextSure;
    private TextView mTextCancel;
    private TextView mTextItem;
    private OnDialogClickListener mSureListener;
    private OnDialogClickListener mCancelListener;
    private CheckBox ckAgree;
    private LinearLayout mLinearRoot;
    private LinearLayout mLinearButton;

    public interface OnDialogClickListener {
        void onClick(View view);
    }

    public ProtocolDialog(Context context) {
        super(context, R.style.dialog);
        // The cast requires an Activity, which also serves as the context for the web pages and
        // the toast.
        this.mActivity = (Activity) context;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setContentView(this.getLayoutId());
        this.initView();
    }

    protected void initView() {
        this.setCancelable(false);
        this.ckAgree = this.findViewById(R.id.ckAgree);
        // Outside the channel the box is removed from the layout, and onClick then ignores its
        // state.
        this.ckAgree.setVisibility(SystemUtils.isToutiaoChannel() ? View.VISIBLE : View.GONE);
        this.mLinearButton = this.findViewById(R.id.ll_button);
        this.mLinearRoot = this.findViewById(R.id.ll_dialog);
        this.mTextTitle = this.findViewById(R.id.tv_title);
        this.mTextMessage = this.findViewById(R.id.tv_message);
        this.mTextSure = this.findViewById(R.id.tv_sure);
        this.mTextCancel = this.findViewById(R.id.tv_cancel);
        this.mTextItem = this.findViewById(R.id.tv_item);
        this.mTextSure.setOnClickListener(this);
        this.mTextCancel.setOnClickListener(this);
        this.mTextSure.setClickable(true);
        this.mTextCancel.setClickable(true);

        String text = "您可阅读《良人用户协议》和《隐私政策》来了解详细的信息。";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
        // titles cannot be tapped.
        this.mTextItem.setMovementMethod(LinkMovementMethod.getInstance());

        ClickableSpan urlSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PortraitWebViewActivity.showWebWithContext(mActivity, "http://docs.example/user-protocol.html");
            }
        };
        // Offsets count chars in text. 4 to 12 (end exclusive) covers the first title with its
        // brackets, indexes 4 to 11. 13 to 19 covers the second, indexes 13 to 18, so the char at
        // 12 between them stays plain. Any edit to text means recomputing these offsets.
        spannableStringBuilder.setSpan(urlSpan1, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan urlSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PortraitWebViewActivity.showWebWithContext(mActivity, "http://docs.example/private-protocol.html");
            }
        };

        spannableStringBuilder.setSpan(urlSpan2, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same opaque color is laid over both link ranges so the titles stand out from the
        // surrounding text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xff4183c4), 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xff4183c4), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.mTextItem.setText(spannableStringBuilder);
    }

    public ProtocolDialog setSureListener(OnDialogClickListener listener) {
        this.mSureListener = listener;
        return this;
    }

    public ProtocolDialog setCancelListener(OnDialogClickListener listener) {
        this.mCancelListener = listener;
        return this;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                // Returning here skips both the listener and dismiss, so the dialog stays up until
                // the box is ticked.
                if (SystemUtils.isToutiaoChannel() && !ckAgree.isChecked()) {
                    Toast.makeText(mActivity, "请先同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
                    return;
                }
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

    protected int getLayoutId() {
        return R.layout.dialog_protocol;
    }
}
