/*
 * Drives the government index search screen, NewSearchActivity, against the test server's search
 * data sets, reached either from the home screen's search icon or started directly by open.
 * searchFor types a key, clears the result header's count text and presses confirm. It then waits
 * until a new index request was recorded and the count text is filled again, so every later
 * assertion sees that search's answer. The tests check the request fields and the signed
 * access_token, the search history kept in the application, the class filter's grouped JSON
 * requests, paging, and the refusal of empty keys. Some tests switch the server's data directory
 * midway to change its answers.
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

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.NewSearchActivity;
import com.caldanor.linyi.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.linyi.main.government.whactivity.NewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** Government index search from the home screen's search icon (NewSearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class GovIndexSearchTest {

    /**
     * One path serves plain searches, page requests and the filter's group requests, so tests
     * count its requests and pick them by order.
     */
    private static final String INDEX = "/api/getSearchIndex";
    private final MyApplication app = MyApplication.get();

    @Before
    public void setUp() {
        // Every test signs with this guest token; assertSignedWithServerTime builds its expected
        // value from it.
        app.setAccessToken("guest-token");
    }

    @Test
    public void searchIconSearchesTheIndexAndResultsOpenTheirDetails() throws Exception {
        BackendServer server = backend("search-gov");
        // Marks the first start done before launching, so the launcher screen leads on to
        // MainActivity.
        app.setIsFirst(false);
        MainActivity main = next(start(launcherIntent()));
        main.findViewById(R.id.search_news).performClick();
        NewSearchActivity search = next(main);
        searchFor(search, "户籍");

        // The header's count text is filled from the answer's total.
        assertEquals("共找到2条相关数据", headNum(search).getText().toString());
        BackendServer.Recorded sent = server.last(INDEX);
        assertEquals("户籍", sent.form.get("key"));
        // A search is posted as a form with the key and validation 1, and its access_token is
        // signed with the server time.
        assertEquals("1", sent.form.get("validation"));
        assertSignedWithServerTime(sent.form.get("access_token"));
        // The key is saved to the application's history list.
        assertEquals(Arrays.asList("户籍"), app.getHistoryList());

        ListView results = search.findViewById(R.id.lv_business);
        View news = row(results, 0);
        assertEquals("户籍迁移办理须知", ((TextView) news.findViewById(R.id.tv_search_title)).getText().toString());
        // A news result opens NewsDetailActivity, whose web view loads the detail page for the
        // result's id.
        news.performClick();
        NewsDetailActivity detail = next(search);
        assertEquals("https://portal-host.example/lys/mobile/infoNews/infoNewsDetail?id=N1001",
                loadedUrl(detail.findViewById(R.id.webview_newsdetail)));
        // An item result opens InvestmentDetailActivity, with the item code and status in the page
        // address.
        row(results, 1).performClick();
        InvestmentDetailActivity item = next(search);
        assertEquals("https://portal.example/lys/mobile/item/detail?itemCode=XK-0371&status=1",
                loadedUrl(item.findViewById(R.id.webview_investment_detail)));
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the item screen's evaluations have their answer
    }

    /** Also job 0: GovRequest posts JSON whose access_token is derived from the time getDateTime gave. */
    @Test
    public void classFilterGroupsByThemeAndPowerTypeThenSearchesOneWithSignedGovRequests() throws Exception {
        BackendServer server = backend("search-gov");
        NewSearchActivity search = open();
        searchFor(search, "户籍");

        // the stand-in answers by path: both group requests get the same groups, so they are listed twice
        server.setDataDir(new File("src/test/resources/data/search-gov-groups"));
        header(search).findViewById(R.id.newsearch_head_class).performClick();
        ListView classes = search.findViewById(R.id.newsearch_class_lv);
        // Waits until the filter list has its five rows.
        idleUntil(() -> classes.getAdapter().getCount() == 5);
        List<BackendServer.Recorded> sent = server.requests(INDEX);
        // The filter's last two requests are the group requests, theme then power_type, posted as
        // JSON bodies rather than forms, each with its own signed token.
        JSONObject theme = JSON.parseObject(sent.get(sent.size() - 2).body);
        JSONObject power = JSON.parseObject(sent.get(sent.size() - 1).body);
        assertEquals("group|theme|户籍|1", theme.getString("m") + "|" + theme.getString("groupBy") + "|"
                + theme.getString("key") + "|" + theme.getString("validation"));
        assertEquals("power_type", power.getString("groupBy"));
        assertSignedWithServerTime(theme.getString("access_token"));
        assertSignedWithServerTime(power.getString("access_token"));
        // Row 4 is a power-type group; row 0 shows its count.
        View powerRow = classes.getAdapter().getView(4, null, classes);
        assertEquals("行政许可", ((TextView) powerRow.findViewById(R.id.newsearch_class_item_tv)).getText().toString());
        assertEquals("2", ((TextView) classes.getAdapter().getView(0, null, classes)
                .findViewById(R.id.newsearch_class_item_num)).getText().toString());

        server.setDataDir(new File("src/test/resources/data/search-gov"));
        // Counted before the filtered search, so the reopened filter's requests can be waited for
        // below.
        int before = server.requests(INDEX).size();
        // Cleared so the wait below ends only when the filtered answer has refilled it.
        headNum(search).setText("");
        classes.performItemClick(powerRow, 4, 4);
        idleUntil(() -> headNum(search).length() > 0);
        assertTrue(search.findViewById(R.id.lv_business).isShown());
        JSONObject filtered = JSON.parseObject(server.last(INDEX).body);
        // The filtered search sends the chosen power_type code, an empty theme and the same key.
        assertEquals("XK||户籍", filtered.getString("power_type") + "|" + filtered.getString("theme") + "|"
                + filtered.getString("key"));
        assertSignedWithServerTime(filtered.getString("access_token"));
        // Choosing a group hides the filter panel again.
        assertEquals(View.GONE, search.findViewById(R.id.newsearch_liner).getVisibility());

        // opened again for other groups, the filter lists those groups, not the earlier ones
        server.setDataDir(new File("src/test/resources/data/search-gov-groups2"));
        header(search).findViewById(R.id.newsearch_head_class).performClick();
        // Three requests past the count taken earlier: the filtered search and the two group
        // requests of the reopened filter.
        idleUntil(() -> server.requests(INDEX).size() == before + 3);
        // The list then shows the three rows of the new groups, not the earlier five.
        idleUntil(() -> ((ListView) search.findViewById(R.id.newsearch_class_lv)).getAdapter().getCount() == 3);
    }

    @Test
    public void historyKeepsEachKeyOnceAcrossStartsAndItsRowsSearchAgain() throws Exception {
        BackendServer server = backend("search-gov");
        NewSearchActivity first = open();
        searchFor(first, "户籍");
        searchFor(first, "社保");
        searchFor(first, "户籍");
        // The repeated key is not added again and does not move: the list keeps the order of first
        // use.
        assertEquals(Arrays.asList("户籍", "社保"), app.getHistoryList());

        // A second screen reads the same history from the application, so the history survives a
        // new start.
        NewSearchActivity again = open();
        ListView history = again.findViewById(R.id.newsearch_lv);
        // Two history rows plus the clear footer.
        assertEquals(2, history.getAdapter().getCount() - history.getFooterViewsCount());
        // A history row fills the edit field with its key and searches it at once.
        history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
        idleUntil(() -> "社保".equals(server.last(INDEX).form.get("key")) && headNum(again).length() > 0);
        assertEquals("社保", ((EditText) again.findViewById(R.id.newsearch_edt)).getText().toString());

        history.getAdapter().getView(2, null, history).performClick(); // footer: clear history
        assertTrue(app.getHistoryList().isEmpty());
        // After clearing, only the footer is left in the adapter.
        assertEquals(history.getFooterViewsCount(), history.getAdapter().getCount());
    }

    @Test
    public void loadMoreAsksForTheNextPageAndKeepsTheFirstAndANewKeyStartsAtPageOne() throws Exception {
        BackendServer server = backend("search-gov-pages");
        NewSearchActivity search = open();
        searchFor(search, "户籍");
        // The first search asks for page 1 over a secure connection.
        assertEquals("1", server.last(INDEX).form.get("page"));
        assertTrue(server.last(INDEX).secure);

        // onLoadMore asks for page 2; both pages' rows then stand in the list, 20 in all.
        search.onLoadMore();
        idleUntil(() -> server.requests(INDEX).size() == 2);
        assertEquals("2", server.last(INDEX).form.get("page"));
        ListView results = search.findViewById(R.id.lv_business);
        idleUntil(() -> results.getAdapter().getCount() - results.getHeaderViewsCount()
                - results.getFooterViewsCount() == 20);

        searchFor(search, "社保");
        // A new key starts again at page 1.
        assertEquals("1", server.last(INDEX).form.get("page"));
    }

    @Test
    public void emptyKeyIsRefusedAndAFailedSearchSaysSo() throws Exception {
        BackendServer server = backend("search-gov-down");
        NewSearchActivity search = open();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast()); // opened without a key
        // Reset so the next check sees only the toast from the click.
        ShadowToast.reset();
        search.findViewById(R.id.search_confirm).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // An empty key sends nothing.
        assertTrue(server.requests().isEmpty());

        ((EditText) search.findViewById(R.id.newsearch_edt)).setText("户籍");
        search.findViewById(R.id.search_confirm).performClick();
        // With the failing data set, the search toasts its failure text after exactly one request.
        idleUntil(() -> "服务器异常,获取资讯列表失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests(INDEX).size());
    }

    private static NewSearchActivity open() {
        // Started with an empty intent, so no key is passed in.
        return Robolectric.buildActivity(NewSearchActivity.class, new Intent()).setup().get();
    }

    private static void searchFor(NewSearchActivity search, String key) throws Exception {
        // The helper is static, so it reaches the server the current test set up through
        // BackendServer.get.
        BackendServer server = BackendServer.get();
        int before = server.requests(INDEX).size();
        ((EditText) search.findViewById(R.id.newsearch_edt)).setText(key);
        // Clearing the count first keeps the wait from ending on the previous search's text.
        headNum(search).setText("");
        search.findViewById(R.id.search_confirm).performClick();
        // Both a new index request and a refilled count are needed, since the request is recorded
        // before its answer is shown.
        idleUntil(() -> server.requests(INDEX).size() > before && headNum(search).length() > 0);
    }

    /** The screen's own header of the result list (the list's last header view). */
    private static View header(NewSearchActivity search) {
        ListView results = search.findViewById(R.id.lv_business);
        // The screen's header is the last of the list's header views, at index header count minus
        // one, built fresh by getView.
        return results.getAdapter().getView(results.getHeaderViewsCount() - 1, null, results);
    }

    private static TextView headNum(NewSearchActivity search) {
        return header(search).findViewById(R.id.newsearch_head_num);
    }

    private static View row(ListView list, int i) {
        // Rows are built by the adapter at their position after the header views.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String loadedUrl(View webView) {
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    /** encryptToken puts six random digits before token + time; they make the first 12 characters of its result. */
    private static void assertSignedWithServerTime(String sent) throws Exception {
        // The expected value is made with the guest token and the fixed server time the data set
        // answers with; comparing from character 12 on skips the random digits.
        String expected = EncryptUtils.encryptToken("guest-token", "20240501103000");
        assertEquals(expected.substring(12), sent.substring(12));
    }
}
