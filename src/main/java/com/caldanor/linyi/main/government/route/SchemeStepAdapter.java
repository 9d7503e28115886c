package com.caldanor.linyi.main.government.route;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusWalkItem;
import com.caldanor.linyi.R;

import java.util.List;

/**
 * Steps of one bus route, one row each: what to do and how long, and the length of the stretch.
 */
public class SchemeStepAdapter extends RouteStepAdapter<BusStep> {

    public SchemeStepAdapter(Context context, List<BusStep> steps) {
        super(context, steps);
    }

    @Override
    void bind(BusStep step, TextView actionText, TextView lengthText) {
        RouteBusWalkItem walk = step.getWalk();
        if (walk != null) {
            showStretch(actionText, lengthText, R.string.route_step_walk, (int) walk.getDuration(), (int) walk.getDistance());
        } else {
            actionText.setText("");
            lengthText.setText("");
        }
    }
}
