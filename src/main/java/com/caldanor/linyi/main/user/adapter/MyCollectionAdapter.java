/*
 * Lists the user's collected items with their collection date and name, and each row can open the
 * item's detail screen or cancel the collection. Cancelling removes the row from the local list at
 * once and shows emptyView when the list runs out. In the background, it asks the server for a
 * time string, builds an encrypted token from it and the access token, and sends the delete
 * request. The outcome of that request only produces a toast and does not touch the list.
 */
package com.caldanor.linyi.main.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.linyi.main.user.feedback.ComplaintDetailResponse.ComplaintDetail;
import com.caldanor.linyi.main.user.feedback.StatusResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的收藏adapter
 */
public class MyCollectionAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<ComplaintDetail> items;
	/**
	 * The cancel handler shows this view once the last row is removed; this adapter only ever sets
	 * it visible.
	 */
	private TextView emptyView;
	public MyCollectionAdapter(Context context, TextView emptyView) {
		this.context = context;
		this.emptyView = emptyView;
	}

	/**
	 * Replaces the list reference without copying it or notifying the view, so the caller
	 * refreshes the adapter. The cancel handler later removes entries from this same list object.
	 */
	public void setData(List<ComplaintDetail> list) {
		if (items != null) {
			items = null;
		}
		items = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(MyApplication.get()).inflate(
				R.layout.my_collection_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		final ComplaintDetail record = items.get(position);
		// FTIME's getTime() yields a string of epoch milliseconds here, which formatDate turns
		// into yyyy-MM-dd.
		viewHolder.timeView.setText(formatDate(record.getFTIME().getTime()));
		viewHolder.titleView.setText(record.getSXMC());

		viewHolder.cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelFavorite(record.getSXID(),record.getSXBM());
				// position is the value captured when this row was bound; notifyDataSetChanged
				// rebinds the visible rows, so their listeners pick up the shifted positions.
				items.remove(position);
				MyCollectionAdapter.this.notifyDataSetChanged();
				if(items.size() == 0){
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});

		viewHolder.detailsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detail screen for a collected item: flag "2" and iscollection "1" are
				// fixed, SXID goes into both id and item_name, and SXBM goes in as code.
				Intent intent = new Intent(context, InvestmentDetailActivity.class);
				intent.putExtra("flag","2");
				intent.putExtra("id",record.getSXID());
				intent.putExtra("title",record.getSXMC());
				intent.putExtra("item_name",record.getSXID());
				intent.putExtra("code",record.getSXBM());
				intent.putExtra("iscollection","1");
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView timeView;
		RelativeLayout detailsView;
		TextView titleView;
		TextView cancelView;
		public ViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.collection_title);
			cancelView = (TextView) view.findViewById(R.id.collection_cancel);
			timeView = (TextView) view.findViewById(R.id.collection_time_tv);
			detailsView = (RelativeLayout) view.findViewById(R.id.collection_details);
		}
	}

	/**
	 * Parses the string with Long.valueOf as epoch milliseconds and formats it in the device's
	 * default time zone. A non-numeric string throws NumberFormatException.
	 */
	private String formatDate(String time) {
		String str = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(Long.valueOf(time));
		str = format.format(date);
		return str;
	}

	/**
	 * Works in two steps: the body of the first GET is passed to EncryptUtils.encryptToken
	 * together with the access token. Only after that reply arrives is the delete request built,
	 * so the token is derived from it. Of the two arguments, only sxbm is sent, as itemCode, along
	 * with the user id as ucid.
	 */
	private void cancelFavorite(final String sxid, final String sxbm) {
		OkHttpUtils.get().url("https://portal.example/lys/c/api.inlcity/getDateTime")
				.build().execute(new StringCallback(){

			// No retry here; a failed time request cancels nothing on the server and shows a toast.
			@Override
			public void onError(Call call, Exception e) {
				ToastUtil.showShortToast(MyCollectionAdapter.this.context, "服务器异常,取消收藏失败！");
			}

			@Override
			public void onResponse(String response) {
				Map<String, String> params = new HashMap<>();
				String token = null;
				try {
					token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				params.put("validation","1");
				params.put("access_token", token);
				params.put("ucid", MyApplication.get().getUserId_2());
				params.put("itemCode", sxbm);
				// The anonymous IcityRequest subclass receives the delete outcome through
				// onIcityError and onIcityResponse.
				new IcityRequest(true, context, "https://portal.example/lys/c/api.inlcity/delFavorite", params){
					@Override
					public void onIcityError(Call call, Exception e) {
						ToastUtil.showShortToast(MyCollectionAdapter.this.context, "服务器异常,取消收藏失败！");
					}

					@Override
					public void onIcityResponse(int id, String response) {
						// A reply that does not parse gives the generic failure toast. State 0
						// shows the server's own message, state 1 shows a success toast, and any
						// other state shows nothing.
						StatusResponse statusResponse = JsonUtils.getObject(response, StatusResponse.class);
						if(statusResponse == null){
							//错误回调报错提示
							ToastUtil.showShortToast(MyCollectionAdapter.this.context, "服务器异常,取消收藏失败！");
						}else {
							if(statusResponse.getState()== 0){
								//错误回调报错提示
								ToastUtil.showShortToast(MyCollectionAdapter.this.context, statusResponse.getMessage());
							}else if(statusResponse.getState()== 1) {
								ToastUtil.showShortToast(MyCollectionAdapter.this.context, "取消收藏成功");
							}
						}
					}
				};
			}
		});

	}
}
