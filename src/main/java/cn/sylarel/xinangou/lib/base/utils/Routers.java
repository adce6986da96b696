package cn.sylarel.xinangou.lib.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

/**
 * Opens a route URL (sylarel://..., http://...) as an ACTION_VIEW intent, for the pages that other
 * modules of the app answer. A route nothing answers is logged and ignored.
 */
public class Routers {

    public static void open(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w("no page for route " + url);
        }
    }
}
