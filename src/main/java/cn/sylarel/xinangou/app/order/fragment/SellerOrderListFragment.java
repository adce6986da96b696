/*
 * A seller list page that passes its status to the presenter and lets rows ask to close an order,
 * or to refund and close it. Both row actions open a CloseOrderFragment. Only the reason entered
 * there, together with the row's order number captured in the listener, reaches the presenter.
 */
package cn.sylarel.xinangou.app.order.fragment;

import android.os.Bundle;

import cn.sylarel.xinangou.app.order.adapter.SellerOrderAdapter;
import cn.sylarel.xinangou.app.order.presenter.SellerOrderListContract;
import cn.sylarel.xinangou.app.order.presenter.SellerOrderListPresenter;
import cn.sylarel.xinangou.app.order.utils.OnCloseOrderListener;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

/**
 * The seller's orders in one status (0 for all), with close and refund-and-close from the rows.
 */
public class SellerOrderListFragment extends OrderListFragment<SellerOrderListPresenter>
        implements SellerOrderListContract.View, OnCloseOrderListener {

    /**
     * The status goes into the arguments so that getStatus can read it after the fragment is
     * re-created.
     */
    public static SellerOrderListFragment newInstance(int status) {
        SellerOrderListFragment fragment = new SellerOrderListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SellerOrderListPresenter initPresenter() {
        // The status is set before the base class attaches the view and makes its first request.
        SellerOrderListPresenter presenter = new SellerOrderListPresenter();
        presenter.setStatus(getStatus());
        return presenter;
    }

    @Override
    protected QuickRecyclerAdapter createAdapter() {
        // Rows report close and refund-and-close taps back to this fragment through
        // OnCloseOrderListener.
        return new SellerOrderAdapter(getActivity(), this);
    }

    @Override
    protected void requestData(boolean isRefresh) {
        mPresenter.requestData(isRefresh);
    }

    @Override
    public void onCloseOrderClick(final String orderNo) {
        CloseOrderFragment closeOrderFragment = CloseOrderFragment.newInstance();
        closeOrderFragment.setOnCloseOrderClickListener(new CloseOrderFragment.OnCloseOrderClickListener() {
            @Override
            public void onCloseOrderClick(String reason) {
                mPresenter.closeOrder(orderNo, reason);
            }
        });
        // A null tag means this dialog cannot later be looked up by tag.
        closeOrderFragment.show(getFragmentManager(), null);
    }

    @Override
    public void onRefundAndCloseClick(final String orderNo) {
        CloseOrderFragment closeOrderFragment = CloseOrderFragment.newInstance();
        closeOrderFragment.setOnCloseOrderClickListener(new CloseOrderFragment.OnCloseOrderClickListener() {
            @Override
            public void onCloseOrderClick(String reason) {
                mPresenter.refundAndCloseOrder(orderNo, reason);
            }
        });
        closeOrderFragment.show(getFragmentManager(), null);
    }
}
