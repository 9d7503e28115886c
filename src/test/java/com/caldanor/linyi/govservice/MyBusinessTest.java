/*
 * Robolectric tests for the "my applications" list reached from the My tab grid, run against the
 * "mybusiness" scenario after Gov logs in. The first test checks the list request, the state text
 * of two rows, and the progress page URL that a row opens. The second test covers two cases: when
 * logged out, the grid entry goes to the password login screen, and a refused list shows a message
 * and the empty view. myTabGrid is the shared path from launch to tapping the grid entry.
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
import com.alibaba.fastjson.*;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.view.RefreshLoadMoreLayout;
import com.caldanor.linyi.main.common.*;
import com.caldanor.linyi.main.government.whactivity.*;
import com.caldanor.linyi.main.user.*;
import com.caldanor.linyi.main.user.login.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** My applications from the My tab, each opening its progress page. */
@RunWith(RobolectricTestRunner.class)
public class MyBusinessTest {
    /**
     * List endpoint whose JSON body the first test inspects.
     */
    private static final String LIST = "/lys/c/api.inlcity/getBusinessIndexByUser";
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend("mybusiness");
        Gov.logIn();
    }

    @Test
    public void myTabListsApplicationsAndARowOpensItsProgress() throws Exception {
        // myTabGrid leaves MainActivity after the tap, and next retrieves the list screen it
        // started.
        MyBusinessActivity mine = next(myTabGrid());
        RecyclerView rows = Gov.rows(mine);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        JSONObject body = JSON.parseObject(server.last(LIST).body);
        assertEquals(Gov.USER, body.getString("uid"));
        // This list pages from 1, unlike the evaluation list, which uses a 0-based offset.
        assertEquals("1", body.getString("page"));
        // The body's access_token must not equal the raw token from logIn.
        assertNotEquals(Gov.TOKEN, body.getString("access_token"));
        assertEquals("已受理", Gov.text(Gov.row(rows, 0), R.id.business_state));
        assertEquals("待完结", Gov.text(Gov.row(rows, 1), R.id.business_state));
        assertEquals("户口迁移", Gov.text(Gov.row(rows, 1), R.id.business_tv));

        // Clicking the second row opens a page built from that row's serial number R11 and
        // password pw11.
        Gov.row(rows, 1).performClick();
        WHh5Activity page = next(mine);
        assertEquals("https://portal.example/lys/mobile/eventSchedule/eventDetail?receiveNum=R11&pwd=pw11",
                Gov.url(page, R.id.webview_shedule));
    }

    @Test
    public void loggedOutGridOpensLoginAndRefusedListShowsMessage() throws Exception {
        // With login cleared, the same grid tap starts the login screen for a result instead of
        // the list.
        MyApplication.get().setIsLogin(false);
        MainActivity main = myTabGrid();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginPwdActivity.class.getName(), login.getComponent().getClassName());

        // Login is restored and the list screen started directly, so only the refused scenario's
        // list response is under test.
        backend("mybusiness-refused");
        MyApplication.get().setIsLogin(true);
        MyBusinessActivity mine = start(Gov.intent(MyBusinessActivity.class));
        idleUntil(() -> "查询失败".equals(Gov.toast()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_content).getVisibility());
    }

    /** Starts the app, opens the My tab and taps the first grid entry ("my applications"). */
    private static MainActivity myTabGrid() throws Exception {
        MainActivity main = next(start(launcherIntent()));
        ((RadioButton) main.findViewById(R.id.home_page_my)).performClick();
        // Runs the pending fragment transaction so the My tab's grid exists before it is looked
        // up.
        main.getSupportFragmentManager().executePendingTransactions();
        GridView grid = main.findViewById(R.id.user_page_gv);
        // The grid is not laid out, so the first item's view is built from the adapter and its
        // inner layout is clicked.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.gov_app_item_rl).performClick();
        return main;
    }
}
