/*
 * Lets the user rate and review one order, identified by the order number passed to start.
 * doAction asks the presenter for init data. showInit then loads the avatar, makes the submit
 * button clickable and binds the rating widget to the caption list from the response. Submit sends
 * the order number, the whole-number rating and the trimmed text. The presenter answers with
 * evaluateSuccess, which closes the screen, or with showOrderChanged, which posts a refresh event
 * and closes once the user acknowledges it.
 */
package cn.sylarel.xinangou.app.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.model.event.RefreshOrderInfoEvent;
import cn.sylarel.xinangou.app.order.model.response.SellerEvaluateInit;
import cn.sylarel.xinangou.app.order.presenter.SellerEvaluateContract;
import cn.sylarel.xinangou.app.order.presenter.SellerEvaluatePresenter;
import cn.sylarel.xinangou.app.order.widgets.RatingView;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SellerEvaluateActivity extends BaseActivity<SellerEvaluatePresenter> implements SellerEvaluateContract.View {

    /**
     * Intent key shared by start and getExtras; both must use it for the order number to arrive.
     */
    private static final String EXTRA_ORDERSN = "orderSN";

    private String mOrderSN;

    private ImageButton mIbEvaluateSubmit;
    private ImageView mIvSellerAvatar;
    private RatingView mRtvSellerScore;
    private TextView mTvScore;
    private EditText mEtEvaluate;

    private List<String> scoreContent;

    public static void start(Context context, String orderSN) {
        Intent starter = new Intent(context, SellerEvaluateActivity.class);
        starter.putExtra(EXTRA_ORDERSN, orderSN);
        context.startActivity(starter);
    }

    @Override
    protected SellerEvaluatePresenter initPresenter() {
        return new SellerEvaluatePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_seller_evaluate;
    }

    @Override
    protected void assignViews() {
        mIbEvaluateSubmit = (ImageButton) findViewById(R.id.ib_evaluate_submit);
        mIvSellerAvatar = (ImageView) findViewById(R.id.iv_seller_avatar);
        mRtvSellerScore = (RatingView) findViewById(R.id.rtv_seller_score);
        mTvScore = (TextView) findViewById(R.id.tv_seller_score);
        mEtEvaluate = (EditText) findViewById(R.id.et_evaluate);
        // Marked unclickable here; showInit turns it back on only for a non-null response.
        mIbEvaluateSubmit.setClickable(false);
    }

    @Override
    protected void registerListeners() {
        mIbEvaluateSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String evaluate = StringUtils.trimString(mEtEvaluate.getText());
                // The float rating is truncated when cast, so a rating of 4.5 would be sent as 4.
                mPresenter.submitEvaluate(mOrderSN, (int) mRtvSellerScore.getRating(), evaluate);
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mOrderSN = bundle.getString(EXTRA_ORDERSN);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // The init request uses the order number that getExtras read from the intent.
        mPresenter.initEvaluate(mOrderSN);
    }

    @Override
    public void showInit(final SellerEvaluateInit response) {
        // A null response leaves the avatar, captions and rating listener unset.
        if (response != null) {
            mIbEvaluateSubmit.setClickable(true);
            ImageHelper.loadImage(this, response.getBuyerPic(), mIvSellerAvatar);
            scoreContent = response.getList();
            mRtvSellerScore.setOnRatingChangedListener(new RatingView.OnRatingChangedListener() {
                @Override
                public void onRatingChange(float oldRating, float newRating) {
                    // Rating n shows list entry n-1; for example, 3 shows index 2. A 0, or any
                    // value outside 1 to 5, clears the caption. The list must hold at least five
                    // entries.
                    switch ((int) newRating) {
                        case 1:
                            mTvScore.setText(response.getList().get(0));
                            break;
                        case 2:
                            mTvScore.setText(response.getList().get(1));
                            break;
                        case 3:
                            mTvScore.setText(response.getList().get(2));
                            break;
                        case 4:
                            mTvScore.setText(response.getList().get(3));
                            break;
                        case 5:
                            mTvScore.setText(response.getList().get(4));
                            break;
                        case 0:
                        default:
                            mTvScore.setText("");
                    }
                }
            });
            // The initial caption is the fifth entry, the same one case 5 would show.
            mTvScore.setText(response.getList().get(4));
        }
    }

    @Override
    public void showOrderChanged() {
        // Not cancelable, so the button is the only way out. It posts RefreshOrderInfoEvent so the
        // subscribed order screens reload, and then this screen finishes.
        new AlertDialog.Builder(mContext)
            .setMessage("该订单信息已发生改变，无法进行当前操作，请在刷新订单后重新操作")
            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new RefreshOrderInfoEvent());
                finish();
            }
        }).setCancelable(false).create().show();
    }

    @Override
    public void evaluateSuccess() {
        finish();
    }
}
