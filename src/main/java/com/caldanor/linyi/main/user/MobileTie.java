/*
 * Binds a mobile phone number to the account in two steps: obtain sends the entered 11-digit
 * number to request a verification code and starts a 60-second countdown on the request button,
 * then OkTie sends the 4-digit code with the number in the URL path and closes the screen on one
 * response code. The number read during obtain is kept in mobilePhone and reused by OkTie, so
 * obtain must run before binding. CodeCountDownTimer redraws obtainCodeButton each second and
 * makes it tappable again when time runs out, and onDestroy cancels it so no tick reaches the
 * views after the screen is gone.
 */
package com.caldanor.linyi.main.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MobileTie extends BaseActivity implements View.OnClickListener{
	
	EditText etMobileCode;
	EditText etTieCode;
	Button obtainCodeButton;
	Button okButton;
	
	TextView warnText;
	
	TextView titleText;
	RelativeLayout backView;
	/**
	 * Set from the input in obtain and read by OkTie; stays null until obtain has been called.
	 */
	String mobilePhone;
	String verifyCode;
	
    /**
     * Holds the running countdown so it can be cancelled and replaced by a fresh one.
     */
    private CodeCountDownTimer countDownTimer;
	
	private void initViews() {
		etMobileCode = (EditText) findViewById(R.id.et_tiemobilecode);
		etTieCode = (EditText) findViewById(R.id.et_tiecode);
		obtainCodeButton = (Button) findViewById(R.id.but_obtaintiecode);
		okButton = (Button) findViewById(R.id.but_oktie);
		warnText = (TextView) findViewById(R.id.tv_warn);
		titleText = (TextView)findViewById(R.id.tv_common_title);
		backView = (RelativeLayout)findViewById(R.id.iv_common_back);
		titleText.setText(getString(R.string.titile_bind));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_tie);
		initViews();
		etMobileCode.setOnClickListener(this);
		etTieCode.setOnClickListener(this);
		obtainCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its onTick and onFinish no longer touch this screen's views once
		// it is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		// Tapping either input clears what it holds and switches it to phone-style input with dark
		// text, so each tap starts that field over.
		case R.id.et_tiemobilecode:
			etMobileCode.setText("");
			etMobileCode.setTextColor(Color.rgb(24, 24, 24));
			etMobileCode.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.et_tiecode:
			etTieCode.setText("");
			etTieCode.setTextColor(Color.rgb(24, 24, 24));
			etTieCode.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.but_obtaintiecode:
			obtain();
			break;
		case R.id.but_oktie:
			OkTie();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取验证码，并检验11位手机号
	 */
	public void obtain(){
		mobilePhone = etMobileCode.getText().toString();
		// Only the length is checked: any 11-character entry passes, and anything else shows an
		// error and returns before a request or countdown starts.
		if (mobilePhone.length()!=11) {
			ToastUtil.showShortToast(this, getString(R.string.account_verify3_error3));
			obtainCodeButton.setClickable(true);
			return;
		}else{
			// The countdown starts before the request is sent, so the button locks at once: 60000
			// ms with a tick every 1000 ms.
			countDownTimer = new CodeCountDownTimer(60000,1000);
			countDownTimer.start();
			Map map = new HashMap();
			map.put("mobilePhone", mobilePhone);
			new IcityRequest(true,this,"https://portal.example/lys/c/api.icity/generateVerifyCode", map) {
				@Override
				public void onIcityError(Call call, Exception exception) {
					ToastUtil.showShortToast(MobileTie.this, getString(R.string.common_error_server));
					obtainCodeButton.setClickable(true);
				}

				@Override
				public void onIcityResponse(int responseCode, String data) {
					
					// For either of the two codes the cursor moves to the code field and the
					// countdown is cancelled and restarted from 60 seconds; any other code leaves
					// the running countdown as it is.
					switch (responseCode) {
					case 90501:
						etTieCode.requestFocus();
						countDownTimer.cancel();
						countDownTimer = new CodeCountDownTimer(60000,1000);
						countDownTimer.start();
						break;
					case 90502:
						etTieCode.requestFocus();
						countDownTimer.cancel();
						countDownTimer = new CodeCountDownTimer(60000,1000);
						countDownTimer.start();
						break;
					default:
						break;
					}
					// The button is made clickable after every response, but while a countdown
					// runs the next onTick makes it unclickable again within a second.
					obtainCodeButton.setClickable(true);
				}
			};
		}
	}
	
	
	public void OkTie(){
		verifyCode = etTieCode.getText().toString();
		// mobilePhone is only assigned inside obtain, so binding is refused until a code has been
		// requested at least once.
		if (mobilePhone == null) {
			ToastUtil.showShortToast(this, getString(R.string.account_verify3_error3));
			return;
		}
		// The code must be exactly 4 characters; the phone number goes in the URL path and only
		// the code goes in the request map.
		if (verifyCode.length()==4) {
			warnText.setVisibility(View.INVISIBLE);
			Map map = new HashMap();
			map.put("verifyCode", verifyCode);
			String url = "https://portal.example/lys/cust/bindPhone/" + mobilePhone;
			new IcityRequest(true,MobileTie.this, url, map) {
				@Override
				public void onIcityError(Call call, Exception exception) {
					ToastUtil.showShortToast(MobileTie.this,getString(R.string.common_error_server));
				}

				@Override
				public void onIcityResponse(int responseCode, String data) {
					// Only this code closes the screen; every other response leaves it open
					// without a message.
					switch (responseCode) {
					case 90502:
						finish();
						break;

					default:
						break;
					}
				}
			};
		}else {
			ToastUtil.showShortToast(this, getString(R.string.login_error5));
		}
	}
	
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out the button gets its normal colour, background and retry text back
			// and can be tapped for another code.
			obtainCodeButton.setTextColor(Color.rgb(0, 104, 162));
			obtainCodeButton.setText(getString(R.string.tv_verify_again));
			obtainCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_obtaincode));
			obtainCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			obtainCodeButton.setClickable(false);
			obtainCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_obtaincode_time));
			obtainCodeButton.setTextColor(Color.rgb(185, 185, 185));
			// Whole seconds left, by integer division: 59400 ms left shows 59 followed by the unit
			// string.
			obtainCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
		}
	}
}
