/*
 * Lets the user pick a city from a two-level list loaded from the server. A GET fetches a time
 * string, which is used with the stored access token to build an encrypted token. That token is
 * posted in a second request for the site list. A successful reply stores the city tree app-wide
 * and fills the left list with the children of the first node. A left tap either shows that
 * entry's sub-items on the right or, when it has none, picks the default city. Every exit path
 * sets result code 100 before finishing.
 */
package com.caldanor.linyi.main.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.main.common.model.CityInfo;
import com.caldanor.linyi.main.common.adapter.CityListLeftAdapter;
import com.caldanor.linyi.main.common.adapter.CityListRightAdapter;
import com.caldanor.linyi.main.government.model.MenuResponse;
import com.caldanor.linyi.main.government.model.MenuResponse.MenuNode;
import com.caldanor.linyi.main.government.model.MenuResponse.MenuData.MenuSubNode.MenuLeafNode;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CityListActivity extends BaseActivity implements View.OnClickListener, CityListLeftAdapter.OnCityLeftClickListener, CityListRightAdapter.OnCityRightClickListener {

    /**
     * The left list holds the children of the root city; the right list holds the sub-items of the
     * tapped left entry.
     */
    private RecyclerView leftRecycler;
    private CityListLeftAdapter leftAdapter;
    private RecyclerView rightRecycler;
    private CityListRightAdapter rightAdapter;
    /**
     * Rebuilt on each response as a flat, depth-first copy of the tree: the root, then each child
     * followed by its own children.
     */
    private List<CityInfo> cityList;
    private ImageView backButton;
    private SystemBarTintManager tintManager;//沉浸式状态栏
    private TextView titleView;
    /**
     * A shared helper instance that shows the progress dialog and closes it again in the request
     * callbacks.
     */
    private ProgressDialogHelper progressHelper=ProgressDialogHelper.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initStatusBar();//初始化状态栏
        //左侧城市列表
        initViews();
        //访问接口获取城市列表信息
        loadCityList();
    }

    private void initViews() {
        leftRecycler = (RecyclerView) findViewById(R.id.city_left_recycler);
        //设置LinearLayoutManager
        LinearLayoutManager cityleftmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        leftRecycler.setLayoutManager(cityleftmanager);
        //设置Adapter
        leftAdapter = new CityListLeftAdapter(this, null);
        leftRecycler.setAdapter(leftAdapter);
        leftAdapter.setItemLeftListener(this);

        rightRecycler = (RecyclerView) findViewById(R.id.city_right_recycler);
        //设置LinearLayoutManager
        LinearLayoutManager cityrightmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rightRecycler.setLayoutManager(cityrightmanager);
        //设置Adapter
        rightAdapter = new CityListRightAdapter(this, null);
        rightRecycler.setAdapter(rightAdapter);
        rightAdapter.setOnCityRightClickListener(this);


        titleView = (TextView) findViewById(R.id.title_new);

        backButton = (ImageView) findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);
    }

    //沉浸式状态栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initStatusBar() {
        // Before KitKat, the translucent status flag is not set and no tint manager is created, so
        // tintManager stays null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {//4.4以上版本
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintDrawable(this.getResources().getDrawable(R.color.white));
            tintManager.setStatusBarTintEnabled(true);

        }
    }

    private void loadCityList() {
        MyApplication.get().logger.d("getCityList");
        // The body of this first response is passed to encryptToken together with the access
        // token, so the site request depends on it.
        OkHttpUtils.get().url("https://service.example/portal/c/api.inlcity/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure only a log line is written. No progress dialog appears and no site
                // request is made.
                MyApplication.get().logger.e("getcitytimeonError: "+e.toString());
            }

            @Override
            public void onResponse(String response) {
                MyApplication.get().logger.i(response);
                cityList = new ArrayList<>();
                HashMap<String,String> bodyparams = new HashMap<>();
                String access_token= null;
                try {
                    access_token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(),response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Form parameters for the site request: a fixed validation flag and the encrypted
                // token.
                bodyparams.put("validation", "1");
                bodyparams.put("access_token", access_token);
                // Shown before the request and closed in both the error and response callbacks.
                progressHelper.showProgressDialog(activityContext,"",getString(R.string.progressing));
                try {
                    new IcityRequest(true,activityContext,"https://service.example/portal/c/api.inlcity/getWebSite",bodyparams){


                        @Override
                        public void onIcityError(Call call, Exception e) {
                            progressHelper.closeProgressDialog();
                            MyApplication.get().logger.e("getcityonError: "+e.toString());
                        }

                        @Override
                        public void onIcityResponse(int contentCode, String response) {
                            progressHelper.closeProgressDialog();
                            // Only content code 90502 is parsed. Any other code just closes the
                            // dialog and leaves both lists unchanged.
                            switch (contentCode) {
                                case 90502:
                                    MyApplication.get().logger.i(response);
                                    MenuResponse indata = JsonUtils.getObject(response,MenuResponse.class);
                                    List<MenuNode> mNode = new ArrayList<>();
                                    List<String> mlNode = new ArrayList<>();
                                    // Null or empty data leaves the app-wide city lists and the
                                    // left list untouched.
                                    if(indata.getData() != null && indata.getData().size() > 0) {
                                        // The same data list is handed to both application
                                        // setters.
                                        MyApplication.get().setOpenCityList((ArrayList) indata.getData());
                                        MyApplication.get().setOpenCityListCode((ArrayList) indata.getData());
                                        mNode = (ArrayList<MenuNode>) indata.getData();
                                        mlNode.add("open");
                                        CityInfo info = new CityInfo();
                                        info.setCityName(indata.getData().get(0).getTitle());
                                        info.setCitycode(indata.getData().get(0).getWebRegion());
                                        info.setWebrank(indata.getData().get(0).getWebRank());
                                        cityList.add(info);
                                        // Flattening example: a root with two children, the first
                                        // having three children of its own, gives 1 + 1 + 3 + 1 =
                                        // 6 entries.
                                        for (int i=0;i<indata.getData().get(0).getChilds().size();i++) {
                                            CityInfo info1 = new CityInfo();
                                            info1.setCityName(indata.getData().get(0).getChilds().get(i).getTitle());
                                            info1.setCitycode(indata.getData().get(0).getChilds().get(i).getWebRegion());
                                            info1.setWebrank(indata.getData().get(0).getChilds().get(i).getWebRank());
                                            cityList.add(info1);
                                             if(indata.getData().get(0).getChilds().get(i).getChilds().size() !=0) {
                                                 for (int j = 0; j < indata.getData().get(0).getChilds().get(i).getChilds().size(); j++) {
                                                     CityInfo info2 = new CityInfo();
                                                     info2.setCityName(indata.getData().get(0).getChilds().get(i).getChilds().get(j).getTitle());
                                                     info2.setCitycode(indata.getData().get(0).getChilds().get(i).getChilds().get(j).getWebRegion());
                                                     info2.setWebrank(indata.getData().get(0).getChilds().get(i).getChilds().get(j).getWebRank());
                                                     cityList.add(info2);
                                                 }
                                             }
                                        }
                                        MyApplication.get().logger.e(cityList.size());
                                        // The left list receives only the children of the first
                                        // top-level node. Any other top-level entries are kept
                                        // app-wide but not shown.
                                        leftAdapter.setCityLeftData(indata.getData().get(0).getChilds());//设置数据
                                    }

                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // 点击左侧显示右侧列表，无子项时选默认城市并关闭页面
    @Override
    public void onCityLeftClick( List<MenuLeafNode> nodes, int position,String cityName,String cityCode) {
        // A left entry with sub-items fills the right list and keeps this screen open, passing its
        // own name and code along.
        if(nodes != null) {
            rightAdapter.setCityRightData(nodes,cityName,cityCode);//设置数据
        } else {
            // The default city code is stored both as the chosen city and as the banner region,
            // matching what a right-side pick does with its own code.
            MyApplication.get().setChoiceCityCode(activityContext.getString(R.string.default_citycode));
            MyApplication.get().setBannerRegionId(activityContext.getString(R.string.default_citycode));
            MyApplication.get().setChoiceCityName(activityContext.getString(R.string.default_city));
            setResult(100);
            finish();

        }

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it finishes with the same result code as a city pick.
        switch (v.getId()) {
            default:
                break;
            case R.id.back_iv:
                setResult(100);
                finish();
                break;
        }
    }

    // 点击右侧直接关闭页面
    @Override
    public void onCityRightClick( String cityName, String cityCode) {
            MyApplication.get().logger.e(cityCode);
            // The picked code is saved as both the chosen city code and the banner region id, and
            // then the screen closes with result code 100.
            MyApplication.get().setChoiceCityCode(cityCode);
            MyApplication.get().setBannerRegionId(cityCode);
            MyApplication.get().setChoiceCityName(cityName);
            setResult(100);
            finish();
    }
}
