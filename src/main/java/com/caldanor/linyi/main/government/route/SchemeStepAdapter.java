package com.caldanor.linyi.main.government.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusWalkItem;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.AmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of one bus route, one row each: what to do and how long, and the length of the stretch.
 */
public class SchemeStepAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BusStep> steps;

    public SchemeStepAdapter(Context context, List<BusStep> steps) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.steps = steps != null ? steps : new ArrayList<BusStep>();
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.consult_department_list_item, parent, false);
        }
        TextView actionText = (TextView) convertView.findViewById(R.id.tv_department_list);
        TextView lengthText = (TextView) convertView.findViewById(R.id.tv_department_distant);
        lengthText.setVisibility(View.VISIBLE);
        RouteBusWalkItem walk = steps.get(position).getWalk();
        if (walk != null) {
            actionText.setText(context.getString(R.string.route_step_walk,
                    AmapUtil.getFriendlyTime((int) walk.getDuration())));
            lengthText.setText(AmapUtil.getFriendlyLength((int) walk.getDistance()));
        } else {
            actionText.setText("");
            lengthText.setText("");
        }
        return convertView;
    }
}
