/*
 * Robolectric tests cover the life-services catalogue fragment, the add-app screen and
 * HomeLinearLayout, using the "life" backend data. host() shows the fragment in a bare
 * FragmentActivity. find() locates views by their shown text, and row() climbs from such a view to
 * its list or grid row, so the tests click the views a user would. Checks are on request
 * parameters the backend recorded and on intents the screens start. Some tests switch the backend
 * midway so that only the next request fails or is refused.
 */
package com.caldanor.linyi.life;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.view.HomeLinearLayout;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.government.model.ServiceListResult;
import com.caldanor.linyi.main.life.fragment.WebAppActivity;
import com.caldanor.linyi.main.life.fragment.HomePageLifeFragment;
import com.caldanor.linyi.main.life.fragment.HyAppActivity;
import com.caldanor.linyi.main.user.AddAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

/** The life-services catalogue and the screen that picks the home apps. */
@RunWith(RobolectricTestRunner.class)
public class LifeServicesTest {

    /**
     * Backend of the current test, queried for the parameters of recorded requests.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend("life");
        MyApplication.get().setCityCode("371300");
    }

    @Test
    public void catalogueListsCategoriesAndOpensAnApp() throws Exception {
        final FragmentActivity host = host(new HomePageLifeFragment());
        // The catalogue arrives asynchronously; a shown app name means its answer has been bound
        // to the views.
        idleUntil(() -> find(host.getWindow().getDecorView(), "公交查询") != null);

        assertEquals("371300", server.last("/lys/app/applist").queryParams.get("cityCode"));
        assertNotNull(find(host.getWindow().getDecorView(), "医疗健康"));
        // row() climbs from the name text to the row directly under the list, and that row is the
        // view clicked.
        row(find(host.getWindow().getDecorView(), "公交查询")).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(HyAppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("公交查询", opened.getStringExtra("name"));
        assertEquals("http://portal.example/bus/index.html", opened.getStringExtra("url"));

        TextView city = host.findViewById(R.id.tv_fragment_topbar_left);
        // Index 2 of getCompoundDrawables is the right-hand drawable; opening the dropdown swaps
        // it to the up arrow.
        city.performClick(); // opens the city dropdown
        assertEquals(R.drawable.city_up_arrow, shadowOf(city.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void catalogueErrorShowsServerErrorToast() throws Exception {
        backend("life-down"); // no such data folder: every request gets 404
        host(new HomePageLifeFragment());
        // The failure is reported asynchronously, so the test waits for any toast first.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_error_server),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addAppTogglesAnAppAndSubmitsTheSelection() throws Exception {
        final AddAppActivity add = start(addAppIntent());
        idleUntil(() -> find(add.getWindow().getDecorView(), "违章查询") != null);

        // The grid is padded to full rows of four: the fifth app is followed by three empty cells.
        GridView grid = add.findViewById(R.id.life_app_gridview);
        assertEquals(8, grid.getAdapter().getCount());
        // Each tap toggles one app. Starting from the preselected id 1, these two taps leave only
        // id 2 chosen, which the submit sends as appList "2".
        cell(add, "违章查询").performClick();
        cell(add, "公交查询").performClick();
        add.findViewById(R.id.comment_header_righttitle).performClick();
        // The screen finishes only after the submit is answered, so finishing also means the
        // request was recorded.
        idleUntil(add::isFinishing);

        assertEquals("2", server.last("/lys/app/addApp").queryParams.get("appList"));
        assertEquals(201, shadowOf(add).getResultCode());
    }

    @Test
    public void addAppStaysOpenWhenTheServerRefuses() throws Exception {
        final AddAppActivity add = start(addAppIntent());
        idleUntil(() -> find(add.getWindow().getDecorView(), "违章查询") != null);
        // Switching the backend after the grid has loaded makes only the submit meet the refusal,
        // whose message becomes the toast.
        backend("life-refused");
        add.findViewById(R.id.comment_header_righttitle).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("submit refused", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the screen open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void homeModulesShowTheirEntriesAndOpenThem() throws Exception {
        // load(..) has no caller in the app: the modules are parsed as the app parses answers and handed to it.
        String json = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("src/test/resources/data/home-modules/modules.json")), "UTF-8");
        // A bare activity supplies the window and context the layout needs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeLinearLayout home = new HomeLinearLayout(activity, null);
        activity.setContentView(home);
        home.load(JsonUtils.getObject(json, ServiceListResult.class));
        // Runs work the layout posted to the main looper before its children are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Titled core box (2 rows of 2, the last right cell empty), titled news, untitled single list and carousel;
        // unknown types add nothing.
        assertEquals(7, home.getChildCount());
        TextView title = (TextView) find(home, "核心业务");
        assertEquals(0xff336699, title.getCurrentTextColor());
        // Child 2 is the core box's second row, after its title (0) and first row (1).
        View lastRow = home.getChildAt(2);
        assertEquals("水电气", text(lastRow.findViewById(R.id.ll3_home_ll1), R.id.tv1));
        assertEquals("生活缴费", text(lastRow.findViewById(R.id.ll3_home_ll1), R.id.tv2));
        // The empty right cell gets no listener, so tapping it opens nothing.
        assertFalse(lastRow.findViewById(R.id.ll3_home_ll2).hasOnClickListeners());
        assertEquals(0xffff0000, ((TextView) find(home, "社保查询")).getCurrentTextColor());
        assertEquals("临沂日报", text(home, R.id.home_ll2_tv2));
        assertEquals("06-01", text(home, R.id.home_ll2_tv3));
        assertEquals("网上办事", text(home, R.id.home_single_tv12));

        ((View) find(home, "社保查询").getParent()).performClick();
        assertOpened(activity, HyAppActivity.class, "http://portal.example/si/index.html");
        ((View) find(home, "公积金").getParent()).performClick();
        assertOpened(activity, WebAppActivity.class, "http://portal.example/hf/index.html");
        home.findViewById(R.id.home_ll2).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("31", news.getStringExtra("id"));
        home.findViewById(R.id.home_single_iv).performClick();
        assertOpened(activity, WebAppActivity.class, "http://portal.example/hall.html");

        // The carousel starts on its first banner and moves on every five seconds; a tap opens the banner shown.
        ViewPager pager = home.findViewById(R.id.top_view_pager);
        // Position 20000 shows the first banner, as the comment above states.
        assertEquals(20000, pager.getCurrentItem());
        // Six seconds covers exactly one five-second step, so the item moves from 20000 to 20001
        // and indicator dot 1 becomes the enabled one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(20001, pager.getCurrentItem());
        assertTrue(((ViewGroup) home.findViewById(R.id.view_indicater)).getChildAt(1).isEnabled());
        // Nothing is drawn here, so the pager does not scroll: the page of the current item is made as the pager would.
        ((View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).performClick();
        // b2.html belongs to the banner at 20001, the second one.
        assertOpened(activity, WebAppActivity.class, "http://portal.example/b2.html");
    }

    /**
     * Consumes the next started intent, so each call checks one launch in order; if nothing was
     * started, it fails with NullPointerException.
     */
    private static void assertOpened(Activity from, Class<?> screen, String url) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The caller passes the apps already on the home screen under the tv_myApp text. */
    private static Intent addAppIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAppActivity.class);
        // The extra's key is the tv_myApp string resource, so it is read from resources; the list
        // holds the id of the one app already chosen.
        intent.putStringArrayListExtra(RuntimeEnvironment.getApplication().getString(R.string.tv_myApp),
                new ArrayList<>(Arrays.asList("1")));
        return intent;
    }

    private static View cell(Activity activity, String name) {
        return row(find(activity.getWindow().getDecorView(), name));
    }

    /** The list or grid row that holds the view. */
    private static View row(View view) {
        // Stops at the direct child of a ListView or GridView. A view outside any AbsListView
        // climbs past the root and the cast to View fails.
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Nothing in the app hosts this fragment: a plain screen shows it. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals text; isShown skips
     * views that are hidden or inside hidden parents. Returns null when nothing matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
