/*
 * Shows an exit confirmation through one shared instance and reports the player's choice to the
 * caller's callback. With 确定, the SDK session ends and then the activity finishes. With 取消, only
 * the callback runs.
 */
package com.galmeren.jygeneralimp.api;

import android.app.Activity;
import android.content.DialogInterface;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jysdklib.ui.dialog.ExitGameDialog;

public class JYGLogicImp {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking and always returns this
     * one object.
     */
    private static final JYGLogicImp instance = new JYGLogicImp();

    public static JYGLogicImp getInstance() {
        return instance;
    }

    /** Asks whether to leave: 确定 ends the SDK session and the activity (code 0), 取消 keeps playing (code 1). */
    public void exitGame(final Activity activity, final JYGCallback<Object> callback) {
        new ExitGameDialog.Builder(activity)
                .setTitle("退出游戏")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The plugin hears exit before the caller's callback runs. The callback
                        // runs before finish is called, so it still sees an activity that has not
                        // yet been asked to finish.
                        StaPublic.getInstance().exitSdk();
                        callback.callback(0, null);
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Nothing else happens here; the SDK session and the activity stay as they
                        // are.
                        callback.callback(1, null);
                    }
                })
                .create().show();
    }
}
