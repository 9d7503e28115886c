/*
 * Robolectric tests drive the construction-site screen against a backend serving the
 * "construction" data folder. Each test opens ConstructionInfoActivity through open(), which waits
 * until the map holds two marker views. The test then clicks a marker, the info panel or the list,
 * and checks the request parameters the backend recorded and the intents the screen started. The
 * detail screen is started by hand from the captured intent, and its result 104 is handed back to
 * the site screen to check that the site screen then finishes.
 */
package com.caldanor.linyi.life;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.life.fragment.ConstructionDetailActivity;
import com.caldanor.linyi.main.life.fragment.ConstructionInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Construction sites as markers on the map and as a list, and a site's details. */
@RunWith(RobolectricTestRunner.class)
public class ConstructionSitesTest {

    /**
     * Backend of the current test; last(path) gives the latest request recorded for that path,
     * whose query parameters the tests compare.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend("construction");
        // The site list request carries the city code from the application, so it is set before
        // any screen starts.
        MyApplication.get().setCityCode("371300");
    }

    @Test
    public void markerShowsSiteAndItsDetailsAndClosingDetailsClosesTheMap() throws Exception {
        final ConstructionInfoActivity sites = open();
        assertEquals("371300", server.last("/lys/life/buildList").queryParams.get("cityCode"));
        MapView map = sites.findViewById(R.id.iv_construction_mapView);
        // The second of the two marker views open() waited for; its site is b2, as the intent
        // below shows.
        map.getChildAt(1).performClick();

        assertEquals(View.VISIBLE, sites.findViewById(R.id.cons_hall_layout).getVisibility());
        assertEquals("北城新区管网", text(sites, R.id.cons_detail_title));
        assertEquals("2018-05-20", text(sites, R.id.cons_time));
        // The map's info window for the marker is filled from the site.
        assertEquals("北城新区管网", ((TextView) map.findViewById(R.id.gov_infowindow_title)).getText().toString());

        // Tapping the panel starts the detail screen for a result, so the intent and request code
        // are taken from the shadow rather than from a running activity.
        sites.findViewById(R.id.cons_hall_layout).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(sites).getNextStartedActivityForResult();
        assertEquals(104, forResult.requestCode);
        assertEquals("b2", forResult.intent.getStringExtra("id"));
        final ConstructionDetailActivity detail = start(forResult.intent);
        // The detail is fetched asynchronously; waiting on one field filled from its answer means
        // the request was made and answered before the checks below.
        idleUntil(() -> "第三建设公司".equals(text(detail, R.id.construction_unit)));
        assertEquals("b2", server.last("/lys/life/buildDetail").queryParams.get("buildId"));
        assertEquals("北城新区管网", text(detail, R.id.construction_title));
        assertEquals("王工", text(detail, R.id.construction_atten));
        assertEquals("0539-5550100", text(detail, R.id.construction_phone));
        assertEquals("管道铺设中", text(detail, R.id.construction_state));

        // The header's left button finishes the detail with result code 104, the same number used
        // as the request code.
        detail.findViewById(R.id.comment_header_left).performClick();
        assertEquals(104, shadowOf(detail).getResultCode());
        // Robolectric does not deliver the result itself, so it is passed to the site screen,
        // which finishes on code 104.
        shadowOf(sites).receiveResult(forResult.intent, 104, null);
        assertTrue(sites.isFinishing());
    }

    @Test
    public void mapTapHidesThePanelAndListModeOpensASite() throws Exception {
        ConstructionInfoActivity sites = open();
        MapView map = sites.findViewById(R.id.iv_construction_mapView);
        // Selecting the first marker and then tapping bare map must clear the selection: the panel
        // is hidden and the info window removed.
        map.getChildAt(0).performClick();
        map.performClick();
        assertEquals(View.GONE, sites.findViewById(R.id.cons_hall_layout).getVisibility());
        assertNull(map.findViewById(R.id.gov_infowindow_title));

        // Switches from the map to the list of the same sites.
        sites.findViewById(R.id.tv_maporlist).performClick();
        ListView list = sites.findViewById(R.id.construction_result_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A ListView gets no real layout here, so its rows are built from the adapter before they
        // can be read.
        shadowOf(list).populateItems();
        assertEquals("滨河大道改造", ((TextView) list.getChildAt(0).findViewById(R.id.construction_item_name)).getText().toString());
        // The first list row is site b1 and opens with the same request code, 104, as the panel.
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(sites).getNextStartedActivityForResult();
        assertEquals(ConstructionDetailActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals("b1", forResult.intent.getStringExtra("id"));
        assertEquals(104, forResult.requestCode);
    }

    @Test
    public void listErrorShowsServerErrorToast() throws Exception {
        backend("construction-down"); // no such data folder: every request gets 404
        start(new Intent(RuntimeEnvironment.getApplication(), ConstructionInfoActivity.class));
        // The error reaches the screen asynchronously, so the test waits for any toast before
        // comparing its text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_error_server),
                ShadowToast.getTextOfLatestToast());
    }

    private static ConstructionInfoActivity open() throws Exception {
        final ConstructionInfoActivity sites = start(new Intent(RuntimeEnvironment.getApplication(),
                ConstructionInfoActivity.class));
        final MapView map = sites.findViewById(R.id.iv_construction_mapView);
        // Two markers come from the construction data; once the map has both, the list answer has
        // been applied.
        idleUntil(() -> map.getChildCount() == 2);
        assertNotNull(map);
        return sites;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if no view
     * has it.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
