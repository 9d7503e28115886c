/*
 * Shows the user's favourited items in a RecyclerView, each row with a title, a date, and delete
 * and detail areas. The detail area opens InvestmentDetailActivity with the item's id, name and
 * code. The delete area runs a chain of two requests: it fetches a server time string, uses it to
 * encrypt the access token, then calls the delete-favourite endpoint. On success it drops the
 * matching row from the shared list.
 */
package com.caldanor.linyi.main.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.linyi.main.user.feedback.ComplaintDetailResponse;
import com.caldanor.linyi.main.user.feedback.StatusResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WHCollectRvAdapter extends RecyclerView.Adapter<WHCollectRvAdapter.CollectViewHolder> {
    /**
     * Holds whatever list setData received, by reference, so removals after a delete also change
     * the caller's list.
     */
    private List<ComplaintDetailResponse.ComplaintDetail> items = new ArrayList<>();
    private Context context;

    class CollectViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        RelativeLayout deleteView;
        RelativeLayout detailView;

        public CollectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_collect_title);
            timeView = itemView.findViewById(R.id.tv_item_collect_time);
            deleteView = itemView.findViewById(R.id.rl_item_mycollect_delet);
            detailView = itemView.findViewById(R.id.rl_item_mycollect_detail);
        }
    }

    public WHCollectRvAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and redraws every row; the list must not be null, since getItemCount reads
     * its size.
     */
    public void setData(List<ComplaintDetailResponse.ComplaintDetail> complaints) {
        items = complaints;
        notifyDataSetChanged();
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        CollectViewHolder holder = new CollectViewHolder(inflater.inflate(R.layout.item_collect, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final CollectViewHolder holder, final int position) {
        final ComplaintDetailResponse.ComplaintDetail complaint = items.get(position);
        holder.titleView.setText(complaint.getSXMC());
        // The value from FTIME's getTime is a string of epoch milliseconds, which formatTime
        // parses.
        String time = formatTime(complaint.getFTIME().getTime());
        holder.timeView.setText(time);

        // The captured id and code are the keys later used to find the row to remove.
        holder.deleteView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                cancelCollect(complaint.getSXID(), complaint.getSXBM());
            }
        });
        holder.detailView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent=new Intent(context, InvestmentDetailActivity.class);
                // The detail screen is sent flag 2 and iscollection 1, and the item id is passed
                // under both id and item_name.
                intent.putExtra("flag", "2");
                intent.putExtra("id", complaint.getSXID());
                intent.putExtra("title", complaint.getSXMC());
                intent.putExtra("item_name",complaint.getSXID());
                intent.putExtra("code",complaint.getSXBM());
                intent.putExtra("iscollection","1");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size() == 0 ? 0:items.size();
    }

    /**
     * A non-numeric string makes Long.valueOf throw NumberFormatException. A value like 86400000
     * gives 1970-01-02 in UTC, though the shown day follows the device time zone.
     */
    private String formatTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(Long.valueOf(time));
        return  simpleDateFormat.format(date);
    }

    private void cancelCollect(final String id, final String itemNum) {
        // The body of this first response is used as the timestamp for token encryption, so the
        // delete only starts once this request succeeds. On a network error, only a failure toast
        // is shown.
        OkHttpUtils.get().url("https://portal.example/lys/c/api.inlcity/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showShortToast(context, "服务器异常,取消收藏失败！");
            }

            @Override
            public void onResponse(String response) {
                Map<String, String> params = new HashMap<>();
                String token = null;
                // If encryption throws, the stack trace is printed and the request still goes out
                // with a null access_token.
                try {
                    //用服务器返回的时间戳加密 access token
                    token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("validation","1");
                params.put("access_token", token);
                params.put("ucid", MyApplication.get().getUserId_2());
                params.put("itemCode", itemNum);
                MyApplication.get().logger.e("id+" + id);
                // The delete request carries validation, the encrypted token, the user id and the
                // item code; the item id is only logged, not sent.
                new IcityRequest(true,context, "https://portal.example/lys/c/api.inlcity/delFavorite", params){
                    @Override
                    public void onIcityError(Call call, Exception e) {
                        MyApplication.get().logger.e(e.toString());
                        ToastUtil.showShortToast(context, "服务器异常,取消收藏失败！");
                    }

                    @Override
                    public void onIcityResponse(int icityState, String response) {
                        MyApplication.get().logger.e(response);

                        StatusResponse res = JsonUtils.getObject(response,StatusResponse.class);
                        // An unparseable body is treated as a failure.
                        if (res == null){
                            ToastUtil.showShortToast(context, "服务器异常,取消收藏失败！");
                            return;
                        }
                        // State 0 shows the server's message and state 1 removes the row; any
                        // other state shows nothing.
                        if (res.getState() == 0){
                            ToastUtil.showShortToast(context, res.getMessage());
                        }else if (res.getState() == 1){
                            ToastUtil.showShortToast(context, "取消收藏成功");
                            // Removes only the first row matching both id and code, then stops;
                            // with no match, the list is left as it is.
                            for (int i = 0; i < items.size(); i++) {
                                if (TextUtils.equals(id, items.get(i).getSXID()) && TextUtils.equals(itemNum, items.get(i).getSXBM())) {
                                    items.remove(i);
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                };
            }
        });
    }
}
