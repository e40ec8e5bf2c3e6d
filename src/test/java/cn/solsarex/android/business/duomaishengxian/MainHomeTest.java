/*
 * Drives the logged-in main screen under Robolectric against a stub server: home counts and bottom
 * tabs, back-to-exit, version update and download, push registration and config, token expiry, the
 * supplier-verification redirect, and the home tab's three lists with filters, paging and recovery
 * from failed requests. Most tests set stub state through ServerState before startLoggedIn, since
 * the main screen makes its requests as it starts. Fragments are found in the activity's fragment
 * manager and in the home fragment's child manager. Because answers arrive asynchronously, checks
 * poll with waitFor, list contents are read from the BaseQuickAdapter's data rather than from
 * views, and rows are scrolled into place before their views are touched.
 */
package cn.solsarex.android.business.duomaishengxian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.DiscussOrderFragment;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.HomeFragment;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.HomeInnerFragment1;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.HomeInnerFragment2;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.HomeInnerFragment3;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.MeFragment;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.OrderFragment;
import cn.solsarex.android.business.duomaishengxian.ui.fragment.SupplyFragment;
import cn.solsarex.android.business.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RequestBusinessActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.VerifyStatusActivity;
import cn.solsarex.android.common.util.SpUtils;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J04–J08, J22, J29, J30: the main screen's shell, update, push device, config, error codes and the home tab. */
public class MainHomeTest extends AppTestBase {
    private static final String SHOP = "13800000000";

    /** J04: the home tab shows the server's counts; the four bottom tabs switch the screens. */
    @Test
    public void homeShowsTheCountsAndTheFourTabsSwitch() {
        MainActivity main = startLoggedIn(SHOP);
        View home = home(main).getView();
        // The first label is polled because the counts arrive asynchronously; once it is filled,
        // the other labels come from the same answer and are read directly.
        waitFor("counts", () -> text(home, R.id.tv_tab1).equals("需求订单 6"));
        assertEquals("我的议价 1", text(home, R.id.tv_tab2));
        assertEquals("已接订单 8", text(home, R.id.tv_tab3));
        assertEquals("平台成交", text(home, R.id.tv_tab4));
        assertEquals("3", text(home, R.id.tv_unread));
        // No newer version was published in this test, so the update dialog must not appear.
        assertNull("no dialog (no update at the app's own version)", ShadowDialog.getLatestDialog());

        // Tabs and screens are paired by index; the last click returns to home.
        int[] tabs = {R.id.ll_category, R.id.ll_order, R.id.ll_me, R.id.ll_home};
        Class<?>[] screens = {SupplyFragment.class, OrderFragment.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            waitFor("tab " + i, () -> true);
            for (Class<?> screen : screens) {
                Fragment f = (Fragment) find(main.getSupportFragmentManager(), screen);
                // A screen whose fragment has not been added yet is skipped; each present fragment
                // must be visible for its own tab only.
                if (f != null) assertEquals(screen.getSimpleName(), screen == screens[i], f.isVisible());
            }
        }
    }

    /** J04: back once warns, back again within two seconds goes to the launcher. */
    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = startLoggedIn(SHOP);
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // No clock is advanced between the presses, so the second falls inside the two-second
        // window and starts the home launcher.
        main.onBackPressed();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
    }

    /** J04: without a token the main screen hands over to the login screen. */
    @Test
    public void withoutATokenMainOpensLogin() {
        // Offline: the calls Main still makes answer nothing before the login screen is up.
        server.stop();
        // No token is stored before the build, so the main screen finishes itself and starts the
        // login screen during setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertTrue(follow() instanceof LoginCodeActivity);
    }

    /** J05: a newer version is offered; cancel closes the offer and nothing is downloaded. */
    @Test
    public void anUpdateCanBeDeclined() {
        // Version code "2" offers an optional update here, while "1" in the tests below makes it
        // forced.
        ServerState.publishVersion(server, "1.0.1", "2");
        startLoggedIn(SHOP);
        Dialog offer = awaitDialog(R.id.view_version_ok);
        // The dialog shows the published version with a V in front.
        assertEquals("V1.0.1", text(offer.getWindow().getDecorView(), R.id.view_version_version));
        offer.findViewById(R.id.view_version_cancel).performClick();
        assertFalse(offer.isShowing());
        // Declining must not open the download progress dialog.
        assertNull(dialogWith(R.id.view_download_pd));
    }

    /** J05: a forced update cannot be declined; OK downloads the package and asks to install it through the FileProvider. */
    @Test
    public void aForcedUpdateIsDownloadedAndInstalled() {
        ServerState.publishVersion(server, "1.0.1", "1");
        MainActivity main = startLoggedIn(SHOP);
        Dialog offer = awaitDialog(R.id.view_version_ok);
        // Cancel on a forced update is refused with a toast and the offer stays open.
        offer.findViewById(R.id.view_version_cancel).performClick();
        assertEquals("该版本已停止使用，请在线更新", ShadowToast.getTextOfLatestToast());
        assertTrue(offer.isShowing());

        offer.findViewById(R.id.view_version_ok).performClick();
        Dialog progress = awaitDialog(R.id.view_download_pd);
        // A one-element array lets the lambda hand the found intent out to the assertions below.
        Intent[] install = new Intent[1];
        waitFor("install", () -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package URI comes from the app's FileProvider authority, and read permission is
        // granted on it so the installer can open the file.
        assertEquals("com.solsarex.duomaishengxian.business", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Exactly one non-empty file is left in the app's external downloads directory.
        File[] apks = main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertTrue(apks.length == 1 && apks[0].length() > 0);
        waitFor("progress closed", () -> !progress.isShowing());
        // The progress dialog closes only after reaching 100%.
        assertEquals("100%", text(progress.getWindow().getDecorView(), R.id.view_download_percent));
    }

    /** J05: a forced update whose download fails closes the app. */
    @Test
    public void aFailedForcedDownloadClosesTheApp() {
        ServerState.publishVersion(server, "1.0.1", "1");
        MainActivity main = startLoggedIn(SHOP);
        Dialog offer = awaitDialog(R.id.view_version_ok);
        // The server stops after the offer has arrived, so the version check succeeded and only
        // the download fails.
        server.stop();
        offer.findViewById(R.id.view_version_ok).performClick();
        waitFor("failure", () -> main.isFinishing());
        assertEquals("下载失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    /** J05: a package the server does not serve ends the download with the failure message. */
    @Test
    public void aMissingPackageEndsTheDownload() {
        ServerState.publishVersion(server, "1.0.1", "2");
        // The version stays published but its package is not served; the update is optional, so
        // the failed download leaves the app running.
        ServerState.withdrawPackage(server);
        MainActivity main = startLoggedIn(SHOP);
        awaitDialog(R.id.view_version_ok).findViewById(R.id.view_version_ok).performClick();
        Dialog progress = awaitDialog(R.id.view_download_pd);
        waitFor("progress closed", () -> !progress.isShowing());
        assertEquals("下载失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** J06, J07: the start registers the push device and stores the system config. */
    @Test
    public void theStartRegistersTheDeviceAndStoresTheConfig() {
        ServerState.deviceNo(server, SHOP, true);
        MainActivity main = startLoggedIn(SHOP);
        // The JPush registration ID the app holds must match the device number the server stored
        // for this shop.
        waitFor("device", () -> JPushInterface.getRegistrationID(main).equals(ServerState.deviceNo(server, SHOP, false)));
        // The config is stored as JSON text, so the check looks for the serialized buyPriceBit
        // field.
        waitFor("config", () -> SpUtils.getString("system_config").contains("\"buyPriceBit\":\"2\""));
    }

    /** J08: an answer 5000x clears the token and opens the login screen on a new task. */
    @Test
    public void anExpiredTokenOpensLogin() {
        // The stub does not know this token, so the first authenticated call gets the 5000x
        // answer.
        SpUtils.put(Constants.SP_AUTH, "expired");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The login intent is peeked without being consumed so the wait can end, then taken for
        // its assertions.
        waitFor("login", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginCodeActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", SpUtils.getString(Constants.SP_AUTH));
    }

    /** J08, J18: 101 (not a verified supplier) offers the application; a refused one is resubmitted for the logged-in shop. */
    @Test
    public void anUnverifiedShopIsSentToTheApplication() {
        MainActivity main = startLoggedIn(SHOP);
        View root = page(main, HomeInnerFragment1.class);
        waitFor("demand list", () -> rows(root).size() == 4);
        // The status is changed only after the list loaded, so taking an order is what meets the
        // 101 answer.
        ServerState.setStatus(server, SHOP, "-1");
        // Taking goes through a confirmation dialog and then a second dialog before the
        // verification prompt appears.
        row(root.findViewById(R.id.rv), 0).findViewById(R.id.tv_taking).performClick();
        awaitDialog(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        awaitDialog(R.id.tv_taking).findViewById(R.id.tv_taking).performClick();
        Dialog verify = awaitDialog(R.id.tv_go);
        assertEquals("您还不是认证供应商，请先完成入驻认证", text(verify.getWindow().getDecorView(), R.id.tv_title));
        verify.findViewById(R.id.tv_go).performClick();
        // The application form is opened with type -1, the status just set for this shop.
        assertEquals(-1, awaitStart(RequestBusinessActivity.class).getIntent().getIntExtra("type", 0));
        awaitStart(VerifyStatusActivity.class).findViewById(R.id.mSeeDetail).performClick();
        RequestBusinessActivity form = awaitStart(RequestBusinessActivity.class);
        // The loading view goes away once the shop's earlier application has been loaded into the
        // form.
        waitFor("the shop's application", () -> form.findViewById(R.id.mLoadingView).getVisibility() == View.GONE);
        form.findViewById(R.id.mTvPub).performClick();
        awaitStart(VerifyStatusActivity.class);
        // Resubmitting moves the shop from -1 to "1" at the stub.
        assertEquals("1", ServerState.status(server, SHOP));
    }

    /** J22: the demand list opens under the saved area filter; goods and delivery-time filters narrow it; reset clears them. */
    @Test
    public void demandOrdersAreFiltered() {
        MainActivity main = startLoggedIn(SHOP);
        View root = page(main, HomeInnerFragment1.class);
        // Under the saved area filter (one area) only four of the six open orders show.
        waitFor("Beijing's orders", () -> rows(root).size() == 4);
        assertEquals("1", text(root, R.id.tv_area_count));

        root.findViewById(R.id.ll_cate).performClick();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        RecyclerView goods = popup.findViewById(R.id.rv_right);
        waitFor("vegetables", () -> goods.getAdapter().getItemCount() == 4);
        // Row 1 of the goods list is picked, and after confirm only one order, a tomato order,
        // remains.
        row(goods, 1).findViewById(R.id.container).performClick();
        popup.findViewById(R.id.tv_confirm).performClick();
        waitFor("tomatoes only", () -> rows(root).size() == 1);
        assertTrue(((OrderItem) rows(root).get(0)).getFullGoodsName().startsWith("西红柿"));

        root.findViewById(R.id.ll_date).performClick();
        PopupWindow date = shadowOf(app()).getLatestPopupWindow();
        // The date popup is confirmed with its default, and no order is due by today 00:00, so the
        // empty view shows.
        date.getContentView().findViewById(R.id.tv_confirm).performClick();
        waitFor("nothing by today 00:00", () -> root.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals("抱歉没有符合条件的商家，请重新筛选", text(root, R.id.tv_empty_content));
        root.findViewById(R.id.tv_reset).performClick();
        // Reset drops every filter, area included, so all six open orders return.
        waitFor("all open orders", () -> rows(root).size() == 6);
    }

    /** J22: the demand list loads its next page at its end. */
    @Test
    public void demandOrdersPage() {
        // Eight copies of demand 301 give 4 + 8 = 12 rows under the area filter: a first page of
        // 10, then 2 more.
        ServerState.copyDemand(server, "301", 8);
        MainActivity main = startLoggedIn(SHOP);
        View root = page(main, HomeInnerFragment1.class);
        waitFor("first page", () -> rows(root).size() == 10);
        ((RecyclerView) root.findViewById(R.id.rv)).scrollToPosition(9);
        waitFor("second page", () -> rows(root).size() == 12);
    }

    /** J22, J29, J30: a failed settings request still loads the demand list; a next page that failed is asked for again. */
    @Test
    public void listsRecoverFromAFailedRequest() throws Exception {
        ServerState.copyDemand(server, "301", 8);
        ServerState.copyTaking(server, "401", 2);
        // The settings request fails, so no saved area filter applies: 6 open orders plus the 8
        // copies give the 14 rows expected below.
        ServerState.failNext(server, "GET app/supplySet/get");
        MainActivity main = startLoggedIn(SHOP);
        nextPageAfterAFailure(page(main, HomeInnerFragment1.class), R.id.rv, "POST app/order/demandList", 14);
        home(main).getView().findViewById(R.id.tv_tab3).performClick();
        // Nine taken orders plus two copies of 401 give the 11 rows expected here.
        nextPageAfterAFailure(page(main, HomeInnerFragment2.class), R.id.mRv, "POST app/order/orderTakingListForShop", 11);
        home(main).getView().findViewById(R.id.tv_tab4).performClick();
        View deals = page(main, HomeInnerFragment3.class);
        // The thirty-day range is chosen before paging is checked.
        deals.findViewById(R.id.mTv30Day).performClick();
        nextPageAfterAFailure(deals, R.id.mRv, "POST app/order/platformList", 12);
    }

    /** J29: the taken orders with their four totals, by status tab. */
    @Test
    public void takenOrdersByStatus() {
        MainActivity main = startLoggedIn(SHOP);
        home(main).getView().findViewById(R.id.tv_tab3).performClick();
        View root = page(main, HomeInnerFragment2.class);
        waitFor("taken orders", () -> rows(root, R.id.mRv).size() == 9);
        // Switching to the taken orders hides the demand page inside the home fragment.
        assertFalse(find(home(main).getChildFragmentManager(), HomeInnerFragment1.class).isVisible());
        assertEquals("8", text(root, R.id.mTvTotal));
        assertEquals("1", text(root, R.id.mTvToBePaid));
        assertEquals("2", text(root, R.id.mTvToBeDelivered));
        assertEquals("1", text(root, R.id.mTvToBeArrived));
        // The third status tab lists the to-be-delivered orders, two of them, matching the count
        // shown above.
        root.findViewById(R.id.mViewTab3).performClick();
        waitFor("to be delivered", () -> rows(root, R.id.mRv).size() == 2);
    }

    /** J30: the platform's deals over seven and thirty days; a deal without a goods picture shows none of another row's. */
    @Test
    public void platformDealsByDateRange() {
        // Deal 202 loses its goods picture, so its row must show no image.
        ServerState.dropGoodsPic(server, "202");
        MainActivity main = startLoggedIn(SHOP);
        home(main).getView().findViewById(R.id.tv_tab4).performClick();
        View root = page(main, HomeInnerFragment3.class);
        root.findViewById(R.id.mTv7Day).performClick();
        waitFor("seven days", () -> rows(root, R.id.mRv).size() == 8);
        root.findViewById(R.id.mTv30Day).performClick();
        waitFor("thirty days", () -> rows(root, R.id.mRv).size() == 10);
        // bare becomes the index of the first row without a picture; every row before it must show
        // a loaded image.
        int bare = 0;
        while (((OrderItem) rows(root, R.id.mRv).get(bare)).getGoodsPic() != null) bare++;
        for (int i = 0; i < bare; i++) {
            ImageView img = row(root.findViewById(R.id.mRv), i).findViewById(R.id.img);
            waitFor("picture " + i, () -> img.getDrawable() != null);
        }
        // The row without a picture must keep its image view empty, so no picture from another row
        // shows there.
        assertNull(((ImageView) row(root.findViewById(R.id.mRv), bare).findViewById(R.id.img)).getDrawable());
    }

    /** IndexDataChange (here from clearing the invalid bargains) reloads the home tab's counts. */
    @Test
    public void aChangeReloadsTheCounts() {
        MainActivity main = startLoggedIn(SHOP);
        View home = home(main).getView();
        waitFor("counts", () -> text(home, R.id.tv_tab2).equals("我的议价 1"));
        // Setting demand 305 to status 1 makes its bargain invalid, so clearing invalid bargains
        // changes the counts from 6 and 1 to 5 and no number.
        ServerState.setDemandStatus(server, "305", 1);
        home.findViewById(R.id.tv_tab2).performClick();
        page(main, DiscussOrderFragment.class).findViewById(R.id.mViewClear).performClick();
        waitFor("new counts", () -> text(home, R.id.tv_tab1).equals("需求订单 5") && text(home, R.id.tv_tab2).equals("我的议价"));
    }

    private static <T> T find(FragmentManager fm, Class<T> type) {
        // Returns the first fragment of that class, or null when none has been added.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static HomeFragment home(MainActivity main) {
        return find(main.getSupportFragmentManager(), HomeFragment.class);
    }

    /** Waits until the home tab's page of that class has its view, and returns the view. */
    private View page(MainActivity main, Class<? extends Fragment> type) {
        // The fragment is added before its view is created, so both are checked before the view is
        // returned.
        waitFor(type.getSimpleName(), () -> find(home(main).getChildFragmentManager(), type) != null
                && find(home(main).getChildFragmentManager(), type).getView() != null);
        return find(home(main).getChildFragmentManager(), type).getView();
    }

    /** Waits for a full first page, fails the next request, then scrolls to the end and up again until all rows are there. */
    private void nextPageAfterAFailure(View root, int rvId, String route, int all) throws Exception {
        RecyclerView rv = root.findViewById(rvId);
        waitFor("first page", () -> rows(root, rvId).size() == 10);
        ServerState.failNext(server, route);
        // A one-element array lets the lambda count its own calls.
        int[] step = {0};
        waitFor("all rows", () -> {
            // The positions cycle 9, 6, 3, 0 and back to 9, so the list keeps leaving and
            // returning to its end, and the next page is asked for again after the failed request.
            rv.scrollToPosition(9 - 3 * (step[0]++ % 4));
            return rows(root, rvId).size() == all;
        });
    }

    private static List<?> rows(View root) {
        return rows(root, R.id.rv);
    }

    private static List<?> rows(View root, int rvId) {
        // The adapter's data holds all rows that were loaded, including rows not laid out on
        // screen.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(rvId)).getAdapter()).getData();
    }

    private View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // A view holder exists only after the scroll has been laid out, so the wait covers that
        // pass.
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds a view with that id, or null. */
    private static Dialog dialogWith(int id) {
        // Shown dialogs include ones already dismissed, so only those still showing are returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    private Dialog awaitDialog(int id) {
        Dialog[] found = new Dialog[1];
        // The array carries the dialog found inside the lambda out to the caller.
        waitFor("dialog", () -> (found[0] = dialogWith(id)) != null);
        return found[0];
    }
}
