/*
 * Drives the message centre and push handling against the stub server under Robolectric. Service
 * tests log in, open the centre from the home tab, find rows by title in the ViewPager's lists,
 * click them and check the app's next started intent. Push tests deliver notifications and custom
 * messages through JPushInterface, with appRunning deciding whether an opened notification goes
 * through the running main screen or a cold start through the splash. Helpers share the
 * application's queue of started activities, clearing it before each open and consuming it in
 * order, and they idle the main looper so that posted work lands first.
 */
package cn.solsarex.android.business.duomaishengxian;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.solsarex.android.business.duomaishengxian.jiguang.MyReceiver;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MessageActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderNotifyActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.PlatformMsgDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RefundDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SplashActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.WebActivity;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J44–J48: the message centre (service messages, platform notices) and push notifications. */
public class MessagesTest extends AppTestBase {

    /** J44: a service message opens its target and is marked read; "全部已读" marks them all read. */
    @Test
    public void serviceMessagesAreReadOneByOneAndAll() {
        MainActivity main = startLoggedIn("13800000000");
        TextView unread = main.findViewById(R.id.tv_unread);
        // The stub server starts with three unread service notices (701 to 703), so the home badge
        // must read 3 before anything is opened.
        waitFor("unread count on the home tab", () -> "3".equals(unread.getText().toString()));
        MessageActivity messages = openMessages(main);
        assertEquals(View.VISIBLE, row(messages, "采购商已付款").findViewById(R.id.no_read).getVisibility());
        row(messages, "采购商已付款").performClick();
        // A payment row carries order 402; next() also asserts that the started screen is the
        // order detail.
        assertEquals("402", next(OrderDetailActivity.class).getStringExtra("order_taking_id"));
        // The dot is hidden locally at once, while the server's read flag and the home count from
        // 3 to 2 follow asynchronously and are awaited.
        assertEquals(View.GONE, row(messages, "采购商已付款").findViewById(R.id.no_read).getVisibility());
        waitFor("701 read on the server", () -> ServerState.noticeRead(server, "701"));
        waitFor("unread count follows", () -> "2".equals(unread.getText().toString()));
        // Only the clicked notice is marked, so 702 staying unread shows that opening one row does
        // not mark the others.
        assertFalse(ServerState.noticeRead(server, "702"));

        messages.findViewById(R.id.mViewAllRead).performClick();
        waitFor("all read on the server", () -> ServerState.noticeRead(server, "702") && ServerState.noticeRead(server, "703"));
        // Dots clear only after the server answers the all-read call, hence a wait rather than an
        // assertion.
        waitFor("no unread dot", () -> row(messages, "售后申请").findViewById(R.id.no_read).getVisibility() == View.GONE);
        waitFor("no unread count", () -> unread.getVisibility() == View.GONE);
    }

    /** J44: type 3 opens the refund; types 4 and 5 close the centre for the home and the orders tab. */
    @Test
    public void serviceMessagesOpenTheRefundAndTheTabs() {
        MainActivity main = startLoggedIn("13800000000");
        MessageActivity messages = openMessages(main);
        row(messages, "售后申请").performClick();
        assertEquals("316", next(RefundDetailActivity.class).getStringExtra("order_id"));
        row(messages, "今日需求汇总").performClick();
        Intent toHome = next(MainActivity.class);
        // Index 0 is the home tab and index 2 is the orders tab; -1 would mean the extra is
        // missing.
        assertEquals(0, toHome.getIntExtra("index", -1));
        assertTrue(messages.isFinishing());
        // The view_message entry belongs to the home tab, so it showing proves the intent switched
        // tabs.
        deliver(main, toHome);
        assertTrue(main.findViewById(R.id.view_message).isShown());

        MessageActivity again = openMessages(main);
        row(again, "订单提醒").performClick();
        Intent toOrders = next(MainActivity.class);
        assertEquals(2, toOrders.getIntExtra("index", -1));
        assertTrue(again.isFinishing());
        deliver(main, toOrders);
        assertTrue(main.findViewById(R.id.tl).isShown());
    }

    /** J44 type 9: an open demand closes the centre for the home tab; a taken one only says so. */
    @Test
    public void demandMessageOpensHomeOnlyWhileTheDemandIsOpen() {
        MessageActivity messages = openMessages(startLoggedIn("13800000000"));
        // Status 1 marks the demand as taken and status 0 as open; the server is read at click
        // time, so it is changed just before each click.
        ServerState.setDemandStatus(server, "303", 1);
        row(messages, "新需求提醒").performClick();
        waitFor("toast", () -> "需求已被抢单,请再接再厉".equals(ShadowToast.getTextOfLatestToast()));
        // A taken demand only shows a toast, so no activity may be queued.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(messages.isFinishing());

        ServerState.setDemandStatus(server, "303", 0);
        row(messages, "新需求提醒").performClick();
        waitFor("home tab asked for", () -> messages.isFinishing());
        assertEquals(0, next(MainActivity.class).getIntExtra("index", -1));
    }

    /** J45, J46: a platform notice with a page opens it; one without opens its detail, shown as HTML. */
    @Test
    public void platformNoticesOpenTheirPageOrTheirDetail() {
        MessageActivity messages = openMessages(startLoggedIn("13800000000"));
        ((ViewPager) messages.findViewById(R.id.mVp)).setCurrentItem(1);
        // Platform notices load only after their page is shown, so the row is awaited.
        waitFor("notices", () -> platformRow(messages, "春季水果采购节开启") != null);
        platformRow(messages, "春季水果采购节开启").performClick();
        // A notice with a page opens the web screen with the notice's own path, here 801.
        assertTrue(next(WebActivity.class).getStringExtra("url").endsWith("/h5/notice/801"));

        platformRow(messages, "供应商发货规范").performClick();
        PlatformMsgDetailActivity detail = awaitStart(PlatformMsgDetailActivity.class);
        waitFor("detail", () -> texts(detail.findViewById(R.id.mTitleView)).contains("供应商发货规范"));
        WebView web = detail.findViewById(R.id.mWebView);
        // The detail body goes in through loadDataWithBaseURL, so it is checked through the
        // shadow's last data, not a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("出示收货码"));
    }

    /** J47: arriving notifications count on the launcher badge; the main screen clears it. */
    @Test
    public void arrivingNotificationsCountOnTheBadge() {
        MainActivity main = startLoggedIn("13800000000");
        JPushInterface.deliverNotificationArrived(app(), notification("0", ""));
        JPushInterface.deliverNotificationArrived(app(), notification("0", ""));
        // Idle so the receiver's main-thread work runs before the badge broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lastBadge());
        // A pause and resume cycle triggers the main screen's resume handling, which resets both
        // the badge and the receiver's static counter.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(0, lastBadge());
        assertEquals(0, MyReceiver.mCount);
    }

    /** J47: with the app running, an opened notification brings the main screen and then its target. */
    @Test
    public void openedNotificationWhileRunningOpensMainThenTheTarget() {
        MainActivity main = startLoggedIn("13800000000");
        // Must come before the opens, since the receiver checks the task list when a notification
        // is opened.
        appRunning();

        assertEquals(MessageActivity.class.getName(), openedWhileRunning("0", "").getComponent().getClassName());
        assertEquals("402", openedWhileRunning("2", "402").getStringExtra("order_taking_id"));
        assertEquals("316", openedWhileRunning("3", "316").getStringExtra("order_id"));
        // Type 9 carries its id inside a JSON string held in targetId.
        assertEquals("303", openedWhileRunning("9", "{\"orderId\":\"303\"}").getStringExtra("order_id"));

        open("5", "");
        deliver(main, next(MainActivity.class));
        assertTrue(main.findViewById(R.id.tl).isShown());
        open("4", "");
        deliver(main, next(MainActivity.class));
        // Type 5 leaves the orders tab shown; type 4 switches back to home, so the order tabs are
        // hidden.
        assertFalse(main.findViewById(R.id.tl).isShown());
    }

    /** J47: with the app not running, an opened notification starts it from the launcher, then the target or the tab, highlighted. */
    @Test
    public void openedNotificationColdStartsTheAppToTheTarget() {
        startLoggedIn("13800000000");
        // Type 0 goes through splash and main to the message centre.
        assertEquals(MessageActivity.class, coldStart("0", "").getClass());
        assertEquals("402", coldStart("2", "402").getIntent().getStringExtra("order_taking_id"));
        assertEquals("316", coldStart("3", "316").getIntent().getStringExtra("order_id"));
        assertEquals("303", coldStart("9", "{\"orderId\":\"303\"}").getIntent().getStringExtra("order_id"));
        Activity orders = coldStart("5", "");
        assertTrue(orders.findViewById(R.id.tl).isShown());
        int selected = orders.getResources().getColor(R.color.color_home_selected);
        assertEquals(selected, ((TextView) orders.findViewById(R.id.tv_order)).getCurrentTextColor());
        // The orders tab text uses the selected colour and the home text does not, so the tab is
        // highlighted.
        assertFalse(selected == ((TextView) orders.findViewById(R.id.tv_home)).getCurrentTextColor());
    }

    /** J47: a notification without its type or target id opens nothing. */
    @Test
    public void notificationWithoutTypeOrTargetIdOpensNothing() {
        startLoggedIn("13800000000");
        // Clears the starts left from logging in, so the final null check sees only these opens.
        shadowOf(app()).clearNextStartedActivities();
        // The first extras lack targetId and the second lack type.
        for (String extras : new String[]{"{\"type\":\"2\"}", "{\"targetId\":\"402\"}"}) {
            NotificationMessage m = new NotificationMessage();
            m.notificationExtras = extras;
            JPushInterface.deliverNotificationOpened(app(), m);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** J48: a custom push of an order change refreshes the orders tab; a bargain change closes the order notice. */
    @Test
    public void customPushRefreshesOrdersAndClosesTheOrderNotice() {
        MainActivity main = startLoggedIn("13800000000");
        main.findViewById(R.id.ll_order).performClick();
        // The tab layout exists only once the orders fragment is inflated, and more than one tab
        // means the tabs are built.
        waitFor("order tabs", () -> main.findViewById(R.id.tl) != null && ((TabLayout) main.findViewById(R.id.tl)).getTabCount() > 1);
        TabLayout tabs = main.findViewById(R.id.tl);
        // The pending-payment tab shows its server count of 1; moving trade 401 to status 2 and
        // pushing type 52 makes the label lose that count.
        assertEquals("待付款 1", tabs.getTabAt(1).getText().toString());
        ServerState.setTradeStatus(server, "401", 2);
        JPushInterface.deliverMessage(app(), custom("52"));
        waitFor("tab counts refreshed", () -> "待付款".equals(tabs.getTabAt(1).getText().toString()));

        appRunning();
        open("9", "{\"orderId\":\"303\"}");
        // With the app running, a type 9 open ends on the order notice, which a type 54 custom
        // message then finishes.
        Activity screen = follow();
        assertEquals(OrderNotifyActivity.class, screen.getClass());
        JPushInterface.deliverMessage(app(), custom("54"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The message centre, reached from the home tab's message entry. */
    private MessageActivity openMessages(MainActivity main) {
        // The entry is absent until the home fragment inflates its view.
        waitFor("home message entry", () -> main.findViewById(R.id.view_message) != null);
        main.findViewById(R.id.view_message).performClick();
        MessageActivity messages = awaitStart(MessageActivity.class);
        // The refund row appearing shows that the service list has loaded.
        waitFor("service messages", () -> row(messages, "售后申请") != null);
        return messages;
    }

    private static View row(Activity activity, String title) {
        return rowIn(activity.findViewById(R.id.mVp), false, title);
    }

    private static View platformRow(Activity activity, String title) {
        return rowIn(activity.findViewById(R.id.mVp), true, title);
    }

    /** The row with that title in the service (or platform) list, scrolled into view. */
    private static View rowIn(ViewPager pager, boolean platform, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            RecyclerView rv = page.findViewById(R.id.mRv);
            // The service page has the all-read button and the platform page does not; with
            // platform true, a service page gives (false) != true and is skipped.
            if (rv == null || (page.findViewById(R.id.mViewAllRead) == null) != platform) continue;
            for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
                rv.scrollToPosition(pos);
                // Rows off screen have no holder, so each position is scrolled to and given 50 ms
                // to lay out.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
                if (holder != null && texts(holder.itemView).contains(title)) return holder.itemView;
            }
        }
        // Null when no row matches, which callers use inside waitFor.
        return null;
    }

    /** The next activity the app asked for, which must be of that class. */
    private Intent next(Class<? extends Activity> type) {
        // Idle first, so a start posted by a click is queued before it is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static NotificationMessage notification(String type, String targetId) {
        NotificationMessage m = new NotificationMessage();
        // notification("2", "402") gives {"type":"2","targetId":"402"}; quote() escapes JSON given
        // as the target.
        m.notificationExtras = "{\"type\":\"" + type + "\",\"targetId\":" + org.json.JSONObject.quote(targetId) + "}";
        return m;
    }

    private static CustomMessage custom(String type) {
        CustomMessage m = new CustomMessage();
        // Every custom message names order 303; only the type varies.
        m.extra = "{\"orderId\":\"303\",\"type\":\"" + type + "\"}";
        return m;
    }

    /** The system lists the app's task as running. */
    private void appRunning() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Both top and base point to the main screen, so the task looks like the app's.
        task.topActivity = task.baseActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private void open(String type, String targetId) {
        // Clears older starts so that next() reads only what this open started.
        shadowOf(app()).clearNextStartedActivities();
        JPushInterface.deliverNotificationOpened(app(), notification(type, targetId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the notification with the app running: the main screen comes first, then the target's intent. */
    private Intent openedWhileRunning(String type, String targetId) {
        open(type, targetId);
        // Takes the target's intent, then asserts that the remaining queued start is the main
        // screen.
        Intent target = shadowOf(app()).getNextStartedActivity();
        Intent main = next(MainActivity.class);
        // Main is started from the receiver, outside any activity, so it needs a new task.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return target;
    }

    /** Opens the notification with the app not running, and follows the launcher to the screen reached. */
    private Activity coldStart(String type, String targetId) {
        open(type, targetId);
        // Without a running task, opening starts the splash screen, which is then run for real.
        Intent launch = next(SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        MainActivity main = awaitStart(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Peeks rather than takes, so that follow() can consume the target; null means the type
        // only chose a tab on main.
        Intent target = shadowOf(app()).peekNextStartedActivity();
        return target == null ? main : follow();
    }

    /** Hands the intent to the running single-task main screen, as the system does. */
    private static void deliver(MainActivity main, Intent intent) {
        // Main is single-task, so a second start reaches it as onNewIntent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int lastBadge() {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Scans from the newest broadcast, so the latest badge count wins; -1 means none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }
}
