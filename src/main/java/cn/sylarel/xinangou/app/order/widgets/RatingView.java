/*
 * Makes max_count star images from XML attributes and paints each one empty, half or filled
 * according to mRating. Unless is_indicator is set, tapping star n calls setRating(n), which
 * repaints and gives the listener the old and new values, even when they are equal. The rating
 * attribute is painted once at construction without telling any listener.
 */
package cn.sylarel.xinangou.app.order.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sylarel.xinangou.app.order.R;

/**
 * A row of max_count stars showing a rating; tapping the n-th star rates n, unless the view is an
 * indicator only. A rating with a fraction of at least one half shows a half star.
 */
public class RatingView extends LinearLayout {

    private int mEmptyResId;
    private int mFilledResId;
    private int mHalfResId;
    private float mRating;
    private OnRatingChangedListener mOnRatingChangedListener;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingView);
        int margin = a.getDimensionPixelSize(R.styleable.RatingView_drawable_margin, 0);
        // Without drawable_size each star takes its drawable's own size. The margin goes to the
        // right of every star, the last one included.
        int size = a.getDimensionPixelSize(R.styleable.RatingView_drawable_size, LayoutParams.WRAP_CONTENT);
        int maxCount = a.getInt(R.styleable.RatingView_max_count, 5);
        boolean indicator = a.getBoolean(R.styleable.RatingView_is_indicator, false);
        mEmptyResId = a.getResourceId(R.styleable.RatingView_drawable_empty, 0);
        mFilledResId = a.getResourceId(R.styleable.RatingView_drawable_filled, 0);
        mHalfResId = a.getResourceId(R.styleable.RatingView_drawable_half, 0);
        mRating = a.getFloat(R.styleable.RatingView_rating, 0);
        // Every attribute has been read by now; the TypedArray must not be used after recycle.
        a.recycle();
        for (int i = 0; i < maxCount; i++) {
            // Captured per star, so the star at loop index i sets rating i+1: the third star sets
            // 3.
            final int stars = i + 1;
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            if (!indicator) {
                star.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRating(stars);
                    }
                });
            }
            addView(star, params);
        }
        showRating();
    }

    public float getRating() {
        return mRating;
    }

    /**
     * Shows the rating and reports the change to the listener.
     */
    public void setRating(float rating) {
        // There is no range check. A value above the star count fills every star, and zero or less
        // leaves them all empty.
        float oldRating = mRating;
        mRating = rating;
        showRating();
        if (mOnRatingChangedListener != null) {
            mOnRatingChangedListener.onRatingChange(oldRating, rating);
        }
    }

    private void showRating() {
        for (int i = 0; i < getChildCount(); i++) {
            int resId = mEmptyResId;
            // With five stars and rating 3.5, stars 0 to 2 pass 3.5 ≥ i+1 and fill. Star 3 fails
            // 3.5 ≥ 4 but passes 3.5 ≥ 3.5 and shows half. Star 4 stays empty. Without a half
            // drawable, star 3 is empty as well.
            if (mRating >= i + 1) {
                resId = mFilledResId;
            } else if (mRating >= i + 0.5f && mHalfResId != 0) {
                resId = mHalfResId;
            }
            ((ImageView) getChildAt(i)).setImageResource(resId);
        }
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        mOnRatingChangedListener = listener;
    }

    public interface OnRatingChangedListener {
        void onRatingChange(float oldRating, float newRating);
    }
}
