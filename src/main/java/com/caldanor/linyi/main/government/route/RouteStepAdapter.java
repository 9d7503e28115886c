package com.caldanor.linyi.main.government.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.AmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of one route, one row each: what to do and how long (left), and the length of the stretch (right).
 */
abstract class RouteStepAdapter<S> extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<S> steps;

    RouteStepAdapter(Context context, List<S> steps) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.steps = steps != null ? steps : new ArrayList<S>();
    }

    /**
     * Fills the row of one step, mostly through showStretch
     */
    abstract void bind(S step, TextView actionText, TextView lengthText);

    /**
     * actionRes: text of what to do, taking the friendly time
     */
    void showStretch(TextView actionText, TextView lengthText, int actionRes, int duration, int distance) {
        actionText.setText(context.getString(actionRes, AmapUtil.getFriendlyTime(duration)));
        lengthText.setText(AmapUtil.getFriendlyLength(distance));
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
        bind(steps.get(position), actionText, lengthText);
        return convertView;
    }
}
