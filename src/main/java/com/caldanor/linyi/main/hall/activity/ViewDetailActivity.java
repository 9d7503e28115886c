/*
 * Fills its views once in onCreate from four string extras and shows the name both as the screen
 * title and in the body; nothing is loaded or refreshed afterwards.
 */
package com.caldanor.linyi.main.hall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;

/**
 * 大厅详情：显示大厅列表传来的名称、地址、电话和办公时间
 */
public class ViewDetailActivity extends BaseActivity {
    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView nameView;
    private TextView addressView;
    private TextView phoneView;
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hall_view_detail_activity);
        // Has to run after setContentView, because it finds the views inside that layout.
        initView();
        Intent intent = getIntent();
        // A missing extra yields null, and setText then shows empty text rather than failing.
        String name = intent.getStringExtra("name");
        titleView.setText(name);
        nameView.setText(name);
        addressView.setText(intent.getStringExtra("address"));
        phoneView.setText(intent.getStringExtra("phone"));
        timeView.setText(intent.getStringExtra("time"));
    }

    private void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
        titleView = (TextView) findViewById(R.id.tv_common_title);
        nameView = (TextView) findViewById(R.id.hall_detail_name);
        addressView = (TextView) findViewById(R.id.hall_detail_address);
        phoneView = (TextView) findViewById(R.id.hall_detail_phone);
        timeView = (TextView) findViewById(R.id.hall_detail_time);
        // The back area only finishes this screen, returning to whatever started it.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
