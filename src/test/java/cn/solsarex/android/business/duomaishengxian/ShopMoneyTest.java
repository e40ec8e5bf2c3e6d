/*
 * Robolectric tests of the shop's money screens: the income overview, a month's bills by state,
 * bill search, the monthly revenue chart, the sales summary, the unsettled bills and the shop's
 * comments. Before a screen opens, a test can change the stub server's data through ServerState:
 * payment times, a dropped avatar, copied comments or a held request. Most tests then log in and
 * reach their screen from an entry on the Supply tab through open. Server replies arrive
 * asynchronously, so tests poll view text with waitFor before they assert. The helpers tap and run
 * the main looper, scroll a RecyclerView to a row, and read texts and avatars.
 */
package cn.solsarex.android.business.duomaishengxian;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.solsarex.android.business.duomaishengxian.ui.fragment.SupplyFragment;
import cn.solsarex.android.business.duomaishengxian.ui.module.AccountActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.AccountDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.AccountSearchActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.CommentInfoActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.NotSettledListActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.ShopSummaryActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SumaryActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SummaryActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SummaryDetailActivity;
import cn.solsarex.android.common.util.SpUtils;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop money (issue 14): J55 income, J56 bills, J57 bill search, J58 revenue, J59 sales, J60 unsettled, J61 comments. */
public class ShopMoneyTest extends AppTestBase {

    /** J55: the income overview shows all the shop's bills, settled and not, and opens bills and revenue. */
    @Test
    public void incomeOverviewShowsTheMoneyAndOpensBillsAndRevenue() {
        ShopSummaryActivity summary = open(R.id.tv_shop_summary, ShopSummaryActivity.class);
        waitFor("income", () -> text(summary, R.id.mTvTotalSale).equals("7354.80"));
        // The settled and to-be-settled parts add up to the total that was waited for: 2623.00 +
        // 4731.80 = 7354.80.
        assertEquals("2623.00", text(summary, R.id.mTvSettled));
        assertEquals("4731.80", text(summary, R.id.mTvTobeSettled));
        click(summary.findViewById(R.id.mViewAccount));
        // getNextStartedActivity takes the intent off the shadow application's queue, so each
        // assertion checks the screen started by the click just before it.
        assertEquals(AccountActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        click(summary.findViewById(R.id.mViewSumary));
        assertEquals(SumaryActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** J56, and the state tabs: a picked month's bills by state (a buyer without avatar shows none), and a bill's detail. */
    @Test
    public void billsOfAPickedMonthByStateWithADetail() {
        // Records 405, 406 and 407 get payment times in March 2024 so that they fall in the month
        // picked below, and the buyer "12" loses its avatar so a row without one can be checked.
        ServerState.dropAvatar(server, "12");
        ServerState.payAt(server, "405", march(15));
        ServerState.payAt(server, "406", march(10));
        ServerState.payAt(server, "407", march(12));
        AccountActivity account = openAccount();
        // The month is a Calendar constant, which is zero-based, so MARCH is 2.
        pickMonth(account, R.id.mViewDate, 2024, Calendar.MARCH);
        RecyclerView rv = account.findViewById(R.id.mRv);
        // The total is the sign that the list for the picked month has reloaded; the date label
        // and row count are read only after it.
        waitFor("settled bills", () -> text(account, R.id.mTvTotal).equals("¥1654.00"));
        assertEquals("2024年3月", text(account, R.id.mTvDate));
        assertEquals(2, rv.getAdapter().getItemCount());
        // Avatar images load after the rows bind, so the test waits for both drawables instead of
        // asserting at once.
        waitFor("avatars", () -> avatar(row(rv, 0), R.id.img) != null && avatar(row(rv, 1), R.id.img) != null);

        // A state with no bills still has one adapter row, the "暂无数据" placeholder, so row 0 exists
        // and holds only that text.
        click(account.findViewById(R.id.mTvState3));
        waitFor("no unconfirmed bills", () -> text(account, R.id.mTvTotal).equals("¥0.00"));
        assertEquals(Arrays.asList("暂无数据"), texts(row(rv, 0)));
        click(account.findViewById(R.id.mTvState2));
        waitFor("bills to be settled", () -> text(account, R.id.mTvTotal).equals("¥844.80"));
        assertEquals("待结算总金额(元)", text(account, R.id.mTvDesc));
        // The first to-be-settled bill belongs to buyer "12", whose avatar was dropped, so its
        // image has no drawable.
        assertNull(avatar(row(rv, 0), R.id.img));
        click(row(rv, 0));
        // awaitStart returns the activity that the row tap started, and that activity shows the
        // bill's state, amount, fee and goods.
        AccountDetailActivity detail = awaitStart(AccountDetailActivity.class);
        assertEquals("待结算", text(detail, R.id.mTvType));
        assertEquals("844.80", text(detail, R.id.mTvAmount));
        assertEquals("¥35.20", text(detail, R.id.mTvServiceFee));
        assertEquals("鸡蛋 土鸡蛋 45g以上", text(detail, R.id.mTvGoodName));
    }

    /** A month with no bills shows the empty view and a zero total. */
    @Test
    public void aMonthWithNoBillsIsEmpty() {
        AccountActivity account = openAccount();
        // No payment is moved into January 2000, so this month has no bills.
        pickMonth(account, R.id.mViewDate, 2000, Calendar.JANUARY);
        // Both the date label and the placeholder row must match, so the check cannot pass on the
        // list that is still showing the previous month.
        waitFor("empty month", () -> "2000年1月".equals(text(account, R.id.mTvDate))
                && texts(row(account.findViewById(R.id.mRv), 0)).equals(Arrays.asList("暂无数据")));
        assertEquals("¥0.00", text(account, R.id.mTvTotal));
    }

    /** J57: the title's search finds this month's bills by keyword, keeps the keyword, and opens a bill. */
    @Test
    public void searchFindsBillsByKeywordAndKeepsIt() {
        // The payment is set to the current time because the search covers this month's bills.
        ServerState.payAt(server, "406", System.currentTimeMillis());
        AccountSearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.mEtvSearch);
        box.setText("香蕉");
        // Action code 3 is EditorInfo.IME_ACTION_SEARCH, the same as pressing the keyboard's
        // search key.
        box.onEditorAction(3);
        RecyclerView rv = search.findViewById(R.id.mRvResult);
        waitFor("result", () -> rv.getAdapter().getItemCount() == 1 && row(rv, 0) != null);
        assertTrue(texts(row(rv, 0)).contains("香蕉 海南香蕉 一级"));
        // The keyword appears in the history view and is also stored under
        // "account_search_history" in SpUtils.
        assertEquals(Arrays.asList("香蕉"), texts(search.findViewById(R.id.mFgHistorySearch)));
        assertEquals("香蕉", SpUtils.getString("account_search_history", ""));
        click(row(rv, 0));
        AccountDetailActivity detail = awaitStart(AccountDetailActivity.class);
        assertEquals("已结算", text(detail, R.id.mTvType));
    }

    /** An empty search asks for a keyword and searches nothing. */
    @Test
    public void anEmptySearchAsksForAKeyword() {
        // The search box is left blank before the search action fires.
        AccountSearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.mEtvSearch)).onEditorAction(3);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // The result list stays hidden and the stored history stays at its empty default, so no
        // search ran.
        assertEquals(View.GONE, search.findViewById(R.id.mRvResult).getVisibility());
        assertEquals("", SpUtils.getString("account_search_history", ""));
    }

    /** J58: a month's revenue, its daily income chart, and the detail of a tapped day (tap, tap again). */
    @Test
    public void monthlyRevenueChartOpensADaysDetail() {
        // Payments on March 10 and 12 put income on those two days of the chart.
        ServerState.payAt(server, "406", march(10));
        ServerState.payAt(server, "407", march(12));
        ShopSummaryActivity summary = open(R.id.tv_shop_summary, ShopSummaryActivity.class);
        click(summary.findViewById(R.id.mViewSumary));
        SumaryActivity sumary = awaitStart(SumaryActivity.class);
        pickMonth(sumary, R.id.mViewDate, 2024, Calendar.MARCH);
        // March's income, 1654.00, matches the settled bills total from the month view.
        waitFor("March", () -> text(sumary, R.id.mTvIncome).equals("1654.00"));
        assertEquals("66.00", text(sumary, R.id.mTvServiceFee));
        LineChart chart = sumary.findViewById(R.id.mLineChart);
        // The line chart has one entry for each day of the month, and March has 31 days.
        assertEquals(31, chart.getData().getDataSetByIndex(0).getEntryCount());

        // The x value is a zero-based day index, so 9f is March 10. A first highlight only fills
        // the marker with the date and that day's income.
        chart.highlightValue(9f, 0);
        assertEquals(Arrays.asList("2024-03-10", "684.00"), texts(chart.getMarker()));
        // Highlighting the same x again opens the day's detail and passes the date as an ISO
        // string.
        chart.highlightValue(9f, 0);
        SummaryDetailActivity detail = awaitStart(SummaryDetailActivity.class);
        assertEquals("2024-03-10", detail.getIntent().getStringExtra("date"));
        assertEquals(Arrays.asList("3月10日收入"), texts(detail.findViewById(R.id.mTitleView)));
        RecyclerView rv = detail.findViewById(R.id.mRv);
        waitFor("day's bills", () -> texts(row(rv, 0)).contains("香蕉 海南香蕉 一级"));

        ((TabLayout) sumary.findViewById(R.id.mTl)).getTabAt(1).select();
        chart.highlightValue(9f, 0);
        chart.highlightValue(9f, 0);
        Intent expense = shadowOf(app()).getNextStartedActivity();
        assertEquals(2, expense.getIntExtra("type", 0));

        // The 31st picked, then a shorter month: a tap beside its points opens nothing.
        chart.highlightValue(30f, 0);
        // February 2024 has 29 days because it is a leap year, so its last index is 28 and x = 30
        // lies past every point.
        pickMonth(sumary, R.id.mViewDate, 2024, Calendar.FEBRUARY);
        waitFor("February", () -> chart.getData().getDataSetByIndex(0).getEntryCount() == 29);
        chart.highlightValue(30f, 0);
        // The highlight at 30 before the switch counts as a first tap. A second highlight at 30 on
        // the shorter month must not open anything, and the queue was emptied when the expense
        // intent was read.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** J59: the sales totals, and a tapped bar's day with its orders. */
    @Test
    public void salesSummaryShowsATappedDaysOrders() {
        // Two orders are paid on March 1 and one now; the bar tapped below is the one the wait
        // label calls today's.
        ServerState.payAt(server, "402", march(1));
        ServerState.payAt(server, "403", march(1));
        ServerState.payAt(server, "406", System.currentTimeMillis());
        SummaryActivity sales = open(R.id.tv_summary, SummaryActivity.class);
        RecyclerView rv = sales.findViewById(R.id.rv);
        // Row 0 is the header that holds the totals and the bar chart, and the order rows follow
        // it.
        View head = row(rv, 0);
        waitFor("totals", () -> text(head, R.id.tv_total).equals("7620.00"));
        assertEquals("7", text(head, R.id.tv_order_number));
        assertEquals("1780", text(head, R.id.tv_count));

        BarChart chart = head.findViewById(R.id.bar_chart);
        waitFor("chart", () -> chart.getData() != null);
        // Bar index 6 holds today's orders. Tapping it adds that day's order rows, which brings
        // the adapter to the header plus one order.
        chart.highlightValue(6f, 0);
        waitFor("today's orders", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("720.00", text(head, R.id.tv_amount));
        assertEquals("接单数: 1", text(head, R.id.tv_taking_count));
        assertTrue(texts(row(rv, 1)).contains("香蕉 海南香蕉 一级"));
    }

    /** J60: the bills not yet settled, with their total. */
    @Test
    public void unsettledBillsShowTheirTotal() {
        NotSettledListActivity list = open(R.id.tv_not_settled, NotSettledListActivity.class);
        // The unsettled total equals the to-be-settled figure on the overview, 4731.80.
        waitFor("total", () -> text(list, R.id.mTvTotal).equals("4731.80"));
        RecyclerView rv = list.findViewById(R.id.mRv);
        assertEquals(4, rv.getAdapter().getItemCount());
        // Row 0 must hold both the goods name and its amount, which uses the full-width yen sign.
        assertTrue(texts(row(rv, 0)).containsAll(Arrays.asList("西红柿 普罗旺斯 大果", "￥776.00")));
    }

    /** J61: the shop's rating, and its comments by level (a buyer without avatar shows none). */
    @Test
    public void shopRatingAndCommentsByLevel() {
        // Buyer "12" loses its avatar so the middling comment's row shows none.
        ServerState.dropAvatar(server, "12");
        CommentInfoActivity info = open(R.id.tv_comment, CommentInfoActivity.class);
        RecyclerView rv = info.findViewById(R.id.rv);
        View head = row(rv, 0);
        // The count and the shop nickname are both awaited because the header fills from the
        // reply.
        waitFor("comments", () -> text(head, R.id.tv_comment_total).equals("(3)")
                && text(head, R.id.tv_nickname).equals("鲜果源供应链"));
        assertEquals("4.0", text(head, R.id.tv_star));
        // The adapter holds the header and the 3 comments, so its count is 4.
        assertEquals(4, rv.getAdapter().getItemCount());

        click(head.findViewById(R.id.tv_level3));
        waitFor("good ones", () -> text(head, R.id.tv_comment_total).equals("(2)"));
        // Two good comments plus the header make 3 rows.
        assertEquals(3, rv.getAdapter().getItemCount());
        // Both comment rows wait for their avatar images to load.
        waitFor("avatars", () -> avatar(row(rv, 1), R.id.img_avatar) != null && avatar(row(rv, 2), R.id.img_avatar) != null);
        click(head.findViewById(R.id.tv_level2));
        waitFor("middling one", () -> text(head, R.id.tv_comment_total).equals("(1)"));
        assertNull(avatar(row(rv, 1), R.id.img_avatar));
        click(head.findViewById(R.id.tv_level1));
        // A level with no comments keeps the header and shows its empty view.
        waitFor("bad ones", () -> text(head, R.id.tv_comment_total).equals("(0)"));
        assertEquals(View.VISIBLE, head.findViewById(R.id.view_empty).getVisibility());
    }

    /** A later page still on its way when another level is tapped stays out of that level. */
    @Test
    public void aLaterPageOnItsWayStaysOutOfAnotherLevel() {
        // Eight copies of comment 612 raise the shop to 3 + 8 = 11 comments. The first page shows
        // header + 10 = 11 rows, which leaves one comment for a second page.
        ServerState.copyComment(server, "612", 8);
        CommentInfoActivity info = open(R.id.tv_comment, CommentInfoActivity.class);
        RecyclerView rv = info.findViewById(R.id.rv);
        View head = row(rv, 0);
        waitFor("first page", () -> rv.getAdapter().getItemCount() == 11);
        // The stub server keeps the next getShopComment request unanswered until release.
        ServerState.Hold hold = ServerState.hold(server, "POST app/comment/getShopComment");
        // Scrolling to the last row asks for the second page.
        row(rv, 10);
        waitFor("second page asked for", hold::held);
        click(head.findViewById(R.id.tv_level3));
        // The level is switched while the second page's request is still held.
        waitFor("good ones", () -> text(head, R.id.tv_comment_total).equals("(10)"));
        hold.release();
        // About a second of wall time lets the released reply arrive and be handled before the
        // checks.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the second page's reply", () -> System.currentTimeMillis() > end);
        assertEquals("(10)", text(head, R.id.tv_comment_total));
        // After the late reply the count and rows still belong to the good level: header + 10 =
        // 11.
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    // ---- helpers

    /** Opens the Supply tab of the main screen, taps the entry and starts the screen it asks for. */
    private <T extends android.app.Activity> T open(int entry, Class<T> type) {
        // startLoggedIn, from the base class, logs in with this phone number and returns the main
        // screen.
        MainActivity main = startLoggedIn("13800000000");
        click(main.findViewById(R.id.ll_category));
        // A one-element array lets the lambda hand back the fragment's view, since a lambda cannot
        // assign a local variable.
        View[] tab = new View[1];
        waitFor("supply tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SupplyFragment) tab[0] = f.getView();
            }
            return tab[0] != null;
        });
        // The entry is looked up in the Supply fragment's view and tapped, and awaitStart returns
        // the screen that tap asked for.
        click(tab[0].findViewById(entry));
        return awaitStart(type);
    }

    private AccountActivity openAccount() {
        // The bills screen is reached through the account entry of the income overview.
        click(open(R.id.tv_shop_summary, ShopSummaryActivity.class).findViewById(R.id.mViewAccount));
        return awaitStart(AccountActivity.class);
    }

    private AccountSearchActivity openSearch() {
        ViewGroup title = openAccount().findViewById(R.id.mTitleView);
        // The title view's last child is tapped to open the search.
        click(title.getChildAt(title.getChildCount() - 1));
        return awaitStart(AccountSearchActivity.class);
    }

    /** Opens the screen's month picker and sets that month. */
    private void pickMonth(android.app.Activity screen, int dateView, int year, int month) {
        click(screen.findViewById(dateView));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day is set to 1 because only the month and year are read.
        dialog.updateDate(year, month, 1);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A time on that day of March 2024. */
    private static long march(int day) {
        Calendar c = Calendar.getInstance();
        // c.set leaves the milliseconds at their current value, and 10:00 in the default time zone
        // keeps the time well inside the given day.
        c.set(2024, Calendar.MARCH, day, 10, 0, 0);
        return c.getTimeInMillis();
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here. The looper then runs the work the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(RecyclerView rv, int position) {
        // Scrolling first brings the position into layout; waitFor then polls until its view
        // holder is bound.
        rv.scrollToPosition(position);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(android.app.Activity screen, int id) {
        // Searching from the decor view finds ids anywhere in the window, including the title bar.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static android.graphics.drawable.Drawable avatar(View row, int id) {
        // A null drawable means the row shows no avatar.
        return ((android.widget.ImageView) row.findViewById(id)).getDrawable();
    }

    private static String text(View root, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
