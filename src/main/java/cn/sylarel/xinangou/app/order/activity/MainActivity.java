package cn.sylarel.xinangou.app.order.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

/**
 * The launcher: opens the seller's or the buyer's order hub. Picking a side also stands in for
 * signing in as that side: it sets the current account type.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().setCurrentAccountType(AccountManager.AccountType.SELLER);
                SellerOrderActivity.start(MainActivity.this);
            }
        });
        findViewById(R.id.btn_buyorder_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().setCurrentAccountType(AccountManager.AccountType.BUYER);
                BuyerOrderActivity.start(MainActivity.this);
            }
        });
    }
}
