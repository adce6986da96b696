/*
 * Shows the selectable payment ways as a single-choice list, with each row's icon, name, optional
 * intro and optional tag image. The adapter keeps the chosen row in mCheckedPos and also in each
 * item's checked flag. A row click clears the previous row first: directly if its holder is on
 * screen, or through a rebind if not. It then marks the clicked row and tells the optional
 * listener.
 */
package cn.sylarel.xinangou.app.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.model.response.PayWayResponse;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

public class PayWayAdapter extends QuickRecyclerAdapter<PayWayResponse.PayWay> {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Position of the row picked by the last click, or -1 before any click. Items whose flag
     * already arrives as checked do not change it.
     */
    private int mCheckedPos = -1;
    private Context mContext;
    /**
     * Kept so the click handler can look up the previously chosen row's holder by its layout
     * position.
     */
    private RecyclerView mRecyclerView;

    public PayWayAdapter(Context context, RecyclerView recyclerView) {
        super(context, R.layout.item_pay_way);
        mContext = context;
        mRecyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final PayWayResponse.PayWay item, final int position) {
        ImageView ivPayWayIcon = holder.getView(R.id.iv_pay_way_icon);
        ImageHelper.loadImage(mContext, item.getIcon(), ivPayWayIcon);

        holder.setText(R.id.tv_pay_way_name, item.getWay());

        // TextUtils.isEmpty treats both null and "" as empty, so the intro line is hidden in
        // either case.
        if (!TextUtils.isEmpty(item.getIntro())) {
            holder.getView(R.id.tv_pay_way_intro).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_pay_way_intro, item.getIntro());
        } else {
            holder.getView(R.id.tv_pay_way_intro).setVisibility(View.GONE);
        }

        // The tag image is shown only when a picture URL is present. Otherwise it is set to GONE
        // so a recycled row does not keep an old tag.
        if (!TextUtils.isEmpty(item.getPic())) {
            holder.getView(R.id.iv_pay_way_tag).setVisibility(View.VISIBLE);
            ImageView ivPayWayTag = holder.getView(R.id.iv_pay_way_tag);
            // The tag is decoded as a 32-bit ARGB bitmap, which keeps its transparency.
            Glide.with(mContext).asBitmap().load(item.getPic())
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).placeholder(0))
                    .into(ivPayWayTag);
        } else {
            holder.getView(R.id.iv_pay_way_tag).setVisibility(View.GONE);
        }

        final ImageView imageView = holder.getView(R.id.iv_pay_way_choose);
        // The indicator follows the model flag on every bind, so recycled and rebound rows show
        // the right state.
        imageView.setSelected(item.isChecked());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing must happen before mCheckedPos is overwritten, because the old position
                // is needed to find the previous row.
                if (mCheckedPos != -1) {
                    BaseViewHolder oldHolder = (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mCheckedPos);
                    if (oldHolder != null) {
                        ImageView oldImageView = oldHolder.getView(R.id.iv_pay_way_choose);
                        oldImageView.setSelected(false);
                    } else {
                        // The old row is off screen, so it is only rebound. It will draw
                        // unselected because its flag is cleared on the next line.
                        notifyItemChanged(mCheckedPos);
                    }
                    mData.get(mCheckedPos).setChecked(false);
                }
                // Clicking the already chosen row clears it and then marks it again, so it stays
                // selected.
                mCheckedPos = position;
                mData.get(mCheckedPos).setChecked(true);
                imageView.setSelected(true);

                if (mOnItemClickListener != null) {
                    // The position passed on is the one captured when this row was bound.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
