/*
 * Lists published documents in a RecyclerView. Each row shows the document's name and time and a
 * thumbnail fetched from the service's download endpoint. The thumbnail request is built from the
 * document id and attachment name and is loaded with Picasso. Row taps reach the listener through
 * one adapter-wide handler, with the position read from the row's tag. upDate appends and setData
 * replaces the list, and both notify. Only the two-argument constructor sets up the inflater and a
 * non-null list.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.government.model.QueryResponse.DocumentItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息公开适配器类
 */
public class InforFragmentAdapterTwo extends RecyclerView.Adapter<InforFragmentAdapterTwo.ViewHolder> implements View.OnClickListener{
    private OnItemClickListener itemClickListener = null;
    private LayoutInflater inflater;

    /**
     * Held by reference, so upDate appends into the caller's own list.
     */
    private List<DocumentItem> items;

    private Context context;

    public InforFragmentAdapterTwo(Context context) {
        this.context = context;
    }

    public InforFragmentAdapterTwo(Context context, List<DocumentItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so counting and appending work from the start.
        if (items == null) {
            this.items = new ArrayList<DocumentItem>();
        }else {
            this.items = items;
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }



    /**
     * 增加一组数据
     *
     * @param list
     */
    public void upDate(List<DocumentItem> list) {
        MyApplication.get().logger.e(list != null ? list.size() : 0);
        if (list != null) {
            // A null page is ignored and leaves the current rows unchanged.
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置最新数据
     *
     * @param list
     */
    public void setData(List<DocumentItem> list) {
        MyApplication.get().logger.e(list != null ? list.size() : 0);
        if (list != null) {
            // Empties the old list before adopting the caller's instance, unless it is that same
            // instance, so a different list passed in earlier is cleared. Later upDate calls then
            // append to the caller's list.
            if (items != list) {
                items.clear();
            }
            items = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyApplication.get().logger.e("onCreateViewHolder");

        View view = inflater.inflate(R.layout.infor_fragment_item2, parent, false);
        // The adapter itself handles clicks for every row; rows are told apart by the position tag
        // set at bind.
        view.setOnClickListener(this);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MyApplication.get().logger.e(position);

        DocumentItem item = items.get(position);
        holder.title.setText(item.getNAME());
        holder.time.setText(item.getCTIME());

        // Rebinding after each notify keeps this tag equal to the row's current position.
        holder.itemView.setTag(position);

        // The document id is inserted as it is; the attachment name is URL-encoded.
        String remoteURL = "https://gov-service.example/lys/bsp/uploadify?action=downloadFileToServer&path="+item.getDOCID()+"&name="+Uri.encode(item.getATTACHNAME())+"&download=no";
        // Picasso ties the request to the ImageView, so a recycled row's earlier load gives way to
        // this one. centerCrop needs the resize before it: the image is scaled to fill 200 by 120
        // and the overflow is cut, so a 400 by 400 source becomes 200 by 200 and then loses 80
        // rows. The placeholder drawable shows while loading and again on failure.
        Picasso.with(context).load(remoteURL).placeholder(com.caldanor.linyi.R.drawable.avatar_comment_default).resize(200, 120).centerCrop()
                .error(com.caldanor.linyi.R.drawable.avatar_comment_default).into(holder.newsIcon);

    }

    @Override
    public int getItemCount() {
        MyApplication.get().logger.e(items != null ? items.size() : 0);
        // Returns 0 while no list is held, as happens after the one-argument constructor and
        // before setData.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null){
            // The unboxed tag gives the position, and the live list is passed along so the
            // listener can look up the document.
            itemClickListener.onItemClick(v, (int) v.getTag(), items);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<DocumentItem> items);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView time;
        public ImageView  newsIcon;


        public ViewHolder(View itemView) {
            super(itemView);


            this.title = (TextView) itemView.findViewById(R.id.infor_item_title3);
            this.time = (TextView) itemView.findViewById(R.id.infor_item_time3);
            this.newsIcon = (ImageView) itemView.findViewById(R.id.infor_item_img);

        }
    }
}
