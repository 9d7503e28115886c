/*
 * Shows the detail page of one service place, picked by the "id" extra, and lets the user route to
 * it, dial it, share it and mark it as a favorite. The "type" extra chooses the path: "gov" loads
 * a ServiceWindow and hides the favorite button, "hall" loads a ServiceHall, and any other value
 * loads nothing. A successful load fills the shared views and stores the record in govInfo or
 * hallInfo, which the navigation, dial and favorite handlers read later. Until a load returns,
 * those handlers find no record or no state tag and do nothing. The favorite state is kept in the
 * tag of collectionLayout: updateCollectionState writes it, and the click handler reads it to
 * choose between collect and cancelCollect.
 */
package com.caldanor.linyi.main.government;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.model.ServiceWindow;
import com.caldanor.linyi.main.government.model.ServiceHall;
import com.caldanor.linyi.main.government.route.RouteActivity;

import okhttp3.Call;

public class HallDetailActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private TextView titleView;
    private LinearLayout hallLayout;
    private TextView distanceView;
    private TextView addressView;
    private TextView phoneView;
    private TextView timeView;
    private TextView satTimeView;
    private TextView sunTimeView;
    private RelativeLayout naviLayout;
    private RelativeLayout telLayout;
    /**
     * At most one of these two records is set, the one that matches type. Each stays null until
     * its load answers 90502 with data that parses to a non-null object.
     */
    private ServiceHall hallInfo;
    private ServiceWindow govInfo;
    private RelativeLayout collectionLayout;
    private RelativeLayout shareLayout;
    private TextView collectionText;
    private String type;
    private String content;
    private String serviceId;
    private PopupWindow sharePopup;
    private View shareView;
    /**
     * Replaced in onCreate by a share page address that carries serviceId.
     */
    private String shareUrl = "http://app.example";
    private String logoUrl = "http://gov-service.example/lys/Image/Logo/icity.png";
    /**
     * Replaced by the loaded record's name and detail address once a load succeeds.
     */
    private String shareTitle = "123";
    private String shareDesc = "123";
    /**
     * A single helper from getInstance. It opens the progress dialog before every request, and
     * both callbacks of that request close it.
     */
    private ProgressDialogHelper dialogHelper = ProgressDialogHelper.getInstance();
    private String finishAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_detail);
        // Used in both load URLs and in shareUrl. A missing extra is null, and Java string
        // concatenation turns it into the text "null".
        serviceId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        // A true result from StringUtils.isBlank chooses the search label. The same test on
        // phone numbers below is treated as "no value".
        if (StringUtils.isBlank(content)) {
            content = getString(R.string.tv_gov_search);
        } else {
            content = getString(R.string.tv_gov_detail);
        }
        // The "finsh" extra has to be read before initViews, because that method decides from
        // it whether the close button is shown.
        finishAction = getIntent().getStringExtra("finsh");
        // For an id of "7" this gives "...govDetails-hall-share.html?id=7".
        shareUrl = "http://gov-service.example/lys/app/gov/govDetails-hall-share.html" + "?id=" + serviceId;
        // initViews must run before setListeners, because it looks up naviLayout, telLayout,
        // collectionLayout and shareLayout; setListeners would throw on null views otherwise.
        // initViews also starts the detail request.
        initViews();
        setListeners();
    }

    private void initViews() {
        TextView leftView = (TextView) findViewById(com.caldanor.linyi.R.id.comment_header_left);
        TextView rightView = (TextView) findViewById(com.caldanor.linyi.R.id.comment_header_righttitle);
        TextView titleTextView = (TextView) findViewById(com.caldanor.linyi.R.id.tv_common_title);
        // The close button appears only when the "finsh" extra is judged absent by isBlank.
        if (!StringUtils.isBlank(finishAction)) {
            leftView.setText(getString(R.string.title_close));
            leftView.setVisibility(View.VISIBLE);
            leftView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResult(104);
                    finish();
                }
            });
        }
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightView.setVisibility(View.GONE);
        titleTextView.setText(getString(R.string.title_consult_answer));
        hallLayout = (LinearLayout) findViewById(R.id.hall_layout);
        titleView = (TextView) findViewById(R.id.hall_detail_title);
        distanceView = (TextView) findViewById(R.id.hall_detail_distance);
        addressView = (TextView) findViewById(R.id.hall_detail_address);
        phoneView = (TextView) findViewById(R.id.hall_detail_phone);
        timeView = (TextView) findViewById(R.id.hall_detail_time);
        satTimeView = (TextView) findViewById(R.id.hall_detail_time2);
        sunTimeView = (TextView) findViewById(R.id.hall_detail_time3);
        naviLayout = (RelativeLayout) findViewById(R.id.hall_detail_navi);
        telLayout = (RelativeLayout) findViewById(R.id.hall_detail_tel);
        collectionLayout = (RelativeLayout) findViewById(R.id.hall_detail_collection);
        shareLayout = (RelativeLayout) findViewById(R.id.hall_detail_share);
        collectionText = (TextView) findViewById(R.id.hall_detail_collection_tv);
        // The type is fixed for the life of the activity, so only one loader ever runs. For "gov"
        // the favorite button is hidden and cannot be tapped.
        if ("gov".equals(type)) {
            collectionLayout.setVisibility(View.GONE);
            loadGovDetail();
        } else if ("hall".equals(type)) {
            loadHallDetail();
        }
    }

    /**
     * Maps a state to the tag, label, icon and text colour of the favorite button. Only 0 and 1
     * change the tag, text and colour. Any other value still runs the last two lines with a null
     * drawable, which removes the left icon.
     */
    private void updateCollectionState(int collectState) {
        Drawable drawable = null;
        if (collectState == 0) {
            collectionLayout.setTag(0);
            collectionText.setText(getString(R.string.bt_collect));
            drawable = getResources().getDrawable(R.drawable.detail_uncollection);
            collectionText.setTextColor(getResources().getColor(R.color.hall_share));
        } else if (collectState == 1) {
            collectionLayout.setTag(1);
            collectionText.setText(getString(R.string.bt_collected));
            drawable = getResources().getDrawable(R.drawable.detail_collection);
            collectionText.setTextColor(getResources().getColor(R.color.hall_collected));
        }
        // The padding is in pixels and places the icon 10 px away from the label.
        collectionText.setCompoundDrawablePadding(10);
        collectionText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void setListeners() {
        // Both checks stand alone, but only the record matching type is ever filled, so at most
        // one route screen starts. The record's lng and lat go to RouteActivity as extras, and a
        // tap before any load does nothing.
        naviLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hallInfo != null) {
                    Intent intent = new Intent(HallDetailActivity.this, RouteActivity.class);
                    intent.putExtra("lng", hallInfo.getLng());
                    intent.putExtra("lat", hallInfo.getLat());
                    startActivity(intent);
                }
                if (govInfo!=null){
                    Intent intent = new Intent(HallDetailActivity.this, RouteActivity.class);
                    intent.putExtra("lng", govInfo.getLng());
                    intent.putExtra("lat", govInfo.getLat());
                    startActivity(intent);
                }
            }
        });
        telLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As in the detail view, a true isBlank result on the phone number means there
                // is no number, and a toast is shown instead of opening the dialer.
                if ("gov".equals(type) && govInfo != null){
                    if (StringUtils.isBlank(govInfo.getConsultTel())){
                        ToastUtil.showShortToast(HallDetailActivity.this,activityContext.getString(R.string.msg_no_phone));
                    }else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + govInfo.getConsultTel()));
                        startActivity(intent);
                    }
                }else if ("hall".equals(type) && hallInfo != null){
                    if (StringUtils.isBlank(hallInfo.getConsultTel())){
                        ToastUtil.showShortToast(HallDetailActivity.this,activityContext.getString(R.string.msg_no_phone));
                    }else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hallInfo.getConsultTel()));
                        startActivity(intent);
                    }
                }

            }
        });
        collectionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login with this class name, and the
                // favorite state is left as it is.
                if (LoginJumper.isLogin(HallDetailActivity.this)) {
                    // The tag is set only by updateCollectionState, so before a load reports
                    // hasAdded 0 or 1 this yields -1 and neither branch runs. Because of that,
                    // collect and cancelCollect always find their record loaded.
                    int collectionState = v.getTag() instanceof Integer ? (Integer) v.getTag() : -1;
                    if (collectionState == 0) {
                        collect();
                    } else if (collectionState == 1) {
                        cancelCollect();
                    }
                } else {
                    LoginJumper.jumptoLoginFromDetail(HallDetailActivity.this, HallDetailActivity.class.getName());
                }

            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });
    }

    /**
     * Requests the "gov" record from the path /hall/{serviceId} with the current lat and lng as
     * query values. For an id of 12 the URL is ".../hall/12?lat=..&lng=..".
     */
    private void loadGovDetail() {
        dialogHelper.showProgressDialog(this, "", getString(R.string.progressing));
        String url = "https://gov-service.example/lys/hall/" + serviceId + "?lat=" + RequestParams.getLat(this) + "&lng=" + RequestParams.getlng(this);
        new IcityRequest(false, this, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.common_error_server));
                dialogHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int responseState, String data) {
                // The dialog is closed first, whatever the state, so a response with any other
                // code still ends the spinner.
                dialogHelper.closeProgressDialog();
                switch (responseState) {
                    // Only state 90502 fills the page. The case runs on into default, which only
                    // breaks, and every other state is ignored without a message.
                    case 90502:
                        govInfo = JsonUtils.getObject(data, ServiceWindow.class);
                        // If parsing yields null, the views keep their layout text and no favorite
                        // state is set.
                        if (govInfo!=null){

                        titleView.setText(govInfo.getName());
                        distanceView.setText(govInfo.getDistance());
                        // These overwrite the share title and description set in the field
                        // declarations.
                        shareTitle =govInfo.getName();
                        shareDesc = govInfo.getDetailAddress();
                         if (StringUtils.isBlank(govInfo.getConsultTel())){
                             phoneView.setText(activityContext.getString(R.string.msg_no_phone));
                         }else {
                             phoneView.setText(govInfo.getConsultTel());
                         }
                        addressView.setText(govInfo.getDetailAddress());
                        // This second check replaces the phone text set just above, so its result
                        // is what the row shows. Appending "" turns a null number into the text
                        // "null" before isBlank sees it.
                        if (StringUtils.isBlank(govInfo.getConsultTel()+"")){
                            phoneView.setText(activityContext.getString(R.string.msg_no_phone));
                        }else {
                            phoneView.setText(govInfo.getConsultTel()+"");
                        }
                        // Each work-time row is shown, with its weekday label in front, only when
                        // isBlank reports the value as absent. Otherwise the row is hidden.
                        if (!StringUtils.isBlank(govInfo.getWorkTime())) {
                            timeView.setVisibility(View.VISIBLE);
                            timeView.setText(activityContext.getString(R.string.msg_weekday1)+govInfo.getWorkTime());
                        } else {
                            timeView.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isBlank(govInfo.getSatWorkTime())) {
                            satTimeView.setVisibility(View.VISIBLE);
                             satTimeView.setText(activityContext.getString(R.string.msg_weekday2)+govInfo.getSatWorkTime());
                        } else {
                            satTimeView.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isBlank(govInfo.getSunWorkTime())) {
                            sunTimeView.setVisibility(View.VISIBLE);
                            sunTimeView.setText(getString(R.string.msg_weekday3)+govInfo.getSunWorkTime());
                        } else {
                            sunTimeView.setVisibility(View.GONE);
                        }
                        // Only 0 and 1 are mapped. Any other hasAdded value leaves the tag unset,
                        // and the favorite click then does nothing.
                        if (govInfo.getHasAdded()== 0){
                            updateCollectionState(0);
                        } else if (govInfo.getHasAdded()==1){
                            updateCollectionState(1);
                        }
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Requests the "hall" record from getServiceDetails, with lat, lng, serviceId and cityCode all
     * sent as query values instead of in the path.
     */
    private void loadHallDetail() {
        dialogHelper.showProgressDialog(this, "", getString(R.string.progressing));
        String url = "https://gov-service.example/lys/hall/getServiceDetails?lat=" + RequestParams.getLat(this) + "&lng=" + RequestParams.getlng(this) + "&serviceId=" + serviceId + "&cityCode=" + RequestParams.getCityCode(this);
        new IcityRequest(false, this, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.common_error_server));
                dialogHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int responseState, String data) {
                // As in loadGovDetail, the dialog closes before the state is checked.
                dialogHelper.closeProgressDialog();
                switch (responseState) {
                    // Only 90502 parses and fills the page. Other states end with only the dialog
                    // closed.
                    case 90502:
                        hallInfo = JsonUtils.getObject(data, ServiceHall.class);
                        if (hallInfo != null) {
                            titleView.setText(hallInfo.getName());
                            distanceView.setText(hallInfo.getDistance());
                            addressView.setText(hallInfo.getDetailAddress());
                            shareTitle = hallInfo.getName();
                            shareDesc = hallInfo.getDetailAddress();
                            // Appending "" turns a null number into "null" before the blank test,
                            // so this branch decides the phone row text.
                            if (StringUtils.isBlank(hallInfo.getConsultTel()+"")){
                                phoneView.setText(activityContext.getString(R.string.msg_no_phone));
                            }else {
                                phoneView.setText(hallInfo.getConsultTel()+"");
                            }
                            // A row is shown with its weekday label only when the value is not
                            // blank, and is hidden otherwise.
                            if (!StringUtils.isBlank(hallInfo.getWorkTime())) {
                                timeView.setVisibility(View.VISIBLE);
                                timeView.setText(activityContext.getString(R.string.msg_weekday1)+hallInfo.getWorkTime());
                            } else {
                                timeView.setVisibility(View.GONE);
                            }
                            if (!StringUtils.isBlank(hallInfo.getSatWorkTime())) {
                                satTimeView.setVisibility(View.VISIBLE);
                                satTimeView.setText(activityContext.getString(R.string.msg_weekday2)+hallInfo.getSatWorkTime());
                            } else {
                                satTimeView.setVisibility(View.GONE);
                            }
                            if (!StringUtils.isBlank(hallInfo.getSunWorkTime())) {
                                sunTimeView.setVisibility(View.VISIBLE);
                                sunTimeView.setText(getString(R.string.msg_weekday3)+hallInfo.getSunWorkTime());
                            } else {
                                sunTimeView.setVisibility(View.GONE);
                            }
                            // Sets the favorite tag from hasAdded. Values other than 0 and 1 leave
                            // the button with no state.
                            if (hallInfo.getHasAdded()== 0){
                                updateCollectionState(0);
                            } else if (hallInfo.getHasAdded()==1){
                                updateCollectionState(1);
                            }
                        }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Adds the loaded record to favorites through a type-specific path built from the record's own
     * id. This is reached only after the tag check in the click handler, so the record is already
     * loaded.
     */
    private void collect() {
        dialogHelper.showProgressDialog(this, "", getString(R.string.progressing));
        String url = "";
        if ("gov".equals(type)) {
            url = "https://gov-service.example/lys/hall/" + govInfo.getId() + "/govFavorite";
        } else if ("hall".equals(type)) {
            url = "https://gov-service.example/lys/hall/" + hallInfo.getId() + "/favorite";
        }
        // Unlike the detail loaders, these favorite requests pass true as the first constructor
        // argument.
        new IcityRequest(true, this, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.common_error_server));
                dialogHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int responseState, String data) {
                dialogHelper.closeProgressDialog();
                switch (responseState) {
                    // On 90501 the button switches to the collected state, and the
                    // application-wide flag is set to true. The case then runs into default, which
                    // breaks. On any other state the dialog closes and the button keeps its state.
                    case 90501:
                        ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.collect_success));
                        updateCollectionState(1);
                        MyApplication myApplication = MyApplication.get();
                        myApplication.setUserBottomCountUpdateFlag(true);
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Mirrors collect, using the cancel paths, and on success returns the button to the
     * uncollected state.
     */
    private void cancelCollect() {
        dialogHelper.showProgressDialog(this, "", getString(R.string.progressing));
        String url = "";
        if ("gov".equals(type)) {
            url = "https://gov-service.example/lys/hall/" + govInfo.getId() + "/cancelGovFavorite";
        } else if ("hall".equals(type)) {
            url = "https://gov-service.example/lys/hall/" + hallInfo.getId() + "/cancelFavorite";
        }
        new IcityRequest(true, this, url, null) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.common_error_server));
                dialogHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int responseState, String data) {
                dialogHelper.closeProgressDialog();
                switch (responseState) {
                    // On 90501 the state becomes 0 and the same application flag is raised as
                    // after a successful collect. Other states leave the button unchanged.
                    case 90501:
                        ToastUtil.showShortToast(HallDetailActivity.this, getString(R.string.collect_cancle));
                        updateCollectionState(0);
                        MyApplication myApplication = MyApplication.get();
                        myApplication.setUserBottomCountUpdateFlag(true);
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 显示分享弹窗
     *
     */
    private void showSharePopup() {
        // The share view and popup are built once on the first call and reused after that. Later
        // calls only reapply the settings and show the same popup again.
        if (shareView == null) {
            shareView = View.inflate(this, R.layout.detail_share_layout, null);
            // 创建分享弹窗
            sharePopup = new PopupWindow(shareView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Being focusable and outside-touchable lets a tap outside the popup, or the back key,
        // dismiss it.
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // On older Android versions a PopupWindow closes on outside touches only when it has a
        // background drawable, so an empty BitmapDrawable is set here.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        // The width is set to the full screen width so the sheet spans the bottom edge. hallLayout
        // only supplies the window token for showAtLocation.
        sharePopup.setWidth(SystemUtils.getScreenW(this));
        sharePopup.showAtLocation(hallLayout, Gravity.BOTTOM, 0, 0);
        // Runs after the popup is shown and sets the outside-area listener again on every call.
        // That is harmless, since a View keeps one click listener.
        initShareViews();
    }

    private void initShareViews() {
        LinearLayout wxFriendsLayout = (LinearLayout) shareView.findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout wxLayout = (LinearLayout) shareView.findViewById(R.id.detail_share_wx_ll);
        LinearLayout qqFriendsLayout = (LinearLayout) shareView.findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout qqZoneLayout = (LinearLayout) shareView.findViewById(R.id.detial_share_qq_zone_ll);
        TextView cancleView = (TextView) shareView.findViewById(R.id.detail_share_cancle_tv);
        // A tap on the pop_outside area of the inflated layout closes the popup.
        shareView.findViewById(R.id.pop_outside).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

    }
}
