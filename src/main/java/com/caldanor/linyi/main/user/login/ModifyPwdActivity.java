/*
 * Changes the signed-in user's password after checking the old and new values locally, then sends
 * both to the server. Two text watchers set a length flag for each field, and updateCommitState
 * turns those flags into the commit button's clickable state and background. On commit,
 * validateAndSubmit runs a fixed chain of checks and only then calls updatePassword.
 * updatePassword first fetches a value from a time endpoint, combines it with the stored access
 * token into an encrypted token, encrypts both passwords and posts them. The progress dialog it
 * opens is closed on each error and response path, and the activity finishes only when the reply's
 * message matches one fixed text.
 */
package com.caldanor.linyi.main.user.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：模改密码，根据原密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    //手机号
    private String phone;

    private EditText newPwdInput;
    private EditText oldPwdInput;
    private Button showNewPwdButton;
    private Button showOldPwdButton;
    private TextView commitButton;
    private RelativeLayout oldPwdLayout ;

    /**
     * Read from the intent in onCreate alongside phone.
     */
    private String comeFrom;

    // 为 true 时，点击按钮显示密码
    private boolean newPwdVisible = true;
    /**
     * Same meaning as newPwdVisible, for the old-password field and its button.
     */
    private boolean oldPwdVisible = true;
    /**
     * Set by ModifyPwdWatcher when its field holds at least six characters; updateCommitState
     * enables the commit button only when both flags are true.
     */
    private boolean oldPwdValid = false;
    private boolean newPwdValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_modify);
        initViews();
        phone = getIntent().getStringExtra("strPhone");
        comeFrom = getIntent().getStringExtra("comefrom");
    }

    /**
     * Binds views and listeners, then puts the commit button into its gray, unclickable look; the
     * closing updateCommitState call gives the same result because both validity flags start
     * false.
     */
    private void initViews() {
        newPwdInput = (EditText) findViewById(R.id.et_newpwd);
        oldPwdInput = (EditText) findViewById(R.id.et_oldpwd);
        oldPwdLayout = (RelativeLayout) findViewById(R.id.ll_old_pwd);
        commitButton = (TextView) findViewById(R.id.bt_commit);

        // Tapping either input only resets its text color to dark gray in onClick; the watchers
        // drive the commit button.
        oldPwdInput.setOnClickListener(this);
        newPwdInput.setOnClickListener(this);
        oldPwdInput.addTextChangedListener(new ModifyPwdWatcher(oldPwdInput));
        newPwdInput.addTextChangedListener(new ModifyPwdWatcher(newPwdInput));

        TextView titleText = (TextView) findViewById(R.id.tv_common_title);
        String title = getResources().getString(R.string.title_modifypwd);
        titleText.setText(title);
        findViewById(R.id.iv_common_back).setOnClickListener(this);

        showNewPwdButton = (Button) findViewById(R.id.bt_show_pwd_new);
        showNewPwdButton.setOnClickListener(this);
        showOldPwdButton = (Button) findViewById(R.id.bt_show_pwd_old);
        showOldPwdButton.setOnClickListener(this);

        commitButton.setOnClickListener(this);
        commitButton.setClickable(false);
        commitButton.setBackgroundColor(Color.GRAY);
        updateCommitState();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, so each button and input needs its own case; an id with no case
        // is ignored.
        switch (view.getId()) {
            case R.id.iv_common_back:
                hideInputMethod();
                finish();
                break;
            case R.id.bt_show_pwd_old:
                toggleOldPwdVisibility();break;
            case R.id.bt_show_pwd_new:
                toggleNewPwdVisibility();break;
            case R.id.bt_commit:
                validateAndSubmit();
                break;
            case R.id.et_oldpwd:
                oldPwdInput.setTextColor(Color.rgb(24,24,24));
                break;
            case R.id.et_newpwd:
                newPwdInput.setTextColor(Color.rgb(24,24,24));
                break;


        }
    }
    /**
     * Both values are trimmed before checking, so " abc12 " counts as five characters and fails
     * the length rule. The checks run in order: old empty, old shorter than six, old has Chinese
     * characters, then the same three for the new password, then equality. The first failure shows
     * its toast and stops, and only input that passes all seven reaches updatePassword.
     */
    private void validateAndSubmit() {
        String newPwd = newPwdInput.getText().toString().trim();
        String oldPwd = oldPwdInput.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showShortToast(ModifyPwdActivity.this, getResources().getString(R.string.modify_error1));
        } else if (oldPwd.length() < 6) {
            ToastUtil.showShortToast(ModifyPwdActivity.this, getResources().getString(R.string.modify_error2));
        } else if (StringUtils.isContainChinese(oldPwd)) {
            ToastUtil.showShortToast(ModifyPwdActivity.this, getResources().getString(R.string.modify_error3));
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showShortToast(ModifyPwdActivity.this, getResources().getString(R.string.modify_error4));
        } else if (newPwd.length() < 6) {
            ToastUtil.showShortToast(ModifyPwdActivity.this, getResources().getString(R.string.modify_error5));
        } else if (StringUtils.isContainChinese(newPwd)) {
            ToastUtil.showShortToast(ModifyPwdActivity.this, getResources().getString(R.string.modify_error6));
        } else if (oldPwd.equals(newPwd)) {
            // Reached only after both passwords passed their own checks; for example, old and new
            // both "abc123" stop here.
            ToastUtil.showShortToast(ModifyPwdActivity.this, getResources().getString(R.string.modify_error8));
        } else {
            // 隐藏软键盘
            hideInputMethod();
            //提交
            updatePassword(oldPwd, newPwd);
        }
    }

    /**
     * Makes two requests in sequence: a GET whose body feeds token encryption, and then, inside
     * its onResponse, the password-change request. The progress dialog shown here stays open
     * across both and is closed only by one of the error or response callbacks.
     */
    private void updatePassword(final String oldPwd,final String newPwd) {             // 设置密码
        showProgressDialog(R.string.progressing);
        // The body of this GET is used only as the second argument to EncryptUtils.encryptToken in
        // onResponse.
        String url = "https://portal.example/app/c/api.inlcity/getDateTime";
        OkHttpUtils
                .get()
                .url(url)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // A failed first request ends the flow here, so the dialog must be closed in this
                // callback too.
                ToastUtil.showShortToast(ModifyPwdActivity.this, getResources().getString(R.string.common_error_server));
                // 关闭加载动画
                closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {

                // Initialised to null so the map can still be built if encryption throws. Any
                // value not reached before the exception stays null and is sent as is.
                String access_token = null;
                String  newPd = null;
                String  oldPd = null;

                try {
                    // The token combines the access token held by MyApplication with the GET
                    // response, so it can only be built inside this callback.
                    access_token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(),response);
                    newPd = EncryptUtils.encrypt(newPwd);
                    oldPd = EncryptUtils.encrypt(oldPwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Form fields for the change request: the action name, both encrypted passwords, a
                // fixed utype of "1", and the application's nick name as uid.
                Map<String, String> map = new HashMap<>();
                map.put("access_token", access_token);
                map.put("action", "updateUserPass");
                map.put("pass", newPd);
                map.put("oldPassWord", oldPd);
                map.put("utype", "1");
                map.put("uid", MyApplication.get().getNickName());
                // The request object is only constructed here, with no further call made on it;
                // its outcome arrives through the two overrides below.
                new IcityRequest(true, ModifyPwdActivity.this, "https://portal.example/app/c/api.uiauth/excuteAuth", map) {
                    @Override
                    public void onIcityError(Call call, Exception e) {
                        ToastUtil.showShortToast(ModifyPwdActivity.this, ModifyPwdActivity.this.getResources().getString(R.string.common_error_server));
                        // 关闭加载动画
                        ModifyPwdActivity.this.closeProgressDialog();
                    }

                    @Override
                    public void onIcityResponse(int status, String result) {
                        // The raw reply is logged before the dialog closes and before any parsing.
                        MyApplication.get().logger.e(result);
                        // 关闭加载动画
                        ModifyPwdActivity.this.closeProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Success is decided only by an exact match of the "message" field
                            // with this fixed text. Any other message shows the failure toast and
                            // keeps the screen open. A missing "message" key or a body that is not
                            // JSON throws JSONException, which shows the server-error toast
                            // instead.
                            if ("密码修改成功！".equals(jsonObject.getString("message"))){
                                ToastUtil.showShortToast(ModifyPwdActivity.this, R.string.modify_success);
                                ModifyPwdActivity.this.finish();
                            }else{
                                ToastUtil.showShortToast(ModifyPwdActivity.this, R.string.set_success_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(ModifyPwdActivity.this, ModifyPwdActivity.this.getResources().getString(R.string.common_error_server));
                        }
                    }
                };
            }
        });
    }

    /**
     * One watcher class serves both password fields; the field's id chooses which validity flag it
     * updates.
     */
    class ModifyPwdWatcher implements TextWatcher {
        private EditText editText;
        private CharSequence temp;
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private final int minLength = 6;

        public ModifyPwdWatcher(EditText e) {
            this.editText = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Keeps the sequence passed in so afterTextChanged can read its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // An id other than the two password fields matches no case and changes no flag.
            switch (editText.getId()) {
                case R.id.et_oldpwd:
                    // The count includes spaces, while validateAndSubmit trims first. Six spaces
                    // therefore enable the button here, yet are rejected as empty on submit.
                    if (temp.length() >= minLength) {
                        oldPwdValid = true;
                    } else {
                        oldPwdValid = false;
                    }
                    updateCommitState();
                    break;
                case R.id.et_newpwd:
                    if (temp.length() >= minLength) {
                        newPwdValid = true;
                    } else {
                        newPwdValid = false;
                    }
                    updateCommitState();
                    break;
            }
        }
    }


    /**
     * newPwdVisible true means this click reveals the text and shows the "visible" icon; false
     * re-masks it. The flag is flipped afterwards so the next click does the opposite.
     */
    private void toggleNewPwdVisibility()  {
        if (newPwdVisible) {
            newPwdInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            showNewPwdButton.setBackgroundResource(R.drawable.login_show_pwd);
        } else {
            newPwdInput
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            showNewPwdButton.setBackgroundResource(R.drawable.login_hint_pwd);
        }
        newPwdVisible = !newPwdVisible;
        newPwdInput.postInvalidate();
        // 切换后将光标置在文本最后
        Editable editable = newPwdInput.getText();
        // Selection.setSelection needs a Spannable, so the caret is moved only when the field's
        // text is one.
        if (editable instanceof Spannable) {
            Selection.setSelection((Spannable) editable,
                    editable.length());
        }
    }

    /**
     * Mirrors toggleNewPwdVisibility for the old-password field, using oldPwdVisible and
     * showOldPwdButton.
     */
    private void toggleOldPwdVisibility()  {
        if (oldPwdVisible) {
            oldPwdInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            showOldPwdButton.setBackgroundResource(R.drawable.login_show_pwd);
        } else {
            oldPwdInput
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            showOldPwdButton.setBackgroundResource(R.drawable.login_hint_pwd);
        }
        oldPwdVisible = !oldPwdVisible;
        oldPwdInput.postInvalidate();
        // 切换后将光标置在文本最后
        Editable editable = oldPwdInput.getText();
        if (editable instanceof Spannable) {
            Selection.setSelection((Spannable) editable,
                    editable.length());
        }
    }

    /**
     * The single place that maps oldPwdValid and newPwdValid to the commit button. Both true gives
     * the selector background and a clickable button; anything else gives gray and unclickable.
     */
    private void updateCommitState() {
        if (oldPwdValid && newPwdValid) {
            commitButton.setClickable(true);
            commitButton.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            commitButton.setClickable(false);
            commitButton.setBackgroundColor(Color.GRAY);
        }
    }
}
