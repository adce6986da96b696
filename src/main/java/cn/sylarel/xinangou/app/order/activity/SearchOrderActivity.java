/*
 * Lets the user search orders by keyword and act on the results in place. The search button and
 * the keyboard action both trim the input, keep it in mWords, show the loading state and ask the
 * presenter for results. Pull-to-refresh, retry and the order-changed event reuse mWords, and
 * load-more passes the opposite flag. The presenter answers through the View callbacks, which fill
 * the SellerOrderAdapter and switch the LoadingLayout between loading, error, empty and content
 * depending on whether the adapter already holds rows. Close and refund-and-close taps on a row
 * open a reason dialog whose answer goes to the presenter with that row's order number.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.SellerOrderAdapter;
import cn.sylarel.xinangou.app.order.fragment.CloseOrderFragment;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.presenter.SearchOrderContract;
import cn.sylarel.xinangou.app.order.presenter.SearchOrderPresenter;
import cn.sylarel.xinangou.app.order.utils.OnCloseOrderListener;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchOrderActivity extends BaseActivity<SearchOrderPresenter> implements
        SearchOrderContract.View, OnCloseOrderListener {

    private ImageButton mIbBack;
    private EditText mEtOrderSearch;
    private TextView mTvOrderSearch;
    private LoadingLayout mLayoutLoading;
    private PullToRefreshRecyclerView mRecycler;

    private SellerOrderAdapter mOrderAdapter;
    /**
     * Last non-empty trimmed keyword, null until the first search. Every later refresh, load-more,
     * retry and event-driven reload sends this value, not the current contents of the text box.
     */
    private String mWords;

    public static void start(Context context) {
        Intent starter = new Intent(context, SearchOrderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected SearchOrderPresenter initPresenter() {
        return new SearchOrderPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_search;
    }


    @Override
    protected void assignViews() {
        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mEtOrderSearch = (EditText) findViewById(R.id.et_order_search);
        mTvOrderSearch = (TextView) findViewById(R.id.tv_order_search);
        mLayoutLoading = (LoadingLayout) findViewById(R.id.layout_loading);
        mRecycler = (PullToRefreshRecyclerView) findViewById(R.id.recycler_search_order);

        // Starts on the content state, so the empty list shows no loading or empty placeholder
        // before any search has run.
        mLayoutLoading.showContent();
        mRecycler.setEnabled(false);
        ((RecyclerView) mRecycler.getRefreshView()).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The activity is passed both as context and as the close-order listener, so row actions
        // arrive at onCloseOrderClick and onRefundAndCloseClick below.
        mOrderAdapter = new SellerOrderAdapter(this, this);
        ((RecyclerView) mRecycler.getRefreshView()).setAdapter(mOrderAdapter);
        // Sets up the empty state that showEmptyView switches to when a search leaves the adapter
        // with no rows.
        mLayoutLoading.setEmptyImage(1006764037)
                .setEmptyText("没有搜到相关订单信息");
    }

    @Override
    protected void registerListeners() {
        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchOrderActivity.this.finish();
            }
        });
        mTvOrderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text starts a search and is kept for later refreshes.
                String words = StringUtils.trimString(mEtOrderSearch.getText());
                if (!TextUtils.isEmpty(words)) {
                    mWords = words;
                    mLayoutLoading.showLoading();
                    AnalyticsManager.onEvent(mContext, "b_ordersearchinput");
                    hideSoftInputMethod();
                    // The true flag is the same one pull-to-refresh passes; load-more passes
                    // false.
                    mPresenter.searchOrder(mWords, true);
                }
            }
        });
        mEtOrderSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // actionId is never checked, and true is returned in every case, so any editor action is
        // consumed even when the box is empty and nothing is searched.
        mEtOrderSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String words = StringUtils.trimString(mEtOrderSearch.getText());
                if (!TextUtils.isEmpty(words)) {
                    mWords = words;
                    // Same steps as the search button, except that the keyboard is hidden before
                    // the loading state is shown.
                    hideSoftInputMethod();
                    mLayoutLoading.showLoading();
                    AnalyticsManager.onEvent(mContext, "b_ordersearchinput");
                    mPresenter.searchOrder(mWords, true);
                }
                return true;
            }
        });
        mRecycler.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.searchOrder(mWords, true);
            }

            @Override
            public void onLoadMore() {
                mPresenter.searchOrder(mWords, false);
            }
        });
        mLayoutLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown here directly because showLoadingView does nothing while the
                // adapter still holds rows.
                mLayoutLoading.showLoading();
                mPresenter.searchOrder(mWords, true);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Any order change posted on the bus reruns the current keyword with the same flag as a
     * refresh. It runs on the main thread because the callbacks it leads to update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusChanged(RefreshOrderInfoEvent event) {
        mPresenter.searchOrder(mWords, true);
    }

    @Override
    protected void doAction() {

    }

    /**
     * Clears focus, then hides the keyboard for the box's window. Any exception is printed and
     * swallowed, so the search call that follows still runs.
     */
    public void hideSoftInputMethod() {
        try {
            mEtOrderSearch.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mEtOrderSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading view covers the screen only while no rows are shown; with existing rows the list
     * stays visible during refresh or paging.
     */
    @Override
    public void showLoadingView() {
        if (mOrderAdapter.isEmpty()) {
            mLayoutLoading.showLoading();
        }
    }

    /**
     * Stops the refresh spinner in both cases. An error replaces the screen only when nothing is
     * listed; otherwise the earlier rows stay visible.
     */
    @Override
    public void showErrorView() {
        mRecycler.setRefreshing(false);
        if (mOrderAdapter.isEmpty()) {
            mLayoutLoading.showError();
        }else{
            mLayoutLoading.showContent();
        }
    }

    @Override
    public void showEmptyView() {
        if (mOrderAdapter.isEmpty()) {
            mLayoutLoading.showEmpty();
        }else{
            mLayoutLoading.showContent();
        }
    }

    @Override
    public void replaceData(List list) {
        mOrderAdapter.replaceAll(list);
    }

    @Override
    public void addData(List list) {
        mOrderAdapter.addAll(list);
    }

    /**
     * Stopping the spinner and then calling showEmptyView chooses empty or content from the
     * adapter's contents after the new data has been applied.
     */
    @Override
    public void onRefreshComplete() {
        mRecycler.setRefreshing(false);
        showEmptyView();
    }

    @Override
    public void setHasMoreItems(boolean hasMore) {
        mRecycler.setHasMoreItems(hasMore);
    }

    /**
     * Each tap builds a new dialog. orderSN is captured as final so the reason picked later is
     * sent with the order that was tapped.
     */
    @Override
    public void onCloseOrderClick(final String orderSN) {
        CloseOrderFragment closeOrderFragment = CloseOrderFragment.newInstance();
        closeOrderFragment.setOnCloseOrderClickListener(new CloseOrderFragment.OnCloseOrderClickListener() {
            @Override
            public void onCloseOrderClick(String reason) {
                mPresenter.closeOrder(orderSN, reason);
            }
        });
        closeOrderFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Same flow as onCloseOrderClick, but the chosen reason goes to refundAndCloseOrder.
     */
    @Override
    public void onRefundAndCloseClick(final String orderSN) {
        CloseOrderFragment closeOrderFragment = CloseOrderFragment.newInstance();
        closeOrderFragment.setOnCloseOrderClickListener(new CloseOrderFragment.OnCloseOrderClickListener() {
            @Override
            public void onCloseOrderClick(String reason) {
                mPresenter.refundAndCloseOrder(orderSN, reason);
            }
        });
        closeOrderFragment.show(getSupportFragmentManager(), null);
    }
}
