/*
 * Lists app groups in an expandable list where each group has a single child: a grid of all that
 * group's apps. The grid is built by a fresh AppGridAdapter over the group's own list, so toggles
 * made in the grid land on the group's entities. Group header views are recycled through a
 * GroupHolder stored as the view tag.
 */
package com.caldanor.linyi.main.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.common.view.NoScrollGridView;
import com.caldanor.linyi.main.user.feedback.AppGroup;

import java.util.ArrayList;
import java.util.List;

public class HomeLifeAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<AppGroup> groups = new ArrayList<AppGroup>();
    /**
     * Handed to every child grid adapter, so one listener receives app clicks from all groups.
     */
    public AppGridAdapter.OnAppClickListener clickListener;

    public HomeLifeAdapter(Context context,List<AppGroup> groups,AppGridAdapter.OnAppClickListener clickListener) {
        this.context = context;
        this.groups = groups;
        this.clickListener = clickListener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * There is always exactly one child per group, the whole grid, not one row per app.
     */
    @Override
    public int getChildrenCount(int i) {
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // With one child, i1 is always 0, so this returns the group's first app rather than the
        // grid.
        return groups.get(i).getList().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they identify the same group only while the list order is
        // unchanged.
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder groupholder = null;
        if(view == null){
            view = View.inflate(context, R.layout.home_life_parent_item,null);
            groupholder = new GroupHolder();
            groupholder.nameView = (TextView) view.findViewById(R.id.life_home_parent_name);
            view.setTag(groupholder);
        }else {
            groupholder = (GroupHolder) view.getTag();
        }
        groupholder.nameView.setText(groups.get(i).getName());
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        GridHolder gridHolder = null;
        if(view == null){
            view = View.inflate(context, R.layout.home_life_child_item,null);
            gridHolder = new GridHolder();
            gridHolder.gridView = (NoScrollGridView) view.findViewById(R.id.life_app_gridview);
            view.setTag(gridHolder);
        }else{
            gridHolder = (GridHolder) view.getTag();
        }
        //补齐网格，使每行都有4项
        int j = groups.get(i).getList().size() % 4;
        // j is the remainder; for example, 6 apps gives j = 2 and two added entries for 8. The
        // group's list is padded in place, so later binds see a multiple of four and add nothing.
        if(j > 0){
            for(int k=0;k<4-j;k++){
                AppGroup.AppEntity appEntity = (AppGroup.AppEntity) new AppGroup().getList();
                groups.get(i).getList().add(appEntity);
            }

        }
        // A new adapter is attached on every bind, rebuilding the grid from the now padded list.
        AppGridAdapter gridAdapter = new AppGridAdapter(context, groups.get(i).getList());
        gridAdapter.setCallback(clickListener);
        gridHolder.gridView.setAdapter(gridAdapter);

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    static class GroupHolder{
        TextView nameView;
    }

    static class GridHolder{
        NoScrollGridView gridView;
    }
}
