/*
 * Robolectric tests that start RouteActivity with a destination's "lat" and "lng" extras and check
 * the route plans it builds from the user position stored on MyApplication. The first test sets
 * that position, reads the bus plan, switches to driving, and follows each plan row into its
 * detail activity. The second test sets no position and expects the empty state. The user position
 * has to be set before routeTo, because the activity is created inside that call.
 */
package com.caldanor.linyi.hall;

import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.government.route.BusRouteDetailActivity;
import com.caldanor.linyi.main.government.route.DriveRouteDetailActivity;
import com.caldanor.linyi.main.government.route.RouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The route from the user's position to a hall, by bus and by car, and each plan's detail. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * Builds the launch intent with both coordinates as double extras, starts the activity through
     * AppTestSupport.start, and returns it once planning has settled.
     */
    private static RouteActivity routeTo(double lat, double lng) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("lng", lng).putExtra("lat", lat);
        RouteActivity route = start(intent);
        // Runs everything queued on the main looper, so that results posted back to it are already
        // applied to the plan list when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return route;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row view with no view to reuse, so a row can be read without
     * the ListView being measured or laid out.
     */
    private static View row(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void plansBusAndDriveRoutesAndOpensTheirDetails() throws Exception {
        MyApplication.get().setUserinfoLat(35.05f);
        MyApplication.get().setUserinfoLng(118.35f);
        RouteActivity route = routeTo(35.08, 118.40);

        // The user position and the destination used here yield exactly one bus plan.
        assertEquals(1, ((ListView) route.findViewById(R.id.route_plan_lv)).getAdapter().getCount());
        View plan = row(route, R.id.route_plan_lv, 0);
        assertEquals("方案1：约1小时7分钟", ((TextView) plan.findViewById(R.id.tv_department_list)).getText().toString());
        assertEquals("5.6公里", ((TextView) plan.findViewById(R.id.tv_department_distant)).getText().toString());
        // Tapping the plan's ll_consult area starts BusRouteDetailActivity, which next(route)
        // picks up as the activity started from the route screen.
        plan.findViewById(R.id.ll_consult).performClick();
        BusRouteDetailActivity bus = next(route);
        assertEquals("1小时7分钟(5.6公里)", text(bus, R.id.firstline));
        assertEquals("打车约13元", text(bus, R.id.secondline));
        // The only segment of this plan is walking, and its time equals the whole plan's time.
        assertEquals("步行约1小时7分钟",
                ((TextView) row(bus, R.id.bus_segment_list, 0).findViewById(R.id.tv_department_list)).getText().toString());

        // route_drive_tv switches the list to driving plans, so the row is fetched again
        // afterwards instead of reusing the bus row.
        route.findViewById(R.id.route_drive_tv).performClick();
        row(route, R.id.route_plan_lv, 0).findViewById(R.id.ll_consult).performClick();
        DriveRouteDetailActivity drive = next(route);
        // The drive detail screen uses the same view ids as the bus screen: same distance and taxi
        // estimate, but 8 minutes instead of 1 hour 7 minutes.
        assertEquals("8分钟(5.6公里)", text(drive, R.id.firstline));
        assertEquals("打车约13元", text(drive, R.id.secondline));
        assertEquals("驾车约8分钟",
                ((TextView) row(drive, R.id.bus_segment_list, 0).findViewById(R.id.tv_department_list)).getText().toString());
    }

    @Test
    public void withoutAPositionThereIsNoRoute() throws Exception {
        // No user position is set in this test, so the activity toasts that the position is
        // unavailable, shows route_empty_tv and leaves the plan list with zero rows.
        RouteActivity route = routeTo(35.08, 118.40);
        assertEquals("暂时无法获取您的位置", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, route.findViewById(R.id.route_empty_tv).getVisibility());
        assertEquals(0, ((ListView) route.findViewById(R.id.route_plan_lv)).getAdapter().getCount());
    }
}
