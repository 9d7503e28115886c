/*
 * Hosts a two-page consultation screen. A tab bar and a view pager show a newest list and a hot
 * list, and each list lives in its own fragment. The screen also has a search entry, a back button
 * and a button that opens the consult form. onCreate builds the views and then shows a progress
 * dialog, which stays up until onLoadFinish has counted two load-finish reports from the
 * fragments. Returning from the consult form with result 300 refreshes both fragments, and a
 * result of 104 leaves the page. Dragging past the first page closes the activity with a slide-out
 * animation.
 */
package com.caldanor.linyi.main.government;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseFragmentActivity;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.main.common.SearchActivity;
import com.caldanor.linyi.main.government.adapter.GovConsultTabAdapter;
import com.caldanor.linyi.main.government.fragment.HotConsultFragment;
import com.caldanor.linyi.main.government.fragment.NewConsultFragment;

import java.util.ArrayList;

/**
 * 在线咨询
 */
public class GovConsultPageFragmentActivity extends BaseFragmentActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Kept as fields so that each fragment can get a load-finish listener after the adapter is
     * built, and so that updateData can refresh both lists later.
     */
    HotConsultFragment hotConsultFragment;
    NewConsultFragment newConsultFragment;
    // fragment内容
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button consultButton;
    // 标题
    private EditText searchEditText;
    private TextView rightTextView;
    private RelativeLayout backLayout;
    // viewpager滑动状态
    private int scrollState;
    //记录进入此页面已经加载的数据个数
    private int loadCount = 0;
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_consult_frgm_msg);
        // 初始化视图
        initViews();
        // Shown only after initViews has attached the fragment listeners, because those listeners
        // are the only path that closes it.
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        tabLayout = (TabLayout) findViewById(
                R.id.gov_consult_frgm_msg_tablayout);
        viewPager = (ViewPager) findViewById(
                R.id.gov_consult_frgm_msg_viewpager);
        consultButton = (Button) findViewById(R.id.btn_need_consult);
        //搜索框
        searchEditText = (EditText) findViewById(R.id.main_search);
        searchEditText.setVisibility(View.GONE);
        //搜索
        final TextView mMainSearchTv = (TextView) findViewById(R.id.main_search_tv);
        mMainSearchTv.setVisibility(View.VISIBLE);
        mMainSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GovConsultPageFragmentActivity.this, SearchActivity.class);
                i.putExtra("type", "consults");
                startActivity(i);
            }
        });
        rightTextView = (TextView) findViewById(R.id.comment_search_right);
        rightTextView.setVisibility(View.GONE);
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
        backLayout.setVisibility(View.VISIBLE);
        //标题栏返回
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题数据
        ArrayList<String> titles = new ArrayList<>();
        // Titles, fragments and tabs all use the same order, with index 0 as newest and index 1 as
        // hot, so the adapter pairs each title with its fragment by position.
        titles.add(getResources().getString(R.string.gov_consult_tab_new));
        titles.add(getResources().getString(R.string.gov_consult_tab_hot));
        // fragment数据
        ArrayList<Fragment> fragments = new ArrayList<>();
        hotConsultFragment = new HotConsultFragment();
        newConsultFragment = new NewConsultFragment();
        fragments.add(newConsultFragment);
        fragments.add(hotConsultFragment);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 新建两个标题页
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        GovConsultTabAdapter adapter = new GovConsultTabAdapter(
                getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments attached whichever page is
        // showing, so both can load and report at once.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // 咨询按钮监听
        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user opens the consult form with request code 300, which
                // onActivityResult matches to refresh both lists. Anyone else is sent to login
                // with this class name passed along.
                if(LoginJumper.isLogin(GovConsultPageFragmentActivity.this)) {
                    // 获取用户登录信息，跳转到在线咨询界面
                    Intent intent = new Intent(GovConsultPageFragmentActivity.this,
                            OnlineConsultActivity.class);
                    startActivityForResult(intent,
                            300);
                }else {
                    LoginJumper.jumptoLoginFromDetail(GovConsultPageFragmentActivity.this,GovConsultPageFragmentActivity.class.getName());
                }
            }
        });
        // onPageSelected keeps currentPos up to date, and onPageScrolled uses it to detect a drag
        // past the first page.
        viewPager.setOnPageChangeListener(this);
        // 加载完成监听器
        hotConsultFragment.setLoadFinishListener(new HotConsultFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                onLoadFinish();
            }
        });
        newConsultFragment.setLoadFinishListener(
                new NewConsultFragment.LoadFinishListener() {
                    @Override
                    public void LoadFinish() {
                        onLoadFinish();
                    }
                });
    }

    // closes the progress dialog once both fragments have loaded
    private void onLoadFinish(){
        // Counts calls, not which fragment made them. For example, newest finishes and the count
        // becomes 1, hot finishes and it becomes 2, then the dialog closes and the count resets to
        // 0.
        loadCount++;
        if(loadCount == 2){
            loadCount = 0;
            progressHelper.closeProgressDialog();
        }
    }

    /**
     * 更新数据
     */
    public void updateData() {
        // 分别更新两个fragment里面的数据
        if (hotConsultFragment != null) {
            hotConsultFragment.onRefresh();
        }
        if (newConsultFragment != null) {
            newConsultFragment.onRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh needs both the request code and the result code to be 300. A result of 104 is
        // handled for any request code and leaves through the default back handling.
        if (requestCode == 300 && resultCode == 300) {
            // 更新数据
            updateData();
        } else if (resultCode == 104) {
            super.onBackPressed();
        }
    }

    /**
     * viewpager状态监听
     *
     * @param state 状态
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored so that onPageScrolled can tell an active finger drag (state 1, ViewPager's
        // dragging state) apart from settling or idle.
        this.scrollState = state;
    }

    /**
     * viewpager滑动监听
     *
     * @param position             当前页面
     * @param positionOffset       滑动的偏移量
     * @param positionOffsetPixels 滑动偏移的像素值
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // On the first page, a drag past the left edge cannot move the pager, so the pixel offset
        // stays 0 while the state is dragging. That case finishes the activity and sets the
        // slide-out animation for the transition.
        if(currentPos == 0){
            if(positionOffsetPixels == 0 && scrollState == 1){
                overridePendingTransition(0,R.anim.base_slide_right_out);
                finish();
            }
        }else if(currentPos == secondPos){
            if(positionOffsetPixels == 0 && scrollState == 1){

            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Records the page for onPageScrolled; position 0 is the newest tab.
        setCurrentPos(position);
    }

    /**
     * Although declared here, these fields are set before onCreate runs, so currentPos starts at 0
     * for the first page and secondPos marks the second of the two pages.
     */
    private int currentPos = 0;
    private int secondPos = 1;
    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }
}
