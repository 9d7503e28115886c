package com.caldanor.linyi.main.government.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.DriveStep;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.AmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of one drive route, one row each: driving time and the length of the stretch.
 */
public class DriveSegmentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<DriveStep> steps;

    public DriveSegmentAdapter(Context context, List<DriveStep> steps) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.steps = steps != null ? steps : new ArrayList<DriveStep>();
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
        DriveStep step = steps.get(position);
        actionText.setText(context.getString(R.string.route_step_drive,
                AmapUtil.getFriendlyTime((int) step.getDuration())));
        lengthText.setText(AmapUtil.getFriendlyLength((int) step.getDistance()));
        return convertView;
    }
}
