/*
 * Shows module entries as full-width banner images loaded with Picasso; tapping an image hands the
 * entry to the application's clickEvent. Relative image paths get a fixed server prefix. Each
 * image is scaled to the screen width and one sixth of that width in height before display. Rows
 * without an image path show a default drawable, and recycled rows keep their holder in the tag.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.main.government.model.ModuleEntry;

import java.util.ArrayList;
import java.util.List;

public class HomeImageAdapter extends BaseAdapter {

    List<ModuleEntry> items = new ArrayList<>();
    public Context context;

    public HomeImageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ModuleEntry> items) {
        // Keeps the passed list itself, not a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeImageViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_page_fragm_home_lv_item, null);
            viewHolder = new HomeImageViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HomeImageViewHolder) convertView.getTag();
        }

        final ModuleEntry entry = items.get(position);
        // Appending "" turns the value into a String before the blank check.
        String imageUrlPath = entry.getImageUrl() + "";
        if (!StringUtils.isBlank(imageUrlPath)) {
            if (!imageUrlPath.startsWith("http") && !imageUrlPath.startsWith("https")) {//不以http开头就追加http前缀
                imageUrlPath = "http://portal.example/service" + imageUrlPath;
            }

            // Built on each bind because it reads the screen width through the context.
            Transformation squareTransform = new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    final int POS_SQUARE_IMG_HEIGHT = SystemUtils.getScreenW(context);
                    // Example: on a 1080 px wide screen the banner becomes 1080 by 180 px.
                    int desiredH = (int) (POS_SQUARE_IMG_HEIGHT / 6.0);
                    int desiredW = POS_SQUARE_IMG_HEIGHT;

                    if (source.getWidth() == 0) {
                        return source;
                    }
                    // createScaledBitmap throws on a zero width or height, so such a target leaves
                    // the bitmap as it is.
                    if (desiredH == 0 || desiredW == 0) {
                        return source;
                    }

                    Bitmap result = Bitmap.createScaledBitmap(source, desiredW, desiredH, false);
                    // Picasso expects a transformation to recycle its input when it returns a
                    // different bitmap.
                    if (result != source) {
                        source.recycle();
                    }
                    source = result;

                    return source;
                }

                @Override
                public String key() {
                    // Picasso folds this key into its cache key, so putting the screen width in it
                    // keeps results for different widths apart.
                    return "transformation desiredWidth" + SystemUtils.getScreenW(context) + " banner";
                }
            };

            // Loading into the same view supersedes that view's earlier request, so a recycled row
            // does not end up with an earlier row's image.
            Picasso.with(context).load(imageUrlPath)
                    .placeholder(R.drawable.avatar_comment_default)
                    .error(R.drawable.avatar_comment_default)
                    .transform(squareTransform)
                    .into(viewHolder.image);
        } else {
            viewHolder.image.setImageResource(R.drawable.avatar_comment_default);
        }


        // Set again on each bind so a tap reports the entry now shown.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.get().clickEvent(entry, context, "");
            }
        });

        return convertView;
    }

    static class HomeImageViewHolder {
        ImageView image;

        public HomeImageViewHolder(View view) {
            this.image = (ImageView) view.findViewById(R.id.iv);
        }
    }
}
