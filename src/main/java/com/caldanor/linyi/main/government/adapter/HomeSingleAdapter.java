/*
 * Shows module entries as cards with a name, a comment and an image loaded with Picasso; tapping
 * the image passes the entry to the application's clickEvent. An entry can carry its own colour
 * string for the name. Without one, the colour the layout gave the name view is restored from the
 * holder. Relative image paths get a fixed server prefix, and images are scaled to the screen
 * width minus two detail_mar_top margins, at a width-to-height ratio of 7:3.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.main.government.model.ModuleEntry;

import java.util.ArrayList;
import java.util.List;

public class HomeSingleAdapter extends BaseAdapter {

    List<ModuleEntry> items = new ArrayList<>();
    public Context context;

    public HomeSingleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ModuleEntry> items) {
        // Keeps the passed list itself, not a copy, so the caller's later changes show at the next
        // redraw.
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

        final HomeSingleViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_page_single, null);
            viewHolder = new HomeSingleViewHolder(convertView);
            // The holder, with the name's original colours, is created once per inflated view and
            // reused through the tag.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (HomeSingleViewHolder) convertView.getTag();
        }

        final ModuleEntry entry = items.get(position);
        viewHolder.name.setText("" + entry.getName());

        // The colour is applied only when isBlank returns false. Color.parseColor throws
        // IllegalArgumentException on text it cannot parse. A recycled row with no colour gets
        // the layout's colour back.
        if (!StringUtils.isBlank(entry.getNameColor())) {
            viewHolder.name.setTextColor(Color.parseColor(entry.getNameColor()));
        } else {
            viewHolder.name.setTextColor(viewHolder.defaultNameColors);
        }

        viewHolder.comment.setText("" + entry.getComment());

        // Appending "" turns the value into a String before the blank check.
        String imageUrlPath = entry.getImageUrl() + "";
        if (!StringUtils.isBlank(imageUrlPath)) {
            if (!imageUrlPath.startsWith("http") && !imageUrlPath.startsWith("https")) {//不以http开头就追加http前缀
                imageUrlPath = "http://portal.example/service" + imageUrlPath;
            }

            // Created on each bind because the size depends on the screen width and on a dimension
            // resource read through the context.
            Transformation squareTransform = new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    final int HOME_PAGE_SINGLE_IMG_MAR_TOP = (int) (SystemUtils.getScreenW(context) -
                            2 * context.getResources().getDimension(R.dimen.detail_mar_top));
                    // Example: a 1080 px screen with a 20 px margin gives 1040 px of width, and
                    // 1040 × 3 / 7.0 = 445.7, cut to 445 px of height.
                    int desiredH = (int) (HOME_PAGE_SINGLE_IMG_MAR_TOP * 3 / 7.0);
                    int desiredW = HOME_PAGE_SINGLE_IMG_MAR_TOP;

                    if (source.getWidth() == 0) {
                        return source;
                    }
                    // createScaledBitmap throws on a zero width or height, so such a size leaves
                    // the bitmap as it is.
                    if (desiredH == 0 || desiredW == 0) {
                        return source;
                    }

                    Bitmap result = Bitmap.createScaledBitmap(source, desiredW, desiredH, false);
                    // Picasso expects the input to be recycled when a different bitmap is
                    // returned.
                    if (result != source) {
                        source.recycle();
                    }
                    source = result;

                    return source;
                }

                @Override
                public String key() {
                    // The key uses the same width as transform; Picasso folds it into the cache
                    // key, so a different width gets its own cached image.
                    return "transformation desiredWidth" + (int) (SystemUtils.getScreenW(context) -
                            2 * context.getResources().getDimension(R.dimen.detail_mar_top));
                }
            };

            // Loading into the same view supersedes that view's earlier request, so a recycled
            // card shows only the current entry's image.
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

    static class HomeSingleViewHolder {
        ImageView image;
        TextView name;
        TextView comment;
        ColorStateList defaultNameColors;

        public HomeSingleViewHolder(View view) {
            this.image = (ImageView) view.findViewById(R.id.home_single_iv);
            this.name = (TextView) view.findViewById(R.id.home_single_tv11);
            // Read before anything changes the colour, so it holds the layout's own colours for
            // restoring later.
            this.defaultNameColors = this.name.getTextColors();
            this.comment = (TextView) view.findViewById(R.id.home_single_tv12);
        }
    }
}
