/*
 * A base list page that wires a pull-to-refresh recycler, a loading, empty and error layout, and a
 * presenter. It routes refresh, load-more, retry and order-changed events to the subclass's
 * requestData. onCreateView builds the views and adapter first, then attaches the presenter and
 * registers on EventBus before the first request, so presenter callbacks find the views ready;
 * onDestroyView undoes both. The presenter answers through the IListView methods: replaceData or
 * addData fill the adapter, onRefreshComplete and showErrorView stop the spinner, and the empty or
 * error view appears only while the adapter holds nothing.
 */
package cn.sylarel.xinangou.app.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.lib.base.IListView;
import cn.sylarel.xinangou.lib.base.IPresenter;
import cn.sylarel.xinangou.lib.base.IView;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullRefreshLayoutBase;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One status page of an order hub (fragment_order): a paged list with pull to refresh and load
 * more, its loading, empty and error states, reloaded when an order changes. Subclasses give the
 * presenter, the row adapter and the request.
 */
public abstract class OrderListFragment<P extends IPresenter> extends Fragment implements IListView {

    /**
     * Key of the status integer that subclass factories put in the arguments bundle; getStatus
     * reads it back.
     */
    protected static final String ARG_STATUS = "status";

    protected P mPresenter;
    private LoadingLayout mLoadingLayout;
    private PullToRefreshRecyclerView mRecycler;
    private QuickRecyclerAdapter mAdapter;

    /**
     * Called once per onCreateView, after the adapter exists, and the result is attached to this
     * view at once.
     */
    protected abstract P initPresenter();

    protected abstract QuickRecyclerAdapter createAdapter();

    /**
     * isRefresh true reloads from the start (first load, pull, retry, order event); false asks for
     * more rows (load more).
     */
    protected abstract void requestData(boolean isRefresh);

    /**
     * Throws NullPointerException if no arguments were set; a bundle without the key yields 0.
     */
    protected int getStatus() {
        return getArguments().getInt(ARG_STATUS);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.layout_loading);
        mRecycler = (PullToRefreshRecyclerView) view.findViewById(R.id.rv_orders);
        // The pull layout wraps the real RecyclerView, so the layout manager and adapter go on
        // that inner view.
        RecyclerView recyclerView = (RecyclerView) mRecycler.getRefreshView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = createAdapter();
        recyclerView.setAdapter(mAdapter);
        mRecycler.setOnRefreshListener(new PullRefreshLayoutBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }

            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading view again before retrying, so the error view does not stay up
                // during the request.
                mLoadingLayout.showLoading();
                requestData(true);
            }
        });
        mPresenter = initPresenter();
        mPresenter.attachView(this);
        // Registered here and unregistered in onDestroyView, so order events reach this page only
        // while its view exists.
        EventBus.getDefault().register(this);
        mLoadingLayout.showLoading();
        requestData(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread so requestData may touch views. It reloads without showing the
     * loading view, so the current rows stay visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChanged(RefreshOrderInfoEvent event) {
        requestData(true);
    }

    @Override
    public void showProgressDialog() {
        ((IView) getActivity()).showProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        ((IView) getActivity()).dismissProgressDialog();
    }

    @Override
    public void showLoadingView() {
        // With rows already on screen, the loading view is skipped so a refresh does not hide
        // them.
        if (mAdapter.isEmpty()) {
            mLoadingLayout.showLoading();
        }
    }

    @Override
    public void showErrorView() {
        // Stops the spinner. When rows are present, a failure keeps them on screen instead of
        // replacing them with the error view.
        mRecycler.setRefreshing(false);
        if (mAdapter.isEmpty()) {
            mLoadingLayout.showError();
        } else {
            mLoadingLayout.showContent();
        }
    }

    @Override
    public void showEmptyView() {
        if (mAdapter.isEmpty()) {
            mLoadingLayout.showEmpty();
        } else {
            mLoadingLayout.showContent();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void replaceData(List list) {
        mAdapter.replaceAll(list);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addData(List list) {
        mAdapter.addAll(list);
    }

    @Override
    public void onRefreshComplete() {
        // showEmptyView then decides from what replaceData left in the adapter. For example, a
        // refresh that returns zero rows shows the empty view.
        mRecycler.setRefreshing(false);
        showEmptyView();
    }

    @Override
    public void setHasMoreItems(boolean hasMore) {
        mRecycler.setHasMoreItems(hasMore);
    }
}
