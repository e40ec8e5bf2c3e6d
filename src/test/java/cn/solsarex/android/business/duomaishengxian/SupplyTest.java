/*
 * Robolectric tests of the Supply tab: its overview figures and entries, the supply settings and
 * their save, the goods and city pickers, and the staff screen. supplyTab logs in, opens the tab
 * and waits for the SupplyFragment's view; openSetting then opens the settings and waits for the
 * city that the stub server already holds. Pickers are driven by taps, and deliver passes their
 * result back to the settings screen. save confirms the dialog and savedSetting reads what the
 * stub server stored for the phone number. Taps go through click, which runs the main looper after
 * each one.
 */
package cn.solsarex.android.business.duomaishengxian;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.solsarex.android.business.duomaishengxian.ui.fragment.SupplyFragment;
import cn.solsarex.android.business.duomaishengxian.ui.module.CommentInfoActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.NotSettledListActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SellerActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.ShopSummaryActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.StaffDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SummaryActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SupplySelectCitysActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SupplySelectGoodsActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SupplySettingActivity;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Supply tab: its overview (issue 13), J52 supply settings, J53 goods, J54 cities, J62 staff. */
public class SupplyTest extends AppTestBase {

    /** The overview shows the shop's income and order figures, and each entry opens its screen. */
    @Test
    public void overviewShowsTheFiguresAndOpensTheShopScreens() {
        View tab = supplyTab();
        waitFor("money", () -> text(tab, R.id.tv_money).equals("7354.80"));
        RecyclerView rv = tab.findViewById(R.id.rv);
        // Six overview rows must be laid out before their texts are read by child index.
        waitFor("rows", () -> rv.getChildCount() == 6);
        assertEquals(Arrays.asList("2", "待发货"), texts(rv.getChildAt(1)));
        // The to-be-settled figure matches the one on the income screens, 4731.80.
        assertEquals(Arrays.asList("4731.80", "待结算(元)"), texts(rv.getChildAt(4)));

        // The entries and the screens they open pair up by index.
        int[] ids = {R.id.tv_shop_summary, R.id.tv_supply_setting, R.id.tv_summary, R.id.tv_not_settled,
                R.id.tv_seller, R.id.tv_comment};
        Class<?>[] screens = {ShopSummaryActivity.class, SupplySettingActivity.class, SummaryActivity.class,
                NotSettledListActivity.class, SellerActivity.class, CommentInfoActivity.class};
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // The start queue was drained just before, so each getNextStartedActivity returns the
        // screen started by that iteration's tap.
        for (int i = 0; i < ids.length; i++) {
            click(tab.findViewById(ids[i]));
            assertEquals(screens[i].getName(),
                    shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** J52, and goods limited with no goods picked: the choice is saved as it is after the confirm dialog. */
    @Test
    public void settingsLimitedToNoGoodsAreSavedAfterTheConfirmDialog() {
        SupplySettingActivity setting = openSetting();
        // The goods area stays hidden until a goods limit is chosen.
        assertEquals(View.GONE, setting.findViewById(R.id.view_goods).getVisibility());
        click(setting.findViewById(R.id.tv_cate1));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.view_goods).getVisibility());
        // Choosing the limit shows the goods area, which starts with no goods in it.
        assertEquals(0, ((ViewGroup) setting.findViewById(R.id.fg_goods)).getChildCount());

        save(setting);
        JsonObject saved = savedSetting();
        // A limit of 1 with an empty goodsIds array is saved as it stands, and the city loaded at
        // the start is kept.
        assertEquals(1, saved.get("limitGoods").getAsInt());
        assertEquals(0, saved.getAsJsonArray("goodsIds").size());
        assertEquals("北京市", saved.getAsJsonArray("orderAreas").get(0).getAsJsonObject().get("memCityText").getAsString());
    }

    /** J53: goods picked across categories come back to the settings and are saved with their ids. */
    @Test
    public void goodsPickedInTwoCategoriesAreSaved() {
        SupplySettingActivity setting = openSetting();
        click(setting.findViewById(R.id.tv_cate1));
        click(setting.findViewById(R.id.good));
        SupplySelectGoodsActivity picker = awaitStart(SupplySelectGoodsActivity.class);
        // The left list holds the categories and the grid holds the selected category's goods.
        RecyclerView left = picker.findViewById(R.id.rv_left), grid = picker.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("西红柿"), texts(row(grid, 0)));
        click(row(grid, 0));
        click(row(left, 1));
        waitFor("fruit", () -> texts(row(grid, 0)).equals(Arrays.asList("苹果")));
        click(row(grid, 0));
        // The fruit category shows a badge of 1 for its picked good.
        assertEquals(Arrays.asList("水果", "1"), texts(row(left, 1)));
        click(picker.findViewById(R.id.tv_confirm));
        deliver(setting, picker);
        assertEquals(Arrays.asList("西红柿", "苹果"), texts(setting.findViewById(R.id.fg_goods)));

        save(setting);
        JsonObject saved = savedSetting();
        // The ids keep the order of picking: the tomato, 203, first and the apple, 201, second.
        assertEquals("203", saved.getAsJsonArray("goodsIds").get(0).getAsJsonObject().get("goodsId").getAsString());
        assertEquals("201", saved.getAsJsonArray("goodsIds").get(1).getAsJsonObject().get("goodsId").getAsString());
    }

    /** J54, and 全部: it picks every city of the shown province, next to those picked before. */
    @Test
    public void allPicksEveryCityOfTheProvince() {
        SupplySettingActivity setting = openSetting();
        SupplySelectCitysActivity picker = openCities(setting);
        RecyclerView provinces = picker.findViewById(R.id.rv_left), cities = picker.findViewById(R.id.rv_right);
        // names reads only attached rows, so the list must fit on screen for this comparison.
        assertEquals(Arrays.asList("全国", "北京市", "上海市", "广东省", "山东省"), names(provinces));
        click(row(provinces, 3));
        waitFor("cities", () -> names(cities).equals(Arrays.asList("全部", "广州市", "深圳市")));
        // 全部 is row 0 of the cities, and its container view takes the tap.
        click(row(cities, 0).findViewById(R.id.container));
        // Picking 全部 picks both of the province's cities, so its badge shows 2.
        assertEquals(Arrays.asList("广东省", "2"), texts(row(provinces, 3)));
        click(picker.findViewById(R.id.tv_confirm));
        deliver(setting, picker);
        // Beijing, picked before, stays next to the two new cities.
        assertEquals(Arrays.asList("北京市北京市", "广东省广州市", "广东省深圳市"), texts(setting.findViewById(R.id.fg_citys)));
    }

    /** 全国 clears every picked city. */
    @Test
    public void nationwideClearsThePickedCities() {
        SupplySettingActivity setting = openSetting();
        SupplySelectCitysActivity picker = openCities(setting);
        RecyclerView provinces = picker.findViewById(R.id.rv_left);
        // Row 0, 全国, shows no cities on the right.
        click(row(provinces, 0));
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.rv_right)).getAdapter().getItemCount());
        click(picker.findViewById(R.id.tv_confirm));
        deliver(setting, picker);
        // Confirming after 全国 leaves no city in the settings.
        assertEquals(0, ((ViewGroup) setting.findViewById(R.id.fg_citys)).getChildCount());
    }

    /** J62, on a screen recreated once (a rotation): the staff list, the verification page, and a staff member's detail. */
    @Test
    public void staffAndVerificationShowWhatTheyHold() {
        click(supplyTab().findViewById(R.id.tv_seller));
        // recreate destroys the screen and builds it again, as a rotation would, before anything
        // is checked.
        SellerActivity seller = org.robolectric.Robolectric.buildActivity(SellerActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().recreate().get();
        RecyclerView staff = seller.findViewById(R.id.fl_container).findViewById(R.id.rv);
        waitFor("staff", () -> names(staff).equals(Arrays.asList("刘小军", "陈晓梅")));

        click(seller.findViewById(R.id.ll_verify));
        // The staff list being hidden shows that the page switch has happened.
        waitFor("verify page", () -> !staff.isShown());
        List<Fragment> pages = seller.getSupportFragmentManager().getFragments();
        // The second fragment is taken as the verification page.
        RecyclerView verify = pages.get(1).getView().findViewById(R.id.rv);
        // Its single child is the empty view.
        waitFor("empty view", () -> verify.getChildCount() == 1);
        assertTrue(verify.isShown());

        click(seller.findViewById(R.id.ll_staff));
        waitFor("staff page", staff::isShown);
        click(row(staff, 1));
        StaffDetailActivity detail = awaitStart(StaffDetailActivity.class);
        // The second staff member's id is passed as "staff_id".
        assertEquals("902", detail.getIntent().getStringExtra("staff_id"));
    }

    // ---- helpers

    private View supplyTab() {
        MainActivity main = startLoggedIn("13800000000");
        click(main.findViewById(R.id.ll_category));
        Fragment[] tab = new Fragment[1];
        waitFor("supply tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Unlike the helper in the money tests, this one also waits until the fragment has
                // a view.
                if (f instanceof SupplyFragment && f.getView() != null) tab[0] = f;
            }
            return tab[0] != null;
        });
        return tab[0].getView();
    }

    private SupplySettingActivity openSetting() {
        click(supplyTab().findViewById(R.id.tv_supply_setting));
        SupplySettingActivity setting = awaitStart(SupplySettingActivity.class);
        // The settings screen is ready once the stored city Beijing is shown.
        waitFor("cities", () -> texts(setting.findViewById(R.id.fg_citys)).equals(Arrays.asList("北京市北京市")));
        return setting;
    }

    private SupplySelectCitysActivity openCities(SupplySettingActivity setting) {
        click(setting.findViewById(R.id.city));
        SupplySelectCitysActivity picker = awaitStart(SupplySelectCitysActivity.class);
        RecyclerView cities = picker.findViewById(R.id.rv_right);
        // The picker opens on Beijing, with 全部 and one city.
        waitFor("Beijing", () -> names(cities).equals(Arrays.asList("全部", "北京市")));
        return picker;
    }

    private void save(SupplySettingActivity setting) {
        // Both the screen and the confirm dialog have a tv_save. The screen's opens the dialog,
        // the dialog's sends the save, and the screen finishes on success.
        click(setting.findViewById(R.id.tv_save));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_save));
        waitFor("saved", setting::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    private JsonObject savedSetting() {
        // Parses the JSON that the stub server holds for this phone number.
        return com.google.gson.JsonParser.parseString(ServerState.supplySetting(server, "13800000000")).getAsJsonObject();
    }

    /** Hands the picker's result to the screen that asked for it. */
    private void deliver(Activity caller, Activity picker) {
        // The picker must already have called finish with its result.
        assertTrue(picker.isFinishing());
        // Robolectric does not route the result by itself, so the caller receives the picker's
        // result code and data directly, and the looper then runs what that posts.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A tap, then the main looper runs (ButterKnife's listeners take one tap per looper turn). */
    private static void click(View view) {
        // performClick returns true only when a listener ran.
        assertTrue(view.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private View row(RecyclerView rv, int position) {
        // This helper does not scroll, so the position must come into layout on its own.
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first text of each shown row. */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> t = texts(rv.getChildAt(i));
            // Rows with no text are skipped, and off-screen rows are never counted because only
            // attached children are read.
            if (!t.isEmpty()) out.add(t.get(0));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
