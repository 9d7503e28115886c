/*
 * Runs a registration screen where the user enters a phone number, requests an SMS verification
 * code, fills in account and identity fields, and submits them. Clicks go through onClick to
 * either requestVerifyCode then sendVerifyCodeRequest, or submitForm then checkVerifyCode then
 * submitRegistration. Each network step starts the next one from inside its response callback.
 * Form values are copied into fields by submitForm and read later by submitRegistration, and
 * isPersonal, toggled by the two tabs, decides which rows are shown and which parameters are sent.
 * The commit button is clickable only while phoneValid and codeValid are both true; text watchers
 * keep those flags current.
 */
package com.caldanor.linyi.main.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.user.feedback.ObjectResponse;
import com.caldanor.linyi.main.user.ClearDataPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Its clickability and background are changed only by updateCommitButton.
	 */
	private TextView commitButton;// 提交
	/**
	 * A new timer is created on each code response with code 90501 or 90502, and onDestroy cancels
	 * the one held here.
	 */
	private VerifyCountDownTimer countDownTimer;
	private Button obtainCodeButton;// 获取验证码
	/**
	 * Set by InputLengthWatcher; both must be true for updateCommitButton to make the commit
	 * button clickable.
	 */
	private boolean phoneValid = false, codeValid = false;
	/**
	 * Written by requestVerifyCode (untrimmed) and again by submitForm (trimmed), and read by
	 * sendVerifyCodeRequest and submitRegistration.
	 */
	private String phone;// 手机号
	
	private EditText newCodeEdit;
	/**
	 * submitForm requires the trimmed text here to equal the trimmed password from newCodeEdit.
	 */
	private EditText oldCodeEdit;// 再次输入密码
	private EditText nicknameEdit;
	private EditText realNameEdit;// 姓名
	private EditText idCardEdit;// 身份证号
	private EditText emailEdit;// 邮箱
	private EditText legalNameEdit;// 法人姓名
	private EditText regNumberEdit;// 注册号码
	private EditText orgCodeEdit;// 组织机构代码
	private EditText ethnicityEdit;// 民族

	/**
	 * These hold the form values captured by the last submitForm call, which submitRegistration
	 * reads after the code check succeeds.
	 */
	private String nickname;
	private String realName;
	private String idCard;
	private String email;
	private String legalName;
	private String regNumber;
	private String orgCode;
	private String ethnicity;

	/**
	 * "0" or "1", set by the type radio group. In organisation mode "0" makes regNumber required
	 * and "1" makes orgCode required; the value is sent as certType.
	 */
	private String certType = "0";
	/**
	 * "0" or "1" from the sex radio group; it is sent only in organisation mode.
	 */
	private String sex = "0";
	/**
	 * The trimmed code captured by submitForm and posted by checkVerifyCode.
	 */
	private String verifyCode;// 验证码
	private EditText phoneEdit, verifyCodeEdit;

	private RelativeLayout backLayout;// 返回
	private RelativeLayout personLayout, otherLayout;
	private ImageView personLineImage, otherLineImage;

	private TextView textPerson, textOther, titleText;

	private LinearLayout layoutMinzu, typeLayout;
	private LinearLayout sexLayout, legalNameLayout, regNumberLayout,
			orgCodeLayout;
	private int mode = 2;
	/**
	 * Read from the "comefrom" extra in onCreate, so it is null when the extra is absent; it is
	 * passed to LoginJumper.jumpLoginBack when the clear dialog is confirmed.
	 */
	private String comeFrom = "";// 回退标记
	private String comeFromToRegister = "";// 跳转至注册的标记

	// 默认是个人注册
	private boolean isPersonal = true;

	List<Object> items = new ArrayList<Object>();

	/**
	 * One listener serves both radio groups because their button ids differ; any other id leaves
	 * both values unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_type_yes:
				certType = "0";
				break;
			case R.id.rb_type_no:
				certType = "1";
				break;
			case R.id.rb_sex_nan:
				sex = "0";
				break;
			case R.id.rb_sex_nv:
				sex = "1";
				break;
			default:
				break;
			}
		}
	};

	private ClearDataPopup clearDialog;

	/**
	 * The OK button dismisses the dialog and hands navigation to LoginJumper with comeFrom; cancel
	 * only dismisses.
	 */
	private View.OnClickListener clearDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_clear_ok:
				clearDialog.dismiss();
				LoginJumper.jumpLoginBack(RegisterActivity.this, comeFrom);
				break;
			case R.id.tv_clear_cancel:
				clearDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds views and listeners, so it must run after setContentView. It ends by calling
	 * updateCommitButton, and since both flags start false, the commit button starts grey and
	 * unclickable.
	 */
	private void initViews() {

		phoneEdit = (EditText) findViewById(R.id.et_phone);

		obtainCodeButton = (Button) findViewById(R.id.but_obtaincode);
		obtainCodeButton.setOnClickListener(this);
		commitButton = (TextView) findViewById(R.id.bt_commit);
		commitButton.setOnClickListener(this);
		newCodeEdit = (EditText) findViewById(R.id.et_newcode);
		oldCodeEdit = (EditText) findViewById(R.id.et_oldcode);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		realNameEdit = (EditText) findViewById(R.id.et_realname);
		idCardEdit = (EditText) findViewById(R.id.et_peopleid);
		legalNameEdit = (EditText) findViewById(R.id.et_farenname);
		regNumberEdit = (EditText) findViewById(R.id.et_zhucehaoma);
		orgCodeEdit = (EditText) findViewById(R.id.et_jigoudaima);
		ethnicityEdit = (EditText) findViewById(R.id.et_minzu);
		emailEdit = (EditText) findViewById(R.id.et_email);

		personLineImage = (ImageView) findViewById(R.id.iv_register_person_line);
		otherLineImage = (ImageView) findViewById(R.id.iv_register_other_line);
		textPerson = (TextView) findViewById(R.id.person_tv);
		textOther = (TextView) findViewById(R.id.other_tv);

		personLayout = (RelativeLayout) findViewById(R.id.rl_register_person);
		personLayout.setOnClickListener(this);
		otherLayout = (RelativeLayout) findViewById(R.id.rl_register_other);
		otherLayout.setOnClickListener(this);

		typeLayout = (LinearLayout) findViewById(R.id.register_ll_type);
		legalNameLayout = (LinearLayout) findViewById(R.id.register_ll_farenname);
		regNumberLayout = (LinearLayout) findViewById(R.id.register_ll_zhucehaoma);
		orgCodeLayout = (LinearLayout) findViewById(R.id.register_ll_jigoudaima);
		sexLayout = (LinearLayout) findViewById(R.id.register_ll_realsex);
		layoutMinzu = (LinearLayout) findViewById(R.id.register_ll_minzu);

		RadioGroup rgType = (RadioGroup) findViewById(R.id.rg_type);
		rgType.setOnCheckedChangeListener(radioListener);

		RadioGroup rgSex = (RadioGroup) findViewById(R.id.rg_sex);
		rgSex.setOnCheckedChangeListener(radioListener);

		backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
		verifyCodeEdit = (EditText) findViewById(R.id.et_verifycode);
		
		 titleText = (TextView) findViewById(R.id.tv_common_title);
		 titleText.setText(getResources().getString(R.string.title_register));

		// The same watcher class is used on both fields; it branches on the edit text's id to
		// decide which flag to update.
		phoneEdit.addTextChangedListener(new InputLengthWatcher(phoneEdit));
		verifyCodeEdit.addTextChangedListener(new InputLengthWatcher(
				verifyCodeEdit));
		updateCommitButton();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		initViews();
		// backLayout is assigned inside initViews, so this listener can only be set after that
		// call.
		backLayout.setOnClickListener(this);

		Intent intent = getIntent();
		comeFrom = intent.getStringExtra("comefrom");
		// Read here but not used elsewhere in this class.
		comeFromToRegister = intent
				.getStringExtra("comefrom2register");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_obtaincode:
			requestVerifyCode();
			break;
		case R.id.bt_commit:
			submitForm();
			break;
		case R.id.iv_common_back:
			// The keyboard is hidden before finish so it does not stay up over the previous
			// screen.
			hideInputMethod();
			finish();
			break;
		case R.id.rl_register_person:
			isPersonal = true;
			switchRegisterType();
			break;
		case R.id.rl_register_other:
			isPersonal = false;
			switchRegisterType();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the nickname and swaps its hint, colours the chosen tab and shows its underline, and
	 * shows or hides the six organisation-only rows. submitForm later reads otherLineImage's
	 * visibility to decide whether organisation fields are required, so the underline and
	 * isPersonal must change together.
	 */
	private void switchRegisterType() {
		nicknameEdit.setText("");
		if (isPersonal) {
			nicknameEdit.setHint(R.string.et_hint_7);
			textPerson.setTextColor(getResources().getColor(
					R.color.app_title_bar_blue));
			textOther.setTextColor(getResources().getColor(
					R.color.hall_item_address));
			personLineImage.setVisibility(View.VISIBLE);
			otherLineImage.setVisibility(View.GONE);
			layoutMinzu.setVisibility(View.GONE);
			sexLayout.setVisibility(View.GONE);
			orgCodeLayout.setVisibility(View.GONE);
			regNumberLayout.setVisibility(View.GONE);
			legalNameLayout.setVisibility(View.GONE);
			typeLayout.setVisibility(View.GONE);
		} else {
			textPerson.setTextColor(getResources().getColor(
					R.color.hall_item_address));
			textOther.setTextColor(getResources().getColor(
					R.color.app_title_bar_blue));
			nicknameEdit.setHint(R.string.et_hint_10);
			personLineImage.setVisibility(View.GONE);
			otherLineImage.setVisibility(View.VISIBLE);
			layoutMinzu.setVisibility(View.VISIBLE);
			sexLayout.setVisibility(View.VISIBLE);
			orgCodeLayout.setVisibility(View.VISIBLE);
			regNumberLayout.setVisibility(View.VISIBLE);
			legalNameLayout.setVisibility(View.VISIBLE);
			typeLayout.setVisibility(View.VISIBLE);
		}
	}

	private void requestVerifyCode() {
		// The button is disabled first to block repeat taps. It is re-enabled here when validation
		// fails, or later in the request callbacks.
		obtainCodeButton.setClickable(false);
		phone = phoneEdit.getText().toString();
		// Needs exactly 11 characters and a pass from StringUtils.isMobile; for example, a
		// 10-digit entry fails the length check and shows a toast.
		if (phone.length() != 11 || !(StringUtils.isMobile(phone))) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error1));
			obtainCodeButton.setClickable(true);
		} else {
			sendVerifyCodeRequest();
		}
	}

	private void sendVerifyCodeRequest() {
		Map<String, String> nicknameParams = new HashMap<String, String>();
		nicknameParams.put("access_token", MyApplication.get()
				.getAccessToken());
		nicknameParams.put("phoneNum", phone);

		// Constructing the anonymous subclass is the whole call; the outcome comes back through
		// onIcityError or onIcityResponse.
		new IcityRequest(true, RegisterActivity.this,
				"https://gov-service.example/lys/c/api.icity/generateVerifyCode", nicknameParams) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil
						.showShortToast(
								RegisterActivity.this,
								getResources().getString(R.string.login_error2));
				obtainCodeButton.setClickable(true);
			}

			@Override
			public void onIcityResponse(int code, String response) {
				MyApplication.get().logger.e(response);
				// Shows the server's "data" string as a toast. If the body is not JSON or has no
				// "data", the exception is only printed and the code-based handling below still
				// runs.
				try {
					JSONObject object = new JSONObject(response);
					String data = object.getString("data");
					ToastUtil.showLongToast(activityContext, data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("tag", response);
				// Codes 90501 and 90502 both move focus to the code field and start a 60-second
				// countdown ticking every second; any other code starts no countdown.
				switch (code) {
				case 90501:
					verifyCodeEdit.requestFocus();
					countDownTimer = new VerifyCountDownTimer(
							60000L,
							1000L);
					countDownTimer.start();
					break;
				case 90502:
					verifyCodeEdit.requestFocus();
					countDownTimer = new VerifyCountDownTimer(
							60000L,
							1000L);
					countDownTimer.start();
					break;
				default:
					break;
				}
				// Re-enabled here in every case; while a countdown runs, each onTick call sets the
				// button unclickable again.
				obtainCodeButton.setClickable(true);
			}
		};
	}

	/** 更新注册按钮点击事件 **/
	private void updateCommitButton() {
		if (phoneValid && codeValid) {
			commitButton.setClickable(true);
			commitButton
					.setBackgroundResource(R.drawable.setting_btn_logout_selector);
		} else {
			commitButton.setClickable(false);
			commitButton.setBackgroundColor(Color.GRAY);
		}
	}

	/**
	 * While counting, the code button shows the remaining seconds and cannot be clicked. onFinish
	 * restores the blue text, shows the "again" label and makes the button clickable.
	 */
	class VerifyCountDownTimer extends CountDownTimer {
		public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			obtainCodeButton.setTextColor(Color.rgb(0, 104, 162));
			obtainCodeButton.setText(RegisterActivity.this
					.getString(R.string.tv_verify_again));
			obtainCodeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.common_blue_with_white_box_bg));
			obtainCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			obtainCodeButton.setClickable(false);
			obtainCodeButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.common_blue_with_white_box_bg));
			obtainCodeButton.setTextColor(Color.rgb(185, 185, 185));
			// Integer division truncates, so 59400 ms remaining shows as 59 followed by the unit
			// string.
			obtainCodeButton.setText(millisUntilFinished / 1000
					+ RegisterActivity.this.getString(R.string.unit_second));

		}
	}

	/**
	 * Copies every field (trimmed) into the activity's fields, then checks them in a fixed order
	 * and stops at the first failure with a toast. Only when every check passes does it hide the
	 * keyboard and call checkVerifyCode.
	 */
	private void submitForm() {
		verifyCode = verifyCodeEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		String newpass = newCodeEdit.getText().toString().trim();
		String oldpass = oldCodeEdit.getText().toString().trim();
		nickname = nicknameEdit.getText().toString().trim();
		realName = realNameEdit.getText().toString().trim();
		idCard = idCardEdit.getText().toString().trim();
		email = emailEdit.getText().toString().trim();
		legalName = legalNameEdit.getText().toString().trim();
		orgCode = orgCodeEdit.getText().toString().trim();
		ethnicity = ethnicityEdit.getText().toString().trim();
		regNumber = regNumberEdit.getText().toString().trim();

		// The nickname must be 2 to 30 characters inclusive; for example, "a" (length 1) fails the
		// second check.
		if (nickname.length() > 30) {
			ToastUtil.showShortToast(this, "用户名不得大于30个字");
		} else if (nickname.length() < 2) {
			ToastUtil.showShortToast(this, "用户名不得小余2个字");
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtil.showShortToast(
					RegisterActivity.this,
					RegisterActivity.this.getResources().getString(
							R.string.login_error3));
		} else if (!StringUtils.isMobile(phone)) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error1));
		} else if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error4));
		} else if (verifyCode.length() != 6) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error5));
		} else if (TextUtils.isEmpty(newpass)) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error41));
		} else if (newpass.length() < 6) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error13));
		} else if (!newpass.equals(oldpass)) {
			ToastUtil.showShortToast(this,
					getResources().getString(R.string.login_error14));
		} else if (TextUtils.isEmpty(realName)) {
			ToastUtil.showShortToast(this, "姓名不能为空");
		} else if (realName.length() < 2 ||
				StringUtils.isContainSpecial(realName) ||
				StringUtils.isContainNumber(realName)) {
			ToastUtil.showShortToast(this, "请输入正确姓名");
		} else if (TextUtils.isEmpty(idCard)) {
			ToastUtil.showShortToast(this, "身份证号不能为空");
		} else if (StringUtils.IDCardValidate(idCard) != "") {
			// IDCardValidate returns a message, and that message itself is shown as the toast.
			ToastUtil.showShortToast(this, StringUtils.IDCardValidate(idCard));
		} else if (TextUtils.isEmpty(email)) {
			ToastUtil.showShortToast(this, "邮箱不能为空");
		} else if (!StringUtils.checkEmail(email)) {
			ToastUtil.showShortToast(this, "请输入正确邮箱");
		} else {
			// Organisation fields are required only while the other tab's underline is visible.
			// The legal name and ethnicity are always required there; certType chooses whether the
			// registration number or the organisation code is also required. Each failure returns
			// at once.
			if (otherLineImage.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(legalName)) {
					ToastUtil.showShortToast(this, "法人名称不能为空");
					return;
				}
				if ("0".equals(certType)) {
					if (TextUtils.isEmpty(regNumber)) {
						ToastUtil.showShortToast(this, "工商注册号码不能为空");
						return;
					}
				} else {
					if (TextUtils.isEmpty(orgCode)) {
						ToastUtil.showShortToast(this, "组织机构号码不能为空");
						return;
					}
				}
				if (TextUtils.isEmpty(ethnicity)) {
					ToastUtil.showShortToast(this, "民族不能为空");
					return;
				}
			}
			hideInputMethod();
			// The nickname becomes the login name and the first password entry becomes the
			// password.
			checkVerifyCode(nickname, newpass);

		}
	}

	/**
	 * Shows a progress dialog and posts the code. Registration continues only if the parsed
	 * message equals the exact success text, including its full-width exclamation mark; any other
	 * message is shown as a toast. A failed parse or a network error shows a generic code-error
	 * toast.
	 */
	private void checkVerifyCode(final String loginname, final String pwd) {
		showProgressDialog(R.string.progressing);

		Map<String, String> nicknameParams = new HashMap<String, String>();
		nicknameParams.put("access_token", MyApplication.get()
				.getAccessToken());
		nicknameParams.put("VerifyCode", verifyCode);

		new IcityRequest(true, RegisterActivity.this,
				"https://gov-service.example/lys/c/api.icity/verifyCode", nicknameParams) {
			@Override
			public void onIcityError(Call call, Exception e) {
				closeProgressDialog();
				ToastUtil
						.showShortToast(RegisterActivity.this, "验证码错误");
			}

			@Override
			public void onIcityResponse(int code, String response) {
				closeProgressDialog();
				// JsonUtils.getObject yielding null is treated the same as a wrong code.
				ObjectResponse vc = JsonUtils.getObject(response,
						ObjectResponse.class);
				if (vc == null) {
					ToastUtil.showShortToast(RegisterActivity.this,
							"验证码错误");
				} else {

					if (vc.getMessage().equals("验证通过！")) {
						// This dialog is already closed; submitRegistration opens its own.
						submitRegistration(loginname, pwd);

					} else {
						ToastUtil.showShortToast(RegisterActivity.this,
								vc.getMessage());
					}
				}
			}
		};

	}

	/**
	 * Serialises a flat map into one string parameter, user_info. Personal mode sends seven keys;
	 * organisation mode adds legalName, certType, regNumber, orgCode, nation and sex, sending both
	 * regNumber and orgCode whatever certType is. papersType is fixed at "1" in both modes.
	 */
	private void submitRegistration(String loginname, String pwd) {
		showProgressDialog(R.string.progressing);

		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> submitParams = new HashMap<String, String>();
		if (isPersonal) {
			submitParams.put("loginname", loginname);
			submitParams.put("pwd", pwd);
			submitParams.put("name", realName);
			submitParams.put("papersType", "1");// 身份证号 默认个人类型
			submitParams.put("papersNumber", idCard);
			submitParams.put("mobile", phone);// 申请人联系电话
			submitParams.put("email", email);// 邮箱
			params.put("user_info", JSON.toJSONString(submitParams));
		} else {
			submitParams.put("loginname", loginname);
			submitParams.put("pwd", pwd);
			submitParams.put("name", realName);
			submitParams.put("papersType", "1");// 身份证号 默认个人类型
			submitParams.put("papersNumber", idCard);
			submitParams.put("mobile", phone);// 申请人联系电话
			submitParams.put("email", email);// 邮箱
			submitParams.put("legalName", legalName);// 法人姓名
			submitParams.put("certType", certType);// 0 工商注册号 1 组织机构代码
			submitParams.put("regNumber", regNumber);// 注册号码
			submitParams.put("orgCode", orgCode);// 组织机构代码
			submitParams.put("nation", ethnicity);// 民族
			submitParams.put("sex", sex);// 0 男 1 女
			params.put("user_info", JSON.toJSONString(submitParams));
		}
		new IcityRequest(true, RegisterActivity.this,
				"https://gov-service.example/lys/c/api.service/uniteUserRegSD", params) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil
						.showShortToast(
								RegisterActivity.this,
								getResources().getString(
										R.string.common_error_server));
				closeProgressDialog();
			}

			@Override
			public void onIcityResponse(int code, String response) {
				MyApplication.get().logger.e(response);
				closeProgressDialog();
				// Only code 90502 is handled. With any other code the progress dialog closes and
				// nothing is shown.
				switch (code) {
				case 90502:
					try {
						JSONObject jsonObject;
						jsonObject = new JSONObject(response);
						// If "data" is missing or not an object, the JSONException is caught and
						// printed, and no toast appears.
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						// The exact text "注册成功" closes the screen and asks the user to log in.
						// Otherwise the msg is shown when it is not blank, and errormsg is shown
						// when it is.
						if ("注册成功".equals(dataJsonObject.getString("msg"))) {
							finish();
							ToastUtil.showLongToast(activityContext, "注册成功请登录");
						
						} else {
							if (!StringUtils.isBlank(dataJsonObject.getString("msg"))) {
								ToastUtil.showShortToast(RegisterActivity.this,
										dataJsonObject.getString("msg"));
							} else {
								ToastUtil.showShortToast(RegisterActivity.this,
										dataJsonObject.getString("errormsg"));
							}
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from changing the button after the screen is destroyed. The null
		// check covers the case where no code was ever requested.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 输入长度监听，控制提交按钮是否可用
	 */
	class InputLengthWatcher implements TextWatcher {
		private EditText editText;
		/**
		 * Holds the sequence passed to beforeTextChanged; afterTextChanged measures this value
		 * rather than s.
		 */
		private CharSequence text;// 输入的内容
		/**
		 * 6 matches the verification code length that submitForm requires.
		 */
		private final int maxLength = 6;
		private int selectionStart;
		private int selectionEnd;

		public InputLengthWatcher(EditText et) {
			this.editText = et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			text = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = editText.getSelectionStart();
			selectionEnd = editText.getSelectionEnd();
			// The phone field sets phoneValid when the measured length is 11, and the code field
			// sets codeValid when it is 6. Either way updateCommitButton is called at once so the
			// commit button follows the flags.
			switch (editText.getId()) {
			case R.id.et_phone:
				if (text.length() == 11) {
					phoneValid = true;
				} else {
					phoneValid = false;
				}
				updateCommitButton();
				break;
			case R.id.et_verifycode:
				if (text.length() == maxLength) {
					codeValid = true;
				} else {
					codeValid = false;
				}
				updateCommitButton();
				break;
			default:
				break;
			}
		}
	}
}
