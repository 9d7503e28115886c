/*
 * Drives the app's search screens under Robolectric against a BackendServer loaded with the
 * "search-home" data, checking both what the screens show and what they send. Each test starts its
 * screens either along the launch path (splash, then main) or directly through open with a "type"
 * extra. It then types keys or taps, and waits with idleUntil until the answers reach the views.
 * Requests are read back by path through server.last and server.requests. setUp resets the city
 * code and empties the "news" and "gov" histories before each test, so entries one test stores do
 * not show up in another.
 */
package com.caldanor.linyi.search;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.common.SearchActivity;
import com.caldanor.linyi.main.common.SearchAppActivity;
import com.caldanor.linyi.main.common.SearchHomeActivity;
import com.caldanor.linyi.main.common.SearchNewActivity;
import com.caldanor.linyi.main.common.history.HistoryManager;
import com.caldanor.linyi.main.life.fragment.HyAppActivity;
import com.fyales.tagcloud.library.TagCloudLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Home search bar (SearchHomeActivity) and the per-type search screens with hot words and history. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    /**
     * Both the home bar and the news screen post to this path; the "type" form field ("home" or
     * "news") tells the two searches apart.
     */
    private static final String SEARCH = "/api/home/search";
    private final MyApplication app = MyApplication.get();

    @Before
    public void setUp() {
        // The screens send this code with searches and hot-word requests, and the assertions below
        // expect it.
        app.setCityCode("371300");
        // HistoryManager keeps histories beyond one screen, so both lists are emptied for the
        // history assertions that follow.
        HistoryManager.getInstance(app).deleteLocalHistory("news");
        HistoryManager.getInstance(app).deleteLocalHistory("gov");
    }

    @Test
    public void homeBarSearchListsGroupsWhoseNewsAndAppsOpen() throws Exception {
        BackendServer server = backend("search-home");
        // Set before the launch so that the splash's next screen is MainActivity, which the typed
        // result of next requires.
        app.setIsFirst(false);
        // For the splash, next runs the looper until it has started a screen, then starts that
        // screen itself.
        MainActivity main = next(start(launcherIntent()));
        main.findViewById(R.id.main_search_rl).performClick();
        // peek leaves the intent in place, so next(main) can still take and start it.
        assertEquals("home", shadowOf(main).peekNextStartedActivity().getStringExtra("type"));
        SearchHomeActivity home = next(main);
        ((EditText) home.findViewById(R.id.main_search)).setText("社保");
        home.findViewById(R.id.comment_search_right).performClick();
        ListView groups = home.findViewById(R.id.search_home_lv);
        // The answer arrives asynchronously, so the looper runs until both groups (news and apps)
        // are in the adapter.
        idleUntil(() -> groups.getAdapter().getCount() == 2);
        java.util.Map<String, String> form = server.last(SEARCH).form;
        // Joining the four form fields into one string checks them in a single assertion, and a
        // mismatch shows all four at once.
        assertEquals("社保|home|12|371300",
                form.get("condition") + "|" + form.get("type") + "|" + form.get("newsCount") + "|" + form.get("cityCode"));
        assertEquals("资讯（30）", text(groups, 0, R.id.search_history_tv));
        assertEquals("应用（2）", text(groups, 1, R.id.search_history_tv));

        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        SearchActivity news = next(home);
        ListView list = news.findViewById(R.id.home_msg_search_frag_lv);
        // The news list carries footer views, so they are subtracted to count only result rows.
        idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals("news", server.last(SEARCH).form.get("type"));
        assertEquals("社保卡换领工作启动", text(list, 0, R.id.news_item_title));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://news.example/appsTest/news/news.html?id=501", detail.getStringExtra("loadUrl"));
        String page = shadowOf((WebView) start(detail).findViewById(R.id.detail_webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://news.example/appsTest/news/news.html?id=501"));
        // A search started from the home group does not store its key in the news history.
        assertTrue(HistoryManager.getInstance(app).getList("news").isEmpty());

        // The home screen and its group list stay usable after the news screen opens, so the
        // second group is tapped there.
        groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
        SearchAppActivity apps = next(home);
        assertEquals("共找到2个相关应用", ((TextView) apps.findViewById(R.id.search_count)).getText().toString());
        ListView appList = apps.findViewById(R.id.search_app_lv);
        assertEquals("医保查询", text(appList, 1, R.id.search_result_title));
        // The app rows handle clicks themselves, so the click goes to the row view rather than
        // through performItemClick.
        appList.getAdapter().getView(0, null, appList).performClick();
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(HyAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://app.example/shebao.html", open.getStringExtra("url"));
    }

    @Test
    public void newsSearchOffersHotWordsAndKeepsItsHistoryAcrossStarts() throws Exception {
        BackendServer server = backend("search-home");
        SearchActivity first = open(SearchActivity.class, "news");
        TagCloudLayout tags = first.findViewById(R.id.news_hot_search);
        // The two hot words of the answer each become one tag; the query checked next shows the
        // request carried the city and type.
        idleUntil(() -> tags.getChildCount() == 2);
        assertEquals("cityCode=371300&type=news", server.last("/api/hotSearch/hotWords").query);
        // Tapping the second tag searches its word; the wait lasts until that request is recorded
        // and the progress dialog has closed.
        tags.getChildAt(1).performClick();
        idleUntil(() -> server.last(SEARCH) != null && "公积金".equals(server.last(SEARCH).form.get("condition"))
                && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) first.findViewById(R.id.main_search)).setText("社保");
        first.findViewById(R.id.comment_search_right).performClick();
        idleUntil(() -> "社保".equals(server.last(SEARCH).form.get("condition")) && !ShadowDialog.getLatestDialog().isShowing());
        // Only the history kept by HistoryManager links this screen to the next one.
        first.finish();

        SearchActivity second = open(SearchActivity.class, "news");
        ListView history = second.findViewById(R.id.home_msg_history_lv);
        // Newest first: "社保", searched last, heads the list, above "公积金".
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("社保", text(history, 0, R.id.search_history_tv));
        assertEquals("公积金", text(history, 1, R.id.search_history_tv));
        history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
        assertEquals("公积金", ((EditText) second.findViewById(R.id.main_search)).getText().toString());

        TextView clear = second.findViewById(R.id.home_msg_history_tv);
        assertEquals(second.getString(R.string.search_clear), clear.getText().toString());
        TagCloudLayout secondTags = second.findViewById(R.id.news_hot_search);
        View shownTag = secondTags.getChildAt(0);
        // Counted before the tap, so the wait below can tell a new hot-word request from earlier
        // ones.
        int hotWordRequests = server.requests("/api/hotSearch/hotWords").size();
        clear.performClick();
        assertTrue(HistoryManager.getInstance(app).getList("news").isEmpty());
        assertEquals(View.GONE, second.findViewById(R.id.home_msg_history_ll).getVisibility());
        // the hot words are asked for again; their answer puts new tags up (and the search of the tapped row is answered)
        idleUntil(() -> server.requests("/api/hotSearch/hotWords").size() > hotWordRequests
                && secondTags.getChildAt(0) != shownTag && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyOrOverlongKeysAreRefusedAndAFailedSearchSaysSo() throws Exception {
        BackendServer server = backend("search-home");
        SearchHomeActivity home = open(SearchHomeActivity.class, "home");
        // An empty key is refused with search_error3 and sends nothing.
        home.findViewById(R.id.comment_search_right).performClick();
        assertEquals(app.getString(R.string.search_error3), ShadowToast.getTextOfLatestToast());

        SearchActivity gov = open(SearchActivity.class, "gov");
        // Without the reset, the home screen's toast has the same text and would satisfy the next
        // assertion on its own.
        ShadowToast.reset();
        gov.findViewById(R.id.comment_search_right).performClick();
        assertEquals(app.getString(R.string.search_error3), ShadowToast.getTextOfLatestToast());
        EditText key = gov.findViewById(R.id.main_search);
        // new char[50] holds 50 '\0' characters, and replace turns them into 50 copies of '政';
        // setting the text alone runs the check, and the over-long key gives search_error1.
        key.setText(new String(new char[50]).replace('\0', '政'));
        assertEquals(app.getString(R.string.search_error1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, gov.findViewById(R.id.home_msg_search_frag_lv).getVisibility());
        // Neither refused key reached the server.
        assertTrue(server.requests("/api/gov/search").isEmpty());

        key.setText("社保"); // no answer for /api/gov/search in the data: 404
        // The gov screen searches as the text changes, with no tap; a failed answer shows
        // common_error_server.
        idleUntil(() -> app.getString(R.string.common_error_server).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("社保", server.last("/api/gov/search").queryParams.get("key"));
        key.setText("社保&医保 50%"); // characters that mean something in a query go as they are
        idleUntil(() -> server.requests("/api/gov/search").size() == 2);
        // The key comes back whole, so '&', the space and '%' neither split nor altered the query
        // it was sent in.
        assertEquals("社保&医保 50%", server.last("/api/gov/search").queryParams.get("key"));
    }

    @Test
    public void secondSearchScreenSearchesGovItemsOnItsOwnHost() throws Exception {
        BackendServer server = backend("search-home");
        // This screen searches gov items on /lys/gov/search instead of /api/gov/search.
        SearchNewActivity search = open(SearchNewActivity.class, "gov");
        ListView list = search.findViewById(R.id.home_msg_search_frag_lv);
        ((EditText) search.findViewById(R.id.main_search)).setText("婚姻");
        idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals("371300", server.last("/lys/gov/search").queryParams.get("cityCode"));
        // The department line starts with the org_belong text, which is stripped to compare only
        // the department's name.
        assertEquals("市民政局", text(list, 0, R.id.gov_list_right_des).replace(app.getString(R.string.org_belong), ""));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("gov", detail.getStringExtra("type"));
        // The detail URL carries the id of the tapped item, 7001.
        assertEquals("https://service-portal.example/lys/app/gov/govDetails_2.1.1.15.html?id=7001",
                detail.getStringExtra("loadUrl"));

        ((EditText) search.findViewById(R.id.main_search)).setText("婚姻#");
        // A key with '#' is refused with search_error2.
        assertEquals(app.getString(R.string.search_error2), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the full lifecycle through setup, skipping the launch path, with the search kind passed
     * as the "type" extra.
     */
    private static <T extends Activity> T open(Class<T> screen, String type) {
        Intent intent = new Intent(MyApplication.get(), screen).putExtra("type", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * getView with no recycled view builds a fresh row, so the text is what the adapter puts at
     * that position, whether or not the row is on screen.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
