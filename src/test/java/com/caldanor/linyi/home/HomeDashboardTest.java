/*
 * Tests the home dashboard reached from the launcher: the two-line work-news marquee, the counter
 * of days since first use, and the tiles that start other screens. startMain launches through
 * launcherIntent with isFirst cleared, takes the MainActivity that the launcher screen starts, and
 * waits until the marquee has pages and two more getContentListByPage requests than before the
 * launch. Because the wait counts requests relative to what the server already holds, a test can
 * call startMain twice against the same server. Assertions inspect recorded request bodies and the
 * intents the tiles start.
 */
package com.caldanor.linyi.home;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.MyAdvisoryActivity;
import com.caldanor.linyi.main.government.ProgressQueryActivity;
import com.caldanor.linyi.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.linyi.main.government.whactivity.MoreNewsActivity;
import com.caldanor.linyi.main.government.whactivity.WHhallh5Activity;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The home dashboard — work-news marquee, days since first use, tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    /**
     * Reads one line of a marquee page; each page holds a top line, scrolltop_news_tv, and a
     * bottom line, scrolltop_notice_tv.
     */
    private static String line(View marqueePage, int id) {
        return ((TextView) marqueePage.findViewById(id)).getText().toString();
    }

    private static MainActivity startMain() throws Exception {
        // isFirst is cleared before launch; next() then expects the screen started by the launcher
        // to be MainActivity.
        MyApplication.get().setIsFirst(false);
        BackendServer server = BackendServer.get();
        // Baseline count of earlier list requests. On the first call it is 0 and the wait needs 2;
        // on a second call against the same server it is 2 and the wait needs 4.
        int lists = server.requests("/c/api/getContentListByPage").size();
        final MainActivity main = next(start(launcherIntent()));
        final ViewFlipper marquee = main.findViewById(R.id.gov_scrolltop);
        // both lists the home screen asks for (work news, hot news) come after a getDateTime: wait for both
        idleUntil(() -> marquee.getChildCount() > 0 && server.requests("/c/api/getContentListByPage").size() == lists + 2);
        return main;
    }

    @Test
    public void marqueeShowsWorkNewsAndOpensMoreNews() throws Exception {
        BackendServer server = backend("home");
        MainActivity main = startMain();
        ViewFlipper marquee = main.findViewById(R.id.gov_scrolltop);
        // With two news items there are two pages, and the second page swaps the lines of the
        // first: each item appears once on top and once below. The first page is the one shown.
        assertEquals(2, marquee.getChildCount());
        assertEquals("政务服务中心周六照常办公", line(marquee.getChildAt(0), R.id.scrolltop_news_tv));
        assertEquals("公积金提取实现全程网办", line(marquee.getChildAt(0), R.id.scrolltop_notice_tv));
        assertEquals("公积金提取实现全程网办", line(marquee.getChildAt(1), R.id.scrolltop_news_tv));
        assertEquals("政务服务中心周六照常办公", line(marquee.getChildAt(1), R.id.scrolltop_notice_tv));
        assertEquals(marquee.getChildAt(0), marquee.getCurrentView());

        // Collects "cname/limit" for each list request and checks validation on all of them. Only
        // the work-news request is checked for region_code and descending order.
        List<String> cnames = new ArrayList<>();
        for (BackendServer.Recorded r : server.requests()) {
            if (r.path.equals("/c/api/getContentListByPage")) {
                JSONObject body = new JSONObject(r.body);
                cnames.add(body.getString("cname") + "/" + body.getString("limit"));
                assertEquals("1", body.getString("validation"));
                if (body.getString("cname").equals("工作动态")) {
                    assertEquals("371300000000", body.getString("region_code"));
                    assertEquals("desc", body.getString("orderby"));
                }
            }
        }
        // Sorting makes the check independent of which of the two requests was sent first.
        cnames.sort(null);
        assertEquals("[工作动态/5, 热点关注/3]", cnames.toString());

        // Tapping the marquee starts MoreNewsActivity.
        marquee.performClick();
        assertEquals(MoreNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void daysCounterCountsWholeDaysSinceFirstUse() throws Exception {
        backend("home");
        MainActivity main = startMain();
        TextView days = main.findViewById(R.id.home_daysize);
        // On the first launch the counter reads 0, and downDateTime is stored as a millisecond
        // timestamp string within one minute of now.
        assertEquals("0", days.getText().toString());
        long first = Long.parseLong(MyApplication.get().getdownDateTime());
        assertEquals(first, System.currentTimeMillis(), 60000);

        // The first-use time is moved back 3 days and 23 hours, which is 95 hours or 342,000,000
        // ms. The counter then shows 3, so a partial day is dropped, not rounded up.
        MyApplication.get().setdownDateTime(System.currentTimeMillis() - (3L * 24 + 23) * 3600 * 1000);
        main = startMain();
        assertEquals("3", ((TextView) main.findViewById(R.id.home_daysize)).getText().toString());
    }

    @Test
    public void oneNewsItemOrNoneFillTheSecondLineWithPlaceholder() throws Exception {
        // home-one returns a single news item, so there is one page and its bottom line falls back
        // to the "暂无公告" placeholder.
        backend("home-one");
        MainActivity main = startMain();
        ViewFlipper marquee = main.findViewById(R.id.gov_scrolltop);
        assertEquals(1, marquee.getChildCount());
        assertEquals("市民热线扩容", line(marquee.getChildAt(0), R.id.scrolltop_news_tv));
        assertEquals("暂无公告", line(marquee.getChildAt(0), R.id.scrolltop_notice_tv));

        // After switching to home-empty, onRefresh reloads asynchronously. The wait is for the top
        // line to become the placeholder; the page count stays at 1 and both lines are
        // placeholders.
        backend("home-empty");
        main.homeFragment.onRefresh();
        idleUntil(() -> "暂无公告".equals(line(marquee.getChildAt(0), R.id.scrolltop_news_tv)));
        assertEquals(1, marquee.getChildCount());
        assertEquals("暂无公告", line(marquee.getChildAt(0), R.id.scrolltop_notice_tv));
    }

    /**
     * Clicks a view and returns the next intent started from main; each call consumes one recorded
     * intent, so calls must follow the taps in order.
     */
    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreensAndMyMattersNeedsLogin() throws Exception {
        backend("home");
        MainActivity main = startMain();
        // The guide tile and the consult tile open pages with comefrom "HallActivity" and differ
        // in "ifdo": false for the guide, true for the consult tile.
        Intent guide = tap(main, R.id.home_page_new_tv5);
        assertEquals(WHhallh5Activity.class.getName(), guide.getComponent().getClassName());
        assertEquals("HallActivity", guide.getStringExtra("comefrom"));
        assertEquals(false, guide.getBooleanExtra("ifdo", true));
        assertEquals("IntelligenceActivity", tap(main, R.id.home_question).getStringExtra("comefrom"));
        Intent declare = tap(main, R.id.home_consult);
        assertEquals("HallActivity", declare.getStringExtra("comefrom"));
        assertEquals(true, declare.getBooleanExtra("ifdo", false));
        assertEquals(ProgressQueryActivity.class.getName(), tap(main, R.id.home_page_new_tv8).getComponent().getClassName());
        assertEquals("traffic", tap(main, R.id.home_page_new_tv9).getStringExtra("comefrom"));
        assertEquals("driver", tap(main, R.id.home_page_new_tv10).getStringExtra("comefrom"));
        assertEquals("weather", tap(main, R.id.home_page_new_tv11).getStringExtra("comefrom"));
        assertEquals("air", tap(main, R.id.home_page_new_tv12).getStringExtra("comefrom"));

        // Without a login, tile 6 starts LoginPwdActivity for result with request code 106 and
        // passes the home fragment's class name as comefrom. Once setIsLogin(true), the same tile
        // opens MyAdvisoryActivity directly.
        main.findViewById(R.id.home_page_new_tv6).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginPwdActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(106, login.requestCode);
        assertEquals(HomeDynamicNewPageFragment.class.getName(), login.intent.getStringExtra("comefrom"));
        MyApplication.get().setIsLogin(true);
        assertEquals(MyAdvisoryActivity.class.getName(), tap(main, R.id.home_page_new_tv6).getComponent().getClassName());
    }
}
