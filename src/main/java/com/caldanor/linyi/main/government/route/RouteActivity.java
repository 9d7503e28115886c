/*
 * Reads the destination from the intent and the last stored position through RequestParams, then
 * sends a bus query and a drive query at once through one RouteSearch, with this activity
 * listening for both. pendingSearches counts the answers still due. Each callback stores its
 * result, or null when the code is not 1000, decrements the count and redraws the list. The
 * progress dialog closes only once both answers are back. The tabs just flip showBus and redraw,
 * so switching kinds never searches again; PlanAdapter reads busResult or driveResult according to
 * showBus, and a tapped row passes its position to openPlan.
 */
package com.caldanor.linyi.main.government.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.FuncActivity;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.AmapUtil;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;

/**
 * 路线规划：plans bus and drive routes from the user's last known position to the point given by
 * the double extras "lat" and "lng", and lists the plans of the chosen kind. A plan opens
 * BusRouteDetailActivity or DriveRouteDetailActivity with the plan and the whole result.
 */
public class RouteActivity extends FuncActivity implements RouteSearch.OnRouteSearchListener {

    /**
     * The result code both search callbacks compare against; any other code counts as a failed
     * search and its result is dropped.
     */
    private static final int CODE_SUCCESS = 1000;

    private TextView busTab;
    private TextView driveTab;
    private ListView planListView;
    private TextView emptyText;
    private PlanAdapter adapter;

    private BusRouteResult busResult;
    private DriveRouteResult driveResult;
    /**
     * Selects which kind of plan the list and tabs show; it starts on bus, and only the tab clicks
     * change it.
     */
    private boolean showBus = true;
    /**
     * Stays 0 when no search is started, so the empty text can appear at once in that case.
     */
    private int pendingSearches;
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route);
        super.onCreate(savedInstanceState);
        setTitleName(getString(R.string.route_title));
        initViews();

        // Missing extras default to 0, so a destination is always built, at 0,0 if nothing was
        // passed.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        float startLat = RequestParams.getLat(this);
        float startLng = RequestParams.getlng(this);
        if (startLat == 0 && startLng == 0) {
            // No position has been located yet, so there is no start point.
            ToastUtil.showShortToast(this, getString(R.string.route_no_location));
            // With no results and pendingSearches still 0, this shows the empty text straight
            // away.
            showPlans();
            return;
        }
        searchRoutes(new RouteSearch.FromAndTo(new LatLonPoint(startLat, startLng), new LatLonPoint(lat, lng)));
    }

    private void initViews() {
        busTab = (TextView) findViewById(R.id.route_bus_tv);
        driveTab = (TextView) findViewById(R.id.route_drive_tv);
        busTab.setText(getString(R.string.route_bus));
        driveTab.setText(getString(R.string.route_drive));
        busTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBus = true;
                showPlans();
            }
        });
        driveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBus = false;
                showPlans();
            }
        });
        emptyText = (TextView) findViewById(R.id.route_empty_tv);
        emptyText.setText(getString(R.string.route_no_result));
        emptyText.setVisibility(View.GONE);
        planListView = (ListView) findViewById(R.id.route_plan_lv);
        adapter = new PlanAdapter();
        planListView.setAdapter(adapter);
    }

    private void searchRoutes(RouteSearch.FromAndTo fromAndTo) {
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Set before the queries go out because each callback decrements it; the value 2 matches
        // the two queries sent below.
        pendingSearches = 2;
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        // The bus query takes the stored city name from RequestParams and the default bus mode.
        routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault,
                RequestParams.getCityName(this), 0));
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault,
                null, null, ""));
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int resultCode) {
        // A failed search stores null, which getCount treats as zero plans, so that tab shows the
        // empty text.
        busResult = resultCode == CODE_SUCCESS ? result : null;
        searchFinished();
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int resultCode) {
        driveResult = resultCode == CODE_SUCCESS ? result : null;
        searchFinished();
    }

    /**
     * Runs once per callback in whichever order they arrive; the list is redrawn each time, so the
     * first kind to return is listed without waiting for the other.
     */
    private void searchFinished() {
        pendingSearches--;
        if (pendingSearches <= 0) {
            progressHelper.closeProgressDialog();
        }
        showPlans();
    }

    /**
     * Shows the plans of the chosen kind and marks its tab; with none, the "no route" text.
     */
    private void showPlans() {
        busTab.setSelected(showBus);
        driveTab.setSelected(!showBus);
        adapter.notifyDataSetChanged();
        // The empty text needs both no plans and nothing pending. Example: bus answered with no
        // paths while drive is still due gives count 0 and pending 1, so the text stays hidden
        // until drive returns.
        emptyText.setVisibility(adapter.getCount() == 0 && pendingSearches <= 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * position indexes the paths of the kind currently shown; the chosen path and the whole result
     * travel as extras under bus_path and bus_result, or drive_path and drive_result.
     */
    private void openPlan(int position) {
        Intent intent;
        if (showBus) {
            intent = new Intent(this, BusRouteDetailActivity.class);
            intent.putExtra("bus_path", busResult.getPaths().get(position));
            intent.putExtra("bus_result", busResult);
        } else {
            intent = new Intent(this, DriveRouteDetailActivity.class);
            intent.putExtra("drive_path", driveResult.getPaths().get(position));
            intent.putExtra("drive_result", driveResult);
        }
        startActivity(intent);
    }

    private class PlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null result and a null path list both count as zero rows, which covers failed
            // searches and searches that have not returned yet.
            if (showBus) {
                return busResult != null && busResult.getPaths() != null ? busResult.getPaths().size() : 0;
            }
            return driveResult != null && driveResult.getPaths() != null ? driveResult.getPaths().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return showBus ? busResult.getPaths().get(position) : driveResult.getPaths().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the department list row layout; its two text views take the plan title
                // and the plan's length.
                convertView = LayoutInflater.from(RouteActivity.this)
                        .inflate(R.layout.consult_department_list_item, parent, false);
            }
            TextView planText = (TextView) convertView.findViewById(R.id.tv_department_list);
            TextView lengthText = (TextView) convertView.findViewById(R.id.tv_department_distant);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_consult);
            long duration;
            float distance;
            if (showBus) {
                BusPath path = busResult.getPaths().get(position);
                duration = path.getDuration();
                distance = path.getDistance();
            } else {
                DrivePath path = driveResult.getPaths().get(position);
                duration = path.getDuration();
                distance = path.getDistance();
            }
            // Plans are numbered from 1, so position 0 is labelled plan 1. Duration and distance
            // are cast to int before formatting, which drops any fraction, e.g. a distance of
            // 1234.7 is formatted as 1234.
            planText.setText(getString(R.string.route_plan, position + 1, AmapUtil.getFriendlyTime((int) duration)));
            // Made visible on every bind rather than relying on the state of an inflated or
            // recycled row.
            lengthText.setVisibility(View.VISIBLE);
            lengthText.setText(AmapUtil.getFriendlyLength((int) distance));
            // A new listener is set on each bind, so a recycled row opens the plan at its current
            // position and not the one it first showed.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlan(position);
                }
            });
            return convertView;
        }
    }
}
