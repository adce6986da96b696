/*
 * Lets the buyer rate an order's products, the seller's service and the delivery speed. doAction
 * shows a loading state and requests the data for the order serial. showEvaluate fills the product
 * list and, when a label list is present, links each star count to a text label. The toolbar menu
 * and the submit image both build one OrderEvaluate from the ratings and the rows and send it
 * through the presenter. On success, and from the status-changed dialog, refresh events are posted
 * and the screen closes.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.adapter.OrderProductEvaluteAdapter;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderListEvent;
import cn.sylarel.xinangou.app.order.model.request.OrderEvaluate;
import cn.sylarel.xinangou.app.order.model.response.OrderEvaluateInit;
import cn.sylarel.xinangou.app.order.presenter.EvaluateContract;
import cn.sylarel.xinangou.app.order.presenter.EvaluatePresenter;
import cn.sylarel.xinangou.app.order.widgets.RatingView;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderEvaluteActivity extends BaseActivity<EvaluatePresenter> implements EvaluateContract.View {

    /**
     * Key shared by start and getExtras for the order serial.
     */
    private static final String EXTRA_ORDER_SN = "orderSN";

    private MaterialToolBar mToolBar;
    private RecyclerView mRvEvaluate;
    private RatingView mRtvService;
    private TextView mTvService;
    private RatingView mRtvSpeed;
    private TextView mTvSpeed;
    private ImageView mIvSubmit;
    private LoadingLayout mLoadingLayout;
    /**
     * Created once in assignViews and reused; submit overwrites every field it sets, so a retry
     * sends current values.
     */
    private OrderEvaluate mOrderEvalute;
    private String mOrderSN;
    private OrderProductEvaluteAdapter mProductAdapter;

    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, OrderEvaluteActivity.class);
        starter.putExtra(EXTRA_ORDER_SN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected EvaluatePresenter initPresenter() {
        return new EvaluatePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_evaluate;
    }

    @Override
    protected void assignViews() {
        mToolBar = (MaterialToolBar) findViewById(R.id.material_tool_bar);
        mRvEvaluate = (RecyclerView) findViewById(R.id.rv_evaluate);
        mRtvService = (RatingView) findViewById(R.id.rtv_service);
        mTvService = (TextView) findViewById(R.id.tv_service);
        mRtvSpeed = (RatingView) findViewById(R.id.rtv_speed);
        mTvSpeed = (TextView) findViewById(R.id.tv_speed);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mIvSubmit = (ImageView) findViewById(R.id.iv_evaluate_submit);
        mOrderEvalute = new OrderEvaluate();
        mProductAdapter = new OrderProductEvaluteAdapter(this);
        // With nested scrolling off, the product list moves with its scrolling parent rather than
        // scrolling on its own.
        mRvEvaluate.setNestedScrollingEnabled(false);
        mRvEvaluate.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRvEvaluate.setAdapter(mProductAdapter);
    }

    @Override
    protected void registerListeners() {
        mToolBar.setOnMenuItemClickListener(new MaterialToolBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                submit();
            }
        });
        mIvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Sends the ratings for both the menu and the submit image.
     */
    private void submit() {
        mOrderEvalute.setOrderId(mOrderSN);
        // ratings are sent as their leading digit only
        mOrderEvalute.setSellerService(String.valueOf(mRtvService.getRating()).substring(0, 1));
        // For example, a rating of 3.0f becomes "3.0" and then "3"; a rating of 3.5f also sends
        // "3".
        mOrderEvalute.setDeliveryService(String.valueOf(mRtvSpeed.getRating()).substring(0, 1));
        List<OrderEvaluate.Evalute> evalutes = new ArrayList<>();
        // One Evalute is built per adapter row, in row order, from that row's product id, star
        // value and description.
        for (int i = 0; i < mProductAdapter.getItemCount(); i++) {
            OrderEvaluate.Evalute evalute = new OrderEvaluate.Evalute();
            evalute.setProdId(mProductAdapter.getItem(i).getProdId());
            // A null or empty star string is sent as "5". Otherwise only the first character is
            // kept, so "4.0" becomes "4".
            if (TextUtils.isEmpty(mProductAdapter.getItem(i).getProdStar())) {
                evalute.setProdStar("5");
            } else {
                evalute.setProdStar(mProductAdapter.getItem(i).getProdStar().substring(0, 1));
            }
            evalute.setDescription(mProductAdapter.getItem(i).getProdDesc());
            evalutes.add(evalute);
        }
        mOrderEvalute.setProds(evalutes);
        mPresenter.submitEvaluate(mOrderEvalute);
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mOrderSN = bundle.getString(EXTRA_ORDER_SN);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // The loading state lasts until showEvaluate or evaluateSuccess calls showContent.
        mPresenter.evaluateInit(mOrderSN);
        mLoadingLayout.showLoading();
    }

    @Override
    public void showEvaluate(final OrderEvaluateInit info) {
        mLoadingLayout.showContent();
        // The label list is attached to the product rows after replaceAll has handed them to the
        // adapter.
        mProductAdapter.replaceAll(info.getProds());
        // Without a label list, no rating listener is set and both label texts keep their layout
        // values.
        if (info.getList() != null) {
            for (int i = 0; i < info.getProds().size(); i++) {
                info.getProds().get(i).setList(info.getList());
            }
            mRtvService.setOnRatingChangedListener(new RatingView.OnRatingChangedListener() {
                @Override
                public void onRatingChange(float oldRating, float newRating) {
                    // The cast truncates, so 2.5 shows the label for 2. Star count n shows element
                    // n-1, and 0 or any value outside 1 to 5 clears the text. The list must hold
                    // at least five entries, or choosing a high rating throws
                    // IndexOutOfBoundsException.
                    switch ((int) newRating) {
                        case 0:
                            mTvService.setText("");
                            break;
                        case 1:
                            mTvService.setText(info.getList().get(0));
                            break;
                        case 2:
                            mTvService.setText(info.getList().get(1));
                            break;
                        case 3:
                            mTvService.setText(info.getList().get(2));
                            break;
                        case 4:
                            mTvService.setText(info.getList().get(3));
                            break;
                        case 5:
                            mTvService.setText(info.getList().get(4));
                            break;
                        default:
                            mTvService.setText("");
                            break;
                    }
                }
            });

            mRtvSpeed.setOnRatingChangedListener(new RatingView.OnRatingChangedListener() {
                @Override
                public void onRatingChange(float oldRating, float newRating) {
                    // Same mapping as the service rating, applied to the speed label.
                    switch ((int) newRating) {
                        case 0:
                            mTvSpeed.setText("");
                            break;
                        case 1:
                            mTvSpeed.setText(info.getList().get(0));
                            break;
                        case 2:
                            mTvSpeed.setText(info.getList().get(1));
                            break;
                        case 3:
                            mTvSpeed.setText(info.getList().get(2));
                            break;
                        case 4:
                            mTvSpeed.setText(info.getList().get(3));
                            break;
                        case 5:
                            mTvSpeed.setText(info.getList().get(4));
                            break;
                        default:
                            mTvSpeed.setText("");
                            break;
                    }
                }
            });
            // Both labels start at the fifth entry, the label for five stars, without reading
            // either view's current rating.
            mTvService.setText(info.getList().get(4));
            mTvSpeed.setText(info.getList().get(4));
        }
    }

    @Override
    public void evaluateSuccess() {
        // Clears the loading state before the toast and before the screen closes.
        mLoadingLayout.showContent();
        ToastUtils.showShortToast(this, "评价成功！");
        // Order lists listening for RefreshOrderListEvent reload, so the rated order shows its new
        // state.
        EventBus.getDefault().post(new RefreshOrderListEvent());
        finish();
    }

    @Override
    public void showStatusChanged() {
        // The dialog's only button posts both the list and the detail refresh events and then
        // closes this screen, so nothing more can be submitted for this order from here.
        new AlertDialog.Builder(this).setMessage("该订单信息已发生改变，无法进行当前操作，请在刷新订单后重新操作。").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new RefreshOrderListEvent());
                EventBus.getDefault().post(new RefreshOrderInfoEvent());
                finish();
            }
        }).show();
    }
}
