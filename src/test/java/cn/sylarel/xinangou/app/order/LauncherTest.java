/*
 * Checks the launcher and the buyer's delivery info screen under Robolectric's native graphics
 * mode, which lets saveScreen draw real pixels. The launcher test first renders the launcher to a
 * PNG. It then clicks each hub button in turn and checks that each click switched the account type
 * and started the matching hub. Both clicks happen on one MainActivity, so each startedFrom call
 * must come right after its own click to pick up that click's intent.
 */
package cn.sylarel.xinangou.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.DeliveryInfoBuyerActivity;
import cn.sylarel.xinangou.app.order.activity.MainActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README's start command runs this class), and the buyer's delivery info screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest extends OrderTestCase {

    @Test
    public void launcherOpensBothHubsAsThatSide() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // FileOutputStream throws if the target directory is missing; the image itself is not
        // compared against anything.
        saveScreen(main.getWindow().getDecorView(), new File("target/launcher.png"));

        click(main, R.id.btn_order_list);
        assertEquals(AccountManager.AccountType.SELLER, AccountManager.getInstance().getCurrentAccountType());
        startedFrom(main, SellerOrderActivity.class);

        click(main, R.id.btn_buyorder_list);
        assertEquals(AccountManager.AccountType.BUYER, AccountManager.getInstance().getCurrentAccountType());
        startedFrom(main, BuyerOrderActivity.class);
    }

    @Test
    public void buyerDeliveryInfoOpensWithItsLayout() {
        Activity host = host();
        DeliveryInfoBuyerActivity.start(host);
        DeliveryInfoBuyerActivity activity = startedFrom(host, DeliveryInfoBuyerActivity.class);
        // isShown is true only when the toolbar and every ancestor are visible and attached, so
        // this proves the layout was inflated into the window.
        assertTrue(activity.findViewById(R.id.material_tool_bar).isShown());
    }

    private static void saveScreen(View root, File file) throws Exception {
        // EXACTLY specs force the whole view tree to 480x800 whatever the window state. Layout and
        // draw then fill a bitmap of that same size, and the test fails if PNG compression returns
        // false.
        int width = 480;
        int height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
