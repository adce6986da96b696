/*
 * Takes the first child declared in XML as content and adds a progress bar, an empty column and an
 * error column over it, with one of them visible at a time. The state views are created in
 * onFinishInflate, so setEmptyImage, setEmptyText and setRetryListener must be called after
 * inflation, because the fields they use are null before it. Those three setters return this so
 * calls can be chained.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps one content view and swaps it for a loading, an empty or an error (with retry) state.
 */
public class LoadingLayout extends FrameLayout {

    private View mContentView;
    private View mLoadingView;
    private LinearLayout mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private LinearLayout mErrorView;
    private Button mRetryButton;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child counts as content. It has to come from XML, since the state views
        // are appended after it below. With no child, mContentView is null and show skips it.
        mContentView = getChildAt(0);
        Context context = getContext();

        mLoadingView = new ProgressBar(context);
        // FrameLayout draws later children on top, so each state view added here sits above the
        // content.
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEmptyView = centeredColumn(context);
        mEmptyImage = new ImageView(context);
        mEmptyText = new TextView(context);
        mEmptyText.setText("暂无数据");
        mEmptyView.addView(mEmptyImage);
        mEmptyView.addView(mEmptyText);

        mErrorView = centeredColumn(context);
        TextView errorText = new TextView(context);
        errorText.setText("加载失败");
        mRetryButton = new Button(context);
        mRetryButton.setText("重试");
        mErrorView.addView(errorText);
        mErrorView.addView(mRetryButton);
        // Starts in the content state, which hides the three state views just added.
        showContent();
    }

    private LinearLayout centeredColumn(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        // Each column is added to this layout here and fills it completely, so it covers the
        // content whenever it is shown.
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return column;
    }

    public LoadingLayout setEmptyImage(int resId) {
        mEmptyImage.setImageResource(resId);
        return this;
    }

    public LoadingLayout setEmptyText(String text) {
        mEmptyText.setText(text);
        return this;
    }

    public LoadingLayout setRetryListener(OnClickListener listener) {
        mRetryButton.setOnClickListener(listener);
        return this;
    }

    public void showContent() {
        show(mContentView);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    public void showError() {
        show(mErrorView);
    }

    /**
     * Sets the given view VISIBLE and every other non-null state GONE, so at most one state shows.
     * A view that is not one of the four hides all of them.
     */
    private void show(View state) {
        for (View view : new View[]{mContentView, mLoadingView, mEmptyView, mErrorView}) {
            if (view != null) {
                view.setVisibility(view == state ? VISIBLE : GONE);
            }
        }
    }
}
