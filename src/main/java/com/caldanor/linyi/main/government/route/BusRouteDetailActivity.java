/*
 * Shows the details of one bus route plan received through the intent. It sets the total duration
 * and distance on the first line and the taxi cost estimate on the second, then lists the plan's
 * steps through SchemeStepAdapter. Both the "bus_path" and "bus_result" extras have to be present,
 * because initViews dereferences them directly.
 */
package com.caldanor.linyi.main.government.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.FuncActivity;
import com.caldanor.linyi.base.util.AmapUtil;

/**
 * 公交路线详情
 */
public class BusRouteDetailActivity extends FuncActivity {
    private BusPath busPath;
    /**
     * Only the taxi cost is read from this.
     */
    private BusRouteResult busResult;
    private TextView firstLine;
    private TextView secondLine;
    private ListView segmentList;
    private SchemeStepAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_detail);
        super.onCreate(savedInstanceState);
        // readIntent must run before initViews, because initViews reads busPath and busResult.
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            busPath = intent.getParcelableExtra("bus_path");
            busResult = intent.getParcelableExtra("bus_result");
        }
    }

    private void initViews(){
        setTitleName(getString(R.string.route_bus_title));
        firstLine = (TextView) findViewById(R.id.firstline);
        secondLine = (TextView) findViewById(R.id.secondline);
        // Duration and distance are truncated to int before formatting. The first line then reads
        // as duration followed by distance in parentheses.
        String dur = AmapUtil.getFriendlyTime((int)busPath.getDuration());
        String dis = AmapUtil.getFriendlyLength((int)busPath.getDistance());
        firstLine.setText(dur + "(" + dis + ")");
        // The int cast drops any fraction, so a cost of 23.7 shows as 23 between the two taxi
        // strings.
        int taxiCost = (int)busResult.getTaxiCost();
        secondLine.setText(getString(R.string.route_taxi1)+ taxiCost+getString(R.string.route_taxi2));
        // The second line is shown explicitly here, after its text is set.
        secondLine.setVisibility(View.VISIBLE);
        initSegmentList();
    }
    private void initSegmentList(){
        segmentList = (ListView) findViewById(R.id.bus_segment_list);
        // The adapter gets the application context and the path's step list, one row per step.
        adapter = new SchemeStepAdapter(getApplicationContext(), busPath.getSteps());
        segmentList.setAdapter(adapter);

    }
}
