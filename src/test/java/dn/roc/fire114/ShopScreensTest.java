/*
 * Exercises the points shop screens under Robolectric: the shop front page, the full goods list, a
 * product page, the order form and the order list. Most tests call StandIn.signIn before building
 * a screen and then chain screens by taking the Intent a click started and building the next
 * activity from it. They wait with StandIn.await until answers reach the views, then compare the
 * texts shown and the request lines StandIn recorded. The helpers text, texts and collect read
 * TextViews, and clickText taps a view found by its text with find from AuthScreensTest.
 */
package dn.roc.fire114;

import static dn.roc.fire114.AuthScreensTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dn.roc.fire114.activity.AllGoodsActivity;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.OrderActivity;
import dn.roc.fire114.activity.OrderListActivity;
import dn.roc.fire114.activity.OrderSuccessActivity;
import dn.roc.fire114.activity.ProductActivity;
import dn.roc.fire114.activity.ScoreRecordActivity;
import dn.roc.fire114.activity.ShopActivity;

/** The points shop: ShopActivity, AllGoodsActivity, ProductActivity, OrderActivity, OrderListActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    @Before
    public void setUp() {
        // The log is cleared at the start of each test so request checks see only that test's
        // calls.
        StandIn.start();
        StandIn.clearRequests();
    }

    @After
    public void settle() {
        // Runs after every test, passing or failing.
        StandIn.settle();
    }

    @Test
    public void shopShowsBalanceAndGoodsAndOpensAProduct() {
        // Signing in must come first: signedOutUsersAreTurnedAway shows a signed-out ShopActivity
        // finishing at once.
        StandIn.signIn();
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        // Waits on both the balance text and a goods name, so neither set of assertions below
        // races its fetch.
        StandIn.await(() -> text(shop, R.id.shop_canusescore).equals("可用通宝：1200") && texts(shop).contains("烟雾报警器"));
        assertEquals("消防小王", text(shop, R.id.shop_username));
        assertEquals("等级：3", text(shop, R.id.shop_userlevel));
        List<String> shown = texts(shop);
        assertTrue(shown.contains("消防应急手电筒") && shown.contains("防烟面罩两只装") && shown.contains("已兑完"));
        // The first goods row holds exactly two items.
        assertEquals(2, ((ViewGroup) shop.findViewById(R.id.shop_first)).getChildCount());

        ((ViewGroup) shop.findViewById(R.id.shop_second)).getChildAt(0).performClick();
        Intent product = shadowOf(shop).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // The product id goes as an int extra here, while the explanation link at shop_shuoming
        // passes its id as a String.
        assertEquals(503, product.getIntExtra("id", 0));
        // The shop index request ends with the signed-in user's id, 10001.
        assertTrue(StandIn.lastRequest("/shop/shopIndex").endsWith("userid=10001"));
        shop.findViewById(R.id.shop_shuoming).performClick();
        assertEquals("5142", shadowOf(shop).getNextStartedActivity().getStringExtra("id"));
        shop.findViewById(R.id.shop_canusescore1).performClick();
        assertEquals(ScoreRecordActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // left before the goods arrive: their late answer draws nothing on the closed page
        Robolectric.buildActivity(ShopActivity.class).create().start().resume().pause().stop().destroy();
        // Lets the late answer arrive within this test, so a failure it causes on the destroyed
        // page shows up here.
        StandIn.settle();
    }

    @Test
    public void allGoodsListsWhatTheScoreBuysAndOpensTheProduct() {
        StandIn.signIn();
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        // "可用通宝：" is five characters, so a length above 5 means the balance number has been
        // appended.
        StandIn.await(() -> text(shop, R.id.shop_canusescore).length() > 5);
        shop.findViewById(R.id.shop_allgoods2).performClick();
        Intent all = shadowOf(shop).getNextStartedActivity();
        // The goods list receives the balance shown on the shop page, 1200, as an int "score"
        // extra.
        assertEquals(1200, all.getIntExtra("score", 0));

        AllGoodsActivity goods = Robolectric.buildActivity(AllGoodsActivity.class, all).setup().get();
        // Four goods are expected before counting their labels.
        StandIn.await(() -> ((ViewGroup) goods.findViewById(R.id.allgoodsWrap)).getChildCount() == 4);
        assertTrue(StandIn.lastRequest("/shop/goodslist").contains("score=1200"));
        List<String> shown = texts(goods);
        assertEquals(2, shown.stream().filter("立即兑换"::equals).count());
        // Four goods: two redeemable, one the score cannot buy and one sold out.
        assertTrue(shown.contains("通宝不足") && shown.contains("已兑完"));

        ((ViewGroup) goods.findViewById(R.id.allgoodsWrap)).getChildAt(1).performClick();
        Intent productIntent = shadowOf(goods).getNextStartedActivity();
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, productIntent).setup().get();
        StandIn.await(() -> text(product, R.id.product_title).equals("家用灭火器套装"));
        assertEquals("800 通宝", text(product, R.id.product_score));
        assertTrue(StandIn.lastRequest("/shop/productd").contains("id=502"));
    }

    @Test
    public void redeemingAProductPlacesTheOrderWithTheChosenAddressAndColour() {
        StandIn.signIn();
        // as a web page's product link opens it: the "type" goes along to the server as the order's origin
        Intent fromPage = new Intent().putExtra("id", 501).putExtra("type", "activity");
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, fromPage).setup().get();
        StandIn.await(() -> text(product, R.id.product_title).equals("消防应急手电筒"));
        product.findViewById(R.id.product_exchange).performClick();
        Intent orderIntent = shadowOf(product).getNextStartedActivity();
        assertEquals(501, orderIntent.getIntExtra("id", 0));

        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, orderIntent).setup().get();
        StandIn.await(() -> text(order, R.id.order_title).equals("消防应急手电筒"));
        // The "type" extra reaches the server as from=activity.
        assertTrue(StandIn.lastRequest("/shop/productd").endsWith("id=501&from=activity"));
        // The second request carries the product as i, the user token as u and the origin as f.
        assertTrue(StandIn.lastRequest("/inspcoa").endsWith("i=501&u=ut7f3a9c2e5b8d41f6&f=activity"));
        assertEquals("300 通宝", text(order, R.id.order_needscore));
        assertEquals("包邮", text(order, R.id.order_express));
        assertEquals("黑色", text(order, R.id.order_color));
        assertTrue(text(order, R.id.order_address).contains("建邺区"));

        order.findViewById(R.id.order_addressWrap).performClick();
        // Picking the 鼓楼区 address replaces the default 建邺区 one.
        clickText(order.findViewById(R.id.order_address_list), "江苏省南京市鼓楼区中山路8号");
        assertTrue(text(order, R.id.order_address).contains("鼓楼区"));
        order.findViewById(R.id.order_colorWrap).performClick();
        // The colour choices sit in the latest dialog, not in the activity's own views.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "红色");
        assertEquals("红色", text(order, R.id.order_color));
        ((EditText) order.findViewById(R.id.order_beizhu)).setText("工作日送货");

        // Clearing here means lastRequest("submitOrder") can match only the request sent by this
        // click.
        StandIn.clearRequests();
        order.findViewById(R.id.order_submit).performClick();
        // The order screen finishes itself after the submit succeeds.
        StandIn.await(() -> order.isFinishing());
        // addid=702 is the id of the address chosen above; the note and colour are sent as
        // entered, and from repeats the product's origin.
        assertEquals("GET new /shop/submitOrder userid=10001&goodsid=501&addid=702&beizhu=工作日送货&color=红色&from=activity",
                StandIn.lastRequest("submitOrder"));
        assertEquals(OrderSuccessActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmingReceiptOfAShippedOrder() {
        StandIn.signIn();
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        shop.findViewById(R.id.shop_orderlist).performClick();
        // The order list Intent is captured before the shop page's data is awaited.
        Intent listIntent = shadowOf(shop).getNextStartedActivity();
        StandIn.await(() -> texts(shop).contains("烟雾报警器") && text(shop, R.id.shop_canusescore).length() > 5);
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, listIntent).setup().get();
        RecyclerView list = orders.findViewById(R.id.orderlist_list);
        // The adapter can be null before the first answer; more than one child means row 1 is laid
        // out for the checks below.
        StandIn.await(() -> list.getAdapter() != null && list.getChildCount() > 1);
        // Three orders in the adapter, though fewer may be laid out as child views.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("顺丰速运：SF1234567890", text(list.getChildAt(1), R.id.orderlist_post));
        assertEquals("颜色：红色", text(list.getChildAt(1), R.id.orderlist_color));

        list.getChildAt(0).findViewById(R.id.orderlist_status).performClick(); // 待发货: nothing to confirm
        // No dialog has been shown in this test so far, so null means the tap opened none.
        assertNull(ShadowDialog.getLatestDialog());
        TextView status = list.getChildAt(1).findViewById(R.id.orderlist_status);
        assertEquals("确认签收", status.getText().toString());
        status.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> status.getText().toString().equals("已完成"));
        // Confirming sends the user id and the order id 802, then reloads the list.
        assertTrue(StandIn.lastRequest("/shop/queren").endsWith("userid=10001&oid=802"));
        assertTrue(StandIn.lastRequest("/inspgmols").endsWith("u=ut7f3a9c2e5b8d41f6"));
    }

    @Test
    public void signedOutUsersAreTurnedAway() {
        // No signIn call here, so each screen below opens signed out.
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        assertTrue(shop.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // An order screen with an id but no sign-in starts LoginActivity.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("id", 501)).setup().get();
        assertTrue(order.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        // Without an id extra the order screen finishes with its own toast instead.
        OrderActivity noId = Robolectric.setupActivity(OrderActivity.class);
        assertTrue(noId.isFinishing());
        assertEquals("订单ID错误", ShadowToast.getTextOfLatestToast());
        // None of the three screens sent any request.
        assertTrue(StandIn.requests().isEmpty());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews under the screen's content. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the view showing {@code text} (or its nearest clickable parent), as a tap on it would. */
    static void clickText(View root, String text) {
        // Waits until the text appears, since lists and dialogs may fill in after a fetch.
        StandIn.await(() -> find(root, text) != null);
        View found = find(root, text);
        View target = found;
        // Climbs until a clickable ancestor or the view root; if none is clickable, the topmost
        // view reached is clicked.
        while (!target.isClickable() && target.getParent() instanceof View) {
            // Rows inside an AdapterView are clicked through performItemClick with their position,
            // so the list's item listener receives the tap.
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                list.performItemClick(target, list.getPositionForView(target), 0);
                // Returns only after one more StandIn.await, with a condition that is already
                // true.
                StandIn.await(() -> true);
                return;
            }
            target = (View) target.getParent();
        }
        target.performClick();
        StandIn.await(() -> true);
    }

}
