/*
 * Serves the categories passed in as groups and each category's app list as its children, reading
 * both straight from that list. Group rows show the category name. Child rows show the app name
 * and an icon that Picasso loads from the app's image path, or a default icon when there is no
 * path. Tapping a child marks the app with the source "life" and hands it to the application's
 * clickEvent together with the context.
 */
package com.caldanor.linyi.main.life.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.life.fragment.bean.LifeCategory;

import java.util.List;

/**
 * 城市生活列表：分组为生活分类，子项为分类下的应用，点击子项打开应用
 */
public class LifeExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference as given; it must not be null, because getGroupCount calls size() on it.
     */
    private List<LifeCategory> groups;

    public LifeExpandableAdapter(Context context, List<LifeCategory> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category whose app list is null counts as having no children, so no child view is
        // requested for it.
        List<LifeCategory.LifeApp> apps = groups.get(groupPosition).getList();
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        GroupHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout_ size attributes on the row's root are not
            // applied.
            convertView = View.inflate(context, R.layout.home_life_parent_item, null);
            holder = new GroupHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.life_home_parent_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.nameView.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.life_expandable_child_item, null);
            holder = new ChildHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.life_child_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.life_child_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Final so that the click listener below captures the app this row currently shows.
        final LifeCategory.LifeApp app = groups.get(groupPosition).getList().get(childPosition);
        holder.nameView.setText(app.getName());
        // A blank image path skips the network load. Otherwise the path is appended to the fixed
        // site prefix, and the default icon is shown while the image loads and if loading fails.
        if (!StringUtils.isBlank(app.getImgUrl())) {
            Picasso.with(context)
                    .load("http://portal.example/lys" + app.getImgUrl())
                    .placeholder(R.drawable.icon_default)
                    .error(R.drawable.icon_default)
                    .into(holder.iconView);
        } else {
            // Set explicitly because a recycled row may still hold the previous app's icon.
            holder.iconView.setImageResource(R.drawable.icon_default);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app object itself is changed to carry the source tag before it is passed on.
                app.setComefrom("life");
                MyApplication.get().clickEvent(app, context);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps child rows enabled for selection and clicks within the expandable
        // list.
        return true;
    }

    /**
     * Holders keep the found views in each row's tag, so reused rows skip findViewById.
     */
    static class GroupHolder {
        TextView nameView;
    }

    static class ChildHolder {
        ImageView iconView;
        TextView nameView;
    }
}
