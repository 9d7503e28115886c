/*
 * Shows menu groups in an expandable list in which each group has exactly one child row, and that
 * row is a grid holding all of the group's sub-nodes. setData first puts a head entry, named and
 * numbered after the group, at the front of the child list of every group except the first, and
 * then keeps the groups. getChildView builds a fresh CityAdapter for the grid on each call,
 * passing it the current city name, the click listener and the group's child list. A name given to
 * setCurCityName, like the listener, reaches a grid only when that child view is next built.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.view.NoScrollGridView;
import com.caldanor.linyi.main.government.model.MenuResponse;

import java.util.ArrayList;

public class CityExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Overwritten by every getChildView call, so these two fields hold the grid and adapter of the
     * last child row built.
     */
    private NoScrollGridView cityGridView;
    private CityAdapter cityChildAdapter;
    private Context context;

    private ArrayList<MenuResponse.MenuNode> groups = new ArrayList<>();
    private String curCityName = "";

    /**
     * Handed to every grid adapter; it stays null when the one-argument constructor is used.
     */
    private CityAdapter.OnCityClickListener itemClickListener;

    public CityExpandableAdapter(Context context){
        this.context = context;
    }

    public CityExpandableAdapter(Context context, CityAdapter.OnCityClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Changes the child lists inside the passed groups and then copies the groups into its own list,
     * so the caller's objects are altered. Passing the same groups again adds another head entry to each
     * of them.
     */
    public void setData(ArrayList<String> cityNames, ArrayList<MenuResponse.MenuNode> groups){
        this.groups.clear();

        // Every group except the first gets an entry for itself at the head of its children
        for(int i=1;i<groups.size();i++){
            // The cast needs getChilds to return an ArrayList at runtime, or a ClassCastException
            // is thrown.
            ArrayList<MenuResponse.MenuNode.MenuSubNode> list = (ArrayList<MenuResponse.MenuNode.MenuSubNode>)groups.get(i).getChilds();
            MenuResponse.MenuNode.MenuSubNode defNode = new MenuResponse.MenuNode.MenuSubNode();
            defNode.setName(groups.get(i).getTitle());
            defNode.setId(groups.get(i).getId());
            // Example: for groups A, B and C where B holds [x, y], B ends up with [B, x, y] and A
            // is left as it was.
            list.add(0,defNode);
        }

        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    public void setCurCityName(String name){
        curCityName = name;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, because the whole child list is shown inside a single grid row
        // rather than as separate rows.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Not used to build rows; for any group after the first, position 0 is the head entry
        // added by setData.
        return groups.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so the same group position always yields the same id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is not reused; a new row is inflated on each call.
        convertView = View.inflate(context, R.layout.expandable_parent_item_new, null);
        TextView textView = (TextView) convertView.findViewById(R.id.expand_city_parent_new);
        MyApplication.get().logger.e(groups.size());
        textView.setText(groups.get(groupPosition).getTitle());
        String title = groups.get(groupPosition).getTitle();

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.expandable_child_item, null);
        cityGridView = (NoScrollGridView) convertView.findViewById(R.id.expand_city_item);
        // A new grid adapter is made on each call, so the grid reflects the current child list,
        // name and listener at the time the row is built.
        cityChildAdapter = new CityAdapter(context);

        ArrayList<MenuResponse.MenuNode.MenuSubNode> data = (ArrayList<MenuResponse.MenuNode.MenuSubNode>)
                groups.get(groupPosition).getChilds();

        cityChildAdapter.setCurCityName(curCityName);
        cityChildAdapter.setmCityItemOnClick(itemClickListener);
        cityChildAdapter.setData(data);
        cityGridView.setAdapter(cityChildAdapter);
        cityChildAdapter.notifyDataSetChanged();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
