/*
 * Lists the buyer's orders for a single status and handles the row actions that need a dialog.
 * newInstance stores the status in the arguments, and initPresenter hands it to
 * BuyerOrderListPresenter, which does the requests behind requestData. A RefreshOrderListEvent
 * reloads the list as a refresh. A successful close posts RefreshOrderInfoEvent for the detail
 * screens.
 */
package cn.sylarel.xinangou.app.order.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import cn.sylarel.xinangou.app.order.adapter.BuyerOrderAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderListEvent;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderListContract;
import cn.sylarel.xinangou.app.order.presenter.BuyerOrderListPresenter;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The buyer's orders in one status (-1 for all). Closing and confirming receipt are asked here and
 * run by the presenter; afterwards every order screen reloads.
 */
public class BuyerOrderListFragment extends OrderListFragment<BuyerOrderListPresenter>
        implements BuyerOrderListContract.View {

    public static BuyerOrderListFragment newInstance(int status) {
        BuyerOrderListFragment fragment = new BuyerOrderListFragment();
        Bundle args = new Bundle();
        // The status travels in the arguments, and initPresenter reads it back through getStatus.
        args.putInt(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BuyerOrderListPresenter initPresenter() {
        BuyerOrderListPresenter presenter = new BuyerOrderListPresenter();
        // The presenter is given the status once, when it is created.
        presenter.setStatus(getStatus());
        return presenter;
    }

    @Override
    protected QuickRecyclerAdapter createAdapter() {
        return new BuyerOrderAdapter(getActivity(), this);
    }

    @Override
    protected void requestData(boolean isRefresh) {
        mPresenter.requestData(isRefresh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderListChanged(RefreshOrderListEvent event) {
        // A list change reported anywhere else reloads this page as a refresh, with isRefresh set
        // to true.
        requestData(true);
    }

    @Override
    public void closeOrderSuccess() {
        // After the close succeeds, detail screens that listen for RefreshOrderInfoEvent reload.
        EventBus.getDefault().post(new RefreshOrderInfoEvent());
    }

    @Override
    public void onEnsureOrderClick(final String orderId) {
        new AlertDialog.Builder(getActivity())
                .setMessage("确认已收到货物？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Receipt is confirmed only after the user agrees; cancelling the dialog
                        // sends nothing.
                        mPresenter.ensureOrder(orderId);
                    }
                }).show();
    }

    @Override
    public void onCloseOrderClick(final String orderId) {
        CloseOrderFragment closeOrderFragment = CloseOrderFragment.newInstance();
        closeOrderFragment.setOnCloseOrderClickListener(new CloseOrderFragment.OnCloseOrderClickListener() {
            @Override
            public void onCloseOrderClick(String reason) {
                // A reason reaches this point only when the dialog produced a non-empty one.
                mPresenter.closeOrder(orderId, reason);
            }
        });
        // The fragment's own FragmentManager hosts the dialog, because it is opened from within
        // the list page.
        closeOrderFragment.show(getFragmentManager(), null);
    }

    /**
     * Confirming receipt asks for no SMS code: nothing in the module sends or checks one.
     */
    @Override
    public void onEnsureGetCode(String orderId) {
    }

    @Override
    public void onEnsureCheckCode(String orderId) {
    }
}
