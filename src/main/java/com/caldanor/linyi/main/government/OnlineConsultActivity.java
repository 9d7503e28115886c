/*
 * Collects a consultation question for a chosen government department and posts it to the
 * consultation endpoint. onCreate builds the views, then fetches the city's departments into a
 * list the adapter also holds, and a selector row toggles that list open and shut. Submission
 * makes no login check, validates only department, title and content, and on success raises two
 * application flags, sets result code 300 and finishes.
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
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.model.Department;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OnlineConsultActivity extends BaseActivity implements View.OnClickListener {
    EditText titleEdit;
    EditText contentEdit;
    RelativeLayout layoutSelect;
    /**
     * Null until a department row is tapped; submitConsult refuses to send while it is blank.
     */
    String departmentId;
    ConsultDepartmentAdapter departmentAdapter;
    /**
     * Shared by reference with ConsultDepartmentAdapter, so refilling it in loadDepartments plus
     * notifyDataSetChanged updates the visible list.
     */
    List<Department> departments = new ArrayList<>();
    private TextView titleView;
    private RelativeLayout backLayout;
    private ListView departmentList;
    private ImageView arrowView;
    private TextView departmentNameView;
    private TextView commitView;
    /**
     * Whether the department list is open; the selector click toggles on it. The field listeners
     * reset it to false but leave the list visible if it was, so the next selector click then
     * shows rather than hides.
     */
    private Boolean listExpanded = false;
    private ProgressDialogHelper progressManager = ProgressDialogHelper.getInstance();
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_online_consult_entry);
        // initViews creates departmentAdapter, which the loadDepartments callback uses, so this
        // order matters; inputMethodManager is only needed once the selector is clicked.
        initViews();
        loadDepartments();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both fields start without a visible cursor until touched or focused.
        titleEdit.setCursorVisible(false);
        contentEdit.setCursorVisible(false);

    }

    private void initViews() {
        layoutSelect = (RelativeLayout) findViewById(R.id.layout_select);
        titleView = (TextView) findViewById(R.id.tv_common_title);
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
        arrowView = (ImageView) findViewById(R.id.iv_consult_arrow);
        departmentList = (ListView) findViewById(R.id.lv_consult_department);
        titleEdit = (EditText) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.content);
        departmentNameView = (TextView) findViewById(R.id.tv_department);
        commitView = (TextView) findViewById(R.id.comment_header_righttitle);
        contentEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentEdit.setGravity(Gravity.TOP);
        contentEdit.setSingleLine(false);
        contentEdit.setHorizontallyScrolling(false);
        // Touch listeners return false so the EditText still handles the touch and takes focus;
        // they only show the cursor and reset listExpanded. Only the content field also has a
        // focus listener.
        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listExpanded = false;
                titleEdit.setCursorVisible(true);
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
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listExpanded = false;
                    contentEdit.setCursorVisible(true);
                } else {
                    contentEdit.setCursorVisible(false);
                }
            }
        });
        titleView.setText(R.string.title_online_consult);
        // A click listener here, so the toggle happens once per completed tap. It hides the
        // keyboard and both cursors before flipping the list.
        layoutSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleEdit.setCursorVisible(false);
                contentEdit.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0); //强制隐藏键盘
                if (listExpanded) {
                    arrowView.setBackgroundResource(R.drawable.expend_arrow);
                    departmentList.setVisibility(View.GONE);
                    listExpanded = false;
                } else {
                    departmentList.setVisibility(View.VISIBLE);
                    listExpanded = true;
                    arrowView.setBackgroundResource(R.drawable.pickup_arrow);
                }
            }
        });
        // Position i indexes the same list the adapter renders, so the recorded id matches the
        // tapped row.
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
        // Submit goes straight to validation; no login check is made on this screen.
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitConsult();
            }
        });
        commitView.setVisibility(View.VISIBLE);
        departmentAdapter = new ConsultDepartmentAdapter(this, departments);
        departmentList.setAdapter(departmentAdapter);
        backLayout.setOnClickListener(this);
    }

    /**
     * Shows a progress dialog and fetches departments for the current city code. Both callbacks
     * close the dialog; only code 90502 replaces the list, clearing it first so a repeat load does
     * not duplicate rows. Other codes leave the list unchanged with no message, and a network
     * error shows consult_error5.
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
                        departments.clear();
                        List<Department> departmentList = JsonUtils.getArray(jsonObject, Department.class);
                        departments.addAll(departmentList);
                        departmentAdapter.notifyDataSetChanged();
                        break;

                }
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(OnlineConsultActivity.this, getString(R.string.consult_error5));
                progressManager.closeProgressDialog();
            }
        };
    }

    /**
     * The first blank value among department, title and content shows its toast and stops.
     * Trimming makes whitespace-only input count as blank, while the untrimmed text is what gets
     * sent.
     */
    private void submitConsult() {
        if (StringUtils.isBlank(departmentId)) {
            ToastUtil.showShortToast(this, getString(R.string.consult_error1));
            return;
        }
        if (StringUtils.isBlank(titleEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(this, getString(R.string.consult_error2));
            return;
        }
        if (StringUtils.isBlank(contentEdit.getText().toString().trim())) {
            ToastUtil.showShortToast(this, getString(R.string.consult_error3));
            return;
        }
        String serverUrl = "https://gov-service.example/api/consult/addConsult";
        Map<String, String> map = new HashMap<>();
        map.put("deptNo", departmentId);
        map.put("title", titleEdit.getText().toString());
        map.put("content", contentEdit.getText().toString());
        map.put("cityCode", RequestParams.getCityCode(this));

        // No progress dialog is shown and no reference is kept for this request; the callbacks
        // alone report the outcome.
        new IcityRequest(true, this, serverUrl, map) {

            @Override
            public void onIcityResponse(int code, String jsonObject) {
                switch (code) {
                    case 90502: // success
                        ToastUtil.showShortToast(OnlineConsultActivity.this, getString(R.string.consult_success));
                        MyApplication.get().setConsultUpdateFlag(true);
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        // Result code 300 is set before finish() so a caller that started this
                        // screen for a result receives it.
                        OnlineConsultActivity.this.setResult(300);
                        finish();
                        break;
                    // 90501 and network errors show the same failure toast and keep the screen
                    // open; any other code gives no feedback.
                    case 90501:
                        ToastUtil.showShortToast(OnlineConsultActivity.this, getString(R.string.consult_error5));
                        break;
                }
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(OnlineConsultActivity.this, getString(R.string.consult_error5));
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only the back area is routed here; the submit view has its own listener.
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open department list is collapsed first; a second back press then leaves the screen.
        if (departmentList != null && departmentList.getVisibility() == View.VISIBLE) {
            departmentList.setVisibility(View.GONE);
            listExpanded = false;
            arrowView.setBackgroundResource(R.drawable.expend_arrow);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Renders each Department as a single TextView row tagged with the department id; getItemId
     * returns the position.
     */
    class ConsultDepartmentAdapter extends BaseAdapter {
        private Context context;
        private List<Department> departments;

        public ConsultDepartmentAdapter(Context context, List<Department> departments) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConsultViewHolder holder = null;
            Department department = departments.get(position);
            // always inflates a fresh row
            if (null == holder) {
                holder = new ConsultViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.consult_department_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_department_list);
                convertView.setTag(holder);
            } else {
                holder = (ConsultViewHolder) convertView.getTag();
            }
            holder.nameView.setText(department.getName());
            holder.nameView.setTag(department.getDepartmentId());
            return convertView;
        }

        class ConsultViewHolder {
            TextView nameView;
        }
    }
}
