/*
 * Shows a list of file names, each row with a delete icon. Tapping the icon reports the row's
 * position to a MaterialDeleteListener, which performs the removal, and the adapter then
 * refreshes. The adapter keeps the list it is given rather than a copy, so the listener's changes
 * to that list are what the refresh shows. One adapter instance acts as the click listener for
 * every row's delete icon.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;
    private MaterialDeleteListener deleteListener;
    private List<String> data;
    private int mode = 0;

    /**
     * A null list is replaced by an empty one, so getCount and getView never see null.
     */
    public MaterialAdapter(Context context, List<String> data, int type) {
        mode = type;
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
    }

    /**
     * Logs the new list, then swaps it in under the same null rule as the constructor.
     */
    public void upData(List<String> data) {
        MyApplication.get().logger.e(data);
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<>();
        }
        notifyDataSetChanged();

    }

    public void setDeleteListener(MaterialDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getCount() {
        return data != null? data.size(): 0;
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.materials_item, parent, false);
            vh = new MaterialViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (MaterialViewHolder) convertView.getTag();
        }
        vh.nameView.setText(data.get(position));
        // The position is stored on the icon because one listener serves every row, and onClick
        // reads it back to know which row was tapped.
        vh.deleteButton.setTag(position);
        vh.deleteButton.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // setDeleteListener must be called before any tap, because the listener is used without a
        // null check. The refresh that follows redraws whatever the listener left in the list.
        int position = (int) v.getTag();
        deleteListener.onMaterItemDeleteClick(position);
        notifyDataSetChanged();
    }

   public interface MaterialDeleteListener {
        void onMaterItemDeleteClick(int position);
    }

    private static class MaterialViewHolder {
        TextView nameView;
        ImageView deleteButton;
        public  MaterialViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.materials_item_name);
            deleteButton = (ImageView) convertView.findViewById(R.id.materials_item_delete);
        }
    }

}
