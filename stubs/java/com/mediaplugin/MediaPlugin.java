/* Stand-in for the ad channel's media plugin, an ad service that isn't rebuilt here:
   it takes the channel tag and each lifecycle event that StaPublic hands it, and logs them. */
package com.mediaplugin;

import android.content.Context;
import android.util.Log;

public class MediaPlugin {
    public static final String TAG = "MediaPlugin";
    private static String channelTag;

    public static void init(Context context, String tag) {
        channelTag = tag;
        Log.i(TAG, "init " + context.getPackageName() + " tag=" + tag);
    }

    public static void onEvent(String event) {
        Log.i(TAG, event + " tag=" + channelTag);
    }
}
