/*
 * Pages through a list of guide views. When the last page is instantiated, it wires two image
 * views found in the pager so that tapping either sends an empty message with what 0 to the given
 * handler. startFlag decides whether the start button stays visible: any value other than "0"
 * hides it, while the other image view still responds. No page state is saved or restored.
 */
package com.caldanor.linyi.main.common.adapter;

import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.caldanor.linyi.R;

import java.util.List;

public class ViewPagerAdapterNewGuid extends PagerAdapter{
	
	    private List<View> views;  
	    
	    private Handler handler; 
	    
	    private String startFlag ;
	    
	    public ViewPagerAdapterNewGuid(Handler handler,List<View> views ,String startFlag) {  
	        this.views = views;  
	        this.startFlag = startFlag;
	        this.handler =handler;
	    }  
	    
	    @Override  
	    public void destroyItem(View container, int position, Object object)   {  
	    	  ((ViewPager) container).removeView(views.get(position));  
	    }  
	    @Override  
	    public void finishUpdate(View container) {}  
	    @Override  
	    public int getCount()   {  
	    	if (views != null) {
				return views.size();
	    	}
	    	return 0;
	    }  
	    @Override  
	    public Object instantiateItem(View container, final int position)   {  
	    	((ViewPager)container).addView(views.get(position),0);
	    	//进入主页的监听  
	    	if(position == views.size() - 1){  
	    		ImageView mButton;
	    		ImageView imageview;
	    		// Both views are looked up through the pager container rather than through the
	    		// last page's own view.
	    		mButton = (ImageView)container.findViewById(R.id.iv_start_weibo);
				imageview = (ImageView)container.findViewById(R.id.iv);
	    		// startFlag is dereferenced here, so it must not be null; with "0" the button
	    		// stays visible, and both views send the same message.
	    		if(!startFlag.equals("0")){
	    			mButton.setVisibility(View.GONE);
	    		}
	    		mButton.setOnClickListener(new View.OnClickListener()   {  
	    			@Override  
	    			public void onClick(View v)   {  
	    				handler.sendEmptyMessage(0);  
	    			}  
	    		});  
	    		
	    		imageview.setOnClickListener(new View.OnClickListener()   {  
	    			@Override  
	    			public void onClick(View v)   {  
	    				handler.sendEmptyMessage(0);  
	    			}  
	    		});  
	    		
	    	}  
	    	return views.get(position);
	    }  
	    @Override  
	    public boolean isViewFromObject(View view, Object object) {  
	        return view == object;  
	    }  
	    @Override  
	    public void restoreState(Parcelable state, ClassLoader loader) {}  
	    @Override  
	    public Parcelable saveState()   {  
	        // Returning null gives the pager no adapter state to hand back, which matches the
	        // empty restoreState.
	        return null;  
	    }  
	    @Override  
	    public void startUpdate(View container) {}  

	}
