package cn.sylarel.xinangou.lib.statistics;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * STAND-IN for the analytics service, which can't be had here: an event is only logged.
 */
public class AnalyticsManager {

    public static void onEvent(Context context, String eventId) {
        Logger.d("analytics event " + eventId);
    }
}
