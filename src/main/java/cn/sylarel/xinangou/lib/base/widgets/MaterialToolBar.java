/*
 * Builds a white horizontal title bar in code, reading its texts from two XML attributes instead
 * of inflating a layout. Three text items are added in order: back, a title that takes the spare
 * width, and the menu item. The menu item stays in the layout even when it has no text, so the
 * layout keeps the same three children either way.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;

/**
 * A screen's title bar: a back button that closes the screen, the title (android:title) and an
 * optional menu item (android:text) reported to the OnMenuItemClickListener by its index.
 */
public class MaterialToolBar extends LinearLayout {

    /**
     * Index 0 reads android:text (the menu label) and index 1 reads android:title. The getText
     * calls below depend on this order.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.title};

    private TextView mMenuView;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public MaterialToolBar(Context context) {
        this(context, null);
    }

    public MaterialToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Minimum height is 48dp, converted to pixels for the screen density.
        setMinimumHeight((int) ScreenUtils.dpToPx(48));
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence menu = a.getText(0);
        CharSequence title = a.getText(1);
        // Recycled once both texts have been read; the TypedArray is not used after this.
        a.recycle();

        TextView back = item(context, "返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bar inflated in a context that is not an Activity gets a back item that does
                // nothing when clicked.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(back);

        TextView titleView = item(context, title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17f);
        // Width 0 with weight 1 gives the title all the width the back and menu items leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mMenuView = item(context, menu);
        // INVISIBLE rather than GONE keeps the empty menu item's space, so the title's width is
        // the same with or without a menu.
        mMenuView.setVisibility(TextUtils.isEmpty(menu) ? INVISIBLE : VISIBLE);
        mMenuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuItemClickListener != null) {
                    // There is only one menu item, so the index passed is always 0.
                    mOnMenuItemClickListener.onMenuItemClick(0);
                }
            }
        });
        addView(mMenuView);
    }

    private TextView item(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(15f);
        int padding = (int) ScreenUtils.dpToPx(12);
        // 12dp of padding on every side enlarges each item's touch area beyond its text.
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index);
    }
}
