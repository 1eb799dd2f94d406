/*
 * Shows a centered input dialog whose title, preset text and hint are passed through
 * Base64.decodeSendStr before display, with the field capped at a given length. show(String,
 * String, String, int) fills the views, shows the window, puts the cursor after the preset text
 * and then asks for the soft keyboard after a delay. Both buttons report to the single listener
 * set through setOnClickListener, sure with the field's text and cancel with nothing, and then
 * dismiss the dialog.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renritec.lr.app.R;
import com.utils.Base64;

public class OpenInputTextViewDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private TextView mTextTitle;
    private EditText mEdtContent;
    private TextView mTextSure;
    private TextView mTextCancel;

    private OnDialogClickListener onClickListener;

    public interface OnDialogClickListener {
        void onClickSure(String content);
        void onClickCancel();
    }

    public OpenInputTextViewDialog(Context context) {
        super(context, R.style.openinputtextviewdialog);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        mActivity = (Activity)context;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setContentView(R.layout.dialog_openinputtextview);
        this.initView();
    }

    protected void initView() {
        // Neither the back key nor an outside touch closes the dialog, so the two buttons are the
        // only exits.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        mTextTitle = findViewById(R.id.tv_title);
        mEdtContent = findViewById(R.id.edt_content);
        mTextSure = findViewById(R.id.tv_sure);
        mTextCancel = findViewById(R.id.tv_cancel);
        mTextSure.setOnClickListener(this);
        mTextCancel.setOnClickListener(this);
    }

    public void show(String title, String content, String hint, int maxLength) {
        mTextTitle.setText(Base64.decodeSendStr(title));
        mEdtContent.setText(Base64.decodeSendStr(content));
        mEdtContent.setHint(Base64.decodeSendStr(hint));
        // setFilters replaces any filters set by the layout, and because it runs after setText it
        // limits later edits rather than trimming the preset content; a maxLength of 0 blocks all
        // typing.
        mEdtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        this.show();
        mEdtContent.setFocusable(true);
        mEdtContent.setFocusableInTouchMode(true);
        // Placing the selection at the text's length puts the caret after the preset content.
        mEdtContent.setSelection(mEdtContent.getText().length());
        mEdtContent.requestFocus();
        // The 200 ms delay gives the window time to take focus, because showSoftInput() may do
        // nothing on a view that is not yet focused.
        mEdtContent.postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEdtContent, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
    }

    public void setOnClickListener(OnDialogClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                if (onClickListener != null)
                    onClickListener.onClickSure(mEdtContent.getText().toString());
                this.dismiss();
                break;
            case R.id.tv_cancel:
                if (onClickListener != null)
                    onClickListener.onClickCancel();
                this.dismiss();
                break;
        }
    }
}
