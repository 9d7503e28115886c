/*
 * Shows the details of one driving route plan received through the intent. It sets the total
 * duration and distance on the first line and an estimated taxi fare on the second, then lists the
 * driving steps through DriveSegmentAdapter. The layout and view ids match those of the bus detail
 * screen, so the same file serves both screens.
 */
package com.caldanor.linyi.main.government.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.FuncActivity;
import com.caldanor.linyi.base.util.AmapUtil;

public class DriveRouteDetailActivity extends FuncActivity {
    private DrivePath drivePath;
    private DriveRouteResult driveResult;
    private TextView firstLine;
    private TextView secondLine;
    private ListView segmentList;

    /**
     * This is built in initSegmentList from the path's steps.
     */
    private DriveSegmentAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_detail);
        super.onCreate(savedInstanceState);
        // readIntent must come first, because initViews dereferences drivePath and
        // driveResult.
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        // Without these extras both fields stay null, and initViews throws
        // NullPointerException.
        if (intent != null) {
            drivePath = intent.getParcelableExtra("drive_path");
            driveResult = intent.getParcelableExtra("drive_result");
        }
    }

    private void initViews() {
        setTitleName(getString(R.string.route_drive_title));
        firstLine = (TextView) findViewById(R.id.firstline);
        secondLine = (TextView) findViewById(R.id.secondline);
        // Duration and distance are cast to int before they go to AmapUtil, so any fractional part
        // is dropped before formatting.
        String dur = AmapUtil.getFriendlyTime((int) drivePath.getDuration());
        String dis = AmapUtil.getFriendlyLength((int) drivePath.getDistance());
        firstLine.setText(dur + "(" + dis + ")");
        // The fare is truncated to whole yuan, so a taxi cost of 35.8 gives the text "打车约35元".
        // Unlike the bus screen, this text is built from literals, not string resources.
        int taxiCost = (int) driveResult.getTaxiCost();
        secondLine.setText("打车约" + taxiCost + "元");
        secondLine.setVisibility(View.VISIBLE);
        initSegmentList();
    }

    private void initSegmentList() {
        // The id bus_segment_list comes from the shared activity_route_detail layout.
        segmentList = (ListView) findViewById(R.id.bus_segment_list);
        // Each step of the driving path becomes one row, and the adapter gets the application
        // context.
        adapter = new DriveSegmentAdapter(this.getApplicationContext(), drivePath.getSteps());
        segmentList.setAdapter(adapter);

    }
}
