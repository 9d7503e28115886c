/*
 * Displays a scanned text result. The intent's "name" extra becomes the header title and its
 * "result" extra becomes the body text. Both the close text and the back layout finish the
 * activity.
 */
package com.caldanor.linyi.main.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;

public class CaptureResultActivity extends BaseActivity {
	private String name;
	private RelativeLayout backLayout;
	private TextView resultView;
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_result);
		name = getIntent().getStringExtra("name");
		result = getIntent().getStringExtra("result");
		initViews();
	}


	private void initViews() {
		TextView rightText = (TextView) findViewById(R.id.comment_header_righttitle);
		// INVISIBLE hides the right header text but keeps its layout space.
		rightText.setVisibility(View.INVISIBLE);
		TextView commTitle = (TextView) findViewById(R.id.tv_common_title);
		commTitle.setText(name);
		TextView closeBtn = (TextView) findViewById(R.id.comment_header_left);
		closeBtn.setText(getString(R.string.title_close));
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resultView = (TextView) findViewById(R.id.capture_tv);
		// A missing "result" extra yields null, which the TextView shows as empty.
		resultView.setText(result);
	}
}
