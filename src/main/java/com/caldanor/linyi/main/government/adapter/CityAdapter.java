/*
 * Backs a city picker list in which each row shows a sub-node's title. The row whose title equals
 * the current city name is highlighted with a different text color and a green background. A tap
 * on a row does something only when a listener is set: it stores that node's web region as the
 * application's banner region and then hands the node to the listener. setCurCityName redraws the
 * list. setData only swaps the list, so the caller must trigger the redraw.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.government.model.MenuResponse.MenuData.MenuSubNode;

import java.util.ArrayList;

/**
 * 城市选择弹窗适配器
 *
 */
public class CityAdapter extends BaseAdapter {

    /**
     * While this is null, rows ignore taps completely, and the banner region is not updated
     * either.
     */
    private OnCityClickListener cityItemClickListener;

    /**
     * Starts empty, so getCount returns 0 until setData supplies a list.
     */
    private ArrayList<MenuSubNode> cities = new ArrayList<>();

    private Context context;
    /**
     * The empty default means no row is highlighted until a non-blank name is set.
     */
    private String currentCityName = "";

    public CityAdapter(Context c) {
        context = c;
    }

    /**
     * 获取城市弹窗点击事件监听器
     */
    public OnCityClickListener getmCityItemOnClick() {
        return cityItemClickListener;
    }

    /**
     * 设置城市弹窗点击事件监听器
     */
    public void setmCityItemOnClick(OnCityClickListener listener) {
        this.cityItemClickListener = listener;
    }

    /**
     * clear() runs on the list held before the swap. At first that is the adapter's own empty
     * list; later it is the list a previous caller passed in. The new list is then held by
     * reference without a notify.
     */
    public void setData(ArrayList<MenuSubNode> cities) {
        this.cities.clear();
        this.cities = cities;
    }

    /**
     * 设置当前城市
     *
     * @param cName
     */
    public void setCurCityName(String cName) {
        this.currentCityName = cName;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.city_item, null);
            holder = new CityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        String name = cities.get(position).getTitle();
        // Every bind first resets the row to the unselected style, because a recycled convertView
        // may still carry the highlight of another position.
        holder.checkedFlag.setVisibility(View.INVISIBLE);
        holder.name.setText(name);
        convertView.setBackgroundResource(R.drawable.city_item_bg_shape);
        holder.name.setTextColor(Color.parseColor("#333333"));
        // A blank current name never matches. Otherwise the match is an exact, case-sensitive
        // equals against the row title.
        if (!StringUtils.isBlank(currentCityName) && currentCityName.equals(name)) {
            holder.name.setTextColor(context.getResources().getColor(R.color.icity_color_img));
            convertView.setBackgroundResource(R.drawable.city_item_bg_green_shape);
            // The checked flag stays INVISIBLE in both branches, so selection shows only through
            // the text color and background.
            holder.checkedFlag.setVisibility(View.INVISIBLE);
        }
        // The listener is attached again on every bind. The position is read back from this tag at
        // click time to pick the node.
        holder.name.setTag(position);
        final CityViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityItemClickListener != null) {
                    int pos = (int) finalHolder.name.getTag();
                    // The banner region is stored before the listener runs, so listener code
                    // already sees the new region.
                    MyApplication.get().setBannerRegionId(cities.get(pos).getWebRegion());
                    Log.i("[政务]","ssss:"+cities.get(pos).getId());
                    cityItemClickListener.onCityClick(cities.get(pos));
                }
            }
        });
        return convertView;
    }

    static class CityViewHolder {
        TextView name;
        ImageView checkedFlag;
        RelativeLayout layout;

        public CityViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.city_item_content);
            checkedFlag = (ImageView) view.findViewById(R.id.city_item_checked_flag);
            layout = (RelativeLayout) view.findViewById(R.id.rl_city_item);
        }
    }

    public interface OnCityClickListener {
        public void onCityClick(MenuSubNode cityEntity);
    }

}
