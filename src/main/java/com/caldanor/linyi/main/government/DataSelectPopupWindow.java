/*
 * Shows a full-screen popup that lists documents fetched from the server and lets the user pick
 * one. The constructor inflates the layout and calls loadData. loadData first fetches the server
 * time and encrypts the app's access token with it, then posts for the list. The list request's
 * onAfter builds checkStates in parallel with dataList and attaches the adapter. Row taps move the
 * single "true" flag in checkStates, and the confirm button hands the record at selectedIndex to
 * OnDataSaveListener.saveData before dismissing.
 */
package com.caldanor.linyi.main.government;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.adapter.PopupAdapter;
import com.caldanor.linyi.main.government.model.DocumentListResponse;
import com.caldanor.linyi.main.government.model.DocumentListResponse.DocumentRecord;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@SuppressWarnings("deprecation")
public class DataSelectPopupWindow extends PopupWindow implements
        View.OnClickListener {

    private Button cancelButton;
    private Button confirmButton;
    private ListView dataListView;
    private Context context;
    private View contentView;
    private PopupAdapter dataAdapter;
    /**
     * Receives the chosen record on confirm; when it is null, confirm only dismisses the popup.
     */
    private OnDataSaveListener callback;
    private DocumentListResponse dataResult;
    private ArrayList<DocumentRecord> dataItems = new ArrayList<DocumentRecord>();
    /**
     * Holds "true" or "false" per row, parallel to dataList; once filled exactly one entry is
     * "true", and it stays empty until the list request reaches onAfter.
     */
    private ArrayList<String> checkStates = new ArrayList<String>();
    /**
     * Index of the single checked row; starts at 0 to match onAfter marking the first row "true".
     */
    private int selectedIndex = 0;
    private List<DocumentRecord> dataList = new ArrayList<DocumentRecord>();

    public DataSelectPopupWindow(Activity context, OnDataSaveListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //初始化layout
        contentView = inflater.inflate(R.layout.data_popupwindows, null);
        // Only starts the requests; the list view looked up below is used later, inside the list
        // request's onAfter.
        loadData();
        dataListView = (ListView) contentView.findViewById(R.id.lv_ppwindow_item_data);
        cancelButton = (Button) contentView.findViewById(R.id.btn_popu_cancel);
        confirmButton = (Button) contentView.findViewById(R.id.btn_popu_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //将原选中的设置为未选中
                checkStates.set(selectedIndex, "false");
                // The previous row was cleared just above, so setting the tapped row afterwards
                // keeps exactly one "true"; tapping the already checked row clears it and sets it
                // again, leaving it checked.
                checkStates.set(position, "true");
                selectedIndex = position;
                dataAdapter.changeState(checkStates);
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compares the touch with the vertical bounds of the pop_layout2 panel in
                // content-view coordinates; with the panel at 600 to 1200 px, lifting at y = 300
                // dismisses while y = 900 does not.
                int height = contentView.findViewById(R.id.pop_layout2).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > contentView.findViewById(R.id.pop_layout2).getBottom()) {
                        dismiss();
                    }
                }
                // Returns true for every event, so all touches on the content view are consumed
                // here, not only ACTION_UP.
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_popu_confirm:
                //选中的数据
                if (checkStates == null || checkStates.size() == 0) {
                    // An empty checkStates means no rows were loaded, so confirm does nothing and
                    // the popup stays open.
                    return;
                }
                if (selectedIndex <= dataAdapter.getCount()) {
                    if (null != callback) {
                        // Reads the record from the adapter at selectedIndex, which is 0 unless a
                        // row was tapped, so confirming without a tap returns the first record.
                        DocumentListResponse.DocumentRecord item = (DocumentListResponse.DocumentRecord) dataAdapter.getItem(selectedIndex);
                        callback.saveData(item);
                    }
                }
                // Dismisses after confirm whether or not a listener was set.
                dismiss();
                break;
            case R.id.btn_popu_cancel:
                dismiss();
                break;
            default:
                break;
        }

    }

    private void loadData() {
        final Activity activity = (Activity) context;
        // This first request only obtains the server time string, which becomes the input for
        // token encryption below.
        OkHttpUtils.get().url("https://service.example/lys/c/api.inlcity/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failed time request only closes the popup, while a failed list request further
                // down finishes the host activity.
                ToastUtil.showShortToast(context, "服务器异常,获取列表失败！");
                dismiss();
            }

            @Override
            public void onResponse(String response) {
                String accessToken = null;
                try {
                    // On an encryption exception the trace is printed and accessToken stays null;
                    // the list request below is sent regardless.
                    accessToken = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Asks for page 1 with a very large limit so the whole list arrives in one
                // response; each timeout is 15000 ms.
                OkHttpUtils.post().url("https://service.example/lys/c/api.inlcity/getAttachList").addParams("validation", "1")
                        .addParams("access_token", accessToken)
                        .addParams("page", "1")
                        .addParams("limit", "10000000")
                        .addParams("ucid", MyApplication.get().getUcid()).build()
                        .writeTimeOut(15000).connTimeOut(15000)
                        .readTimeOut(15000).execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception e) {
                        ToastUtil.showShortToast(context, "服务器异常,获取列表失败！");
                        // A failed list request finishes the whole activity that opened the popup,
                        // not just the popup.
                        activity.finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        MyApplication.get().logger.e(response);
                        try {
                            // A parse failure shows a toast and leaves dataResult null, so nothing
                            // is added to dataList.
                            dataResult = JsonUtils.getObject(response, DocumentListResponse.class);
                        } catch (Exception e) {
                            ToastUtil.showLongToast(context, "未获取到资料列表信息");
                        }
                        if (null != dataResult) {
                            dataList.addAll(dataResult.getData());
                        }
                    }

                    @Override
                    public void onAfter() {
                        // Builds one state per loaded record, with index 0 checked; three records
                        // give true, false, false. An empty dataList leaves checkStates empty,
                        // which makes confirm return early.
                        int length = dataList.size();
                        for (int i = 0; i < length; i++) {
                            if (i == 0) {
                                checkStates.add("true");
                            } else {
                                checkStates.add("false");
                            }
                        }
                        dataAdapter = new PopupAdapter(context);
                        dataAdapter.setData(dataList, checkStates);
                        dataListView.setAdapter(dataAdapter);
                    }
                });
            }
        });
    }

    /**
     * Implemented by the caller to receive the record chosen on confirm.
     */
    public interface OnDataSaveListener {
        void saveData(DocumentListResponse.DocumentRecord item);
    }


}
