/*
 * Backs a one-column list of regions in which row 0 is a fixed default entry taken from string
 * resources, and rows 1 to n map to the MenuSubNode list at index position-1. Each bound row's
 * TextView carries its adapter position as a tag and sends clicks back to the adapter itself. The
 * adapter then reports the chosen node's children, title and web region, or the default name and
 * code, to the registered OnCityLeftClickListener. selectedPosition is the shared state: onClick
 * records it after notifying the listener, and a full rebind repaints only that row in the
 * highlight color.
 */
package com.caldanor.linyi.main.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.government.model.MenuResponse.MenuData.MenuSubNode;
import com.caldanor.linyi.main.government.model.MenuResponse.MenuData.MenuSubNode.MenuLeafNode;

import java.util.ArrayList;
import java.util.List;

public class CityListLeftAdapter extends RecyclerView.Adapter<CityListLeftAdapter.ViewHolder>
        implements View.OnClickListener{

    private Context context;
    private LayoutInflater inflater;

	/**
	 * The constructor copies entries into this list rather than keeping the caller's list.
	 */
	private List<MenuSubNode> cities = new ArrayList<MenuSubNode>();

    /**
     * Adapter position of the highlighted row, not an index into cities; it starts at 0, so the
     * default entry is highlighted first.
     */
    private int selectedPosition = 0;

    private OnCityLeftClickListener itemListener;
    
    public CityListLeftAdapter(Context context, List<MenuSubNode> cities){
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if(cities !=null){
            this.cities.clear();
            this.cities.addAll(cities);
        }else{
        	this.cities = new ArrayList<MenuSubNode>();
        }
    }
    
    /**
     * Appends the given nodes after those already held instead of replacing them, so two calls
     * show both batches; null swaps in an empty list, leaving only the default row.
     */
    public void setCityLeftData(List<MenuSubNode> citys){
    	if(citys !=null){
            this.cities.addAll(citys);
        }else{
        	this.cities = new ArrayList<MenuSubNode>();
        }
    	notifyDataSetChanged();
    }

    public void setItemLeftListener(CityListLeftAdapter.OnCityLeftClickListener listener
    ){
        this.itemListener = listener;
    }
    
    public interface OnCityLeftClickListener {
		/**
		 * oldSeletPosition receives the previous selectedPosition, because onClick calls this
		 * before updating it; childList is null when the default row is picked.
		 */
		void onCityLeftClick(List<MenuLeafNode> childList,int oldSeletPosition,String cityName,String cityCode);
	}

    @Override
    public CityListLeftAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        View itemView = inflater.inflate(R.layout.cityleft_item,viewGroup,false);
        CityListLeftAdapter.ViewHolder holder = new CityListLeftAdapter.ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(CityListLeftAdapter.ViewHolder holder, int position){
    		// position 0 is the default city, the rest are shifted by one
    		if(position==0){
    			holder.textView.setText(context.getString(R.string.default_city));
    		}else{
    			cities.get(position-1).getChilds();
    			holder.textView.setText(cities.get(position-1).getTitle());
    		}
		
        
    	if(position ==selectedPosition){
    		holder.textView.setBackgroundColor(context.getResources().getColor(R.color.city_right_back));
    	}else{
    		holder.textView.setBackgroundColor(context.getResources().getColor(R.color.white));
    	}
    	
    	// The position tag is what onClick reads to find the row, since this one listener instance
    	// serves every row.
    	holder.textView.setTag(position);
    	holder.textView.setOnClickListener(this);
    }

    @Override
    public int getItemCount(){
        // One extra row for the default entry: three nodes give four rows, and an empty list still
        // gives one.
        return  cities!=null ? cities.size()+1 :0;
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.cityleft_tv:
			int position = (Integer) v.getTag();
			if(position == 0){
				itemListener.onCityLeftClick(null,selectedPosition,context.getString(R.string.default_city),
						context.getString(R.string.default_citycode));
				v.setBackgroundColor(context.getResources().getColor(R.color.city_right_back));
			}else{
				MyApplication.get().logger.e(cities.get(position-1).getTitle());
				MyApplication.get().logger.e(cities.get(position-1).getWebRegion());
				// For row 2, index 1 of cities supplies the child list, the title and the web
				// region passed to the listener.
				itemListener.onCityLeftClick(cities.get(position - 1).getChilds(),selectedPosition,cities.get(position-1).getTitle(),
						cities.get(position-1).getWebRegion());
				v.setBackgroundColor(context.getResources().getColor(R.color.city_right_back));
			}
			// Storing the position and then rebinding every row clears the highlight from the
			// previous row; the background set on v above only colors the clicked view right away.
			selectedPosition = position;
			CityListLeftAdapter.this.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(View view){
            super(view);
            textView = (TextView)view.findViewById(R.id.cityleft_tv);
        }

    }
}
