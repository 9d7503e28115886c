/*
 * Collects a complaint for a chosen government department and posts it to the complaint endpoint.
 * On creation it fetches the city's departments into a list that the adapter of a collapsible
 * ListView also holds; tapping the selector row toggles that list, and tapping a row records the
 * department id and name. The field listeners only show or hide cursors and reset the expanded
 * flag. The submit view requires a login, then checks every field in a fixed order, sends the
 * form, and on success raises the application's bottom-count update flag and closes the screen.
 */
package com.caldanor.linyi.main.government;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.model.Department;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class OnlineComplainActivity extends BaseActivity implements View.OnClickListener {
    EditText titleEdit;
    EditText mobileEdit;
    EditText idCardEdit;
    EditText contentEdit;
    EditText nameEdit;
    RelativeLayout layoutSelect;
    /**
     * Id of the chosen department; null until a row in the list is tapped, and submitComplaint
     * refuses to send while it is blank.
     */
    String departmentId;
    ComplainDepartmentAdapter departmentAdapter;
    /**
     * The same list instance is handed to the adapter, so loadDepartments refills it in place and
     * only needs notifyDataSetChanged to redraw, and the item click handler can index it with the
     * row position.
     */
    List<Department> departments = new ArrayList<>();
    private TextView titleView;
    private RelativeLayout backLayout;
    private ListView departmentList;
    private ScrollView scrollView;
    private ImageView arrowView;
    private TextView departmentNameView;
    private TextView commitView;
    /**
     * Tracks whether the department list is open; the selector toggle reads it to choose between
     * showing and hiding. The field listeners reset it to false without changing the list's
     * visibility, so after that the next selector press takes the show branch even if the list is
     * still visible.
     */
    private Boolean listExpanded = false;
    private ProgressDialogHelper progressManager = ProgressDialogHelper.getInstance();
    /**
     * Assigned after initViews, which works because it is only read inside the selector's touch
     * listener, and that cannot fire before onCreate returns.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadDepartments: it creates departmentAdapter, which the load
        // callback calls notifyDataSetChanged on.
        setContentView(R.layout.gov_online_complain_entry);
        initViews();
        loadDepartments();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // All five fields start with hidden cursors; the touch and focus listeners turn a field's
        // cursor on when the user reaches it.
        titleEdit.setCursorVisible(false);
        nameEdit.setCursorVisible(false);
        contentEdit.setCursorVisible(false);
        idCardEdit.setCursorVisible(false);
        mobileEdit.setCursorVisible(false);

    }

    private void initViews() {
        layoutSelect = (RelativeLayout) findViewById(R.id.layout_select);
        titleView = (TextView) findViewById(R.id.tv_common_title);
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
        arrowView = (ImageView) findViewById(R.id.iv_consult_arrow);
        departmentList = (ListView) findViewById(R.id.lv_consult_department);
        departmentNameView = (TextView) findViewById(R.id.tv_department);
        titleEdit = (EditText) findViewById(R.id.title);
        nameEdit = (EditText) findViewById(R.id.name);
        contentEdit = (EditText) findViewById(R.id.content);
        idCardEdit = (EditText) findViewById(R.id.idCard);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        scrollView = (ScrollView) findViewById(R.id.sroll);
        // These attach listeners to the EditText fields, so they have to come after the
        // findViewById lookups above or they would act on null fields.
        setListerClick();
        setListerNet();
        titleEdit.setCursorVisible(false);
        commitView = (TextView) findViewById(R.id.comment_header_righttitle);

        // Prefills the mobile field with the stored login phone when it is not an empty string.
        if (!"".equals(MyApplication.get().getLoginPhone())) {
            mobileEdit.setText(MyApplication.get().getLoginPhone());
        }
        // Turns the content box into a top-aligned, wrapping multi-line area instead of a single
        // horizontally scrolling line.
        contentEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentEdit.setGravity(Gravity.TOP);
        contentEdit.setSingleLine(false);
        contentEdit.setHorizontallyScrolling(false);

        titleView.setText(R.string.title_consult_complain);
        // Toggling happens only on ACTION_DOWN, and returning false leaves the event to the row's
        // normal handling. The keyboard and all five cursors are hidden on every event that
        // reaches this listener, before the switch.
        layoutSelect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0); //强制隐藏键盘
                titleEdit.setCursorVisible(false);
                nameEdit.setCursorVisible(false);
                contentEdit.setCursorVisible(false);
                idCardEdit.setCursorVisible(false);
                mobileEdit.setCursorVisible(false);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (listExpanded) {
                            arrowView.setBackgroundResource(R.drawable.expend_arrow);
                            departmentList.setVisibility(View.GONE);
                            listExpanded = false;
                        } else {
                            departmentList.setVisibility(View.VISIBLE);
                            listExpanded = true;
                            arrowView.setBackgroundResource(R.drawable.pickup_arrow);
                        }
                        break;
                }
                return false;
            }
        });

        // Position i indexes the shared departments list that the adapter displays, so the stored
        // id matches the tapped row. Selecting also closes the list and puts back the collapsed
        // arrow.
        departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                departmentList.setVisibility(View.GONE);
                listExpanded = false;
                departmentId = departments.get(i).getDepartmentId();
                departmentNameView.setText(departments.get(i).getName());
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setBackgroundResource(R.drawable.expend_arrow);
            }
        });
        commitView.setText(getString(R.string.bt_commit));
        // The activity handles both the submit view and the back area; onClick tells them apart by
        // view id.
        commitView.setOnClickListener(this);
        commitView.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        departmentAdapter = new ComplainDepartmentAdapter(this, departments);
        departmentList.setAdapter(departmentAdapter);
    }

    /**
     * Shows a progress dialog, then requests the department list for the current city code. Both
     * callbacks close the dialog. Only code 90502 replaces the list; any other response code
     * leaves the previous list unchanged with no message, and a network error shows the
     * server-error toast.
     */
    private void loadDepartments() {
        progressManager.showProgressDialog(this, "", getString(R.string.progressing));
        String serverUrl = "https://gov-service.example/api/department/getList?cityCode=" + RequestParams.getCityCode(this);
        new IcityRequest(false, this, serverUrl, null) {
            @Override
            public void onIcityResponse(int code, String jsonObject) {
                progressManager.closeProgressDialog();
                switch (code) {
                    case 90502: // success
                        // Clearing first keeps a repeated load from duplicating departments.
                        departments.clear();
                        List<Department> departmentList = JsonUtils.getArray(jsonObject, Department.class);
                        departments.addAll(departmentList);
                        departmentAdapter.notifyDataSetChanged();
                        break;

                }
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                progressManager.closeProgressDialog();
                ToastUtil.showShortToast(OnlineComplainActivity.this, getString(R.string.common_error_server));
            }
        };
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns, so one press
     * yields one message. E.g. with a department chosen but title and everything else empty, only
     * complain_error2 appears.
     */
    private void submitComplaint() {
        if (StringUtils.isBlank(departmentId)) {
            ToastUtil.showShortToast(this, getString(R.string.complain_error1));
            return;
        }
        if (StringUtils.isBlank(titleEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(this, getString(R.string.complain_error2));
            return;
        }
        if (StringUtils.isBlank(contentEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(this, getString(R.string.complain_error3));
            return;
        }
        if (StringUtils.isBlank(nameEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(this, getString(R.string.complain_error4));
            return;
        }
        if (StringUtils.isBlank(mobileEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(this, getString(R.string.account_verify3_hint1));
            return;
        }
        // The format check runs only after the blank check, so an empty field gets the hint
        // message rather than the format error.
        if (!StringUtils.isMobile(mobileEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(this, getString(R.string.account_verify3_error3));
            return;
        }
        String inputIdCard = idCardEdit.getText().toString().trim();
        if (StringUtils.isBlank(inputIdCard)) {
            ToastUtil.showShortToast(this,  getString(R.string.acountnameverify_error3));
            return;
        }
        // IDCardValidate returns an empty string when the number passes and otherwise the message
        // to show; the number is trimmed and lowercased with a fixed locale before it is checked.
        String idCardError = StringUtils.IDCardValidate(inputIdCard.toLowerCase(Locale.US));
        if(!"".equals(idCardError)){
            ToastUtil.showShortToast(this, idCardError);
            return;
        }
        String serverUrl = "https://gov-service.example/api/consult/addComplain";
        // Values are read again from the fields without trimming, so the server receives the text
        // as typed even though validation used trimmed copies.
        Map<String, String> map = new HashMap<>();
        map.put("deptNo", departmentId);
        map.put("title", titleEdit.getText().toString());
        map.put("content", contentEdit.getText().toString());
        map.put("name", nameEdit.getText().toString());
        map.put("cityCode", RequestParams.getCityCode(getBaseContext()));
        map.put("idCard", idCardEdit.getText().toString());
        map.put("telephone", mobileEdit.getText().toString());

        // No reference to this request is kept; its two callbacks are the only way the outcome
        // comes back. Unlike loadDepartments, no progress dialog is shown here.
        new IcityRequest(true, this, serverUrl, map) {

            @Override
            public void onIcityResponse(int code, String jsonObject) {
                switch (code) {
                    case 90502: // success
                        ToastUtil.showShortToast(OnlineComplainActivity.this, getString(R.string.complain_success));
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        finish();
                        break;
                    // Code 90501 and network errors share one failure message and keep the screen
                    // open; any other code gives no feedback.
                    case 90501:
                        ToastUtil.showShortToast(OnlineComplainActivity.this, getString(R.string.complain_error5));
                        break;
                }
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(OnlineComplainActivity.this, getString(R.string.complain_error5));
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.comment_header_righttitle:
                // Submission needs a login; otherwise the login screen is opened with this class's
                // name passed along.
                if(LoginJumper.isLogin(this)) {
                    submitComplaint();
                }else{
                    LoginJumper.jumptoLoginFromDetail(this, OnlineComplainActivity.class.getName());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open department list and only leaves the screen when the list is
        // already hidden.
        if (departmentList != null && departmentList.getVisibility() == View.VISIBLE) {
            departmentList.setVisibility(View.GONE);
            listExpanded = false;
            arrowView.setBackgroundResource(R.drawable.expend_arrow);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adapter over the activity's departments list, held by reference, so refills made by
     * loadDepartments appear after notifyDataSetChanged.
     */
    class ComplainDepartmentAdapter extends BaseAdapter {
        private Context context;
        private List<Department> departments;

        public ComplainDepartmentAdapter(Context context, List<Department> departments) {
            this.context = context;
            this.departments = departments;
        }


        @Override
        public int getCount() {
            return departments.size();
        }

        @Override
        public Object getItem(int position) {
            return departments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position; the item click handler also works by position,
            // not by department id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ComplainViewHolder holder = null;
            Department department = departments.get(position);
            // always inflates a fresh row
            if (null == holder) {
                holder = new ComplainViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.consult_department_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_department_list);
                convertView.setTag(holder);
            } else {
                holder = (ComplainViewHolder) convertView.getTag();
            }
            holder.nameView.setText(department.getName());
            // The row's TextView carries the department id as its tag alongside the displayed
            // name.
            holder.nameView.setTag(department.getDepartmentId());
            return convertView;
        }

        class ComplainViewHolder {
            TextView nameView;
        }

    }

    /**
     * Focus listeners for content, name, mobile and ID card (the title has only a touch listener):
     * gaining focus shows that field's cursor and resets listExpanded, losing focus hides it. This
     * also covers focus changes that arrive without a touch.
     */
    public void setListerNet() {
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listExpanded = false;
                    contentEdit.setCursorVisible(true);
                } else
                    contentEdit.setCursorVisible(false);
            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listExpanded = false;
                    nameEdit.setCursorVisible(true);
                } else
                    nameEdit.setCursorVisible(false);
            }
        });
        mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listExpanded = false;
                    mobileEdit.setCursorVisible(true);
                } else
                    mobileEdit.setCursorVisible(false);
            }
        });
        idCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listExpanded = false;
                    idCardEdit.setCursorVisible(true);
                } else
                    idCardEdit.setCursorVisible(false);

            }
        });
    }


    /**
     * Touch listeners for all five fields show that field's cursor and reset listExpanded;
     * returning false leaves the touch to the EditText so it still takes focus and places the
     * caret.
     */
    public void setListerClick() {
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listExpanded = false;
                titleEdit.setCursorVisible(true);
                return false;
            }
        });
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listExpanded = false;
                nameEdit.setCursorVisible(true);
                return false;
            }
        });
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listExpanded = false;
                contentEdit.setCursorVisible(true);
                return false;
            }
        });
        idCardEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listExpanded = false;
                idCardEdit.setCursorVisible(true);
                return false;
            }
        });
        mobileEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listExpanded = false;
                mobileEdit.setCursorVisible(true);
                return false;
            }
        });
    }
}
