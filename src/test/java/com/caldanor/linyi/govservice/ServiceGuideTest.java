/*
 * Robolectric tests for the service guide, run against the "guide" scenario after Gov logs in. The
 * hall web page and its ICYbridge object take JSON messages that open a matter detail, start a
 * login or log the user in, and only after a page has been reported loaded. The remaining tests
 * start list and search screens directly: the matter list with a favorite, the government list
 * filtered by category, a theme search, and the online-deal page URL.
 */
package com.caldanor.linyi.govservice;

import static com.caldanor.linyi.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import backend.BackendServer;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.*;
import com.caldanor.linyi.main.government.*;
import com.caldanor.linyi.main.government.whactivity.*;
import com.caldanor.linyi.main.user.login.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Service guide (hall page and its bridge), a matter's detail, and the guide lists nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class ServiceGuideTest {
    private BackendServer server;

    @Before
    public void setUp() {
        // Kept so the tests can check the form and query fields of recorded requests.
        server = backend("guide");
        Gov.logIn();
    }

    @Test
    public void guideTileOpensHallWhoseMattersCallOpensTheDetail() throws Exception {
        MainActivity main = next(start(launcherIntent()));
        main.findViewById(R.id.home_page_new_tv5).performClick();
        WHhallh5Activity hall = next(main);
        WebView page = hall.findViewById(R.id.webview_shedule);
        // The hall URL carries the region id, user id and token that logIn set.
        assertEquals("https://govservice.example/portal/mobile/item/hall?region_id=371300000000&userId=u100&access_token=tok-1",
                shadowOf(page).getLastLoadedUrl());
        // Reports the loaded URL as started and finished; the second test shows that bridge calls
        // made before this start nothing.
        Gov.pageLoaded(page);

        // A matters message whose data gives the matter code F7 and id I7; the detail page is
        // built from the code.
        Gov.js(page, "ICYbridge", "bridgeToNative", "{\"type\":\"matters\",\"data\":{\"title\":\"户籍办理\",\"code\":\"F7\","
                + "\"id\":\"I7\",\"name\":\"户口迁移\",\"collection\":\"1\"}}");
        InvestmentDetailActivity detail = next(hall);
        assertEquals("https://portal.example/lys/mobile/item/detail?itemCode=F7&status=2",
                Gov.url(detail, R.id.webview_investment_detail));
        assertEquals("详情", Gov.text(detail, R.id.infor_title));
        // Opened from the hall, the detail page hides its bottom bar.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom).getVisibility());
        // The star-level request is sent after the page opens, so the test waits for it and then
        // checks that it went over a secure connection.
        idleUntil(() -> server.last("/lys/c/api.icity/getStarLevelEvaluationByItem") != null);
        assertTrue(server.last("/lys/c/api.icity/getStarLevelEvaluationByItem").secure);
        // JumpNextWindow with argument 1 raises a toast naming the place screen rather than
        // starting it.
        Gov.js(detail.findViewById(R.id.webview_investment_detail), "PayJavaScriptInterface", "JumpNextWindow", 1);
        assertEquals("InvestmentDetailPlaceActivity", Gov.toast());
    }

    @Test
    public void hallBridgeAnswersPortalPagesOnlyAndHandlesLogin() throws Exception {
        WHhallh5Activity hall = start(Gov.intent(WHhallh5Activity.class).putExtra("comefrom", "HallActivity"));
        WebView page = hall.findViewById(R.id.webview_shedule);
        Gov.js(page, "ICYbridge", "bridgeToNative", "{\"type\":\"matters\",\"data\":{}}");
        // The hall has no page loaded yet, so the matters message must not start any screen.
        assertNull("no page on a portal host yet", shadowOf(hall).getNextStartedActivity());

        Gov.pageLoaded(page);
        MyApplication.get().setIsLogin(false);
        // With the user logged out, a login message starts the password login screen for a result.
        Gov.js(page, "ICYbridge", "bridgeToNative", "{\"type\":\"login\"}");
        Intent login = shadowOf(hall).getNextStartedActivityForResult().intent;
        assertEquals(LoginPwdActivity.class.getName(), login.getComponent().getClassName());

        // A zhlogin message logs the user in from its data fields (uid and phone among them) and
        // finishes the hall.
        Gov.js(page, "ICYbridge", "bridgeToNative", "{\"type\":\"zhlogin\",\"data\":{\"phone\":\"13900000002\",\"uid\":\"u9\","
                + "\"account\":\"acc\",\"name\":\"王五\",\"cardno\":\"C9\"}}");
        assertTrue(MyApplication.get().getIsLogin());
        assertEquals("u9", MyApplication.get().getLoginUserId());
        assertEquals("13900000002", MyApplication.get().getLoginPhone());
        assertTrue(hall.isFinishing());
    }

    @Test
    public void matterListRowOpensDetailWhoseCollectAddsTheFavorite() throws Exception {
        MatterListActivity list = start(Gov.intent(MatterListActivity.class).putExtra("typeName", "户籍办理"));
        idleUntil(() -> server.last("/lys/c/api.inlcity/getMattersList") != null);
        // The typeName extra is sent as the form field title_name.
        assertEquals("户籍办理", server.last("/lys/c/api.inlcity/getMattersList").form.get("title_name"));
        RecyclerView rows = list.findViewById(R.id.can_content_view);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        View row = Gov.row(rows, 0);
        // The department label is the prefix 所属机构 followed directly by the department name.
        assertEquals("所属机构公安局", Gov.text(row, R.id.matter_item_dp));
        row.performClick();

        InvestmentDetailActivity detail = next(list);
        detail.findViewById(R.id.collect_item).performClick();
        idleUntil(() -> server.last("/lys/c/api.inlcity/addFavorite") != null);
        // Collecting sends the matter id I7 as sxid, not its code.
        assertEquals("I7", server.last("/lys/c/api.inlcity/addFavorite").form.get("sxid"));
        idleUntil(() -> "收藏成功".equals(Gov.toast()));
    }

    @Test
    public void govListFiltersByCategoryAndOpensTheGuidePage() throws Exception {
        GovernmentListActivity gov = start(Gov.intent(GovernmentListActivity.class));
        ListView left = gov.findViewById(R.id.lv_gov_list_left);
        ListView right = gov.findViewById(R.id.lv_gov_list_right);
        idleUntil(() -> left.getAdapter().getCount() == 3 && right.getAdapter().getCount() == 1);
        // The first right-hand load sends no category.
        assertNull(server.last("/lys/gov/govList").queryParams.get("titleName"));
        // Clicks the third category; position and id are both 2.
        left.performItemClick(left.getAdapter().getView(2, null, left), 2, 2);
        // Idles until three requests are recorded, so the filtered reload has gone out before its
        // parameter is read.
        idleUntil(() -> server.requests().size() == 3);
        assertEquals("户籍办理", server.last("/lys/gov/govList").queryParams.get("titleName"));

        View row = right.getAdapter().getView(0, null, right);
        assertEquals("所属部门：教育局", Gov.text(row, R.id.gov_list_right_des));
        row.performClick();
        Intent news = shadowOf(gov).getNextStartedActivityForResult().intent;
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        // The row opens the news screen for a result, with a detail URL built from the row's id
        // 31.
        assertEquals("https://portal.example/service/app/gov/govDetails_2.1.1.15.html?id=31", news.getStringExtra("loadUrl"));
    }

    @Test
    public void themeSearchListsMattersAndOnlineListLoadsItsPage() throws Exception {
        WHSearchNewsActivity search = start(Gov.intent(WHSearchNewsActivity.class)
                .putExtra("cat", "theme").putExtra("title", "户籍办理").putExtra("flag", "2"));
        ((TextView) search.findViewById(R.id.input_et)).setText("户口");
        search.findViewById(R.id.for_sure).performClick();
        ListView rows = search.findViewById(R.id.inforLv);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The typed keyword is sent as the form field SearchName.
        assertEquals("户口", server.last("/lys/c/api.inlcity/getMattersList").form.get("SearchName"));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        // A search result opens the detail screen with flag "4" and the matter id.
        assertEquals("4", detail.getStringExtra("flag"));
        assertEquals("I7", detail.getStringExtra("id"));

        OnLineDealActivity deal = start(Gov.intent(OnLineDealActivity.class).putExtra("title", "户籍办理"));
        assertEquals("户籍办理", Gov.text(deal, R.id.tv_common_title));
        // The title is percent-encoded as UTF-8 under title_name, and online=1 is fixed. The other
        // parameters are sent present but empty.
        assertEquals("https://portal.example/lysmobile/item/itemList?access_token=tok-1&page=&limit=&SearchName=&cat="
                + "&dept_id=&title_name=%E6%88%B7%E7%B1%8D%E5%8A%9E%E7%90%86&pagemodel=&online=1",
                Gov.url(deal, R.id.webview_shedule));
    }
}
