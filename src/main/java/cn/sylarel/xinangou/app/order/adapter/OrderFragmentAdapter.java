package cn.sylarel.xinangou.app.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.sylarel.xinangou.app.order.fragment.BuyerOrderListFragment;
import cn.sylarel.xinangou.app.order.fragment.SellerOrderListFragment;

/**
 * The status pages of an order hub, a list page each. The seller's follow the hub's tabs (全部,
 * then the five counted statuses); SellerOrderPresenter.getPosition maps a status to its page.
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {

    private static final String[] SELLER_TITLES = {"全部", "待支付", "待发货", "退款中", "已发货", "待评价"};
    private static final int[] SELLER_STATUSES = {0, 2, 3, 4, 5, 6};
    private static final String[] BUYER_TITLES = {"全部", "待付款", "待发货", "待收货", "待评价", "退款"};
    private static final int[] BUYER_STATUSES = {-1, 2, 3, 5, 6, 4};

    private final boolean mBuyer;

    public OrderFragmentAdapter(FragmentManager fm) {
        this(fm, false);
    }

    public OrderFragmentAdapter(FragmentManager fm, boolean buyer) {
        super(fm);
        mBuyer = buyer;
    }

    @Override
    public Fragment getItem(int position) {
        return mBuyer ? BuyerOrderListFragment.newInstance(BUYER_STATUSES[position])
                : SellerOrderListFragment.newInstance(SELLER_STATUSES[position]);
    }

    @Override
    public int getCount() {
        return mBuyer ? BUYER_TITLES.length : SELLER_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mBuyer ? BUYER_TITLES[position] : SELLER_TITLES[position];
    }
}
