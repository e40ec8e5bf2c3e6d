/*
 * Drives the shop app's taking, bargaining, warehouse, comment and address screens under
 * Robolectric against the stub server, logged in as one shop account. Each test reaches a screen
 * through the helpers at the bottom. Those helpers find the home fragments, locate rows by the id
 * in the adapter's data, and wait for dialogs or toasts, because server replies arrive
 * asynchronously. Tests that need a special case change the server through ServerState before
 * starting the app. Results are checked both on the views and in the server's state. A location,
 * when needed, goes in as two system properties, which locatedAt sets and clearLocation removes
 * after every test.
 */
package cn.solsarex.android.business.duomaishengxian;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.solsarex.android.business.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.DiscussOrderFragment;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.HomeFragment;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.HomeInnerFragment1;
import cn.solsarex.android.business.duomaishengxian.ui.module.AddressListActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.DiscussActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderNotifyActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderStandardInfoActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SelectAddressActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.UserCommentActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.WarehouseActivity;
import cn.solsarex.android.common.util.SpUtils;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23–J28, J31, J32, J64: taking and bargaining demand orders; warehouses and the shop's addresses. */
public class TakingTest extends AppTestBase {
    /**
     * Mobile of the shop account that every test logs in as; ServerState also takes it to look up
     * that shop's takings and bargains.
     */
    private static final String SHOP = "13800000000";

    /**
     * Runs after each test so that a location set by one test is not seen by the next; tests that
     * never call locatedAt run without these properties.
     */
    @After
    public void clearLocation() {
        System.clearProperty("app.location.lat");
        System.clearProperty("app.location.lng");
    }

    /** J23: a demand row shows the order's spec sheet in a dialog; its goods opens the spec screen. */
    @Test
    public void specSheetOfAnOrder() {
        // Clicking the row body, not a button inside it, opens the spec sheet dialog, which
        // awaitDialog recognises by its close button.
        View root = demandList(startLoggedIn(SHOP));
        demandRow(root, "301").performClick();
        Dialog sheet = awaitDialog(R.id.close);
        // The attributes come in after the dialog is shown, so the test waits for them before
        // reading the price.
        waitFor("attributes", () -> texts(sheet.getWindow().getDecorView()).contains("山东烟台"));
        assertEquals("¥6.50/件", text(sheet.getWindow().getDecorView(), R.id.tv_price));
        sheet.findViewById(R.id.close).performClick();

        // The row is looked up again after the dialog closes, because the earlier view holder may
        // have been recycled.
        demandRow(root, "301").findViewById(R.id.view_good).performClick();
        OrderStandardInfoActivity screen = awaitStart(OrderStandardInfoActivity.class);
        waitFor("spec screen", () -> texts(screen.getWindow().getDecorView()).contains("80mm以上"));
        assertEquals("X200件", text(screen.getWindow().getDecorView(), R.id.mTvGoodNumber));
    }

    /** J24: the taking dialog lists the nearest warehouses first; the one picked ships the order, and the counts follow. */
    @Test
    public void takingADemandOrder() {
        // Located in the south of the city, so the warehouse list is expected to start with the
        // Fengtai one.
        locatedAt("39.82", "116.37");
        MainActivity main = startLoggedIn(SHOP);
        Dialog taking = takingDialog(main, "301");
        List<?> warehouses = rows(taking.getWindow().getDecorView(), R.id.rv);
        assertEquals("丰台新发地仓", ((DeliveryAddressItem) warehouses.get(0)).getLabel());
        assertEquals(3, warehouses.size());
        // Picks the second warehouse, not the first, so the assertion shows the picked row ships
        // the order rather than the default.
        row(taking.findViewById(R.id.rv), 1).performClick();
        // The id is read from the adapter's data at the same index as the tapped row; row() adds
        // any header count itself.
        String picked = ((DeliveryAddressItem) warehouses.get(1)).getId();
        taking.findViewById(R.id.tv_taking).performClick();
        awaitToast("您已成功提交接单申请");
        assertEquals(picked, ServerState.takenAt(server, "301", SHOP));
        View root = demandList(main);
        // The demand list drops from four rows to three once the taken order is removed.
        waitFor("list without the order", () -> rows(root, R.id.rv).size() == 3);
        // The tab's count is updated separately from the list, so it gets its own wait.
        waitFor("count without the order", () -> "需求订单 5".equals(text(main.getWindow().getDecorView(), R.id.tv_tab1)));
    }

    /** J26: the fee breakdown of the taking dialog: category, rate, goods total and fee. */
    @Test
    public void serviceFeeBreakdown() {
        Dialog taking = takingDialog(startLoggedIn(SHOP), "301");
        taking.findViewById(R.id.service).performClick();
        // The fee dialog is the one holding tv_see. Worked numbers: a goods total of 1300.00 at a
        // 5% rate gives a fee of 65.00.
        View fee = awaitDialog(R.id.tv_see).getWindow().getDecorView();
        assertEquals("水果", text(fee, R.id.tv_category));
        assertEquals("5%", text(fee, R.id.tv_rate));
        assertEquals("¥1300.00", text(fee, R.id.tv_good_total_amount));
        assertEquals("¥65.00", text(fee, R.id.tv_service_amount));
    }

    /** J25, J40: a tapped marker is shown, navigated to, called, copied and takes the order; a stale screen gets 60001. */
    @Test
    public void warehouseChosenOnTheMap() throws Exception {
        // Located near the Haidian warehouse, so that one is shown before any marker is tapped.
        locatedAt("39.96", "116.31");
        Dialog taking = takingDialog(startLoggedIn(SHOP), "301");
        taking.findViewById(R.id.view_map).performClick();
        WarehouseActivity screen = awaitStart(WarehouseActivity.class);
        // A second screen is built from the same intent before the order is taken; it loads the
        // same three warehouses and is used at the end to take an order that is already gone.
        WarehouseActivity stale = Robolectric.buildActivity(WarehouseActivity.class, screen.getIntent()).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.mMapView)).getMap();
        waitFor("markers", () -> map.getMarkers().size() == 3);
        assertEquals("海淀中心仓", text(screen.getWindow().getDecorView(), R.id.mTvName));
        // Tapping the second marker switches the detail panel to that warehouse, and the later
        // navigation, call and taking use it.
        map.performMarkerClick(map.getMarkers().get(1));
        assertEquals("丰台新发地仓", text(screen.getWindow().getDecorView(), R.id.mTvName));

        IntentFilter baidu = new IntentFilter(Intent.ACTION_VIEW);
        baidu.addCategory(Intent.CATEGORY_DEFAULT);
        baidu.addDataScheme("baidumap");
        ComponentName baiduApp = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Main");
        // Registers an activity that answers VIEW intents with the baidumap scheme, so the
        // navigation intent has something to resolve to.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(baiduApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(baiduApp, baidu);
        // Drops the activities started so far, such as the warehouse screen, so the next started
        // activity is the navigation intent.
        shadowOf(app()).clearNextStartedActivities();
        screen.findViewById(R.id.mViewNavigation).performClick();
        // The navigation intent carries the picked warehouse's coordinates.
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().contains("latlng:39.816,116.376"));

        screen.findViewById(R.id.mTvMobile).performClick();
        Dialog mobile = awaitDialog(R.id.copy);
        assertEquals("联系电话: 01062000003", text(mobile.getWindow().getDecorView(), R.id.mobile));
        mobile.findViewById(R.id.copy).performClick();
        // The copy toast is shown synchronously, so the latest toast is read without waiting.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("01062000003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The phone dialog closes after copying, so it is opened again to test the call button,
        // which starts ACTION_DIAL with a tel: URI.
        screen.findViewById(R.id.mTvMobile).performClick();
        awaitDialog(R.id.call).findViewById(R.id.call).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:01062000003", dial.getAction() + " " + dial.getDataString());

        screen.findViewById(R.id.mTvTaking).performClick();
        awaitToast("您已成功提交接单申请");
        // A successful taking closes the map screen, and the server records the tapped marker's
        // warehouse, w3.
        assertTrue(screen.isFinishing());
        assertEquals("w3", ServerState.takenAt(server, "301", SHOP));

        BaiduMap staleMap = ((MapView) stale.findViewById(R.id.mMapView)).getMap();
        waitFor("markers", () -> staleMap.getMarkers().size() == 3);
        // The mode toggle shows the list view of warehouses in place of the map.
        stale.findViewById(R.id.mTvMode).performClick();
        assertEquals(View.VISIBLE, stale.findViewById(R.id.mRv).getVisibility());
        stale.findViewById(R.id.mTvTaking).performClick();
        // The failure comes back as a dialog, not a toast, carrying the server's message that the
        // order is gone.
        Dialog error = awaitDialog(R.id.tv_see);
        assertEquals("该需求已被抢单或已失效，请再接再厉", text(error.getWindow().getDecorView(), R.id.tv_content));
    }

    /** J27: a proposal: the price is kept to two decimals, the fee recomputed, an unchanged price refused. */
    @Test
    public void proposingAPrice() {
        locatedAt("39.96", "116.31");
        MainActivity main = startLoggedIn(SHOP);
        // Waits until the system config saved through SpUtils contains buyPriceBit before the
        // proposal screen is opened.
        waitFor("config", () -> SpUtils.getString("system_config").contains("buyPriceBit"));
        demandRow(demandList(main), "301").findViewById(R.id.view_discuss).performClick();
        // The confirm dialog comes between the bargain button and the proposal screen.
        awaitDialog(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        DiscussActivity screen = awaitStart(DiscussActivity.class);
        View view = screen.getWindow().getDecorView();
        EditText price = screen.findViewById(R.id.mEtvPrice);
        // The price field is pre-filled with the order's price, 6.50, and the screen also loads
        // three warehouses; both must be in place before the checks.
        waitFor("order and warehouses", () -> price.getText().toString().equals("6.50") && rows(view, R.id.mRv).size() == 3);
        screen.findViewById(R.id.mTvDiscuss).performClick();
        // Submitting the pre-filled price is refused at once with a toast, without a request.
        assertEquals("您未修改价格", ShadowToast.getTextOfLatestToast());
        price.setText("");
        screen.findViewById(R.id.mTvDiscuss).performClick();
        awaitToast("请输入正确的价格");
        price.setText(".");

        price.setText("");
        // Typing char by char goes through the field's input handling: the third decimal, 8, is
        // refused, leaving 7.12.
        for (char c : "7.128".toCharArray()) price.getText().append(String.valueOf(c));
        assertEquals("7.12", price.getText().toString());
        // Worked numbers: 7.12 for each of 200 pieces is 1424.00; a 5% fee is 71.20, and the
        // income is 1424.00 − 71.20 = 1352.80.
        waitFor("fee", () -> text(view, R.id.mTvServiceFee).equals("¥71.20"));
        assertEquals("¥1352.80", text(view, R.id.mTvIncomeAmount));
        screen.findViewById(R.id.mViewServiceFee).performClick();
        assertEquals("¥1424.00", text(awaitDialog(R.id.tv_see).getWindow().getDecorView(), R.id.tv_good_total_amount));

        row(screen.findViewById(R.id.mRv), 1).performClick();
        // The id is read after the tap so that it matches the warehouse now selected; the stored
        // bargain is "price warehouse state".
        String warehouse = ((DeliveryAddressItem) rows(view, R.id.mRv).get(1)).getId();
        screen.findViewById(R.id.mTvDiscuss).performClick();
        awaitToast("议价申请已提交");
        assertTrue(screen.isFinishing());
        assertEquals("7.12 " + warehouse + " 0", ServerState.openBargainOn(server, "301", SHOP));
    }

    /** J27 (type 1), J28: changing a bargain: unchanged and below the order's price are refused. */
    @Test
    public void changingABargain() {
        // Bargain 501 is on an order priced at 1.20, and the bargain itself holds 1.35, which
        // pre-fills the field.
        View root = bargains(startLoggedIn(SHOP));
        bargainRow(root, "501").findViewById(R.id.tv_modify).performClick();
        DiscussActivity screen = awaitStart(DiscussActivity.class);
        EditText price = screen.findViewById(R.id.mEtvPrice);
        waitFor("order and warehouses", () -> text(screen.getWindow().getDecorView(), R.id.mTvPrice).equals("¥1.20/件")
                && rows(screen.getWindow().getDecorView(), R.id.mRv).size() == 3);
        assertEquals("1.35", price.getText().toString());
        screen.findViewById(R.id.mTvDiscuss).performClick();
        assertEquals("您未修改价格", ShadowToast.getTextOfLatestToast());
        // A price below the order's 1.20 is refused on the client, so no bargain is sent.
        price.setText("1.1");
        screen.findViewById(R.id.mTvDiscuss).performClick();
        assertEquals("议价低于采购价，请调整或直接接单", ShadowToast.getTextOfLatestToast());
        price.setText("1.4");
        screen.findViewById(R.id.mTvDiscuss).performClick();
        awaitToast("修改成功");
        // Accepted: the server keeps 1.4, the warehouse w1 and state 0 (open).
        assertEquals("1.4 w1 0", ServerState.bargain(server, "501"));
    }

    /** J28: my bargains: an expired one sent without its cancel time shows invalid, a withdrawn one turns invalid, and clearing removes the invalid ones. */
    @Test
    public void withdrawingAndClearingBargains() {
        // With its cancel time set to 0, bargain 502 must show as invalid; only 501 is then
        // awaiting a buyer, hence the count of 1.
        ServerState.dropCancelTime(server, "502");
        View root = bargains(startLoggedIn(SHOP));
        assertEquals(View.VISIBLE, bargainRow(root, "502").findViewById(R.id.view_invalid).getVisibility());
        assertEquals("等待1位采购商确认", text(root, R.id.mTvCount));
        bargainRow(root, "501").findViewById(R.id.tv_cancel).performClick();
        // The withdraw confirmation is accepted through its negative-labelled button.
        awaitDialog(R.id.tv_negative).findViewById(R.id.tv_negative).performClick();
        awaitToast("撤回成功");
        waitFor("withdrawn", () -> text(root, R.id.mTvCount).equals("等待0位采购商确认"));
        assertEquals(View.VISIBLE, bargainRow(root, "501").findViewById(R.id.view_invalid).getVisibility());
        // Clearing removes both invalid bargains, the expired 502 and the withdrawn 501, so the
        // list ends empty.
        root.findViewById(R.id.mViewClear).performClick();
        awaitToast("清除成功");
        waitFor("cleared", () -> rows(root, R.id.rv).isEmpty());
    }

    /** J28: taking an order from its bargain, with the fee of the order's price. */
    @Test
    public void takingFromABargain() {
        View root = bargains(startLoggedIn(SHOP));
        bargainRow(root, "501").findViewById(R.id.tv_taking).performClick();
        // The taking dialog opened from a bargain is the one holding view_take_order.
        Dialog taking = awaitDialog(R.id.view_take_order);
        // The fee and the income add up to 1200.00, the goods total at the order's price, not at
        // the bargain's price.
        waitFor("fee", () -> text(taking.getWindow().getDecorView(), R.id.tv_service_fee).equals("¥48.00"));
        assertEquals("¥1152.00", text(taking.getWindow().getDecorView(), R.id.tv_income_amount));
        taking.findViewById(R.id.view_take_order).performClick();
        awaitToast("您已成功提交接单申请");
        // Bargain 501 belongs to demand order 305, and the taking uses its warehouse, w1.
        assertEquals("w1", ServerState.takenAt(server, "305", SHOP));
        waitFor("bargain closed", () -> bargainRow(root, "501").findViewById(R.id.view_invalid).getVisibility() == View.VISIBLE);
    }

    /** J24, J25, J27: location granted at the system's prompt is used, also after the map's or the proposal's two seconds have passed. */
    @Test
    public void locationGrantedAtThePrompt() {
        locatedAt("39.82", "116.37");
        // With location denied, the home page raises the system prompt; grantAtThePrompt answers
        // it after the page exists.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startLoggedIn(SHOP);
        page(main, HomeInnerFragment1.class);
        grantAtThePrompt(main);
        Dialog taking = takingDialog(main, "301");
        assertEquals("丰台新发地仓", ((DeliveryAddressItem) rows(taking.getWindow().getDecorView(), R.id.rv).get(0)).getLabel());

        // Denied again before each following screen, so that screen starts without a fix, shows
        // its warehouses anyway, then gets the grant late.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        taking.findViewById(R.id.view_map).performClick();
        WarehouseActivity screen = awaitStart(WarehouseActivity.class);
        waitFor("warehouses without a fix", () -> ((MapView) screen.findViewById(R.id.mMapView)).getMap().getMarkers().size() == 3);
        grantAtThePrompt(screen);
        waitFor("the nearest", () -> text(screen.getWindow().getDecorView(), R.id.mTvName).equals("丰台新发地仓"));
        // Once a fix is available, the panel also shows a distance in kilometres.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.mTvDistance).endsWith("km"));

        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        demandRow(demandList(main), "301").findViewById(R.id.view_discuss).performClick();
        awaitDialog(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        DiscussActivity discuss = awaitStart(DiscussActivity.class);
        View view = discuss.getWindow().getDecorView();
        waitFor("warehouses without a fix", () -> rows(view, R.id.mRv).size() == 3);
        // Searches the list for w2, so the selection does not depend on the order of the list
        // without a fix.
        int w2 = 0;
        while (!"w2".equals(((DeliveryAddressItem) rows(view, R.id.mRv).get(w2)).getId())) w2++;
        row(discuss.findViewById(R.id.mRv), w2).performClick();
        grantAtThePrompt(discuss);
        // After the grant the list is resorted with the nearest first; the submitted bargain still
        // names w2, so the selection survives the resort.
        waitFor("the nearest first", () -> "丰台新发地仓".equals(((DeliveryAddressItem) rows(view, R.id.mRv).get(0)).getLabel()));
        discuss.findViewById(R.id.mImgAdd).performClick();
        discuss.findViewById(R.id.mTvDiscuss).performClick();
        awaitToast("议价申请已提交");
        assertEquals("7.5 w2 0", ServerState.openBargainOn(server, "301", SHOP));
    }

    /** J31: a buyer's rating and comments, by level. */
    @Test
    public void buyerRatingAndComments() {
        demandRow(demandList(startLoggedIn(SHOP)), "301").findViewById(R.id.view_user).performClick();
        UserCommentActivity screen = awaitStart(UserCommentActivity.class);
        View view = screen.getWindow().getDecorView();
        // Two comments and an average star of 3.0; level 3 leaves one comment and level 2 leaves
        // none, showing the empty view.
        waitFor("comments", () -> rows(view, R.id.rv).size() == 2 && text(view, R.id.tv_star).equals("3.0"));
        assertEquals("采购商编号: CG10001", text(view, R.id.tv_nickname));
        assertEquals("(2)", text(view, R.id.tv_comment_total));
        screen.findViewById(R.id.tv_level3).performClick();
        waitFor("good ones", () -> rows(view, R.id.rv).size() == 1);
        assertTrue(texts(view).contains("沟通顺畅"));
        screen.findViewById(R.id.tv_level2).performClick();
        waitFor("none", () -> rows(view, R.id.rv).isEmpty() && view.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
    }

    /** A later page of a buyer's comments that failed is asked for again at the next load-more. */
    @Test
    public void aFailedCommentPageIsAskedForAgain() {
        // Nine copies of comment 602 make eleven comments in all, one more than a first page of
        // ten.
        ServerState.copyComment(server, "602", 9);
        demandRow(demandList(startLoggedIn(SHOP)), "301").findViewById(R.id.view_user).performClick();
        UserCommentActivity screen = awaitStart(UserCommentActivity.class);
        RecyclerView rv = screen.findViewById(R.id.rv);
        waitFor("first page", () -> rows(rv, R.id.rv).size() == 10);
        // Only the next call to that route throws; the stub puts the real handler back, so the
        // retry succeeds.
        ServerState.failNext(server, "POST app/comment/getAllCommentOfBuyer");
        // Scrolling to the end asks for the second page, which fails with the 500 toast.
        rv.scrollToPosition(10);
        awaitToast("服务器异常(500)");
        // Scrolling back up and down again makes the list ask for the failed page once more, and
        // the eleventh row arrives.
        row(rv, 5);
        row(rv, 0);
        rv.scrollToPosition(10);
        waitFor("second page", () -> rows(rv, R.id.rv).size() == 11);
    }

    /** J32: an order notice counts down and takes the order; a bargain made from another notice closes it. */
    @Test
    public void orderNotice() {
        startLoggedIn(SHOP);
        OrderNotifyActivity notice = openNotice("303");
        // The notice's date line counts down the time left to take the order.
        waitFor("countdown", () -> text(notice.getWindow().getDecorView(), R.id.mTvDate).endsWith("内接单"));
        notice.findViewById(R.id.mTvTaking).performClick();
        awaitDialog(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        // The taking dialog from a notice is found by its add-address view, as in takingDialog.
        awaitDialog(R.id.view_add_address).findViewById(R.id.tv_taking).performClick();
        awaitToast("您已成功提交接单申请");
        assertTrue(notice.isFinishing());
        assertTrue(ServerState.takenAt(server, "303", SHOP) != null);

        OrderNotifyActivity other = openNotice("302");
        // The bargain button is shown only once the order is known to be open.
        waitFor("open order", () -> other.findViewById(R.id.mViewDiscuss).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.mViewDiscuss).performClick();
        awaitDialog(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        DiscussActivity discuss = awaitStart(DiscussActivity.class);
        EditText price = discuss.findViewById(R.id.mEtvPrice);
        waitFor("order and warehouses", () -> price.getText().length() > 0 && rows(discuss.getWindow().getDecorView(), R.id.mRv).size() == 3);
        discuss.findViewById(R.id.mImgAdd).performClick();
        discuss.findViewById(R.id.mTvDiscuss).performClick();
        awaitToast("议价申请已提交");
        // A bargain sent from the proposal screen also closes the notice that led to it.
        assertTrue(other.isFinishing());
        assertTrue(ServerState.openBargainOn(server, "302", SHOP).startsWith("5.2 "));
    }

    /**
     * J24, J63, J64: with no warehouse taking is refused; the dialog leads to the addresses, where one
     * is added (area picked in three steps), made the default (keeping its label), and deleted with
     * a long press.
     */
    @Test
    public void addressesFromTheTakingDialog() {
        // All warehouses are marked deleted, so the taking dialog shows its empty view and refuses
        // to take.
        ServerState.closeWarehouses(server);
        // The handler appends from the server's thread while the test reads, hence a copy-on-write
        // list.
        List<JsonObject> saved = new CopyOnWriteArrayList<>();
        ServerState.record(server, "POST app/address/addOrUpdateReal", saved);
        MainActivity main = startLoggedIn(SHOP);
        Dialog taking = takingDialog(main, "301");
        assertEquals(View.VISIBLE, taking.findViewById(R.id.view_no_result).getVisibility());
        taking.findViewById(R.id.tv_taking).performClick();
        assertEquals("请选择发货仓库", ShadowToast.getTextOfLatestToast());
        assertNull(ServerState.takenAt(server, "301", SHOP));
        taking.findViewById(R.id.view_add_address).performClick();
        AddressListActivity screen = awaitStart(AddressListActivity.class);
        ListView list = screen.findViewById(R.id.swipe_list);

        screen.findViewById(R.id.tv_add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        List<EditText> fields = editTexts(form);
        // Only the name is filled, so saving is refused and the form stays open.
        fields.get(0).setText("王五");
        ((AlertDialog) form).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("请填写完整地址信息", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        // The area field is the first child of the name field's parent; tapping it opens the
        // three-step area picker.
        TextView area = (TextView) ((ViewGroup) fields.get(0).getParent()).getChildAt(0);
        area.performClick();
        SelectAddressActivity picker = awaitStart(SelectAddressActivity.class);
        for (String[] step : new String[][]{{"选择省份", "北京市"}, {"选择城市", "北京市"}, {"选择地区", "海淀区"}}) {
            RecyclerView rv = picker.findViewById(R.id.rv);
            // Each step waits for its title and for the new level's rows before searching them by
            // name.
            waitFor(step[0], () -> texts(picker.getWindow().getDecorView()).contains(step[0]) && !rows(picker.getWindow().getDecorView(), R.id.rv).isEmpty());
            int i = 0;
            while (!step[1].equals(((AddressItem) rows(picker.getWindow().getDecorView(), R.id.rv).get(i)).getName())) i++;
            View tapped = row(rv, i);
            tapped.performClick();
            if (step[0].equals("选择省份")) tapped.performClick(); // a quick second tap while the cities load
        }
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the address screen by hand, which then
        // fills the area field.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京市 北京市 海淀区", area.getText().toString());
        fields.get(1).setText("13900000009");
        fields.get(2).setText("学院路5号");
        ((AlertDialog) form).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor("added", () -> list.getAdapter().getCount() == 1);
        // The row view is built straight from the list's adapter rather than taken from the list.
        View added = list.getAdapter().getView(0, null, list);
        assertEquals("北京市 北京市 海淀区 学院路5号", text(added, R.id.tv_address));
        // A new address is not the default until it is edited.
        assertEquals(View.GONE, added.findViewById(R.id.tv_default).getVisibility());

        added.findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("王五", editTexts(edit).get(0).getText().toString());
        ((CheckBox) ((ViewGroup) editTexts(edit).get(0).getParent()).getChildAt(4)).setChecked(true);
        ((AlertDialog) edit).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor("default", () -> list.getAdapter().getView(0, null, list).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE);
        // The first recorded save is the add; the second is this edit, and it keeps the street as
        // the label.
        assertEquals("学院路5号", saved.get(1).get("label").getAsString());

        Dialog again = takingDialog(main, "301");
        // The default address now comes first in the taking dialog.
        assertEquals("学院路5号", ((DeliveryAddressItem) rows(again.getWindow().getDecorView(), R.id.rv).get(0)).getLabel());
        again.dismiss();

        // Calls the long-press listener directly with a null view; the first item of the menu it
        // shows deletes the address.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        waitFor("deleted", () -> list.getAdapter().getCount() == 0);
    }

    // ---------------------------------------------------------------- helpers

    private static void locatedAt(String lat, String lng) {
        // Removed again by clearLocation after each test.
        System.setProperty("app.location.lat", lat);
        System.setProperty("app.location.lng", lng);
    }

    /** The user allows location at the prompt the screen raised. */
    private void grantAtThePrompt(Activity screen) {
        // Answers the screen's latest request, with its request code and permissions, after
        // granting the permission in the shadow app, so a check after the callback also passes.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Returns the first fragment of that type that the manager holds, or null when there is none.
     */
    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Waits until the home tab's page of that class has its view, and returns the view. */
    private View page(MainActivity main, Class<? extends Fragment> type) {
        // Looks the fragments up anew on every poll, because the home fragment and its child page
        // may not exist or have a view yet.
        waitFor(type.getSimpleName(), () -> find(main.getSupportFragmentManager(), HomeFragment.class) != null
                && find(find(main.getSupportFragmentManager(), HomeFragment.class).getChildFragmentManager(), type) != null
                && find(find(main.getSupportFragmentManager(), HomeFragment.class).getChildFragmentManager(), type).getView() != null);
        return find(find(main.getSupportFragmentManager(), HomeFragment.class).getChildFragmentManager(), type).getView();
    }

    /** The demand list with Beijing's four open orders. */
    private View demandList(MainActivity main) {
        View root = page(main, HomeInnerFragment1.class);
        // At least three rows, not four, so it also works after a test has taken one order.
        waitFor("demand list", () -> rows(root, R.id.rv).size() >= 3);
        return root;
    }

    /** My bargains, reached from the home tab's second title. */
    private View bargains(MainActivity main) {
        page(main, HomeInnerFragment1.class);
        find(main.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.tv_tab2).performClick();
        View root = page(main, DiscussOrderFragment.class);
        // Waits for both seeded bargains, 501 and 502.
        waitFor("bargains", () -> rows(root, R.id.rv).size() == 2);
        return root;
    }

    /**
     * Scans the adapter's data for the order id; an id that is not in the list ends in
     * IndexOutOfBoundsException, not a failure message.
     */
    private View demandRow(View root, String orderId) {
        List<?> rows = rows(root, R.id.rv);
        int i = 0;
        while (!orderId.equals(((OrderItem) rows.get(i)).getOrderId())) i++;
        return row(root.findViewById(R.id.rv), i);
    }

    /**
     * Same scan as demandRow, keyed by the bargain id of each row's item.
     */
    private View bargainRow(View root, String discussId) {
        List<?> rows = rows(root, R.id.rv);
        int i = 0;
        while (!discussId.equals(((OrderItem) rows.get(i)).getOrderDiscussId())) i++;
        return row(root.findViewById(R.id.rv), i);
    }

    /** Taps take on the order's row and confirms its spec sheet; returns the taking dialog. */
    private Dialog takingDialog(MainActivity main, String orderId) {
        demandRow(demandList(main), orderId).findViewById(R.id.tv_taking).performClick();
        awaitDialog(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        // The taking dialog is recognised by its add-address view, which it holds even when no
        // warehouse is listed.
        return awaitDialog(R.id.view_add_address);
    }

    /** Opens the order notice of a push (type 9) while the app runs. */
    private OrderNotifyActivity openNotice(String orderId) {
        // A fake task with MainActivity as both top and base makes the app look like it is running
        // when the notice is opened.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        NotificationMessage m = new NotificationMessage();
        // targetId is a JSON string that itself holds JSON; quote escapes it, so order 303 gives a
        // targetId of "{\"orderId\":\"303\"}".
        m.notificationExtras = "{\"type\":\"9\",\"targetId\":" + org.json.JSONObject.quote("{\"orderId\":\"" + orderId + "\"}") + "}";
        JPushInterface.deliverNotificationOpened(app(), m);
        return awaitStart(OrderNotifyActivity.class);
    }

    /**
     * The adapter's data list, which does not count header views.
     */
    private static List<?> rows(View root, int rvId) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(rvId)).getAdapter()).getData();
    }

    private View row(RecyclerView rv, int position) {
        // Scrolls first so the row gets a view holder, then waits for the layout to create it.
        rv.scrollToPosition(position);
        // Data positions are shifted by the header count to get adapter positions.
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position + headers(rv)) != null);
        return rv.findViewHolderForAdapterPosition(position + headers(rv)).itemView;
    }

    private static int headers(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
    }

    /**
     * Collects the dialog's EditTexts depth-first in child order; the address form's fields come
     * out as name, mobile, street.
     */
    private static List<EditText> editTexts(Dialog dialog) {
        List<EditText> out = new ArrayList<>();
        collectEdits(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectEdits(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectEdits(((ViewGroup) v).getChildAt(i), out);
    }

    private static String text(View root, int id) {
        // Fails with ClassCastException if the view is not a TextView, and with
        // NullPointerException if the id is missing.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Dialog awaitDialog(int id) {
        Dialog[] found = new Dialog[1];
        waitFor("dialog", () -> {
            // Keeps the last showing dialog in ShadowDialog's list that holds the id, so a newer
            // dialog wins over an older one still open.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    private void awaitToast(String text) {
        // Only the latest toast is compared, so a toast that an even later one has replaced is
        // never matched.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
