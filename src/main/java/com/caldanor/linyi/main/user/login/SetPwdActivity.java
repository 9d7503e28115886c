/*
 * Lets the user set a new password without giving the old one. PwdLengthWatcher sets canCommit
 * from the text length, and updateCommitButton turns that flag into a clickable or gray commit
 * button. On commit, submit trims and checks the input. changePassword then sends the MD5 hash of
 * the new password with an empty old password. A response with code 90502 and state "1" shows a
 * success toast and closes the screen.
 */
package com.caldanor.linyi.main.user.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.Md5Utils;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.user.feedback.ObjectResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 重新设置密码
 * 
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tells which mode the next toggle switches to: true means the next press reveals the text,
     * false means it masks it again.
     */
    private boolean showPassword = true;
    /**
     * Written only by PwdLengthWatcher and read by updateCommitButton; it starts false, so the
     * button is disabled until enough text is typed.
     */
    private boolean canCommit = false;
    private EditText newPwdEdit;
    
    private TextView commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_modify);
        initViews();

    }

    /**
     * 初始化视图
     */
	private void initViews() {
        // The shared layout also carries an old-password row; hiding it leaves a single field,
        // which is why changePassword later sends an empty old password.
        findViewById(R.id.ll_old_pwd).setVisibility(View.GONE);
        newPwdEdit = (EditText) findViewById(R.id.et_newpwd);
        newPwdEdit.setOnClickListener(this);
        newPwdEdit.addTextChangedListener(new PwdLengthWatcher(newPwdEdit));
        ((TextView)findViewById(R.id.tv_common_title)).setText(getResources().getString(R.string.title_setpwd));
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.bt_show_pwd_new).setOnClickListener(this);
        findViewById(R.id.bt_show_pwd_old).setOnClickListener(this);
        commitButton = (TextView) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(this);
        // Runs once here with canCommit still false, so the button starts gray and not clickable.
        updateCommitButton();
    }

    /**
     * 控件点击事件的执行
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_show_pwd_new:
                togglePasswordVisibility();
                break;
            case R.id.iv_common_back:
                hideInputMethod();
                finish();
                break;
            case R.id.bt_commit:
                submit();
                break;
            case R.id.et_newpwd:
                newPwdEdit.setTextColor(Color.rgb(24,24,24));
                break;
            default:
                break;
        }

    }

    private void submit() {
        // Spaces at both ends are trimmed before the checks and the hashing, so "  abc12 " becomes
        // "abc12", has length 5 and fails the first check.
        String newPwd = newPwdEdit.getText().toString().trim();
            if (newPwd.length() < 6) {
            ToastUtil.showShortToast(this,  getResources().getString(R.string.set_error5));
            return;
        }else if (StringUtils.isContainChinese(newPwd)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.set_error6));
            return;
        }else {
            hideInputMethod();
            // 网络请求
            changePassword("", newPwd);
        }
       
    }

    private void changePassword( String oldPwd, final String newPwd) {
        showProgressDialog(R.string.progressing);
        Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("oldPassWord", oldPwd);
        // Only the new password is hashed with Md5Utils; the old password goes as given, which is
        // always the empty string coming from submit.
        paramsMap.put("newPassWord", Md5Utils.GetMD5Code(newPwd));
        // No method is called on the request object after construction; its outcome reaches the
        // two overridden callbacks below.
        new IcityRequest(true, true, this, "https://gov-service.example/lys/cust/changePassword",
                paramsMap, true, true) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(SetPwdActivity.this,
                        SetPwdActivity.this.getResources().getString(R.string.common_error_server));
                SetPwdActivity.this.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int requestcode, String value) {
                SetPwdActivity.this.closeProgressDialog();
                switch (requestcode) {
                // Only this result code is examined; any other code just closes the dialog and
                // leaves the screen open without a message.
                case 90502:
                    ObjectResponse response = JsonUtils.getObject(value,
                            ObjectResponse.class);
                    // A null parse result or any state other than "1" is ignored silently, so the
                    // user stays on the screen and can retry.
                    if (response != null && "1".equals(response.getState())) {
                        ToastUtil.showShortToast(SetPwdActivity.this, R.string.modify_success);
                        finish();
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * 切换密码的显示模式
     */
    private void togglePasswordVisibility() {
        if (showPassword) {
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        showPassword = !showPassword;
        newPwdEdit.postInvalidate();
        // Moving the selection to the end keeps the cursor after the last character once the
        // transformation method has been swapped.
        CharSequence text = newPwdEdit.getText();
        if (text instanceof Spannable) {
            Spannable spText = (Spannable) text;
            Selection.setSelection(spText, text.length());
        }

    }
    /**
     * 更新提交按钮
     */
    private void updateCommitButton() {
        // The selector background is used only when enabled; the disabled state gets a flat gray
        // color and refuses clicks.
        if (canCommit) {
            commitButton.setClickable(true);
            commitButton.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            commitButton.setClickable(false);
            commitButton.setBackgroundColor(Color.GRAY);
        }

    }
  
    
    class PwdLengthWatcher implements TextWatcher {

        private CharSequence previousText;

        private int selectionStart;

        private int selectionEnd;

        /**
         * Matches the six-character minimum that submit enforces.
         */
        private final int minLength = 6;

        private EditText editText;

        public PwdLengthWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Keeps a reference to the sequence passed in before the edit; afterTextChanged reads
            // its length.
            this.previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            switch (editText.getId()) {
            case R.id.et_newpwd:
                // Example: with six characters the check passes, canCommit becomes true and the
                // button turns clickable; with five it goes back to gray.
                if (previousText.length() >= minLength) {
                    canCommit = true;
                } else {
                    canCommit = false;
                }
                updateCommitButton();
                break;
            default:
                break;
            }
        }

    }
}
