/*
 * Exercises the nearby-hall finder, the hall detail screen and the hall list adapter against
 * canned "govfind" responses, with a shadowed location manager supplying the position fix. Each
 * test gets a fresh recording server from setUp, together with a granted location permission and a
 * city code and user position stored on the MyApplication singleton. The finder tests call
 * locateAt before the activity is built, because the search they check is sent from the fix the
 * screen reads at startup. The detail and adapter tests set no fix, so their latitude and distance
 * values come from the stored user position.
 */
package com.caldanor.linyi.hall;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.government.HallDetailActivity;
import com.caldanor.linyi.main.government.govfind.GovFindActivity;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.caldanor.linyi.main.hall.activity.ViewDetailActivity;
import com.caldanor.linyi.main.hall.adapter.HallListAdapter;
import com.caldanor.linyi.main.hall.model.HallResponse;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** Nearby service halls on the map and in a list, with filters; a hall's detail (phone, hours, collect). */
@RunWith(RobolectricTestRunner.class)
public class GovFindTest {

    /**
     * Records every request the screens make; tests read the latest one per path with last(), and
     * call clear() first when only a new request should count.
     */
    private BackendServer server;
    /**
     * Its shadow is the only source of location fixes in these tests; locateAt and
     * noSearchWithoutAFix change its providers and last known location.
     */
    private LocationManager locations;

    @Before
    public void setUp() {
        // The "govfind" responses fix what the assertions expect: two halls, their names, phones,
        // hours and distances.
        server = backend("govfind");
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so the screens' location reads are not blocked by
        // a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = app.getSystemService(LocationManager.class);
        MyApplication.get().setCityCode("371300");
        // HallDetailActivity tests set no fix, yet expect "35.05" as the lat parameter, so that
        // value comes from this stored latitude.
        MyApplication.get().setUserinfoLat(35.05f);
        MyApplication.get().setUserinfoLng(118.35f);
    }

    /**
     * Enables GPS and makes this point its last known fix, stamped with the current time; it has
     * to run before buildActivity, since the finder reads the fix while starting.
     */
    private void locateAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Reads a label from an activity's window; both overloads cast the found view to TextView, so
     * the id must name a TextView that is on screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void findsNearbyHallsFromTheFixAndOpensOneOnTheMap() throws Exception {
        // The fix equals the stored user position, so the lat and lng search parameters below
        // match either source.
        locateAt(35.05, 118.35);
        GovFindActivity find = Robolectric.buildActivity(GovFindActivity.class).setup().get();
        final ListView results = find.findViewById(R.id.result_listview);
        // Two rows is the size of the canned search result, so reaching it means the search
        // response has been applied to the list.
        idleUntil(() -> results.getAdapter().getCount() == 2);
        BackendServer.Recorded search = server.last("/svc/hall/search");
        assertEquals("118.35", search.queryParams.get("lng"));
        assertEquals("35.05", search.queryParams.get("lat"));
        assertEquals("371300", search.queryParams.get("cityCode"));
        // The radius is sent as "2000"; the filter test checks that it stays "2000" after a type
        // filter is picked.
        assertEquals("2000", search.queryParams.get("distance"));

        ViewGroup map = find.findViewById(R.id.mapView);
        // The test expects the map's first child to be a hall marker: tapping it opens the hall
        // panel, and the third child then holds that hall's info window.
        map.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, find.findViewById(R.id.gov_hall_layout).getVisibility());
        assertEquals("兰山区政务服务中心", text(find, R.id.hall_detail_title));
        // The same distance text, "850米", appears both in the panel and in the info window checked
        // two lines below.
        assertEquals("850米", text(find, R.id.hall_detail_distance));
        assertEquals("周六：9:00-12:00", text(find, R.id.hall_detail_work_time));
        assertEquals("850米", text(map.getChildAt(2), R.id.gov_infowindow_content));

        find.findViewById(R.id.hall_navi_rl).performClick();
        Intent route = shadowOf(find).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // The route is given the hall's latitude, 35.06, and not the user's 35.05.
        assertEquals(35.06, route.getDoubleExtra("lat", 0), 1e-9);
        find.findViewById(R.id.hall_tel_rl).performClick();
        // The panel's phone row starts an intent whose data is the hall's number as a tel: URI.
        assertEquals("tel:0539-5550303", shadowOf(find).getNextStartedActivity().getDataString());
        find.findViewById(R.id.hall_detail_rl).performClick();
        Intent detail = shadowOf(find).getNextStartedActivity();
        assertEquals(HallDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the hall id and the type "hall";
        // hallDetailShowsHoursDialsRoutesAndCollectsAfterLogin starts it with these same extras.
        assertEquals("7", detail.getStringExtra("id"));
        assertEquals("hall", detail.getStringExtra("type"));

        ((MapView) map).performClick();
        // A tap on the bare map closes the panel that the marker opened.
        assertEquals(View.GONE, find.findViewById(R.id.gov_hall_layout).getVisibility());
    }

    @Test
    public void listModeFiltersAndKeywordNarrowTheSearch() throws Exception {
        locateAt(35.05, 118.35);
        GovFindActivity find = Robolectric.buildActivity(GovFindActivity.class).setup().get();
        final ListView results = find.findViewById(R.id.result_listview);
        idleUntil(() -> results.getAdapter().getCount() == 2);

        // The toggle shows the result list and relabels itself "地图", so the same view switches
        // back to the map.
        find.findViewById(R.id.hall_list).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("地图", text(find, R.id.hall_list));
        // The row is built straight from the adapter; the second hall has no phone, so tapping its
        // phone row gives a toast instead of a dial intent.
        View second = results.getAdapter().getView(1, null, results);
        assertEquals("银雀山路5号", text(second, R.id.hall_detail_address));
        second.findViewById(R.id.hall_tel_rl).performClick();
        assertEquals("暂无联系电话", ShadowToast.getTextOfLatestToast());

        find.findViewById(R.id.netpoint_type_filter).performClick();
        ListView filters = find.findViewById(R.id.filter_listview);
        assertEquals(View.VISIBLE, filters.getVisibility());
        // The type filter offers three entries; position 2 below is the last one, "便民服务站".
        assertEquals(3, filters.getAdapter().getCount());
        // Cleared so that last() can only return the search sent by the filter pick.
        server.clear();
        filters.performItemClick(null, 2, 2);
        // Waits for the new search to be recorded and for the latest dialog to be dismissed, so
        // the labels read below already show the refreshed state.
        idleUntil(() -> server.last("/svc/hall/search") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("便民服务站", text(find, R.id.netpoint_type_name));
        assertEquals("便民服务站", server.last("/svc/hall/search").queryParams.get("netpointType"));
        // Picking a type keeps the 2000 radius unchanged.
        assertEquals("2000", server.last("/svc/hall/search").queryParams.get("distance"));

        server.clear();
        ((EditText) find.findViewById(R.id.search_key)).setText("兰山");
        // Only the text is set and no button is pressed, so the keyword search is sent as a result
        // of the text change.
        idleUntil(() -> server.last("/svc/hall/search") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("兰山", server.last("/svc/hall/search").queryParams.get("key"));
    }

    @Test
    public void noSearchWithoutAFix() throws Exception {
        // With GPS and network both disabled there is no fix, and no search should be sent.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        GovFindActivity find = Robolectric.buildActivity(GovFindActivity.class).setup().get();
        // Runs any pending main-thread work from startup before checking that no request went out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(server.last("/svc/hall/search"));
        // The adapter is present but holds nothing when no search ran.
        assertEquals(0, ((ListView) find.findViewById(R.id.result_listview)).getAdapter().getCount());
    }

    @Test
    public void hallDetailShowsHoursDialsRoutesAndCollectsAfterLogin() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallDetailActivity.class)
                .putExtra("id", "7").putExtra("type", "hall");
        final HallDetailActivity detail = start(intent);
        idleUntil(() -> text(detail, R.id.hall_detail_title).length() > 0);
        // For type "hall" the details come from getServiceDetails, with the id sent as serviceId;
        // type "gov" uses another path, as the next test shows.
        BackendServer.Recorded get = server.last("/lys/hall/getServiceDetails");
        assertEquals("7", get.queryParams.get("serviceId"));
        assertEquals("35.05", get.queryParams.get("lat"));
        assertEquals("371300", get.queryParams.get("cityCode"));
        assertEquals("0539-5550303", text(detail, R.id.hall_detail_phone));
        // Hours fill up to three lines; here two are used, and the unused third line is hidden
        // instead of being left blank.
        assertEquals("工作日：9:00-17:00", text(detail, R.id.hall_detail_time));
        assertEquals("周六：9:00-12:00", text(detail, R.id.hall_detail_time2));
        assertEquals(View.GONE, detail.findViewById(R.id.hall_detail_time3).getVisibility());

        detail.findViewById(R.id.hall_detail_tel).performClick();
        assertEquals("tel:0539-5550303", shadowOf(detail).getNextStartedActivity().getDataString());

        final View collect = detail.findViewById(R.id.hall_detail_collection);
        // While logged out, collecting only opens the password login screen.
        collect.performClick();
        assertEquals(LoginPwdActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Sets the login flag directly, so the next tap takes the logged-in path without a real
        // login.
        MyApplication.get().setIsLogin(true);
        collect.performClick();
        idleUntil(() -> "已收藏".equals(text(detail, R.id.hall_detail_collection_tv)));
        // Collecting is a POST to the hall's favorite path, and it sets the flag read by the
        // bottom bar count.
        assertEquals("POST", server.last("/lys/hall/7/favorite").method);
        assertTrue(MyApplication.get().getUserBottomCountUpdateFlag());
        // A second tap undoes the collect: the label goes back to "收藏" and a toast confirms it.
        collect.performClick();
        idleUntil(() -> "收藏".equals(text(detail, R.id.hall_detail_collection_tv)));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void govWindowDetailHidesCollectAndHasNoPhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallDetailActivity.class)
                .putExtra("id", "9").putExtra("type", "gov");
        final HallDetailActivity detail = start(intent);
        idleUntil(() -> text(detail, R.id.hall_detail_title).length() > 0);
        // Type "gov" loads from /lys/hall/{id}, and it too sends the stored latitude.
        assertEquals("35.05", server.last("/lys/hall/9").queryParams.get("lat"));
        // For a gov window the collect control is hidden, and its hours appear only on the third
        // line.
        assertEquals(View.GONE, detail.findViewById(R.id.hall_detail_collection).getVisibility());
        assertEquals("暂无联系电话", text(detail, R.id.hall_detail_phone));
        assertEquals(View.GONE, detail.findViewById(R.id.hall_detail_time).getVisibility());
        assertEquals("周日：9:00-11:00", text(detail, R.id.hall_detail_time3));
        detail.findViewById(R.id.hall_detail_tel).performClick();
        assertEquals("暂无联系电话", ShadowToast.getTextOfLatestToast());
        // Without a phone number the dial row shows only a toast and starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // The backend is switched to the responses with no data, and the detail is opened again
        // for id "10"; the screen then shows the server-busy toast.
        backend("hallmap-none");
        start(intent.putExtra("id", "10"));
        idleUntil(() -> "服务器繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void hallListRowsShowDistanceFromUserAndOpenTheirDetail() throws Exception {
        // The activity is only a host and context for the adapter; no fix is set, so the distance
        // is measured from the stored user position.
        GovFindActivity host = Robolectric.buildActivity(GovFindActivity.class).setup().get();
        HallResponse.HallItem far = new HallResponse.HallItem();
        far.setNAME("临沂市北城新区政务服务中心");
        far.setADDRESS("北京路与沂蒙路交汇处");
        far.setLATITUDE("35.06");
        far.setLONGITUDE("118.35");
        // TELPHONE holds "暂无", so tapping the phone row shows that text as a toast instead of
        // dialling.
        far.setTELPHONE("暂无");
        far.setWORK_TIME("9:00-17:00");
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        HallListAdapter adapter = new HallListAdapter(host);
        adapter.setData(Arrays.asList(far));
        list.setAdapter(adapter);
        // Creating and binding the holder by hand fills the row without any layout pass.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);

        // Long text is cut and followed by "...": the 13-character name keeps its first 10
        // characters, and the 10-character address keeps 8.
        assertEquals("临沂市北城新区政务服...", text(row.itemView, R.id.holly_item_name));
        assertEquals("北京路与沂蒙路交...", text(row.itemView, R.id.holly_item_address));
        // The hall lies 0.01 degree of latitude north of the stored 35.05/118.35, which is about
        // 1.11 km, and it is shown with two decimals and "公里".
        assertEquals("1.11公里", text(row.itemView, R.id.holly_item_distance));
        row.itemView.findViewById(R.id.ll_call).performClick();
        assertEquals("暂无", ShadowToast.getTextOfLatestToast());
        row.itemView.findViewById(R.id.ll_title_address).performClick();
        // Starting the intent from the row tap shows that the detail screen receives the hall's
        // name and hours.
        ViewDetailActivity view = start(shadowOf(host).getNextStartedActivity());
        assertEquals("临沂市北城新区政务服务中心", text(view, R.id.tv_common_title));
        assertEquals("9:00-17:00", text(view, R.id.hall_detail_time));
    }
}
