/*
 * Shows a drop-down with the pager's page titles in a three-column grid, marks the page the pager
 * is on and reports the position of the title tapped. The titles are copied once in the
 * constructor, so pages added later don't appear. The selected mark is read from the pager each
 * time a row binds. showAtLocation makes the mask visible before dropping down, and the dismiss
 * listener hides it on every close, whatever caused it.
 */
package cn.sylarel.xinangou.app.order.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops down under the status tabs with every status page of the pager, the current one marked,
 * and reports the chosen page's position. The mask view dims the screen while it shows.
 */
public class OrderStatusPopupWindow extends PopupWindow {

    private final View mMaskView;
    private OnOrderStatusClickListener mOnStatusClickListener;

    public OrderStatusPopupWindow(Context context, final ViewPager pager, View maskView) {
        // The trailing true makes the window focusable, so it takes key events such as back while
        // it shows.
        super(LayoutInflater.from(context).inflate(R.layout.popup_order_status, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMaskView = maskView;
        PagerAdapter pagerAdapter = pager.getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        // Titles are copied by index, so position i in the grid is page i of the pager, which is
        // what the listener receives.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            titles.add(pagerAdapter.getPageTitle(i));
        }
        RecyclerView recyclerView = (RecyclerView) getContentView().findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        QuickRecyclerAdapter<CharSequence> adapter = new QuickRecyclerAdapter<CharSequence>(context, R.layout.item_status_button) {
            @Override
            protected void convert(BaseViewHolder holder, CharSequence item, final int position) {
                holder.setText(R.id.tv_order_status, item);
                // Compared when the row binds, so it marks the page that is current at that
                // moment.
                holder.itemView.setSelected(position == pager.getCurrentItem());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs first, then dismiss, which runs even with no listener
                        // and so still hides the mask.
                        if (mOnStatusClickListener != null) {
                            mOnStatusClickListener.onItemClick(position);
                        }
                        dismiss();
                    }
                });
            }
        };
        adapter.replaceAll(titles);
        recyclerView.setAdapter(adapter);
        getContentView().findViewById(R.id.ib_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mMaskView.setVisibility(View.GONE);
            }
        });
    }

    public void setOnStatusClickListener(OnOrderStatusClickListener listener) {
        mOnStatusClickListener = listener;
    }

    public void showAtLocation(View anchor) {
        // The mask goes up before the window, and only the dismiss listener hides it again.
        mMaskView.setVisibility(View.VISIBLE);
        showAsDropDown(anchor);
    }

    public interface OnOrderStatusClickListener {
        void onItemClick(int position);
    }
}
