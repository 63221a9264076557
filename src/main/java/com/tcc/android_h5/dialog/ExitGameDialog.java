/*
 * Shows a two-button exit confirmation with a configurable title and button labels. Builder
 * setters write static fields, and init reads those statics when the dialog is first created, so
 * the last Builder's settings apply to every dialog built afterwards. A click on either button
 * goes to the matching stored listener, and the dialog never dismisses itself.
 */
package com.tcc.android_h5.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.res.R;

public class ExitGameDialog extends Dialog implements View.OnClickListener {
    private TextView tv_exit_title, bt_exit_1, bt_exit_2;
    /**
     * These defaults apply until a Builder overrides them; because the fields are static, an
     * override persists for later dialogs.
     */
    private static CharSequence mTitle = "退出游戏", mBody, mPositiveButtonText = "确定", mNegativeButtonText = "取消";
    private static String title, body;
    private static Context mContext;
    /**
     * Holds the most recently created dialog so show() can return it.
     */
    private static ExitGameDialog tipsDialog;
    private int jy_exit_dialog_id;


    private int tv_exit_title_id;
    private int bt_exit_1_id;
    private int bt_exit_2_id;
    private static DialogInterface.OnClickListener
            mPositiveButtonListener, mNegativeButtonListener;

    public ExitGameDialog(Context context) {
        super(context);
        // The title bar is removed and the window background made transparent, so the layout's own
        // background shows; touches outside do not cancel it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The layout comes from the R class, while the view ids are looked up by name at runtime
        // and each view is null-checked before use.
        jy_exit_dialog_id = R.layout.jy_exit_dialog;

        this.setContentView(jy_exit_dialog_id);
        tv_exit_title_id = ResourcesUtil.getIdId(getContext(), "tv_exit_title");
        bt_exit_1_id = ResourcesUtil.getIdId(getContext(), "bt_exit_1");
        bt_exit_2_id = ResourcesUtil.getIdId(getContext(), "bt_exit_2");


        tv_exit_title = findViewById(tv_exit_title_id);
        bt_exit_1 = findViewById(bt_exit_1_id);
        bt_exit_2 = findViewById(bt_exit_2_id);

        if (tv_exit_title != null) {
            tv_exit_title.setText(mTitle);
        }
        if (bt_exit_2 != null) {
            bt_exit_2.setText(mNegativeButtonText);
            bt_exit_2.setOnClickListener(this);

        }
        if (bt_exit_1 != null) {
            bt_exit_1.setText(mPositiveButtonText);
            bt_exit_1.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The view id, not a DialogInterface.BUTTON_ constant, is passed as the which argument;
        // with no listener set, the click is ignored and the dialog stays open.
        if (view.getId()==bt_exit_2_id){
            if (mNegativeButtonListener == null) return;
            mNegativeButtonListener.onClick(this, view.getId());

        }else if (view.getId()==bt_exit_1_id){
            if (mPositiveButtonListener == null) return;
            mPositiveButtonListener.onClick(this, view.getId());
            }
    }


    public static class Builder {
        public Builder  (Context context) {
            // The context is stored statically for create(); texts and listeners set through any
            // Builder stay set for later ones too.
            mContext = context;
        }
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        //自定义确认按钮点击事件
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence text) {
            mTitle = text;
            return this;
        }

        public ExitGameDialog create() {
            tipsDialog = new ExitGameDialog(mContext);
            return tipsDialog;
        }

        public ExitGameDialog show() {
            // Each call creates a fresh dialog, displays it and returns that same instance.
            create().show();
            return tipsDialog;
        }

    }


}
