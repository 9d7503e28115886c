/*
 * Shows a progress-query form with a serial-number field and a password field. Tapping commit
 * trims both inputs and stops with a toast if either is empty, checking the serial number first.
 * Otherwise it opens WHh5Activity, passing the two values with a fixed title and a comefrom tag.
 * The back icon just finishes the screen.
 */
package com.caldanor.linyi.main.government;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.whactivity.WHh5Activity;

//进度查询界面
public class ProgressQueryActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private EditText idEdit;
    private EditText pwdEdit;
    private TextView commitButton;
    private ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_progress);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_new);
        idEdit = (EditText) findViewById(R.id.id_et);
        pwdEdit = (EditText) findViewById(R.id.pwd_et);
        commitButton = (TextView) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);
        // Overrides whatever title text the layout defines.
        titleView.setText("进度查询");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.bt_commit:
                String id = idEdit.getText().toString().trim();
                String pwd = pwdEdit.getText().toString().trim();
                // Checks run in order, so with both fields empty only the serial-number message
                // appears and the password is not checked.
                if (TextUtils.isEmpty(id)) {
                    ToastUtil.showShortToast(this, "流水号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showShortToast(this, "密码不能为空");
                    return;
                }
                // Passes the trimmed values under the keys id and pwd; the comefrom value is the
                // string ProgressAskActivity, not this class's name, so any code matching on it
                // must use that exact string.
                Intent intent = new Intent(this, WHh5Activity.class);
                intent.putExtra("comefrom", "ProgressAskActivity");
                intent.putExtra("common_h5_title", "进度查询");
                intent.putExtra("id", id);
                intent.putExtra("pwd", pwd);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
