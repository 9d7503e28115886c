/*
 * Tests both ways of choosing a city from the home screen: CityListActivity, opened from the home
 * city label, and the expandable dropdown inside the home fragment. Each test selects a canned
 * backend scenario through backend(name), drives the UI, and checks what MyApplication stores
 * (chosen name, chosen code, banner region id) and what the home label shows. openCityList does
 * the hand-off: it taps the label, checks the for-result intent with request code 111, stops
 * MainActivity, and builds CityListActivity from that same intent. The chooser's result code 100
 * is then handed back to MainActivity with receiveResult before MainActivity is restarted.
 */
package com.caldanor.linyi.home;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.CityListActivity;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.fragment.HomeDynamicNewPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** Choosing a city from the home screen, on CityListActivity and in the home dropdown. */
@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {

    /**
     * Expects the label tap to start CityListActivity for result with request code 111, and builds
     * the list screen from the intent that was actually sent, so any extras it carries reach the
     * new activity.
     */
    private static CityListActivity openCityList(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        main.homeFragment.cityNameText.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(111, sent.requestCode);
        // Moves MainActivity to the stopped state it would have behind the chooser; the first test
        // later relies on this when it calls restart().
        controller.pause().stop();
        return Robolectric.buildActivity(CityListActivity.class, sent.intent).setup().get();
    }

    /**
     * RecyclerView creates view holders only during layout, so a fixed 320 by 400 pass is forced
     * before the holder lookup. A position whose row does not fit in that area has no holder, and
     * the lookup then returns null.
     */
    private static TextView row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cityleft_tv);
    }

    @Test
    public void townChosenOnCityListIsKeptAndShownOnHome() throws Exception {
        BackendServer server = backend("citychoice");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final CityListActivity cities = openCityList(controller);
        final RecyclerView left = cities.findViewById(R.id.city_left_recycler);
        // The left list fills asynchronously from the getWebSite answer; the citychoice scenario
        // gives three rows.
        idleUntil(() -> left.getAdapter().getItemCount() == 3);
        // The getWebSite request sends validation as a form field, read back from the recorded
        // request.
        assertEquals("validation=1", "validation=" + server.last("/portal/c/api.inlcity/getWebSite").form.get("validation"));
        // The open-city names and codes are kept as parallel lists on MyApplication, one entry
        // each in this scenario.
        assertEquals(Arrays.asList("临沂市"), MyApplication.get().getOpenCityList());
        assertEquals(Arrays.asList("371300000000"), MyApplication.get().getOpenCityListCode());
        assertEquals("临沂市", row(left, 0).getText().toString());
        assertEquals("罗庄区", row(left, 2).getText().toString());

        // Tapping left row 1 fills the right list. Its row 1 is a street-level entry, and that
        // entry's code is stored as both the chosen code and the banner region id.
        row(left, 1).performClick();
        RecyclerView right = cities.findViewById(R.id.city_right_recycler);
        assertEquals("兰山区", row(right, 0).getText().toString());
        row(right, 1).performClick();
        assertEquals("兰山街道", MyApplication.get().getChoiceCityName());
        assertEquals("371302001000", MyApplication.get().getChoiceCityCode());
        assertEquals("371302001000", MyApplication.get().getBannerRegionId());
        // The chooser sets result code 100 and finishes itself after a choice.
        assertEquals(100, shadowOf(cities).getResultCode());
        assertTrue(cities.isFinishing());

        // That result is delivered to MainActivity by hand, because CityListActivity was built on
        // its own controller. Only after restart and resume does the label show the chosen street.
        shadowOf(controller.get()).receiveResult(new Intent(controller.get(), CityListActivity.class), 100, null);
        controller.restart().resume();
        assertEquals("兰山街道", controller.get().homeFragment.cityNameText.getText().toString());
    }

    @Test
    public void defaultRowChoosesDefaultCityAndErrorAnswerLeavesOnlyIt() throws Exception {
        // In the citychoice-err scenario the site list request fails, which produces the toast and
        // leaves only the default city row.
        backend("citychoice-err");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        CityListActivity cities = openCityList(controller);
        idleUntil(() -> "站点列表暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView left = cities.findViewById(R.id.city_left_recycler);
        assertEquals(1, left.getAdapter().getItemCount());
        // Tapping the single remaining row picks the whole city with code 371300000000, and the
        // chooser returns 100 just as for a normal choice.
        row(left, 0).performClick();
        assertEquals("临沂市", MyApplication.get().getChoiceCityName());
        assertEquals("371300000000", MyApplication.get().getChoiceCityCode());
        assertEquals(100, shadowOf(cities).getResultCode());
        assertTrue(cities.isFinishing());
    }

    @Test
    public void homeDropdownListsDistrictsAndKeepsTheOneTapped() throws Exception {
        BackendServer server = backend("citychoice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeDynamicNewPageFragment home = main.homeFragment;
        final ExpandableListView dropdown = main.findViewById(R.id.home_page_gov_city_list);
        // Tapping cityText opens the dropdown. The wait needs two children, the city header group
        // and the grid row of districts, before either is read.
        home.cityText.performClick();
        idleUntil(() -> dropdown.getVisibility() == View.VISIBLE && dropdown.getChildCount() == 2);
        assertEquals("临沂市", ((TextView) dropdown.getChildAt(0).findViewById(R.id.expand_city_parent_new)).getText().toString());
        GridView grid = dropdown.getChildAt(1).findViewById(R.id.expand_city_item);
        assertEquals(2, grid.getAdapter().getCount());
        View lanshan = grid.getAdapter().getView(0, null, grid);
        assertEquals("兰山区", ((TextView) lanshan.findViewById(R.id.city_item_content)).getText().toString());
        // The recorded requests are cleared so that the later check for getContentListByPage can
        // only be satisfied by a request made after the district tap.
        server.clear();
        lanshan.performClick();
        assertEquals("兰山区", MyApplication.get().getChoiceCityName());
        // A district choice stores 371302000000 as the banner region, updates the label and hides
        // the dropdown in the same click handler, before any looper idle.
        assertEquals("371302000000", MyApplication.get().getBannerRegionId());
        assertEquals("兰山区", home.cityText.getText().toString());
        assertEquals(View.GONE, dropdown.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> server.last("/c/api/getContentListByPage") != null); // the news marquee is reloaded

        // tapping the city header picks the whole city again
        home.cityText.performClick();
        // The tap on the header at group position 0 goes through performItemClick on the header
        // view, which sets the choice back to the whole city.
        dropdown.performItemClick(dropdown.getChildAt(0), 0, 0);
        assertEquals("临沂市", MyApplication.get().getChoiceCityName());
        assertEquals("371300000000", MyApplication.get().getChoiceCityCode());
        assertEquals("临沂市", home.cityText.getText().toString());
    }
}
