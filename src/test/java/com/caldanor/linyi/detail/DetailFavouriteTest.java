/*
 * Checks the favourites screens against the "detailfavourite" backend, switching to
 * "detailfavouriterefused" wherever the server should refuse. The list of matters is reached from
 * the My tab, grid cell 1, and checked for its request body, its rows, opening a row and
 * cancelling one. The other favourite screens are started directly through screen, and the intent
 * each one starts is read back with opened. Row text and row counts come from DetailCommentTest's
 * text and layOut, so rows exist only after the forced layout.
 */
package com.caldanor.linyi.detail;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static com.caldanor.linyi.detail.DetailCommentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.view.RefreshLoadMoreLayout;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.linyi.main.user.MyCollectionActivity;
import com.caldanor.linyi.main.user.MyCollectionConsultActivity;
import com.caldanor.linyi.main.user.MyCollectionGovActivity;
import com.caldanor.linyi.main.user.MyCollectionNewsActivity;
import com.caldanor.linyi.main.user.MyHallActivity;
import com.caldanor.linyi.main.user.whactivity.WHCollectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Favourites: matters from the My tab (listed, opened, cancelled) and the other favourite lists. */
@RunWith(RobolectricTestRunner.class)
public class DetailFavouriteTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // setUp swaps in this backend and stores the user id and token. Tests that switch to the
        // refused backend later switch back by calling backend again.
        server = backend("detailfavourite");
        MyApplication app = MyApplication.get();
        app.setIsFirst(false);
        app.setIsLogin(true);
        app.setUserId("u9");
        // The user id reaches the server as ucid in the list and cancel requests.
        app.setAccessToken("tok1");
    }

    @Test
    public void myTabFavouritesListsMattersThatOpenAndCancel() throws Exception {
        MainActivity main = next(start(launcherIntent()));
        ((RadioButton) main.findViewById(R.id.home_page_my)).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        GridView grid = main.findViewById(R.id.user_page_gv);
        // Grid cell 1 on the My page opens MyCollectionActivity.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.gov_app_item_rl).performClick();
        final MyCollectionActivity list = next(main);
        final ViewGroup rows = (ViewGroup) ((RefreshLoadMoreLayout) list.findViewById(R.id.rml)).getContentView();
        final View empty = list.findViewById(R.id.no_content);
        // Loading is complete once the empty view is gone and exactly two rows have been laid out.
        idleUntil(() -> empty.getVisibility() == View.GONE && layOut(rows) == 2);
        // The list request body is JSON: ucid is the user id, page "1", validation "1", and an
        // access token that must not be empty.
        JSONObject asked = JSON.parseObject(server.last("/lys/c/api.inlcity/getFavoriteList").body);
        assertEquals("u9", asked.getString("ucid"));
        assertEquals("1", asked.getString("page"));
        assertEquals("1", asked.getString("validation"));
        assertTrue(asked.getString("access_token").length() > 0);
        assertEquals("Business licence", text(rows.getChildAt(0), R.id.collection_title));
        assertEquals("2017-07-14", text(rows.getChildAt(0), R.id.collection_time_tv));

        // The details area of row 0 starts InvestmentDetailActivity with flag "2" and that row's
        // code.
        rows.getChildAt(0).findViewById(R.id.collection_details).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(InvestmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("flag"));
        assertEquals("B001", detail.getStringExtra("code"));

        // Cancelling row 1 sends its item code with ucid and toasts the fixed success text. After
        // that only one row remains.
        rows.getChildAt(1).findViewById(R.id.collection_cancel).performClick();
        idleUntil(() -> server.last("/lys/c/api.inlcity/delFavorite") != null && "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("F002", server.last("/lys/c/api.inlcity/delFavorite").form.get("itemCode"));
        assertEquals("u9", server.last("/lys/c/api.inlcity/delFavorite").form.get("ucid"));
        assertEquals(1, layOut(rows));
    }

    @Test
    public void refusedListOrCancelShowsTheServerMessage() throws Exception {
        // Switching the backend before the screen starts makes the first list request be refused.
        // The server's message is toasted and the empty view shown.
        backend("detailfavouriterefused");
        final MyCollectionActivity refused = start(new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
        idleUntil(() -> "Session expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.no_content).getVisibility());

        backend("detailfavourite");
        final MyCollectionActivity list = start(new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class));
        final ViewGroup rows = (ViewGroup) ((RefreshLoadMoreLayout) list.findViewById(R.id.rml)).getContentView();
        idleUntil(() -> layOut(rows) == 2);
        // The backend is switched only after the list has loaded, so here only the cancel request
        // is refused.
        backend("detailfavouriterefused");
        rows.getChildAt(0).findViewById(R.id.collection_cancel).performClick();
        idleUntil(() -> "Not in favourites".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void otherFavouriteListsShowTheirRowsAndOpenThem() throws Exception {
        Activity news = start(screen(MyCollectionNewsActivity.class));
        ViewGroup rows = news.findViewById(R.id.can_content_view);
        // The wait also covers the header name, so both the favourites and the user's name have
        // arrived.
        idleUntil(() -> layOut(rows) > 1 && "Me".equals(text(news, R.id.my_collection_news_name)));
        assertEquals("Bridge reopens", text(rows.getChildAt(0), R.id.news_item_title));
        rows.getChildAt(0).performClick();
        // A news row opens with its page URL in the loadUrl extra.
        assertEquals("https://news.example/appsTest/news/news.html?id=7", opened(news).getStringExtra("loadUrl"));

        Activity gov = start(screen(MyCollectionGovActivity.class));
        ViewGroup govRows = gov.findViewById(R.id.can_content_view);
        idleUntil(() -> layOut(govRows) > 1);
        assertEquals("Passport renewal", text(govRows.getChildAt(0), R.id.gov_list_right_title));
        govRows.getChildAt(0).performClick();
        // A government row opens its detail with type "gov".
        assertEquals("gov", opened(gov).getStringExtra("type"));

        Activity consults = start(screen(MyCollectionConsultActivity.class));
        ListView consultRows = consults.findViewById(R.id.can_content_view);
        idleUntil(() -> layOut(consultRows) > 1);
        assertEquals("Noise at night", text(consultRows.getChildAt(0), R.id.consult_complain_item_title));
        // Consultation rows react to item clicks rather than row clicks, so performItemClick is
        // used. The row opens with consultId 31.
        consultRows.performItemClick(consultRows.getChildAt(0), 0, 0);
        assertEquals("31", opened(consults).getStringExtra("consultId"));

        Activity halls = start(screen(MyHallActivity.class));
        ViewGroup hallRows = halls.findViewById(R.id.can_content_view);
        idleUntil(() -> layOut(hallRows) > 1);
        assertEquals("East service hall", text(hallRows.getChildAt(0), R.id.hall_detail_title));
        // Each hall row has two targets: the detail area opens the hall by id, and the phone area
        // starts an intent whose data is a tel: URI.
        hallRows.getChildAt(0).findViewById(R.id.hall_detail_rl).performClick();
        assertEquals("33", opened(halls).getStringExtra("id"));
        hallRows.getChildAt(0).findViewById(R.id.hall_tel_rl).performClick();
        assertEquals("tel:05390000000", opened(halls).getDataString());

        Activity wh = start(screen(WHCollectionActivity.class));
        ViewGroup whRows = wh.findViewById(R.id.user_frgm_collection_rv);
        idleUntil(() -> layOut(whRows) == 2);
        // This screen asks for up to 1000 favourites in one secure request and deletes them by
        // item code, again over a secure request.
        assertEquals("1000", server.last("/lys/c/api.inlcity/getFavoriteList").form.get("limit"));
        assertTrue(server.last("/lys/c/api.inlcity/getFavoriteList").secure);
        assertEquals("Food permit", text(whRows.getChildAt(1), R.id.tv_item_collect_title));
        whRows.getChildAt(1).findViewById(R.id.rl_item_mycollect_delet).performClick();
        idleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("F002", server.last("/lys/c/api.inlcity/delFavorite").form.get("itemCode"));
        assertTrue(server.last("/lys/c/api.inlcity/delFavorite").secure);
    }

    static Intent screen(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Returns and consumes the next intent the activity started, so each call sees the intent
     * started after the previous read.
     */
    static Intent opened(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lays a list out on a tall area and counts its rows. */
    static int layOut(ViewGroup rows) {
        // Delegates so this class lays out and counts rows exactly as DetailCommentTest does.
        return DetailCommentTest.layOut(rows);
    }
}
