/*
 * Shows a centered, non-cancelable dialog with a title, one text field and yes/no buttons, built
 * from the layout whose id getLayoutId() returns. The constructor inflates that layout and wires
 * the buttons through initView(); callers then chain setTitleText, setEditText and the listener
 * setters before showing it. A tap on either button calls the matching listener, if one is set,
 * and then dismisses the dialog, with the yes path handing over the field's current text.
 */
package com.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritec.lr.app.R;

public class EditDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout llEdit;
    private TextView tvYes;
    private TextView tvTitle;
    private TextView tvNo;
    private EditText etHttp;
    private OnEditDialogClickListener mEditListener;
    private OnDialogClickListener mNoListener;

    public interface OnDialogClickListener {
        void onClick(View view);
    }

    public interface OnEditDialogClickListener {
        void onClickEdit(View view, String http);
    }

    public EditDialog(Context context) {
        super(context);
        // The cast requires an Activity; any other Context throws ClassCastException here.
        this.mActivity = (Activity) context;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.getWindow().setGravity(Gravity.CENTER);
        // A transparent window background lets the layout's own drawable define the dialog's
        // visible shape.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // getLayoutId() and initView() are overridable and run inside the constructor, so a
        // subclass override runs before that subclass's own fields are initialized.
        this.setContentView(this.getLayoutId());
        this.initView();
        // With cancel disabled the back key does not close the dialog, so the two buttons are the
        // only way out.
        this.setCancelable(false);
    }


    protected void initView() {
        this.llEdit = this.findViewById(R.id.ll_edit_dig);
        this.tvTitle = this.findViewById(R.id.tv_title);
        this.etHttp = this.findViewById(R.id.et_http);
        this.tvYes = this.findViewById(R.id.tv_yes);
        this.tvNo = this.findViewById(R.id.tv_no);
        this.tvYes.setOnClickListener(this);
        this.tvNo.setOnClickListener(this);
        this.tvYes.setClickable(true);
        this.tvNo.setClickable(true);
    }

    public void onClick(View view) {
        // Ids other than the two buttons fall through the switch and leave the dialog open.
        switch (view.getId()) {
            case R.id.tv_yes:
                if (mEditListener != null)
                    mEditListener.onClickEdit(view, etHttp.getText().toString());
                this.dismiss();
                break;
            case R.id.tv_no:
                if (mNoListener != null)
                    mNoListener.onClick(view);
                this.dismiss();
                break;
        }
    }

    public EditDialog setYesListener(OnEditDialogClickListener listener) {
        this.mEditListener = listener;
        return this;
    }

    public EditDialog setNolListener(OnDialogClickListener listener) {
        this.mNoListener = listener;
        return this;
    }

    public EditDialog setTitleText(String title) {
        this.tvTitle.setText(title);
        return this;
    }

    public EditDialog setEditText(String http) {
        this.etHttp.setText(http);
        return this;
    }

    protected int getLayoutId() {
        return R.layout.dialog_edit;
    }
}
