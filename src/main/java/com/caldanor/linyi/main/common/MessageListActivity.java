/*
 * Shows a list of notices fetched from the server. The list reloads when either of two broadcast
 * actions arrives or when request 104 returns result 105. loadMessages fills the adapter on
 * response code 90502 and otherwise switches between the list and a no-data view. Leaving the
 * screen sets result 105 for the caller.
 */
package com.caldanor.linyi.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.bean.NoticeType;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.main.common.adapter.MessageRvAdapter;

import okhttp3.Call;

public class MessageListActivity extends BaseActivity {
    private RecyclerView recyclerView;//列表
    private RelativeLayout backButton;
    private RelativeLayout listContainer;
    private MessageRvAdapter adapter;
    private NoticeType noticeType;
    private int pageNum = 1;
    private View topLine;

    /**
     * Registered in onCreate and unregistered in onDestroy; each broadcast triggers a full reload.
     */
    MessageReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initViews();

        // The no-data view starts hidden until a load reports no items or fails.
        findViewById(R.id.comment_nodata).setVisibility(View.GONE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.msg.updateUI");
        intentFilter.addAction("action.net.updateUI");
        receiver = new MessageReceiver();
        registerReceiver(receiver, intentFilter);

    }

    private void initViews() {
        TextView rightTextView = (TextView) findViewById(R.id.comment_header_righttitle);
        rightTextView.setVisibility(View.INVISIBLE);
        //设置标题
        TextView titleTv = (TextView) findViewById(R.id.tv_common_title);
        titleTv.setText(getString(R.string.message_title));
        //回退至上个界面
        TextView backButton1 = (TextView) findViewById(R.id.comment_header_left);
        backButton = (RelativeLayout) findViewById(R.id.iv_common_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        listContainer = (RelativeLayout) findViewById(R.id.comment_list_ll);
        recyclerView = (RecyclerView) findViewById(R.id.can_content_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageRvAdapter(this);
        recyclerView.setAdapter(adapter);

        topLine = findViewById(R.id.comment_item_top_line);

        // The first load starts here, before the receiver is registered.
        loadMessages();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, which is why
        // finishWithResult runs first.
        finishWithResult();
        super.onBackPressed();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Result 105 with an empty intent; this screen treats the same code from its own child as
        // a reload signal.
        setResult(105, intent);
        finish();
    }

    private void loadMessages() {
        final String url = "https://portal.example/lys/msg/showVariousMsg";
        new IcityRequest(true, this, url, null) {
            @Override
            public void onIcityResponse(int code, String result) {
                MessageListActivity.this.closeProgressDialog();
                // Only code 90502 is handled; any other code leaves the current views unchanged.
                switch (code) {
                    case 90502:
                        noticeType = JsonUtils.getObject(result, NoticeType.class);
                        // A null parse and an empty result list both show the no-data view and
                        // hide the list and the top line.
                        if (noticeType == null) {
                            findViewById(R.id.comment_nodata).setVisibility(View.VISIBLE);
                            topLine.setVisibility(View.GONE);
                            listContainer.setVisibility(View.GONE);
                            return;
                        }
                        if (noticeType.getResult().size() == 0) {
                            findViewById(R.id.comment_nodata).setVisibility(View.VISIBLE);
                            topLine.setVisibility(View.GONE);
                            listContainer.setVisibility(View.GONE);
                            return;
                        }
                        adapter.setData(noticeType.getResult());
                        findViewById(R.id.comment_nodata).setVisibility(View.GONE);
                        topLine.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                // A failed request shows the no-data view even if a list was shown before.
                findViewById(R.id.comment_nodata).setVisibility(View.VISIBLE);
                topLine.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen opened with request 104 that returns 105 causes a reload.
        if (requestCode == 104 && resultCode == 105) {
            loadMessages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Both registered actions trigger the same reload, and the intent contents are ignored.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();

        }
    }


}
