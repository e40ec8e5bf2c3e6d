/*
 * Robolectric tests drive the seed shop's orders tab and the screens it opens: detail, logistics,
 * comment, refund and search. Each test signs in through openOrders or startLoggedIn, acts through
 * real clicks, and checks tab titles, row buttons, dialogs and toasts. The stub server's
 * ServerState is edited mid-test to change a trade status or drop a response field, so later
 * reloads can be checked. Lists load asynchronously, so every check after a click goes through
 * waitFor. The helpers find rows by the end of their order number and walk view trees for visible
 * text.
 */
package cn.solsarex.android.business.duomaishengxian;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.solsarex.android.business.duomaishengxian.ui.module.LogisticsActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderSearchActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.PubCommentActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RefundDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.view.OrderCountSpan;
import cn.solsarex.android.common.util.SpUtils;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J33–J43: the orders tab of the main screen and the screens it leads to, as the main seed shop.
 * Seed orders (taking ids): 401 to be paid, 402/403 to be delivered, 404 delivered, 405 arrived,
 * 406 finished with a refund request, 407 finished, 408 cancelled, 409 finished and commented.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp") // tall enough to show every row of a list
public class OrdersTest extends AppTestBase {
    /**
     * Indices follow the tab order, so ALL through REFUND (0 to 6) cover the seven tabs that
     * openOrders waits for. They also index the popup grid's children and the pager's items.
     */
    private static final int ALL = 0, TO_PAY = 1, TO_SHIP = 2, SHIPPED = 3, FINISHED = 4, CANCELLED = 5, REFUND = 6;

    /**
     * Set only by openOrders. The tab helpers read it, so tests that build a detail screen
     * directly and never call openOrders must not use them.
     */
    private MainActivity main;

    /** J33: tabs with their counts, the popup grid, the row buttons, pull to refresh, a row's detail. */
    @Test
    public void ordersByTab() throws Exception {
        openOrders();
        // The first count is the sum of the five status counts: 1+2+1+4+1 = 9. The after-sales
        // order 406 is already one of the four finished orders, so its tab adds nothing to the
        // total.
        assertEquals(Arrays.asList("全部 9", "待付款 1", "待发货 2", "已发货 1", "已完成 4", "已取消 1", "售后 1"), titles());
        // Any row works as the load signal here; 401 is simply the first seed order.
        View all = tab(ALL, "401");
        assertEquals(Arrays.asList("取消订单"), buttons(row(all, "401")));
        assertEquals(Arrays.asList("发货", "导航"), buttons(row(all, "402")));
        assertEquals(Arrays.asList("查看物流", "导航"), buttons(row(all, "404")));
        assertEquals(Arrays.asList("查看物流"), buttons(row(all, "405")));
        assertEquals(Arrays.asList("评价", "处理售后"), buttons(row(all, "406")));
        assertEquals(Arrays.asList("删除订单"), buttons(row(all, "408")));
        assertEquals(Arrays.asList("已评价"), buttons(row(all, "409")));
        // getText keeps the spans, unlike titles(), which flattens them to strings.
        Spanned title = (Spanned) tabs().getTabAt(TO_SHIP).getText();
        // Only the range after the label and its space is searched, so exactly one count span must
        // cover the number part of the title.
        assertEquals(1, title.getSpans("待发货 ".length(), title.length(), OrderCountSpan.class).length);

        // Seven tabs: the grid picks one.
        View switcher = main.findViewById(R.id.view_tab);
        // The grid switcher is checked because there are seven tabs.
        assertEquals(View.VISIBLE, switcher.getVisibility());
        switcher.performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        RecyclerView grid = popup.getContentView().findViewById(R.id.rv);
        // The grid's items fill in after the popup shows, so the child count is awaited rather
        // than read at once.
        waitFor("grid", () -> grid.getChildCount() == 7);
        // Clicking grid child 3 must both dismiss the popup and move the pager to item 3.
        grid.getChildAt(SHIPPED).performClick();
        assertFalse(popup.isShowing());
        assertEquals(SHIPPED, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());

        // The warehouse records the arrival; pulling the list shows it gone from "shipped".
        View shipped = tab(SHIPPED, "404");
        // The new status takes 404 off the shipped tab, which held only that order (count 1).
        ServerState.setTradeStatus(server, "404", 7);
        // A normal pull cannot finish under Robolectric, so the refresh listener is called
        // directly (see pull).
        pull(shipped);
        // No visible text starting with the order-number label means the reloaded shipped list has
        // no rows at all.
        waitFor("reloaded list", () -> find(shipped, "订单号", true) == null);

        View finished = tab(FINISHED, "407");
        row(finished, "407").performClick();
        // Tapping a row opens its detail with the taking id as the order_taking_id extra.
        OrderDetailActivity detail = awaitStart(OrderDetailActivity.class);
        assertEquals("407", detail.getIntent().getStringExtra("order_taking_id"));
    }

    /** J34: a single order shipped from its row moves to the shipped tab; the result dialog closes. */
    @Test
    public void shipOneOrder() {
        openOrders();
        View page = tab(TO_SHIP, "402");
        // click fails with the label as its message if the row has no visible button with that
        // exact text.
        click(row(page, "402"), "发货");
        confirm();
        Dialog result = awaitDialog("发货成功");
        // A prefix match is used because the dialog line continues with the destination after the
        // fixed lead-in.
        assertNotNull(find(result.getWindow().getDecorView(), "请将货物送至朝阳东坝仓：", true));
        // One order moves between tabs, so to-ship drops from 2 to 1 and shipped rises from 1 to
        // 2.
        waitFor("counts", () -> titles().contains("已发货 2") && titles().contains("待发货 1"));
        waitFor("row gone", () -> row(page, "402") == null);
        click(result.getWindow().getDecorView(), "知道了");
        assertFalse(result.isShowing());
    }

    /**
     * J34: batch mode on "to deliver": none selected is refused; select all still selects all after
     * leaving and re-entering the mode; the one row left selected is shipped, and the mode ends. A
     * result without coordinates does not navigate.
     */
    @Test
    public void shipABatch() {
        // 402 and 403 are the two to-ship orders, and the batch steps below depend on both being
        // listed.
        openOrders();
        View page = tab(TO_SHIP, "402");
        // The batch button container appears only once the page has loaded, so it is awaited
        // first.
        waitFor("batch button", () -> page.findViewById(R.id.view_pulish).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_publish).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_select).getVisibility());
        // Without idling the looper, the next click would fall in the same frame and be ignored.
        idle(); // the bound click handlers take one click per frame
        // Confirming with nothing selected must be refused with a toast and no request.
        page.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请至少选中一个订单", ShadowToast.getTextOfLatestToast());

        // The order is select all, leave the mode, re-enter it, then select all again. This checks
        // that select-all still marks every row on its second use.
        for (int id : new int[]{R.id.view_all_select, R.id.tv_cancel, R.id.tv_publish, R.id.view_all_select}) {
            idle();
            page.findViewById(id).performClick();
        }
        // In selection mode a row tap toggles its mark, so this deselects 402 and leaves only 403
        // selected.
        row(page, "402").performClick();
        idle();
        // The ship response loses its consignor latitude, so the result dialog's navigate button
        // has no coordinates to use.
        ServerState.omit(server, "POST app/order/deliverGoods", "consignorLatitude");
        page.findViewById(R.id.tv_confirm).performClick();
        click(awaitDialog("发货成功").getWindow().getDecorView(), "导航");
        // Navigation without coordinates ends in a generic error toast instead of starting a map
        // activity.
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        waitFor("counts", () -> titles().contains("已发货 2") && titles().contains("待发货 1"));
        // 403 leaves the page while 402 stays, which proves only the selected row was shipped.
        waitFor("only 403 moved", () -> row(page, "403") == null && row(page, "402") != null);
        // Had selection mode still been on, this tap would toggle the mark instead of opening the
        // order.
        row(page, "402").performClick(); // selection mode has ended: a row opens its order again
        assertEquals("402", awaitStart(OrderDetailActivity.class).getIntent().getStringExtra("order_taking_id"));
    }

    /** J35: cancelling a taken order after its confirm dialog. */
    @Test
    public void cancelATakenOrder() {
        openOrders();
        // 401 is the only to-pay order, with a single cancel button.
        click(row(tab(TO_PAY, "401"), "401"), "取消订单");
        confirm();
        waitFor("toast", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // A title that is exactly the bare label, with no number, means the to-pay count fell from
        // 1 to 0. Cancelled rises from 1 to 2.
        waitFor("counts", () -> titles().contains("待付款") && titles().contains("已取消 2"));
    }

    /** J36: deleting a cancelled order after its confirm dialog. */
    @Test
    public void deleteAnOrder() {
        openOrders();
        View page = tab(CANCELLED, "408");
        click(row(page, "408"), "删除订单");
        confirm();
        waitFor("toast", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The total drops from 9 to 8, and the cancelled title loses its number as its count
        // reaches 0.
        waitFor("counts", () -> titles().contains("全部 8") && titles().contains("已取消"));
        waitFor("row gone", () -> row(page, "408") == null);
    }

    /** J37: an order's detail and timeline, copying its number, shipping it from there. */
    @Test
    public void orderDetailAndTimeline() {
        openOrders();
        row(tab(TO_SHIP, "402"), "402").performClick();
        OrderDetailActivity detail = awaitStart(OrderDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The state text and the timeline entry load separately, so both must appear before the
        // screen is read.
        waitFor("detail", () -> "待发货".contentEquals(text(detail, R.id.tv_state)) && find(root, "采购商已付款", true) != null);
        String number = text(detail, R.id.tv_order_number).toString();
        // The shown number carries a fixed prefix ahead of the taking id, and that ending is how
        // row() matches rows.
        assertTrue(number, number.startsWith("DM") && number.endsWith("402"));
        assertTrue(texts(root).containsAll(Arrays.asList("西红柿 普罗旺斯 大果", "¥4.00/件", "数量: 200件", "¥800.00")));
        // For a to-deliver order only the ship action counts as shown.
        assertEquals(Arrays.asList(R.id.tv_send), shownActions(detail));

        detail.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the exact shown number into the clipboard's first item.
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The looper is idled before the next click because clicks are taken one per frame.
        idle();
        detail.findViewById(R.id.tv_send).performClick();
        confirm();
        awaitDialog("发货成功");
        // After shipping, the detail reloads: the state changes and a new timeline entry appears.
        waitFor("reloaded", () -> "已发货".contentEquals(text(detail, R.id.tv_state)) && find(root, "您已发货", true) != null);
        // Once shipped, the detail offers logistics and confirm-arrival in place of ship.
        assertEquals(Arrays.asList(R.id.tv_logistic, R.id.tv_confirm_arrive), shownActions(detail));
    }

    /**
     * The detail's buttons per trade state: cancelled, to be paid, delivered, arrived, finished. A
     * deleted order no longer loads, and a tap on its goods opens nothing; an order without its
     * logistics record still shows.
     */
    @Test
    public void detailButtonsFollowTheTradeState() {
        // Here the detail screens are built directly, so main stays null and the tab helpers are
        // unused.
        startLoggedIn("13800000000");
        OrderDetailActivity cancelled = detail("408");
        assertEquals(Arrays.asList(R.id.tv_delete), shownActions(cancelled));
        cancelled.findViewById(R.id.tv_delete).performClick();
        confirm();
        // Deleting from the detail finishes that screen.
        waitFor("deleted", cancelled::isFinishing);
        Intent intent = new Intent(app(), OrderDetailActivity.class).putExtra("order_taking_id", "408");
        // A new detail for the deleted id can no longer load its order, which is reported by
        // toast.
        OrderDetailActivity gone = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor("no such order", () -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The goods area of a detail that never loaded is tapped; the test only requires that this
        // does not throw.
        gone.findViewById(R.id.view_good).performClick();
        assertEquals(Arrays.asList(R.id.tv_cancel), shownActions(detail("401")));
        assertEquals(Arrays.asList(R.id.tv_logistic, R.id.tv_confirm_arrive), shownActions(detail("404")));
        assertEquals(Arrays.asList(R.id.tv_logistic), shownActions(detail("405")));
        assertEquals(Arrays.asList(R.id.tv_logistic), shownActions(detail("407")));
        // With the logistics record dropped from the detail response, a to-be-paid order still
        // loads and keeps its cancel action.
        ServerState.omit(server, "POST app/order/detail/*", "logistics");
        assertEquals(Arrays.asList(R.id.tv_cancel), shownActions(detail("401")));
    }

    /** J38: confirming arrival shows the receive code as a QR code that reads back. */
    @Test
    public void confirmArrivalShowsTheReceiveQrCode() throws Exception {
        openOrders();
        row(tab(SHIPPED, "404"), "404").performClick();
        OrderDetailActivity detail = awaitStart(OrderDetailActivity.class);
        waitFor("detail", () -> detail.findViewById(R.id.tv_confirm_arrive).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_confirm_arrive).performClick();
        Dialog dialog = awaitDialog("确认送达");
        ImageView qr = dialog.findViewById(R.id.img_qrcode);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The QR side is 200 dp in pixels, so a density of 2.0 gives 400 px and 160000 pixels to
        // read.
        int side = Math.round(200 * detail.getResources().getDisplayMetrics().density);
        assertEquals(side, bitmap.getWidth());
        int[] pixels = new int[side * side];
        // The stride equals the width, so the pixels are copied row after row into the array.
        bitmap.getPixels(pixels, 0, side, 0, 0, side, side);
        // ZXing decodes the image back to text. A missing or malformed code makes decode throw,
        // which fails the test.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(side, side, pixels)))).getText();
        // The code embeds the taking id after a fixed prefix. Only that part is checked, because
        // the rest is not fixed.
        assertTrue(code, code.startsWith("DMRC-404-"));
    }

    /** J39: "查看物流" on a shipped order shows its consignor and time. */
    @Test
    public void logistics() {
        openOrders();
        click(row(tab(SHIPPED, "404"), "404"), "查看物流");
        LogisticsActivity logistics = awaitStart(LogisticsActivity.class);
        List<String> shown = texts(logistics.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("京A12345", "13800000000")));
        // The estimated arrival must be a full date followed by a fixed 23:00 deadline.
        assertTrue(text(logistics, R.id.mTvDate).toString().matches("预计送达: \\d{4}-\\d\\d-\\d\\d 23:00前送达"));
        assertTrue(text(logistics, R.id.mTvDepartureTime).length() > 0);
    }

    /** J40: "导航" says there is no map app, and opens one once installed. */
    @Test
    public void navigateToTheConsignor() {
        openOrders();
        View page = tab(TO_SHIP, "402");
        while (shadowOf(app()).getNextStartedActivity() != null) ; // none other asked for from here on
        click(row(page, "402"), "导航");
        assertEquals("请先安装百度地图", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        ComponentName maps = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Route");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        // The package manager needs both the activity and a matching VIEW filter for the map
        // scheme before the app treats the map app as installed.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(maps, filter);
        click(row(page, "402"), "导航");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The route starts at the seed consignor's coordinates; only that prefix is checked.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith("baidumap://map/direction?destination=latlng:39.962,116.558|"));
    }

    /** J41: stars and text on a finished order; the row then reads "已评价". */
    @Test
    public void commentOnTheBuyer() {
        openOrders();
        View page = tab(FINISHED, "407");
        click(row(page, "407"), "评价");
        PubCommentActivity comment = awaitStart(PubCommentActivity.class);
        // The comment screen starts at a full score.
        assertEquals("5.0", text(comment, R.id.tv_star1).toString());
        View stars = comment.findViewById(R.id.rb1);
        // Stars one to three plus three gaps end at 3×20 + 3×4 = 72 dp, so 84 dp falls inside the
        // fourth star. At density 2.0 that is x = 168 px.
        float fourth = 84 * comment.getResources().getDisplayMetrics().density; // a star is 20 dp, the gap 4 dp
        // A down and an up at the same point act as a tap on the rating bar.
        touch(stars, fourth, stars.getHeight() / 2f, MotionEvent.ACTION_DOWN);
        touch(stars, fourth, stars.getHeight() / 2f, MotionEvent.ACTION_UP);
        assertEquals("4.0", text(comment, R.id.tv_star1).toString());
        ((EditText) comment.findViewById(R.id.etv_content)).setText("付款及时");
        comment.findViewById(R.id.tv_pub).performClick();
        // A successful publish both toasts and finishes the screen.
        waitFor("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()) && comment.isFinishing());
        // Back on the list, the reloaded row's only button marks the order as commented.
        waitFor("row reloaded", () -> buttons(row(page, "407")).equals(Arrays.asList("已评价")));
    }

    /** J42: the refund request with its photo pager; confirming it settles the request. */
    @Test
    public void confirmARefund() {
        openOrders();
        View page = tab(REFUND, "406");
        click(row(page, "406"), "处理售后");
        RefundDetailActivity refund = awaitStart(RefundDetailActivity.class);
        waitFor("refund", () -> "待处理".contentEquals(text(refund, R.id.tv_status)));
        assertEquals("部分香蕉磕碰", text(refund, R.id.tv_reason).toString());
        assertEquals("¥72.00", text(refund, R.id.tv_refund_money).toString());
        RecyclerView photos = refund.findViewById(R.id.rv_imgs);
        // The refund carries two photos, and both rows are awaited before one is tapped.
        waitFor("photos", () -> photos.getChildCount() == 2);

        // Tapping the second photo opens the pager on index 1, with one indicator per photo.
        photos.getChildAt(1).performClick();
        Dialog pager = ShadowDialog.getLatestDialog();
        assertTrue(pager.isShowing());
        ViewPager viewPager = pager.findViewById(R.id.dialog_viewpager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(2, ((ViewGroup) pager.findViewById(R.id.dialog_indicator)).getChildCount());
        // The pager dialog is dismissed so the refund screen's own buttons take the next click.
        pager.dismiss();

        assertEquals(View.VISIBLE, refund.findViewById(R.id.view_bottom).getVisibility());
        refund.findViewById(R.id.tv_confirm).performClick();
        // Confirming settles the refund, updates the status and hides the bottom bar.
        waitFor("settled", () -> "退款成功".contentEquals(text(refund, R.id.tv_status))
                && refund.findViewById(R.id.view_bottom).getVisibility() == View.GONE);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The after-sales row now offers viewing the refund instead of handling it.
        waitFor("row reloaded", () -> buttons(row(page, "406")).contains("查看售后"));
    }

    /** J43: an empty search is refused; a search finds orders, kept in the history, whose logistics open. */
    @Test
    public void searchOrdersWithHistory() {
        openOrders();
        main.findViewById(R.id.search).performClick();
        OrderSearchActivity search = awaitStart(OrderSearchActivity.class);
        EditText box = search.findViewById(R.id.mEtvSearch);
        // Searching with an empty box is refused by toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        box.setText("苹果");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.mRvResult);
        // Two seed orders match the keyword, and 401 is one of them.
        waitFor("results", () -> results.getChildCount() == 2);
        assertEquals(Arrays.asList("取消订单"), buttons(row(results, "401")));
        // The search term is saved to shared preferences under the history key.
        assertEquals("苹果", SpUtils.getString("order_search_history", ""));
        // The first cancel only clears the box and hides the results; the second cancel closes the
        // screen.
        search.findViewById(R.id.mTvCancel).performClick();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals("", box.getText().toString());
        search.findViewById(R.id.mTvCancel).performClick();
        assertTrue(search.isFinishing());

        main.findViewById(R.id.search).performClick();
        OrderSearchActivity again = awaitStart(OrderSearchActivity.class);
        ViewGroup history = again.findViewById(R.id.mFgHistorySearch);
        // One history entry, from the earlier search, is shown on the next visit, and tapping it
        // reruns that search.
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        RecyclerView found = again.findViewById(R.id.mRvResult);
        waitFor("results from history", () -> found.getChildCount() == 2);

        ((EditText) again.findViewById(R.id.mEtvSearch)).setText("猪五花肉");
        ((EditText) again.findViewById(R.id.mEtvSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A second search reuses the same results list.
        waitFor("shipped result", () -> row(found, "404") != null);
        click(row(found, "404"), "查看物流");
        assertTrue(texts(awaitStart(LogisticsActivity.class).getWindow().getDecorView()).contains("京A12345"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app as the main seed shop and opens its orders tab. */
    private void openOrders() {
        // Signs in as the seed shop and keeps the main screen for the tab helpers.
        main = startLoggedIn("13800000000");
        // The orders tab is opened by its bottom navigation entry.
        main.findViewById(R.id.ll_order).performClick();
        // The tab layout exists only after the orders section loads, so its presence and its seven
        // tabs are both awaited.
        waitFor("order tabs", () -> tabs() != null && tabs().getTabCount() == 7);
    }

    private TabLayout tabs() {
        // Looked up each time, since the layout appears only after the orders section opens.
        return main.findViewById(R.id.tl);
    }

    private List<String> titles() {
        // String.valueOf flattens each title, dropping spans, and would turn a null title into the
        // word null.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs().getTabCount(); i++) out.add(String.valueOf(tabs().getTabAt(i).getText()));
        return out;
    }

    /** Selects the tab and returns its page once the row of that taking id is shown. */
    private View tab(int index, String takingId) {
        // Selecting the tab is what makes the pager create and load that page.
        tabs().getTabAt(index).select();
        ViewPager vp = main.findViewById(R.id.vp);
        // A one-slot array lets the waitFor lambda hand the page back out, since a captured local
        // must be effectively final.
        View[] page = new View[1];
        waitFor("row " + takingId, () -> {
            // Re-read on every check, because the page's view stays null until the pager has
            // created it.
            page[0] = ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(index).getView();
            return page[0] != null && row(page[0], takingId) != null;
        });
        return page[0];
    }

    /** The shown list row of that taking id (its number ends with it), or null. */
    private static View row(View page, String takingId) {
        // Search results pass their RecyclerView itself; tab pages pass a root that holds one
        // under R.id.rv.
        RecyclerView rv = page instanceof RecyclerView ? (RecyclerView) page : page.findViewById(R.id.rv);
        // Only attached children are checked, which is why the tall screen qualifier keeps every
        // row laid out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView number = rv.getChildAt(i).findViewById(R.id.tv_order_number);
            // Matching by ending fits numbers like the detail's, a fixed prefix followed by the
            // taking id.
            if (number != null && number.getText().toString().endsWith(takingId)) return rv.getChildAt(i);
        }
        return null;
    }

    private static List<String> buttons(View row) {
        // A row's action buttons sit under its view_container, and their texts come back in the
        // order texts returns them.
        return texts(row.findViewById(R.id.view_container));
    }

    private static CharSequence text(android.app.Activity screen, int id) {
        // Throws if the id is absent or not a TextView.
        return ((TextView) screen.findViewById(id)).getText();
    }

    /** The first shown TextView whose text equals (or, with prefix, starts with) the text. */
    private static View find(View v, String text, boolean prefix) {
        // Any subtree that is not VISIBLE, whether INVISIBLE or GONE, is skipped whole, so hidden
        // buttons never match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString();
            if (prefix ? s.startsWith(text) : s.equals(text)) return v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first visible match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text, prefix);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static void click(View root, String label) {
        // Labels are matched exactly, so a button is never confused with a longer text that starts
        // with it.
        View view = find(root, label, false);
        assertNotNull(label, view);
        view.performClick();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, letting a frame pass between clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the confirm dialog now showing. */
    private void confirm() {
        // Both checks are needed: the latest dialog may be an earlier one that is already
        // dismissed, or one that is not an AlertDialog.
        waitFor("confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a shown dialog with that title text. */
    private Dialog awaitDialog(String title) {
        // The title check tells the result dialog apart from the confirm dialog shown just before
        // it.
        waitFor("dialog " + title, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title, false) != null);
        return ShadowDialog.getLatestDialog();
    }

    private OrderDetailActivity detail(String takingId) {
        Intent intent = new Intent(app(), OrderDetailActivity.class).putExtra("order_taking_id", takingId);
        // Built straight from the intent, skipping the list, with the same extra the list rows
        // send.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // A non-empty state text is taken as the sign that the order has loaded.
        waitFor("detail " + takingId, () -> text(detail, R.id.tv_state).length() > 0);
        return detail;
    }

    /** The detail's action buttons that are shown. */
    private static List<Integer> shownActions(OrderDetailActivity detail) {
        List<Integer> out = new ArrayList<>();
        // The output follows this array's order, so expected lists must be written in the same
        // order.
        for (int id : new int[]{R.id.tv_delete, R.id.tv_cancel, R.id.tv_logistic, R.id.tv_send, R.id.tv_confirm_arrive}) {
            View v = detail.findViewById(id);
            // Delete, cancel and logistics count whenever they are visible. Send and
            // confirm-arrival count only while ll_bottom is also visible.
            if (v.getVisibility() == View.VISIBLE && (id == R.id.tv_delete || id == R.id.tv_cancel || id == R.id.tv_logistic
                    || detail.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE)) out.add(id);
        }
        return out;
    }

    /**
     * Pulls the list down. A finished pull ends in the spinner's animation, which Robolectric
     * does not draw, so this hands the layout's refresh listener the call that animation makes.
     */
    private static void pull(View page) throws Exception {
        // getDeclaredField reaches the private listener field; it throws NoSuchFieldException if
        // no field has that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.refresh))).onRefresh();
    }

    private static void touch(View view, float x, float y, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0, which is enough for a
        // single tap.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the shared pool after dispatch.
        event.recycle();
    }
}
