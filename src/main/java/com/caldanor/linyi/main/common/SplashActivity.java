/*
 * Chooses the first screen after launch and then closes itself; when a token request is needed it
 * runs first, and both its outcomes continue the same way through goOn.
 */
package com.caldanor.linyi.main.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.ExtraBean;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.common.model.ClickEvent;

/**
 * 启动页：没有令牌时先取游客令牌；首次运行（或更新后）进入引导页，否则进入首页；由通知启动时，把通知交给点击事件处理。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StringUtils.isBlank(MyApplication.get().getAccessToken())) {
            Runnable goOn = new Runnable() {
                @Override
                public void run() {
                    goOn();
                }
            };
            // The same Runnable is passed for success and failure, so launch continues even
            // without a token.
            IcityRequest.makeAccessToken(this, goOn, goOn);
        } else {
            goOn();
        }
    }

    private void goOn() {
        // Stops it from starting screens once the splash is already finishing, for example when
        // the token reply comes late.
        if (isFinishing()) {
            return;
        }
        if (MyApplication.get().getIsFirst()) {
            // The flag is cleared before the guide starts, so later launches go to MainActivity.
            MyApplication.get().setIsFirst(false);
            Intent guide = new Intent(this, NewGuideActivity.class);
            guide.putExtra("isFirst", "0");
            startActivity(guide);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // The extra is keyed by ExtraBean's simple class name and is absent on a normal launch.
        ExtraBean notice = (ExtraBean) getIntent().getSerializableExtra(ExtraBean.class.getSimpleName());
        if (notice != null) {
            ClickEvent event = new ClickEvent();
            // The id is set only when it is present.
            if (!StringUtils.isBlank(notice.getValue().getId())) {
                event.setId(Integer.valueOf(notice.getValue().getId()));
            }
            event.setType(notice.getOpen());
            event.setComefrom("notify");
            event.setCode(notice.getValue().getCode());
            event.setIsShare(notice.getValue().getIsShare());
            event.setShareUrl(notice.getValue().getShareUrl());
            event.setName(notice.getValue().getTitle());
            event.setGotoUrl(notice.getValue().getUrl());
            // Handled after the next screen is started, with this activity as context, and before
            // finish.
            MyApplication.get().clickEvent(event, this);
        }
        finish();
    }
}
