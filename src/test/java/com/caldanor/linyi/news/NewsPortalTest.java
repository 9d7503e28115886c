/*
 * Hosts the news portal fragment in a plain FragmentActivity and checks it against the test
 * server's news data sets. The checks cover tab titles taken from the answer, the rows of its
 * daily, picture and topic lists, paging, the empty and refused cases, and opening a story for a
 * result that updates its comment count. The portal keeps its pages in static fields of
 * HomePageMsgFragment, which setUp clears and the tests read to reach each list. List answers
 * arrive asynchronously and in any order, so every test waits with idleUntil on rows, paging flags
 * or toasts before asserting.
 */
package com.caldanor.linyi.news;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.news.fragment.HomeMsgNewsOfDayFragment;
import com.caldanor.linyi.main.news.fragment.HomeMsgTopicOfDayFragment;
import com.caldanor.linyi.main.news.fragment.HomePageMsgFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The news portal with its three tabs: daily news, picture news and topics. */
@RunWith(RobolectricTestRunner.class)
public class NewsPortalTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // The portal keeps its fragments in static fields: each test starts with none, as a new process would.
        HomePageMsgFragment.pageInstance = null;
        HomePageMsgFragment.newsOfDayFragment = null;
        HomePageMsgFragment.diagramFragment = null;
        HomePageMsgFragment.topicOfDayFragment = null;
        // The city code is set before the portal is hosted, so it is in place for the portal's
        // first requests.
        MyApplication.get().setCityCode("371300");
        // Tests that need other answers call backend again with another data set before hosting
        // the portal.
        server = backend("news");
    }

    @Test
    public void tabsAreNamedByTheServerAndEachListsItsNews() throws Exception {
        final FragmentActivity host = host();
        final TabLayout tabs = host.findViewById(R.id.home_page_frgm_msg_tablayout);
        // The tab titles come from the server, so the wait ends only once the third tab has its
        // server title and the topic list has its two rows.
        idleUntil(() -> "专题报道".equals(String.valueOf(tabs.getTabAt(2).getText()))
                && rows(HomePageMsgFragment.topicOfDayFragment.listView) == 2);

        assertEquals("今日要闻", tabs.getTabAt(0).getText().toString());
        assertEquals("图说临沂", tabs.getTabAt(1).getText().toString());
        // The portal stores the server time from its answer in the application.
        assertEquals("2018-06-01 10:00:00", MyApplication.get().getServerTime());
        // requestedTypes sorts, so this list is in alphabetical order, not the order in which the
        // pages asked.
        assertEquals(java.util.Arrays.asList("daily", "picture", "topic"), requestedTypes());
        idleUntil(() -> rows(HomePageMsgFragment.newsOfDayFragment.listView) == 2
                && rows(HomePageMsgFragment.diagramFragment.listView) == 2);
        View news = row(HomePageMsgFragment.newsOfDayFragment.listView, 0);
        assertEquals("城区新增公交线路", text(news, R.id.news_item_title));
        assertEquals("临沂日报", text(news, R.id.news_item_source));
        // The comment count is shown as plain text.
        assertEquals("4", text(news, R.id.news_item_comment));
        View picture = row(HomePageMsgFragment.diagramFragment.listView, 1);
        assertEquals("滨河公园开放", text(picture, R.id.diagram_item_title));
        // Picture rows show their image view.
        assertEquals(View.VISIBLE, picture.findViewById(R.id.diagram_item_image).getVisibility());

        news.performClick();
        // The row opens its story for a result, so the intent is read from the for-result queue.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(NewsActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The support library puts the fragment's index in the upper 16 bits of the request code;
        // masking with 0xffff leaves the fragment's own code.
        assertEquals(104, opened.requestCode & 0xffff); // from the list's page, which gets the new comment count
        assertEquals("31", opened.intent.getStringExtra("id"));
        assertEquals("news", opened.intent.getStringExtra("type"));
        assertEquals("https://news.example/appsTest/news/news.html?id=31", opened.intent.getStringExtra("loadUrl"));
        // The row's position goes along, so the returned result can name the row to update.
        assertEquals(0, opened.intent.getIntExtra("position", -1));
        // Returning result code 105 with position 0 and commentnum 9 makes row 0 show 9 instead of
        // 4.
        shadowOf(host).receiveResult(opened.intent, 105, new Intent().putExtra("position", 0).putExtra("commentnum", 9));
        assertEquals("9", text(row(HomePageMsgFragment.newsOfDayFragment.listView, 0), R.id.news_item_comment));

        TextView city = host.findViewById(R.id.tv_fragment_topbar_left);
        city.performClick(); // opens the city dropdown
        // getCompoundDrawables gives left, top, right and bottom, so index 2 is the right-hand
        // arrow, which turns up once the dropdown opens.
        assertEquals(R.drawable.city_up_arrow, shadowOf(city.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void loadMoreAsksForTheNextPageAndAppends() throws Exception {
        host();
        final HomeMsgNewsOfDayFragment daily = HomePageMsgFragment.newsOfDayFragment;
        idleUntil(() -> daily.newsList.size() == 2);
        // After the first page arrived, page already names the next one to ask for, 2.
        assertEquals(2, daily.page);
        daily.onLoadMore();
        idleUntil(() -> daily.newsList.size() == 4);
        // The second request asks for page 2 with 12 per page, and its two rows are appended after
        // the first two.
        assertEquals("2", server.last("/news/list").queryParams.get("page"));
        assertEquals("12", server.last("/news/list").queryParams.get("limit"));
    }

    @Test
    public void emptyListShowsNoNewsAndStopsPaging() throws Exception {
        // Switches to the empty data set before hosting, so the portal's first requests get empty
        // lists.
        backend("news-empty");
        final FragmentActivity host = host();
        final HomeMsgTopicOfDayFragment topics = HomePageMsgFragment.topicOfDayFragment;
        // The no-data view is looked up inside the wait because it can be null until the empty
        // answer has been handled; allListsAnswered keeps the test from ending while other lists
        // are still loading.
        idleUntil(() -> !topics.hasMore && topics.getView().findViewById(R.id.home_msg_noData) != null && allListsAnswered());
        TextView noData = topics.getView().findViewById(R.id.home_msg_noData);
        assertTrue(noData.isShown());
        assertEquals(host.getString(R.string.lbl_home_msg_noData), noData.getText().toString());
    }

    @Test
    public void refusedNewsTypesShowTheServerError() throws Exception {
        backend("news-refused");
        host();
        // Passes once the server's refusal text was toasted and all three lists have stopped
        // paging.
        idleUntil(() -> ShadowToast.showedToast("news type unavailable") && allListsAnswered());
    }

    /** Each of the three lists (daily, picture, topic) had its answer, the last page: no answer of the test is left. */
    private static boolean allListsAnswered() {
        // Null checks come first: a page's static field stays null until the portal has made that
        // page.
        return HomePageMsgFragment.newsOfDayFragment != null && !HomePageMsgFragment.newsOfDayFragment.hasMore
                && HomePageMsgFragment.diagramFragment != null && !HomePageMsgFragment.diagramFragment.hasMore
                && HomePageMsgFragment.topicOfDayFragment != null && !HomePageMsgFragment.topicOfDayFragment.hasMore;
    }

    /** Nothing in the app hosts the portal: a plain screen shows it, made as its factory makes it. */
    private static FragmentActivity host() {
        // setup takes the host through create, start and resume, so the fragment is added to a
        // resumed screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        // commitNow adds the portal at once, so its views exist when host returns.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomePageMsgFragment.newInstancePage()).commitNow();
        return host;
    }

    /** The types of the portal's list requests, sorted: its three pages ask at once, so they arrive in any order. */
    private List<String> requestedTypes() {
        List<String> types = new ArrayList<>();
        for (BackendServer.Recorded r : server.requests()) {
            if ("/news/list".equals(r.path)) {
                types.add(r.queryParams.get("type"));
            }
        }
        java.util.Collections.sort(types);
        return types;
    }

    private static int rows(ListView list) {
        // Counts data rows only, and gives -1 when the list or its adapter is not there yet, which
        // keeps the waits false. E.g. two items with one footer view give an adapter count of 3
        // and 2 rows.
        return list == null || list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // populateItems lays out the list's children so getChildAt finds them; the position skips
        // the header views.
        shadowOf(list).populateItems();
        return list.getChildAt(position + list.getHeaderViewsCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
