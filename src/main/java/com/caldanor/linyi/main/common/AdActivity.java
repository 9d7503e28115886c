/*
 * Shows a splash advertisement from the AdData passed in the launch intent, then moves on to
 * MainActivity. Only the first entry of the ad result list is used, for both the image and the
 * click target. Once Picasso loads the image, the skip button appears and a 4-second countdown
 * starts. If loading fails, the activity jumps straight to MainActivity. The autoJumpEnabled flag
 * is shared by the image click, the skip button, onDestroy and the timer, so that an early exit
 * stops the countdown from starting MainActivity a second time.
 */
package com.caldanor.linyi.main.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.common.model.AdData;
import com.caldanor.linyi.main.common.model.ClickEvent;
import com.umeng.analytics.MobclickAgent;

public class AdActivity extends Activity {
	// 初始化变量
	public String imgUrl = "";
	/**
	 * This default instance is replaced in onCreate by the intent extra, so every later read sees
	 * the passed ad data.
	 */
	private AdData adData = new AdData();
	/**
	 * Null until the image loads, because the timer is only created in Picasso's onSuccess
	 * callback.
	 */
	private AdCountDownTimer countDownTimer;
	private ImageView splashImageView;
	private Button skipButton;
	/**
	 * Cleared by every early exit path, so that AdCountDownTimer.onFinish does not jump to
	 * MainActivity again.
	 */
	private boolean autoJumpEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        // 初始化组件
        splashImageView = (ImageView) findViewById(R.id.splashImg);//广告图片
		skipButton = (Button) findViewById(R.id.bt_time);//广告跳过按钮
		// 70 of 255 leaves the button background about 27% opaque.
		skipButton.getBackground().setAlpha(70);//0~255透明度值

        // 接收数据
		adData = (AdData) getIntent().getSerializableExtra("adbean");

		// 添加监听
		if (!"none".equals(adData.getResult().get(0).getType())) {//none类型无效点击事件
			// Taps on an ad of type "none" get no listener, so the image does nothing and the
			// countdown runs on.
			splashImageView.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					// The flag is cleared and the timer cancelled before leaving, so onFinish
					// cannot start MainActivity a second time.
					autoJumpEnabled = false;
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					// MainActivity is started first, then the click event is dispatched with this
					// activity as context, and only then does the activity finish.
					Intent mainIntent = new Intent(AdActivity.this, MainActivity.class);
					startActivity(mainIntent);

					String type_str = adData.getResult().get(0).getType();
					ClickEvent clickEvent=new ClickEvent();
					clickEvent.setId(adData.getResult().get(0).getValue().getId());
					clickEvent.setType(type_str);
					clickEvent.setComefrom("ad");
					clickEvent.setCode(adData.getResult().get(0).getValue().getCode());
					clickEvent.setIsShare(adData.getResult().get(0).getValue().getIsShare());
					clickEvent.setShareUrl(adData.getResult().get(0).getValue().getShareUrl());
					if ("news".equals(type_str)) {
						clickEvent.setName(adData.getResult().get(0).getValue().getTitle());
						clickEvent.setGotoUrl(adData.getResult().get(0).getValue().getGotoUrl());
						MyApplication.get().clickEvent(clickEvent,AdActivity.this);
					} else if ("app".equals(type_str)) {
						clickEvent.setName(adData.getResult().get(0).getValue().getName()+"");
						clickEvent.setGotoUrl(adData.getResult().get(0).getValue().getGotoUrl());
						MyApplication.get().clickEvent(clickEvent,AdActivity.this);
					} else if ("web".equals(type_str)) {
						// For "web" ads the id, title, link and share fields come from the result
						// entry itself, not its value object. This overwrites the id, share flag
						// and share URL set just above.
						clickEvent.setIsShare(adData.getResult().get(0).getIsShare());
						clickEvent.setShareUrl(adData.getResult().get(0).getShareUrl());
						clickEvent.setId(adData.getResult().get(0).getId());
						clickEvent.setName(adData.getResult().get(0).getRelTitle());
						clickEvent.setGotoUrl(adData.getResult().get(0).getGotoUrl());
						MyApplication.get().clickEvent(clickEvent,AdActivity.this);
					}
					// Types other than news, app and web still open MainActivity and finish, but
					// dispatch no click event.
					finish();
				}
			});
		}

        // 显示图片
		imgUrl = adData.getResult().get(0).getImgUrl();
		Picasso mPicasso = Picasso.with(AdActivity.this);
        // The relative image path is appended to a fixed base. The same drawable serves as both
        // placeholder and error image, so a failed load looks the same as the loading state.
        mPicasso.load("http://service.example/portal"+imgUrl).placeholder(R.drawable.startimg)
                .error(R.drawable.startimg)
                .into(splashImageView, new Callback() {
                    @Override
                    public void onSuccess() {
						// The skip button is revealed only after a successful load, so it cannot
						// be pressed before the countdown exists.
						skipButton.setVisibility(View.VISIBLE);

						// 初始化时间
						countDownTimer = new AdCountDownTimer(4000, 1000);
						countDownTimer.start();
                    }

                    @Override
                    public void onError() {
						// A failed image load skips the countdown and opens MainActivity at once.
						jumpToMain();
                    }
                });

        // 添加跳过按钮点击事件
		skipButton.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				autoJumpEnabled = false;
				countDownTimer.cancel();
				jumpToMain();
			}
		});

    }

	// 跳转到主界面
	private void jumpToMain() {
		Intent intent = new Intent(AdActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
    @Override
	protected void onResume() {
    	super.onResume();
		// The page name used here must match the one in onPause so that the start and end of the
		// analytics page are paired.
		MobclickAgent.onPageStart(getString(R.string.title_ad)); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
    	super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.title_ad));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops a still-running countdown from opening MainActivity after this activity is gone.
		autoJumpEnabled = false;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}


	// 广告倒计时
	class AdCountDownTimer extends CountDownTimer {


		public AdCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Only jumps if neither a click nor onDestroy has already left the screen.
			if (autoJumpEnabled) {
				jumpToMain();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 3999 ms remaining shows as 3 seconds.
			long sec = millisUntilFinished / 1000;
			skipButton.setText(Html.fromHtml(getString(R.string.ad_time, sec)));
		}

	}

}
