/*
 * Template base for screens that reports page start and end to Umeng analytics under the current
 * title. It also supplies empty hooks for subclasses to override. The title name is cached in
 * titleText, and getTitleName refreshes it from the title view whenever the layout has one.
 */
package com.caldanor.linyi.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.umeng.analytics.MobclickAgent;

/**
 * <br>
 * 对外Activity父类封装,OpenActivity封装了Activity公用的模板。
 * <br>
 * 
 * <br>
 * 不管是父类还是子类，若继承OpenActivity都应该在最开始调用super.onCreate()方法<br>
 * 
 */

public class OpenActivity extends Activity {
    /**
     * Last known title; starts empty so analytics gets a string before any title is set.
     */
    private String titleText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取当前Activity的名字，相当与tag
        MobclickAgent.onPageStart(getTitleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTitleName());
        MobclickAgent.onPause(this);
    }

    // 事件

    public void baseInit() {

    }

    /**
     * 页面加载
     */
    public void load() {

    }

    /**
     * 页面加载成功
     */
    public void loadSuccess() {

    }

    /**
     * 页面加载失败
     */
    public void loadFail() {

    }

    public void bridgeToNative() {

    }

    public void back() {
    }

    public void message() {

    }

    public String getType() {
        return null;
    }

    public void setType(String type) {

    }

    /**
     * 获取当前页面名称
     * 
     * @return 返回title
     */
    public String getTitleName() {
        // When the title view exists, its text wins over any value given to setTitleName;
        // otherwise the cached value is returned.
        TextView titleView = (TextView) findViewById(R.id.tv_common_title);
        if (titleView != null) {
            titleText = titleView.getText().toString();
        }
        return titleText;
    }

    /**
     * 设置title名称
     */
    public void setTitleName(String titleName) {
        this.titleText = titleName;
    }

}
