/*
 * Backs a grid of app tiles, each showing an icon loaded with Picasso from a fixed portal base
 * plus the entity's image path, the app name, and an added/not-added badge. The badge state is
 * kept twice: as the view tag (0 or 1), which is read on click, and as costomerHasAdded on the
 * entity, so a rebuilt tile shows the same state. A click passes the app id to the
 * OnAppClickListener and then flips both copies; without a listener, clicks do nothing.
 */
package com.caldanor.linyi.main.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.main.user.feedback.AppGroup;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller, not copied, so click toggles write their state into the caller's own
     * entities.
     */
    private List<AppGroup.AppEntity> apps;
    public OnAppClickListener clickListener;
    private ProgressDialogHelper configManager = ProgressDialogHelper.getInstance();

    public AppGridAdapter(Context context) {
        super();
        this.context = context;
    }

    public AppGridAdapter(Context context, List<AppGroup.AppEntity> apps) {
        super();
        this.context = context;
        this.apps = apps;
    }

    public AppGridAdapter(Context context, List<AppGroup.AppEntity> apps, OnAppClickListener clickListener) {
        super();
        this.context = context;
        this.apps = apps;
        this.clickListener = clickListener;
    }

    public void setOnCallBack(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCallback(OnAppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Reads apps directly, so the list must be supplied through a list-taking constructor before
     * the grid asks for a count.
     */
    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new tile is inflated on every call and convertView is not reused, so the tag and badge set
     * here belong only to this tile.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppGroup.AppEntity entity = apps.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.add_app_grid_item, null);

        final ImageView picImage = (ImageView) contentView
                .findViewById(R.id.iv_common_grid_item);
        TextView nameText = (TextView) contentView
                .findViewById(R.id.tv_common_grid_item);
        final ImageView image = (ImageView) contentView.findViewById(R.id.added_or_not);
        int width = SystemUtils.getScreenW(context);
        // Tile height is a quarter of the screen width; for example, a 1080 px wide screen gives
        // 270 px tall tiles.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width / 4);
        contentView.setLayoutParams(params);

        if (entity != null) {
            if (!StringUtils.isBlank(entity.getImgUrl())){
                picImage.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load("http://portal.example/lys" + entity.getImgUrl())
                            .placeholder(R.drawable.icon_default)
                            .error(R.drawable.icon_default)
                            .into(picImage);
            }else {
                picImage.setVisibility(View.GONE);
            }
            // A value of -1 defers to hasAdded, where 0 means not added and any other value means
            // added. A value of 0 or 1 is written by the click handler below and overrides
            // hasAdded. Any other value leaves the tag and badge untouched.
            if (entity.getCostomerHasAdded() == -1){
                if(entity.getHasAdded() == 0){
                    //没添加
                    contentView.setTag(0);
                    image.setImageResource(R.drawable.app_noadd);
                }else{
                    //已经添加
                    contentView.setTag(1);
                    image.setImageResource(R.drawable.app_hasadd);
                }
            }else if (entity.getCostomerHasAdded() == 0) {
                contentView.setTag(0);
                image.setImageResource(R.drawable.app_noadd);
            } else if (entity.getCostomerHasAdded() == 1){
                contentView.setTag(1);
                image.setImageResource(R.drawable.app_hasadd);
            }
            if (!StringUtils.isBlank(entity.getAppName())){
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(entity.getAppName());
            }else {
                nameText.setVisibility(View.GONE);
            }
            // A null name, unlike a blank one, also hides the badge and paints the tile white, so
            // such entries show as empty cells.
            if (entity.getAppName() == null){
                contentView.setBackgroundColor(Color.WHITE);
                image.setVisibility(View.GONE);
            }else {
                image.setVisibility(View.VISIBLE);
            }
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener the badge never toggles, because the toggle sits inside
                    // this check.
                    if(clickListener != null){
                        int tag = (int) v.getTag();
                        // The listener is told before the state flips, so it cannot read the new
                        // state from the entity.
                        clickListener.onClick(entity.getAppId()+"");

                        //切换添加状态
                        if(tag == 0){
                            image.setImageResource(R.drawable.app_hasadd);
                            contentView.setTag(1);
                            // Storing 1 in costomerHasAdded sends the next getView down the
                            // explicit branch, so the tile stays added even when hasAdded is 0.
                            entity.setCostomerHasAdded(1);
                            apps.get(position).setCostomerHasAdded(1);
                        }else if(tag == 1){
                            image.setImageResource(R.drawable.app_noadd);
                            contentView.setTag(0);
                            entity.setCostomerHasAdded(0);
                            apps.get(position).setCostomerHasAdded(0);
                        }
                    }
                }
            });
        }


        return contentView;

    }

    public static interface OnAppClickListener {
        public void onClick(String appId);
    }
}
