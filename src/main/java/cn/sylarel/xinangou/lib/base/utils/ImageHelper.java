package cn.sylarel.xinangou.lib.base.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.sylarel.android.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures into image views with Glide.
 */
public class ImageHelper {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * With a placeholder while loading, an error picture, and corners rounded by radiusDp.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId, int errorResId, int radiusDp) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .error(errorResId)
                .transform(new RoundedCorners((int) ScreenUtils.dpToPx(radiusDp)));
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
