/*
 * One Robolectric test walks the parking screen against the "park" backend data. It sets the city
 * and the user's position in the application and checks that the list request carries them. It
 * then reads the two rows, starts a route to one spot, and runs the search screen first by typing
 * and then by the button. Checks use the backend's recorded requests, the row views and the
 * intents started.
 */
package com.caldanor.linyi.life;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.SearchActivity;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.caldanor.linyi.main.life.fragment.ParkListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.BackendServer;

/** Parking near the user's position, with a route to a chosen one. */
@RunWith(RobolectricTestRunner.class)
public class ParkListTest {

    @Test
    public void listsParkingNearbyAndRoutesToOne() throws Exception {
        BackendServer server = backend("park");
        MyApplication.get().setCityCode("371300");
        // The position set here must come back in the list request's lat and lng parameters.
        MyApplication.get().setUserinfoLat(35.05f);
        MyApplication.get().setUserinfoLng(118.35f);
        final ParkListActivity parks = start(new Intent(RuntimeEnvironment.getApplication(), ParkListActivity.class));
        final ListView list = parks.findViewById(R.id.lv_gov_park_left);
        // The data has two spots; the first row is a car park and the second roadside parking.
        idleUntil(() -> list.getChildCount() == 2);

        Map<String, String> query = server.last("/lys/life/parkList").queryParams;
        assertEquals("35.05", query.get("lat"));
        assertEquals("118.35", query.get("lng"));
        assertEquals("371300", query.get("cityCode"));
        View row = list.getChildAt(1);
        assertEquals("北京路", text(row, R.id.tv_park_item_title));
        assertEquals("1.2km", text(row, R.id.tv_park_item_distance));
        assertEquals("北京路北段", text(row, R.id.tv_park_list_start));
        assertEquals("北京路南段", text(row, R.id.tv_park_list_end));
        // A car park is marked red, roadside parking yellow.
        assertEquals(R.drawable.park_item_bg_red_shape,
                shadowOf(list.getChildAt(0).findViewById(R.id.tv_park_item_type).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.park_item_bg_yellow_shape,
                shadowOf(row.findViewById(R.id.tv_park_item_type).getBackground()).getCreatedFromResId());

        // The go button routes to the spot's own coordinates (118.36, 35.06), not to the user's
        // position set above.
        row.findViewById(R.id.rv_park_item_go).performClick();
        Intent route = shadowOf(parks).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // Doubles are compared with a 1e-9 tolerance.
        assertEquals(118.36, route.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(35.06, route.getDoubleExtra("lat", 0), 1e-9);

        parks.findViewById(R.id.main_search_tv).performClick();
        Intent search = shadowOf(parks).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The type extra tells the search screen to search parking.
        assertEquals("park", search.getStringExtra("type"));

        SearchActivity searching = start(search);
        ListView found = searching.findViewById(R.id.home_msg_search_frag_lv);
        ((EditText) searching.findViewById(R.id.main_search)).setText("北京路"); // typing searches
        // The search shows a dialog while its request runs. Waiting until it is closed means the
        // answer is bound, and the request count shows typing made exactly one search.
        idleUntil(() -> server.requests("/api/life/search").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        searching.findViewById(R.id.comment_search_right).performClick(); // and so does the button
        idleUntil(() -> server.requests("/api/life/search").size() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Footer rows are subtracted, so the count is only the matching spots: one.
        assertEquals(1, found.getAdapter().getCount() - found.getFooterViewsCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
