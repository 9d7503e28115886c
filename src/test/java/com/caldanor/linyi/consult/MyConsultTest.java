/*
 * Checks the user's own consultation and complaint lists reached from the My tab, and the
 * complaint detail web page. myTab starts the launcher screen, takes the activity it opens,
 * selects the My radio button, and flushes fragment transactions so the grid exists at once.
 * tapGrid clicks one grid cell, and the test picks up the activity that click started. setUp
 * stores the login state, token and user id first, because the list body and the detail URL are
 * asserted to carry them.
 */
package com.caldanor.linyi.consult;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.view.RefreshLoadMoreLayout;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.user.MyComplainActivity;
import com.caldanor.linyi.main.user.MyComplaintDetailActivity;
import com.caldanor.linyi.main.user.MyConsultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** My consultations and complaints with the official reply, from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class MyConsultTest {

    /**
     * Both lists post to this one endpoint. The JSON body's type field tells them apart: "2" for
     * consultations and "3" for complaints.
     */
    private static final String LIST = "/lys/c/api.inlcity/iCityGuestBookListByPage";

    @Before
    public void setUp() {
        MyApplication app = MyApplication.get();
        app.setIsFirst(false);
        app.setIsLogin(true);
        // Read back later: tok-2 in the detail URL and u-3 as uid in the list body.
        app.setAccessToken("tok-2");
        app.setUserId("u-3");
    }

    private static MainActivity myTab() throws Exception {
        MainActivity main = next(start(launcherIntent()));
        ((RadioButton) main.findViewById(R.id.home_page_my)).performClick();
        // Runs the fragment switch now, so the My page grid can be found right after the click.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    private static void tapGrid(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.user_page_gv);
        // Builds the cell from the adapter and clicks the inner gov_app_item_rl view. Cell 2 opens
        // consultations and cell 3 opens complaints.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.gov_app_item_rl).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void myTabListsMyConsultationsAndARowShowsItsReply() throws Exception {
        BackendServer server = backend("myconsult");
        MainActivity main = myTab();
        tapGrid(main, 2);
        MyConsultActivity mine = next(main);
        // The rows live in a RecyclerView that the refresh layout exposes as its content view.
        RecyclerView list = (RecyclerView) ((RefreshLoadMoreLayout) mine.findViewById(R.id.rml)).getContentView();
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The request body is JSON. A first load asks for page "1" with open "0".
        JSONObject sent = JSON.parseObject(server.last(LIST).body);
        assertEquals("u-3", sent.getString("uid"));
        assertEquals("2", sent.getString("type"));
        assertEquals("0", sent.getString("open"));
        assertEquals("1", sent.getString("page"));

        // The list is measured and laid out on a 480 by 4000 area. Only then does the RecyclerView
        // bind view holders, so both positions can be looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Passport fees", text(row, R.id.cosult_title_tv));
        assertEquals("Passport issue", text(row, R.id.consult_things));
        assertEquals("2024/05/06", text(row, R.id.consult_time));
        assertEquals("已回复", text(row, R.id.consult_state));
        // Tapping the state label of an answered row reveals the reply block with the reply time
        // and content.
        row.findViewById(R.id.consult_state).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.consult_replay_rl).getVisibility());
        assertEquals("2024/05/07", text(row, R.id.consult_replay_time));
        assertEquals("120 yuan.", text(row, R.id.consult_replay_content));
        assertEquals("未回复", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.consult_state));
    }

    @Test
    public void myComplaintsRefusedByTheServerShowItsMessageAndTheEmptyView() throws Exception {
        BackendServer server = backend("mycomplain");
        MainActivity main = myTab();
        tapGrid(main, 3);
        MyComplainActivity mine = next(main);
        // A refused list shows the server's message as a toast and makes the empty view visible.
        idleUntil(() -> "No records for this user".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_content).getVisibility());
        assertEquals("3", JSON.parseObject(server.last(LIST).body).getString("type"));
        assertTrue(server.last(LIST).secure);
    }

    @Test
    public void complaintDetailLoadsItsPageWithTheToken() throws Exception {
        // The screen reads the id, flag and title extras. Only id appears in the loaded URL,
        // beside the token.
        Intent intent = new Intent().putExtra("id", "c-12").putExtra("flag", "2").putExtra("title", "t");
        MyComplaintDetailActivity detail =
                Robolectric.buildActivity(MyComplaintDetailActivity.class, intent).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL joins the access token stored in setUp with the id extra as query parameters.
        assertEquals("https://lyzwfw.sd.gov.cn/lysmobile/complaint/complainDetail?access_token=tok-2&id=c-12", url);
        // The title shown is fixed by the screen rather than taken from the "t" extra.
        assertEquals("我的投诉", text(detail, R.id.title));
    }
}
