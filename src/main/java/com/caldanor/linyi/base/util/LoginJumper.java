/*
 * Central helpers for login navigation. They report the app-wide login flag, open one of two login
 * screens, and, after login, send the user back to the screen named by a caller class name.
 * jumptoLoginFromDetail starts LoginPwdActivity for a result and passes the caller's name under
 * the "comefrom" extra. jumpLoginBack then maps that name to an activity and restarts it with
 * clear-top flags.
 */
package com.caldanor.linyi.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.CommentListActivity;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.government.ConsultDetailActivity;
import com.caldanor.linyi.main.government.GovConsultPageFragmentActivity;
import com.caldanor.linyi.main.government.HallDetailActivity;
import com.caldanor.linyi.main.government.OnlineComplainActivity;
import com.caldanor.linyi.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.linyi.main.hall.fragment.HomePageHallFragment;
import com.caldanor.linyi.main.life.fragment.HyAppActivity;
import com.caldanor.linyi.main.life.fragment.OpsWebViewActivity;
import com.caldanor.linyi.main.life.fragment.WebAppActivity;
import com.caldanor.linyi.main.user.AccountSafeActivity;
import com.caldanor.linyi.main.user.LoginActivity;
import com.caldanor.linyi.main.user.MyCommentActivity;
import com.caldanor.linyi.main.user.SettingActivity;
import com.caldanor.linyi.main.user.fragment.HomePageUserLoginFragment;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;

public class LoginJumper{


    /**
     * 判断是否登陆
     */
    public static boolean isLogin(Context context){
        // The context argument is ignored, and the result comes only from the flag held by
        // MyApplication.
        return MyApplication.get().getIsLogin();
    }

    /**
     * 往登陆页面跳转
     */
    public static void jumptoLoginFromDetail(Activity activity,String comeFrom){
        Intent intent = new Intent();
        intent.setClass(activity, LoginPwdActivity.class);
        // REORDER_TO_FRONT moves an existing LoginPwdActivity in the task to the front instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("comefrom",comeFrom);
        // The caller's onActivityResult receives request code 106 when the login screen finishes.
        activity.startActivityForResult(intent, 106);
    }

    /**
     * 往登陆页面跳转
     */
    public static void jumptoLogin(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }


    /**
     * 登录成功后向原页面跳转
     */
    public static void jumpLoginBack(Activity activity,String comeFrom){
        Intent intent = new Intent();

        // With no origin there is nowhere to return to, so only the current activity is finished.
        if(comeFrom==null||"".equals(comeFrom)){
            activity.finish();
            return;
        }else if( comeFrom.equals(HyAppActivity.class.getName())){
            //第三方生活服务应用
            intent.setClass(activity, HyAppActivity.class);
        }else if( comeFrom.equals(OpsWebViewActivity.class.getName())){
            //services页面
            intent.setClass(activity, OpsWebViewActivity.class);
        }else if( comeFrom.equals(WebAppActivity.class.getName())){
            //服务大厅页面
            intent.setClass(activity, WebAppActivity.class);
        }else if (comeFrom.equals(NewsActivity.class.getName())){
            //新闻
            intent.setClass(activity, NewsActivity.class);
        }else if(comeFrom.equals(ConsultDetailActivity.class.getName())){
            //咨询详情
            intent.setClass(activity, ConsultDetailActivity.class);
        }else if(comeFrom.equals(GovConsultPageFragmentActivity.class.getName())){
            //咨询列表
            intent.setClass(activity, GovConsultPageFragmentActivity.class);
        }else if(comeFrom.equals(HallDetailActivity.class.getName())){
            //政务大厅详情
            intent.setClass(activity, HallDetailActivity.class);
        }else if(comeFrom.equals(OnlineComplainActivity.class.getName())){
            //在线投诉
            intent.setClass(activity, OnlineComplainActivity.class);
        }else if(comeFrom.equals(AccountSafeActivity.class.getName())){
            //安全设置
            intent.setClass(activity, AccountSafeActivity.class);
        }else if(comeFrom.equals(SettingActivity.class.getName())){
            //设置
            intent.setClass(activity, SettingActivity.class);
        }else if(comeFrom.equals(HomePageUserLoginFragment.class.getName())){
            //侧边设置页面
            intent.setClass(activity,MainActivity.class);
        }else if (comeFrom.equals(CommentListActivity.class.getName())){
            //评论页面
            intent.setClass(activity,CommentListActivity.class);
        }else if (comeFrom.equals(MyCommentActivity.class.getName())){
            //我的评论页面
            intent.setClass(activity,MyCommentActivity.class);
        }else if(comeFrom.equals(HomeDynamicNewPageFragment.class.getName())){
            //首页
            intent.setClass(activity,MainActivity.class);
        }else if(comeFrom.equals(HomePageHallFragment.class.getName())){
            // Fragment origins (the side menu, home and hall pages) have no activity of their own,
            // so they return to MainActivity.
            intent.setClass(activity,MainActivity.class);
        }
        // CLEAR_TOP plus SINGLE_TOP finishes the activities above an existing instance of the
        // target and delivers the intent to that instance through onNewIntent, instead of creating
        // a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);

    }

}
