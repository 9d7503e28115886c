/*
 * Shows a grid or list of shortcut entries, each a title and an icon taken from a BannerItem, and
 * opens one of four personal pages when an entry is tapped. The page is chosen by the row's
 * position, not by the item: positions 0 to 3 open the business, collection, consultation and
 * complaint screens, and any later position does nothing. Before opening its screen, each of the
 * four asks LoginJumper whether the user is logged in and, if not, goes to the login flow instead.
 * Taps go through NoDoubleClickListener.
 */
package com.caldanor.linyi.main.government.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.government.model.BannerItem;
import com.caldanor.linyi.main.user.MyBusinessActivity;
import com.caldanor.linyi.main.user.MyCollectionActivity;
import com.caldanor.linyi.main.user.MyComplainActivity;
import com.caldanor.linyi.main.user.MyConsultActivity;
import com.caldanor.linyi.main.user.fragment.HomePageUserLoginFragment;

import java.util.ArrayList;
import java.util.List;

public class GovAppAdapter extends BaseAdapter{
    private List<BannerItem> items = new ArrayList<BannerItem>();
    private LayoutInflater inflater;
    private Activity activity;

    public GovAppAdapter(Activity context) {
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the passed list itself rather than a copy, so the caller's later changes show at the
     * next redraw; getCount treats a null list as empty.
     */
    public void setData(List<BannerItem> bannerList) {
        items = bannerList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup root) {
        GovAppViewHolder holder = null;
        // Rows are recycled with the holder kept in the view's tag, so inflation and the view
        // lookups happen once per row view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.gov_app_item, null);
            holder = new GovAppViewHolder();
            holder.title = (TextView) contentView.findViewById(R.id.gov_app_item_tv);
            holder.icon = (ImageView) contentView.findViewById(R.id.gov_app_item_iv);
            holder.container = (RelativeLayout) contentView.findViewById(R.id.gov_app_item_rl);
            contentView.setTag(holder);
        } else {
            holder = (GovAppViewHolder) contentView.getTag();
        }

        if(items.size() == 0){
            contentView = null;
        }else{
            holder.title.setText(items.get(position).getTitle());
            holder.icon.setImageResource(items.get(position).getImageId());
            // A new listener replaces the one on a recycled row, so the captured position always
            // matches the row now shown.
            holder.container.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Example: tapping the third entry (position 2) while logged in starts
                    // MyConsultActivity; when logged out, it goes to login instead.
                    switch (position) {
                        case 0:
                            if(LoginJumper.isLogin(activity)) {
                                Intent intent = new Intent(activity, MyBusinessActivity.class);
                                activity.startActivity(intent);
                            }else{
                                LoginJumper.jumptoLoginFromDetail(activity,HomePageUserLoginFragment.class.getName());
                            }
                            break;
                        case 1:
                            if(LoginJumper.isLogin(activity)) {
                                Intent intent = new Intent(activity, MyCollectionActivity.class);
                                activity.startActivity(intent);
                            }else{
                                LoginJumper.jumptoLoginFromDetail(activity,HomePageUserLoginFragment.class.getName());
                            }
                            break;
                        case 2:
                            if(LoginJumper.isLogin(activity)) {
                                Intent intent = new Intent(activity, MyConsultActivity.class);
                                activity.startActivity(intent);
                            }else{
                                LoginJumper.jumptoLoginFromDetail(activity,HomePageUserLoginFragment.class.getName());
                            }
                            break;
                        case 3:
                            if(LoginJumper.isLogin(activity)) {
                                Intent intent = new Intent(activity, MyComplainActivity.class);
                                activity.startActivity(intent);
                            }else{
                                LoginJumper.jumptoLoginFromDetail(activity,HomePageUserLoginFragment.class.getName());
                            }
                            break;
                        // Positions beyond 3 have no target, so any extra items are shown but
                        // ignore taps.
                        default:
                            break;
                    }
                }
            });
        }

        return contentView;
    }

    /**
     * Holds the three views of one row so getView does not look them up again on reuse.
     */
    class GovAppViewHolder{
        public TextView title;
        public ImageView icon;
        public RelativeLayout container;
    }
}
