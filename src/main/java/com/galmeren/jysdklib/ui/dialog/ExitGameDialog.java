/*
 * Shows a two-button confirmation dialog with a title, built through the nested Builder. Builder
 * setters write the title, button labels and listeners into static fields, so every instance
 * shares them and the last values set are what any dialog shows. The constructor sets window
 * options. onCreate inflates the layout by resource name, and init copies the static values into
 * the views when the dialog is first shown. Clicks go to the positive or negative listener
 * according to the clicked view's id.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

public class ExitGameDialog extends Dialog implements View.OnClickListener {

    private static Context mContext;
    private static  CharSequence mTitle;
    /**
     * Default labels apply until a Builder setter replaces them; a replaced value stays for later
     * dialogs because the field is static.
     */
    private static CharSequence mPositiveButtonText = "确定";
    private static CharSequence mNegativeButtonText = "取消";
    private static DialogInterface.OnClickListener mNegativeButtonListener;
    private static DialogInterface.OnClickListener mPositiveButtonListener;
    private static ExitGameDialog tipsDialog;

    private TextView tv_exit_title;
    private TextView bt_exit_1;
    private TextView bt_exit_2;

    /**
     * Resource ids are resolved by name in onCreate; onClick compares clicks against bt_exit_1_id
     * and bt_exit_2_id.
     */
    private int jy_exit_dialog_id;
    private int tv_exit_title_id;
    private int bt_exit_1_id;
    private int bt_exit_2_id;

    private static String title;
    private static String body;
    private static CharSequence mBody;


    public ExitGameDialog(@NonNull Context context) {
        super(context);

        // This must run before setContentView in onCreate, because a window feature can't be
        // requested after content is added; the transparent background lets the layout draw its
        // own frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by name at runtime, so the host app's resources must
        // define jy_exit_dialog, tv_exit_title, bt_exit_1 and bt_exit_2.
        jy_exit_dialog_id = ResourcesUtil.getLayoutId(getContext(), "jy_exit_dialog");
        setContentView(jy_exit_dialog_id);

        tv_exit_title_id = ResourcesUtil.getIdId(getContext(), "tv_exit_title");
        bt_exit_1_id = ResourcesUtil.getIdId(getContext(), "bt_exit_1");
        bt_exit_2_id = ResourcesUtil.getIdId(getContext(), "bt_exit_2");

        tv_exit_title = findViewById(tv_exit_title_id);
        bt_exit_1 = findViewById(bt_exit_1_id);
        bt_exit_2 = findViewById(bt_exit_2_id);
        init();

    }

    private void init(){
        // A null title, the default, leaves the TextView empty.
        tv_exit_title.setText(mTitle);

        // A null positive label falls back to the default text before it is applied below;
        // bt_exit_2 is the positive button and bt_exit_1 the negative one.
        if (mPositiveButtonText == null){
            mPositiveButtonText = "确定";
        }else {
            bt_exit_2.setText(mPositiveButtonText);
        }
        bt_exit_2.setText(mPositiveButtonText);
        bt_exit_2.setOnClickListener(this);

        bt_exit_1.setText(mNegativeButtonText);
        bt_exit_1.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        // The listener receives this dialog and the clicked view's id as its which argument, not
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; a null listener makes the click do
        // nothing, and the dialog stays open unless the listener dismisses it.
        if (view.getId() == bt_exit_2_id){
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(this, view.getId());
            }
        }else if (view.getId() == bt_exit_1_id){
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(this, view.getId());
            }
        }
    }



    public static class Builder {
        public Builder(Context context) {
            mContext = context;
        }

        //    设置确定按钮以及监听器
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

    
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title){
            mTitle = title;
            return this;
        }

        /**
         * Values are read in init during onCreate, so setters called after create but before show
         * still take effect.
         */
        public ExitGameDialog create() {
            tipsDialog = new ExitGameDialog(mContext);
            return tipsDialog;
        }


        /**
         * Returns the instance just created and shown, which is kept in the static tipsDialog.
         */
        public ExitGameDialog show() {
            create().show();
            return tipsDialog;
        }
    }
}
