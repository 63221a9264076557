/*
 * A plain Dialog subclass that adds nothing beyond the context constructor.
 */
package com.tcc.android_h5.dialog;

import android.app.Dialog;
import android.content.Context;

public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
    }
}
