/*
 * Binds PageBean.NewsItem rows to a ListView. It uses a big-picture layout when type is "diagram"
 * and a title, source, time and comment layout for any other type. Each inflated row keeps its
 * widgets in a holder stored as the view tag, and images load through Picasso or are hidden when
 * the address is blank. Unless search mode is on, tapping a row opens NewsActivity for that item;
 * isMine and the optional fragment decide whether it starts for a result with request code 104 and
 * which component gets the reply.
 */
package com.caldanor.linyi.main.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.view.TimeTextView;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.news.model.PageBean;

import java.util.ArrayList;

/**
 * 新闻列表适配器
 * type："" 普通新闻、"newsoftop" 每日新闻、"toppic" 专题、"diagram" 图说（大图样式）
 * 非搜索模式下点击行打开新闻详情；搜索模式下由页面自己处理点击
 */
public class NewsListAdapter extends BaseAdapter {
    private Context context;
    private String type;
    /**
     * Starts empty so getCount works before setData is called. setData keeps the caller's list
     * itself, and that list must not be null because getCount calls size on it.
     */
    private ArrayList<PageBean.NewsItem> items = new ArrayList<PageBean.NewsItem>();
    private boolean isSearch = false;
    private boolean isMine = false;
    /**
     * Set only by the Fragment constructor. When present, startActivityForResult goes through the
     * fragment instead of casting the context.
     */
    private Fragment fragment;

    public NewsListAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    /**
     * 页面中的列表：详情由该页面打开，返回的评论数交给它的 onActivityResult
     */
    public NewsListAdapter(Fragment fragment, String type) {
        // The context comes from fragment.getActivity(), so the fragment must already be attached
        // when the adapter is built.
        this(fragment.getActivity(), type);
        this.fragment = fragment;
    }

    /**
     * 保存调用方的列表（不复制）并刷新
     */
    public void setData(ArrayList<PageBean.NewsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 搜索模式：不给行设置点击，由 ListView 的 OnItemClickListener 处理
     */
    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * 我的收藏：收藏页每次显示都会重新加载，打开详情时不需要带回评论数
     */
    public void isMine(boolean isMine) {
        this.isMine = isMine;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PageBean.NewsItem item = items.get(position);
        // The layout depends only on the adapter-wide type, so all rows share one holder class and
        // the tag cast on a recycled view always matches.
        if ("diagram".equals(type)) {
            DiagramHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.home_msg_diagram_item, null);
                holder = new DiagramHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DiagramHolder) convertView.getTag();
            }
            holder.titleView.setText(item.getTitle());
            loadImage(item.getImgUrl(), holder.imageView);
        } else {
            NewsHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.home_msg_news_item, null);
                holder = new NewsHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NewsHolder) convertView.getTag();
            }
            holder.titleView.setText(item.getTitle());
            holder.sourceView.setText(item.getSource());
            holder.timeView.setTime(item.getCreateTime());
            holder.commentView.setText(item.getCommentCount() + "");
            loadImage(item.getImgUrl(), holder.imageView);
        }

        // The listener is replaced on every bind and captures this row's item and position. A
        // recycled view therefore opens the item it now shows, not the one it showed before.
        if (!isSearch) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewsActivity.class);
                    intent.putExtra("id", item.getId() + "");
                    intent.putExtra("type", "news");
                    intent.putExtra("loadUrl", "https://news.example/appsTest/news/news.html?id=" + item.getId());
                    if (isMine) {
                        context.startActivity(intent);
                    } else {
                        // 返回时 NewsActivity 以 105 带回 position 和评论数
                        intent.putExtra("position", position);
                        intent.putExtra("finsh", "news");
                        // Without a fragment, the context is cast to Activity, so in that case the
                        // adapter must be built with an Activity.
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, 104);
                        } else {
                            ((Activity) context).startActivityForResult(intent, 104);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 无图片时隐藏图片位
     */
    private void loadImage(String imgUrl, ImageView imageView) {
        // A blank address hides the image with GONE so the text takes its space. VISIBLE is set
        // again in the other branch because a recycled view may have been hidden for an earlier
        // row.
        if (StringUtils.isBlank(imgUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // An address starting with "http" (which also covers "https") is used as it is. Any
            // other value, such as "/img/a.jpg", is appended to the fixed host prefix.
            String url = imgUrl.startsWith("http") ? imgUrl : "http://service-hall.example/lys" + imgUrl;
            // The default icon shows while the image loads and also when the load fails.
            Picasso.with(context).load(url)
                    .placeholder(R.drawable.icon_default)
                    .error(R.drawable.icon_default)
                    .into(imageView);
        }
    }

    static class NewsHolder {
        ImageView imageView;
        TextView titleView;
        TextView sourceView;
        TimeTextView timeView;
        TextView commentView;

        public NewsHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.news_item_image);
            titleView = (TextView) view.findViewById(R.id.news_item_title);
            sourceView = (TextView) view.findViewById(R.id.news_item_source);
            timeView = (TimeTextView) view.findViewById(R.id.news_item_time);
            commentView = (TextView) view.findViewById(R.id.news_item_comment);
        }
    }

    static class DiagramHolder {
        ImageView imageView;
        TextView titleView;

        public DiagramHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.diagram_item_image);
            titleView = (TextView) view.findViewById(R.id.diagram_item_title);
        }
    }
}
