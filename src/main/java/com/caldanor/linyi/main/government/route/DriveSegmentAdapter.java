package com.caldanor.linyi.main.government.route;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.services.route.DriveStep;
import com.caldanor.linyi.R;

import java.util.List;

/**
 * Steps of one drive route, one row each: driving time and the length of the stretch.
 */
public class DriveSegmentAdapter extends RouteStepAdapter<DriveStep> {

    public DriveSegmentAdapter(Context context, List<DriveStep> steps) {
        super(context, steps);
    }

    @Override
    void bind(DriveStep step, TextView actionText, TextView lengthText) {
        showStretch(actionText, lengthText, R.string.route_step_drive, (int) step.getDuration(), (int) step.getDistance());
    }
}
