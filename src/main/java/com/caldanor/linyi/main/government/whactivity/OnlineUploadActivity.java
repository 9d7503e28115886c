/*
 * Lets the user attach one or more photos to each material a service item requires, uploads each
 * photo as soon as it is taken or picked, and then submits the whole application. onCreate reads
 * the item code, applicant type and flags from the launching Intent, and requestMaterials loads
 * the material list into the adapter and into one empty path list per material. The adapter
 * reports the chosen material through onItemPositionListener, and onActivityResult turns the
 * camera or gallery result into bytes, records them in picFiles and passes them to uploadFile,
 * whose success stores a FileUploadInfo for that material. The adapter's delete callbacks undo
 * those records, and onClick checks the counters before buildSubmitParams assembles the map that
 * submitData posts. Before each POST, a response (from a GET, or from GovRequest in uploadFile) is
 * passed with the stored access token to EncryptUtils.encryptToken to produce the access_token
 * parameter.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.storage.StoragePaths;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ImageUtils;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.QrCodeUtils;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.QRDialog;
import com.caldanor.linyi.main.government.adapter.OnlineUploadAdapter;
import com.caldanor.linyi.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.linyi.main.government.model.FileUploadInfo;
import com.caldanor.linyi.main.government.model.FileUploadResponse;
import com.caldanor.linyi.main.government.model.ItemApplyResponse;
import com.caldanor.linyi.main.government.model.ItemDetailResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 在线填写界面，证明材料上传
 */

public class OnlineUploadActivity extends BaseActivity implements View.OnClickListener, OnlineUploadAdapter.ItemDeleteListener, OnlineUploadAdapter.PositionListener, OnlineUploadAdapter.MaterialDeleteCallback {

    private TextView titleView;
    private ImageView backImageView;
    private ListView accessoryListView;
    private TextView submitTextView;
    private CheckBox submitCheckBox;
    /**
     * Renders the materials and reports back through the three listener interfaces this activity
     * implements; onActivityResult also reads its selectedPosition and photoPath fields.
     */
    private OnlineUploadAdapter materialAdapter;
    private RelativeLayout mainLayout;
    private String itemId;
    private String itemName;
    /**
     * Read from the "item_code" extra and sent as the itemCode parameter of the material-list
     * request.
     */
    private String itemCode;
    /**
     * Filled once by requestMaterials; every material position used elsewhere (currentItemPos,
     * selectedPosition, FileUploadInfo item positions) is an index into this list and into
     * materialPaths.
     */
    private ArrayList<ItemDetailResponse.ItemDetailData.Material> materials = new ArrayList<>();
    ;
    /**
     * Request codes compared against requestCode in onActivityResult; 1 selects the camera branch
     * and 2 the gallery branch.
     */
    private static int REQUEST_CAMERA = 1;
    private static int REQUEST_GALLERY = 2;
    /**
     * Each entry is a map with fileName, fileType, fileContent (raw bytes), fullName and code (the
     * owning material's code); removePic finds entries by that code.
     */
    public ArrayList<HashMap<String, Object>> picFiles = new ArrayList<>();
    /**
     * Same map layout as picFiles; removeFile matches entries on their "code" key, and onClick
     * counts this list in its completeness checks.
     */
    public ArrayList<HashMap<String, Object>> docFiles = new ArrayList<>();
    /**
     * Holds the last parsed upload response; only its first data element is read.
     */
    FileUploadResponse uploadResult;
    /**
     * Receives the server path of every successful upload; entries are only appended.
     */
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    /**
     * One record per successful upload, holding material position, server path, sid and file name;
     * buildSubmitParams turns these into the "metail" list, and the two delete callbacks remove
     * them.
     */
    private ArrayList<FileUploadInfo> uploadedDocs = new ArrayList<>();
    /**
     * Set by onItemPositionListener and read when an upload response arrives, not when the upload
     * starts, so the response is filed under whichever material was chosen last.
     */
    private int currentItemPos = 0;
    private String currentSid = "";
    /**
     * Shared progress dialog helper; shown before an upload or submission and closed in the
     * success and failure callbacks.
     */
    private ProgressDialogHelper loadingHelper = ProgressDialogHelper.getInstance();
    /**
     * Equals materials.size() once the list has loaded; uploadFile compares it with
     * uploadedItemPositions.size() to decide that every material has a file.
     */
    private int materialCount = 0;
    /**
     * Material positions stored as strings, so remove("" + position) removes by value rather than
     * by index; uploadFile adds a position only once however many files it gets.
     */
    private ArrayList<String> uploadedItemPositions = new ArrayList<>();
    //对话框提交状态：0：还没开启提交功能，1：提交功能已开启
    private int submitState = 2;
    /**
     * Incremented once per captured or picked photo in onActivityResult; onClick adds it to
     * docFiles.size() and pendingCount for the completeness check.
     */
    private int uploadedPicCount = 0;

    /**
     * Decremented once per captured or picked photo and included in onClick's completeness sum.
     */
    public int pendingCount;
    //信息来源 1：个人，3：企业 2：项目
    private int infoType = 1;

    /**
     * This and the four fields below are loaded from Intent extras by buildSubmitParams when
     * infoType is 1.
     */
    private String cardId;
    private String userName;
    private String phone;
    private String bottomName;
    private String bottomCard;

    /**
     * Read from the "ifbtnyes" extra (default true); fillInfoParams uses it to choose between
     * cardId/userName and bottomCard/bottomName.
     */
    private boolean showSubmitButton = true;
    /**
     * Set true by uploadFile once every material has at least one upload and reset by both delete
     * callbacks; while true, onClick skips its count check in state 1.
     */
    private boolean allUploaded = false;

    /**
     * One list of uploaded file names per material, indexed like materials; uploadFile appends to
     * the current material's list and passes the whole structure to the adapter.
     */
    private List<List<String>> materialPaths = new ArrayList<>();

    private String placeholderText = "";
    /**
     * This and the six fields below are loaded by buildSubmitParams when infoType is 3;
     * fillInfoParams rewrites enterpriseType and enterpriseState into codes.
     */
    private String enterpriseAddress;
    private String personName;
    private String personPhone;
    private String identityNumber;
    private String enterpriseName;
    private String enterpriseState;
    private String enterpriseType;

    /**
     * This and the five fields below are loaded by buildSubmitParams when infoType is 2.
     */
    private String projectName;
    private String projectNumber;
    private String projectApprovalNo;
    private String departmentOrg;
    private String projectPhone;
    private String projectContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinupload);
        itemId = getIntent().getStringExtra("item_id");    //拿到扫码后的材料id号
        itemName = getIntent().getStringExtra("item_name");    //拿到扫码后的材料名
        itemCode = getIntent().getStringExtra("item_code");    //事项编号

        // A missing extra leaves the applicant type at 1, the individual branch.
        infoType = getIntent().getIntExtra("infosele", 1);

        showSubmitButton = getIntent().getBooleanExtra("ifbtnyes", true);

        initViews();
        // Runs after initViews because its callback calls materialAdapter.setData, which needs the
        // adapter to exist.
        requestMaterials();
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(itemName);
        mainLayout = (RelativeLayout) findViewById(R.id.main);
        backImageView = (ImageView) findViewById(R.id.iv_onlinload_back);
        accessoryListView = (ListView) findViewById(R.id.lv_accessory);
        submitTextView = (TextView) findViewById(R.id.tv_write_evaluate);
        submitCheckBox = (CheckBox) findViewById(R.id.submit_window);
        // The adapter receives mainLayout as well as the activity.
        materialAdapter = new OnlineUploadAdapter(this, mainLayout);
        accessoryListView.setAdapter(materialAdapter);
        backImageView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        //默认没有开启提交功能
        materialAdapter.setState(submitState);
        //材料位置回调
        materialAdapter.setPositionListener(this);
        //材料删除回调
        materialAdapter.setDeleteListener(this);
        //已上传文件删除回调
        materialAdapter.onMaterItemDeleteListener(this);
        // Keeps the adapter's state and submitState equal: checked gives 1 and unchecked gives 0.
        submitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    materialAdapter.setState(1);
                    submitState = 1;
                } else {
                    materialAdapter.setState(0);
                    submitState = 0;
                }
            }
        });
    }

    /**
     * Stays null until the material list loads; onClick refuses to submit while it or its data is
     * null, because buildSubmitParams reads the item's basic info from it.
     */
    ItemDetailResponse materialListResponse;

    /**
     * 请求列表数据
     */
    private void requestMaterials() {
        // The body of this GET is used only as the second argument to EncryptUtils.encryptToken;
        // the material list itself comes from the POST issued in onResponse.
        OkHttpUtils.get().url("https://gov-service.example/lys/c/api.inlcity/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showShortToast(OnlineUploadActivity.this, "服务器异常,获取列表失败！");
                // Without the material list nothing on this screen can be submitted, so a failure
                // closes the activity.
                finish();
            }

            @Override
            public void onResponse(String response) {
                String token = MyApplication.get().getAccessToken();
                String access_token = null;
                // If encryptToken throws, the stack trace is printed and access_token stays null,
                // yet the POST below is still sent.
                try {
                    access_token = EncryptUtils.encryptToken(token, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // validation=1 and the item code accompany the token; all three timeouts are 15000
                // ms.
                OkHttpUtils.post().url("https://gov-service.example/lys/c/api.inlcity/getPermission")
                        .addParams("validation", "1")
                        .addParams("access_token", access_token)
                        .addParams("itemCode", itemCode)
                        .build().writeTimeOut(15000)
                        .connTimeOut(15000)
                        .readTimeOut(15000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                ToastUtil.showShortToast(OnlineUploadActivity.this, "服务器异常,获取列表失败！");
                                finish();
                            }

                            @Override
                            public void onResponse(String response) {
                                MyApplication.get().logger.e(response);
                                // A blank body or one that parses to null or to data-less JSON
                                // only shows a toast; unlike a network error, the activity stays
                                // open with an empty list.
                                if (!StringUtils.isBlank(response)) {
                                    materialListResponse = JsonUtils.getObject(response, ItemDetailResponse.class);
                                    if (materialListResponse == null) {
                                        ToastUtil.showShortToast(OnlineUploadActivity.this, "获取列表失败");
                                        return;
                                    }
                                    ItemDetailResponse.ItemDetailData itemDetailData = materialListResponse.getData();
                                    if (itemDetailData == null) {
                                        ToastUtil.showShortToast(OnlineUploadActivity.this, "获取列表失败");
                                        return;
                                    }
                                    List<ItemDetailResponse.ItemDetailData.Material> materialList = itemDetailData.getMaterials();
                                    // Appends rather than replaces, so materialCount counts
                                    // everything ever added.
                                    materials.addAll(materialList);
                                    materialCount = materials.size();
                                    // Creates one empty list per material so
                                    // materialPaths.get(currentItemPos) in uploadFile has a slot;
                                    // for example, 3 materials give 3 empty lists at indices 0 to
                                    // 2.
                                    for (int i = 0; i < materialCount; i++) {
                                        List<String> list = new ArrayList<String>();
                                        materialPaths.add(list);
                                    }
                                    MyApplication.get().logger.e(materialCount);
                                    materialAdapter.setData(materials);
                                } else {
                                    ToastUtil.showShortToast(OnlineUploadActivity.this, "获取列表失败");
                                }

                            }
                        });
            }
        });


    }

    /**
     * Removes the first picFiles entry whose "code" value, as a string, equals fileName; a missing
     * key becomes the string "null". The break matters because len is not updated after the
     * removal, so continuing the loop could read past the end.
     */
    public synchronized void removePic(String fileName) {
        int len = picFiles.size();
        for (int i = 0; i < len; i++) {
            HashMap<String, Object> map = picFiles.get(i);
            String code = "" + map.get("code");
            if (code.equals(fileName)) {
                picFiles.remove(map);
                break;
            }
        }
    }

    /**
     * Same search as removePic, applied to docFiles: the first entry whose "code" string equals
     * fileName is removed and the loop stops.
     */
    public synchronized void removeFile(String fileName) {
        int len = docFiles.size();
        for (int i = 0; i < len; i++) {
            HashMap<String, Object> map = docFiles.get(i);
            String code = "" + map.get("code");
            if (code.equals(fileName)) {
                docFiles.remove(map);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit button: with state 1, files may be submitted once all are uploaded or with
            // none at all; otherwise the picture and document count must exactly match the number
            // of materials.
            case R.id.tv_write_evaluate:
                // Without the loaded item detail, buildSubmitParams would have no basic info to
                // read, so submission stops here.
                if (materialListResponse == null || materialListResponse.getData() == null) {
                    ToastUtil.showShortToast(OnlineUploadActivity.this, "获取列表失败");
                    break;
                }
                if (submitState == 1) {
                    //没有选择任何文件
                    if (docFiles.size() == 0 && picFiles.size() == 0) {
                        String params = JSON.toJSONString(buildSubmitParams());
                        submitData(params, 5);
                    } else {
                        final int picSize = picFiles.size();
                        // Enough files means docFiles plus uploaded photos plus pendingCount
                        // reaches the material count, or every material already has an upload. For
                        // example, 4 materials with 0 documents, 2 photos and pendingCount 0 give
                        // 2 < 4, so the toast appears unless allUploaded is set.
                        if ((docFiles.size() + uploadedPicCount + pendingCount) < materials.size() && !allUploaded) {
                            ToastUtil.showLongToast(OnlineUploadActivity.this, "请选择完上传资料");
                        } else {
                            loadingHelper.showProgressDialog(this, "", "提交中");
                            // Type 0 covers state 1 with documents but no pictures; the break
                            // leaves the switch.
                            if (picSize == 0) {
                                String params = JSON.toJSONString(buildSubmitParams());
                                submitData(params, 0);
                                break;
                            }
                            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                            for (int i = 0; i < picSize; i++) {
                                HashMap<String, Object> tempPic = picFiles.get(i);
                                HashMap<String, Object> temp = new HashMap<>();
                                temp.put("fileName", tempPic.get("fileName"));
                                temp.put("fileType", tempPic.get("fileType"));
                                temp.put("fileContent", tempPic.get("fileContent"));
                                temp.put("fullName", tempPic.get("fullName"));
                                list.add(temp);
                            }
                            String params = JSON.toJSONString(buildSubmitParams());
                            // Type 1 marks state 1 with pictures; the type is only logged, and the
                            // payload comes from buildSubmitParams.
                            submitData(params, 1);
                        }
                    }
                } else {
                    final int picSize = picFiles.size();
                    // Outside state 1 the count must match exactly; for example, 3 materials with
                    // 2 pictures and no documents give 2 != 3 and only show the toast.
                    if (docFiles.size() + picSize != materials.size()) {
                        ToastUtil.showLongToast(OnlineUploadActivity.this, "请选择完上传资料");
                    } else {
                        loadingHelper.showProgressDialog(this, "", "提交中");
                        if (picSize == 0) {
                            String params = JSON.toJSONString(buildSubmitParams());
                            // Types 2 and 3 mirror types 0 and 1 for a submitState other than 1;
                            // buildSubmitParams then adds no material entries.
                            submitData(params, 2);
                            break;
                        }
                        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                        for (int i = 0; i < picSize; i++) {
                            HashMap<String, Object> tempPic = picFiles.get(i);
                            HashMap<String, Object> temp = new HashMap<>();
                            temp.put("fileName", tempPic.get("fileName"));
                            temp.put("fileType", tempPic.get("fileType"));
                            temp.put("fileContent", tempPic.get("fileContent"));
                            temp.put("fullName", tempPic.get("fullName"));
                            list.add(temp);
                        }
                        String params = JSON.toJSONString(buildSubmitParams());
                        submitData(params, 3);
                    }

                }
                break;
            case R.id.iv_onlinload_back:
                finish();
                break;
        }
    }


    //解析文件的路径

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getPathFromDocumentIntent(Intent data) {
        String uri = null;
        Uri returnUri = data.getData();
        if (DocumentsContract.isDocumentUri(this, returnUri)) {
            String docId = DocumentsContract.getDocumentId(returnUri);
            if ("com.android.providers.media.documents".equals(returnUri.getAuthority())) {
                // A media document id has the form type:number, for example "image:42", so index 1
                // is "42" and the selection becomes _id=42.
                String id = docId.split(":")[1];               // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                uri = queryDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(returnUri.getAuthority())) {
                // Download document ids are parsed as a long and appended to the public downloads
                // content URI; a non-numeric id throws NumberFormatException.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                uri = queryDataColumn(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(returnUri.getScheme())) {
            uri = queryDataColumn(returnUri, null);
        } else if ("file".equalsIgnoreCase(returnUri.getScheme())) {
            uri = returnUri.getPath();
        }
        return uri;
    }

    //得到文件的路径

    private String queryDataColumn(Uri contentUri, String selection) {
        String path = null;

        Cursor cursor = getContentResolver().query(contentUri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    //得到文件的路径
    private String getPathFromIntent(Intent data) {
        Uri uri = data.getData();
        String path = queryDataColumn(uri, null);

        return path;
    }

    /**
     * The stream may still be null if opening the file failed, and a failure to close is only
     * printed, so the finally blocks that call this never throw.
     */
    private void closeStream(FileInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * attachment is a JSON array holding one file map. On success the server path and URL are
     * recorded against the material chosen at response time, and every outcome closes the progress
     * dialog.
     */
    private void uploadFile(final String attachment) {
        MyApplication.get().logger.e("请求参数=" + attachment);
        // The GovRequest response supplies the second argument to encryptToken before the actual
        // upload POST.
        new GovRequest("https://gov-service.example/lys/c/api.inlcity/getDateTime", "uploadify") {
            @Override
            public void onGovError(Call call, Exception e) {
                loadingHelper.closeProgressDialog();
                ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
            }

            @Override
            public void onGovSuccess(String response) {
                String token = MyApplication.get().getAccessToken();
                String access_token = null;
                try {
                    access_token = EncryptUtils.encryptToken(token, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OkHttpUtils.post().url("https://gov-service.example/lys/c/api.inlcity/uploadify")
                        .addParams("access_token", access_token)
                        .addParams("attachment", attachment)
                        .build().writeTimeOut(15000)
                        .connTimeOut(15000)
                        .readTimeOut(15000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                MyApplication.get().logger.e("111_upFileload");
                                MyApplication.get().logger.e(e.toString());
                                loadingHelper.closeProgressDialog();
                                ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                            }

                            @Override
                            public void onResponse(String response) {
                                MyApplication.get().logger.e(response);
                                if (!StringUtils.isBlank(response)) {
                                    uploadResult = JsonUtils.getObject(response, FileUploadResponse.class);
                                    // A non-zero state counts as success; zero, or a body that
                                    // fails to parse, takes the failure branch.
                                    if (uploadResult != null && uploadResult.getState() != 0) {
                                        MyApplication.get().logger.e("提交成功");
                                        // Only the first element of the returned data is used: its
                                        // path goes to uploadedPaths and FileUploadInfo, and its
                                        // url becomes the file name shown for the material.
                                        String path = uploadResult.getData().get(0).getPath();
                                        String filename = uploadResult.getData().get(0).getUrl();
                                        uploadedPaths.add(path);
                                        FileUploadInfo info = new FileUploadInfo();
                                        info.setItempos(currentItemPos);
                                        info.setPath(path);
                                        info.setSid(currentSid);
                                        info.setUfilename(filename);
                                        uploadedDocs.add(info);
                                        // A material is counted once however many files are
                                        // uploaded for it.
                                        if (!uploadedItemPositions.contains("" + currentItemPos)) {
                                            uploadedItemPositions.add("" + currentItemPos);
                                        }

                                        // Once every material has a file, submission is switched
                                        // to state 1. For example, with materialCount 3 and
                                        // positions {"0","2"}, an upload for material 1 makes the
                                        // size 3 and sets both flags.
                                        if (materialCount == uploadedItemPositions.size()) {
                                            submitState = 1;
                                            allUploaded = true;
                                        }
                                        //提交后更新
                                        materialPaths.get(currentItemPos).add(filename);
                                        materialAdapter.setMaterList(materialPaths);
                                        MyApplication.get().logger.e(materialCount);
                                        MyApplication.get().logger.e(uploadedItemPositions.size());
                                        MyApplication.get().logger.e(uploadedDocs.size() + "itempos:" + currentItemPos);
                                        loadingHelper.closeProgressDialog();
                                        ToastUtil.showShortToast(OnlineUploadActivity.this, "提交成功");

                                    }
                                    else {
                                        MyApplication.get().logger.e("333__upFileload");
                                        loadingHelper.closeProgressDialog();
                                        ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                                    }
                                }
                                else {
                                    MyApplication.get().logger.e("222__upFileload");
                                    loadingHelper.closeProgressDialog();
                                    ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                                }
                            }
                        });
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and picks are ignored without touching any state.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                loadingHelper.showProgressDialog(this, "", "保存信息中");
                ArrayList<ItemDetailResponse.ItemDetailData.Material> list = materials;
                // The adapter's selectedPosition names the material the photo belongs to; the
                // material is marked selected and as a picture before upload so its icon changes
                // at once.
                int selectedPosition = materialAdapter.selectedPosition;
                ItemDetailResponse.ItemDetailData.Material temp = list.get(selectedPosition);
                temp.setSelected(true);
                temp.setPic(true);
                list.set(selectedPosition, temp);
                //更换图标
                materialAdapter.upDataView(list);

                // The adapter supplies only the file name; the captured image is expected under
                // StoragePaths.tempDir.
                String photoName = materialAdapter.photoPath;
                String photoPath = StoragePaths.tempDir + photoName;
                MyApplication.get().logger.e("0821+++" + photoPath);
                int picDegree = ImageUtils.readPictureDegree(photoPath);
                //写文件之前读取宽和高，然后通过屏幕宽度将其等比压缩
                //然后再进行保存
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                Bitmap photoBitmap = ImageUtils.convertToBitmap(photoPath, screenWidth - (2 * padding), screenWidth - (2 * padding));

                // The scaled bitmap is saved as a new timestamped .png, and the bytes uploaded in
                // this branch are read from that copy.
                String camerafilepath = StoragePaths.tempDir + System.currentTimeMillis() + ".png";
                ImageUtils.savePhotoToSDCard(photoBitmap, camerafilepath);
                MyApplication.get().logger.e("0821+++" + camerafilepath);

                File upfile = new File(camerafilepath);
                MyApplication.get().logger.e(photoName);
                MyApplication.get().logger.e(StoragePaths.tempDir);

                //读取本地文件的数据流，以二进制进行提交

                FileInputStream in = null;
                // Reads the whole file into memory through a 2 KB buffer; the bytes go into both
                // the picFiles entry and the upload payload.
                try {
                    byte[] buff = new byte[(int) upfile.length()];
                    in = new FileInputStream(upfile);
                    ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024 * 2];
                    int size = 0;
                    while ((size = in.read(buffer)) != -1) {
                        byteout.write(buffer, 0, size);
                    }
                    byte[] b = byteout.toByteArray();

                    HashMap<String, Object> map = new HashMap<>();
                    // Name fields come from the captured file name: "a.jpg" gives fileName "a",
                    // fileType ".jpg" and fullName "a.jpg"; code ties the entry to its material
                    // for removePic.
                    map.put("fileName", photoName.replace(".jpg", ""));
                    map.put("fileType", ".jpg");
                    map.put("fileContent", b);
                    map.put("fullName", photoName);
                    map.put("code", materials.get(selectedPosition).getMATERIAL_CODE());

                    picFiles.add(map);
                    // One more uploaded photo and one fewer pending, both counted in onClick's
                    // completeness sum.
                    uploadedPicCount += 1;
                    pendingCount -= 1;
                    // The upload payload repeats the map without the material code and is
                    // serialized as a one-element JSON array.
                    final ArrayList<HashMap<String, Object>> list2 = new ArrayList<>();
                    HashMap<String, Object> tempPic = new HashMap<>();
                    tempPic.put("fileName", photoName.replace(".jpg", ""));
                    tempPic.put("fileType", ".jpg");
                    tempPic.put("fileContent", b);
                    tempPic.put("fullName", photoName);

                    list2.add(tempPic);
                    final String attachment = JSON.toJSONString(list2);
                    uploadFile(attachment);

                } catch (IOException e) {
                    e.printStackTrace();
                    loadingHelper.closeProgressDialog();
                    ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                    temp.setSelected(false);
                    temp.setPic(false);
                    materialAdapter.upDataView(list);
                } finally {
                    closeStream(in);
                }
            } else if (requestCode == REQUEST_GALLERY) {
                //解析图片的uri
                if (data != null) {
                    loadingHelper.showProgressDialog(this, "", "保存信息中");
                    ArrayList<ItemDetailResponse.ItemDetailData.Material> list = materials;
                    int selectedPosition = materialAdapter.selectedPosition;
                    // With no materials loaded there is nothing to mark, and the code stored later
                    // falls back to an empty string.
                    if (list != null && list.size() != 0) {
                        ItemDetailResponse.ItemDetailData.Material temp = list.get(selectedPosition);
                        temp.setSelected(true);
                        temp.setPic(true);
                        list.set(selectedPosition, temp);
                        //更换图标
                        materialAdapter.upDataView(list);
                    }

                    Uri uri = data.getData();
                    //根据图片的uri获取图片的路径，分为sdk>=19和sdk<19两种情况
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Both helpers only compute a path; the path used below comes from
                        // ImageUtils.getPath.
                        getPathFromDocumentIntent(data);
                    } else {
                        getPathFromIntent(data);
                    }
                    String photoPath = ImageUtils.getPath(OnlineUploadActivity.this, data.getData());
                    // Requires a dot after the last slash; for example, "/sdcard/dir.v2/photo" has
                    // its last dot at 11 and last slash at 14, so it is rejected with a toast.
                    if (photoPath == null || photoPath.lastIndexOf(".") <= photoPath.lastIndexOf("/")) {
                        loadingHelper.closeProgressDialog();
                        ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                        return;
                    }
                    // "/sdcard/DCIM/img.png" gives full "img.png", filename "img" and type "png";
                    // unlike the camera branch, the type has no leading dot.
                    String full = photoPath.substring(photoPath.lastIndexOf("/") + 1, photoPath.length());
                    String filename = photoPath.substring(photoPath.lastIndexOf("/") + 1, photoPath.lastIndexOf("."));
                    String type = photoPath.substring(photoPath.lastIndexOf(".") + 1, photoPath.length());
                    int picDegree = ImageUtils.readPictureDegree(photoPath);
                    //写文件之前读取宽和高，然后通过屏幕宽度将其等比压缩
                    //然后再进行保存
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                    Bitmap photoBitmap = ImageUtils.convertToBitmap(photoPath, screenWidth - (2 * padding), screenWidth - (2 * padding));

                    // A scaled .png copy is written to tempDir as in the camera branch, but the
                    // bytes sent in this branch are read from the original file at photoPath.
                    String photoName = StoragePaths.tempDir + System.currentTimeMillis() + ".png";
                    ImageUtils.savePhotoToSDCard(photoBitmap, photoName);

                    File upfile = new File(photoPath);
                    //读取本地文件的数据流，以二进制进行提交
                    FileInputStream in = null;
                    try {
                        byte[] buff = new byte[(int) upfile.length()];
                        in = new FileInputStream(upfile);
                        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                        byte[] temp = new byte[1024 * 2];
                        int size = 0;
                        while ((size = in.read(temp)) != -1) {
                            byteout.write(temp, 0, size);
                        }
                        byte[] b = byteout.toByteArray();

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("fileName", filename);
                        map.put("fileType", type);
                        map.put("fileContent", b);
                        map.put("fullName", full);
                        // code falls back to an empty string when no materials are loaded,
                        // matching the earlier guard.
                        map.put("code", (materials != null && materials.size() != 0) ? materials.get(selectedPosition).getMATERIAL_CODE() : "");

                        picFiles.add(map);
                        uploadedPicCount += 1;
                        pendingCount -= 1;
                        final ArrayList<HashMap<String, Object>> list2 = new ArrayList<>();
                        HashMap<String, Object> tempPic = new HashMap<>();
                        tempPic.put("fileName", filename);
                        tempPic.put("fileType", type);
                        tempPic.put("fileContent", b);
                        tempPic.put("fullName", full);
                        MyApplication.get().logger.e("fileName=====" + filename);
                        MyApplication.get().logger.e("fileType=====" + type);
                        MyApplication.get().logger.e("fileContent=====" + b);
                        MyApplication.get().logger.e("fullName=====" + type);

                        list2.add(tempPic);
                        final String attachment = JSON.toJSONString(list2);
                        uploadFile(attachment);

                    } catch (IOException e) {
                        e.printStackTrace();
                        loadingHelper.closeProgressDialog();
                        ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                    } finally {
                        closeStream(in);
                    }
                }
            }
        }
    }

    /**
     * 组装提交参数
     */
    private HashMap<String, Object> buildSubmitParams() {
        HashMap<String, Object> params = new HashMap<>();
        ItemDetailResponse.ItemDetailData.ItemBasicInfo info = materialListResponse.getData().getItemBasicInfo();
        params.put("formId", "" + info.getFORM_ID());
        params.put("dataId", "");
        ArrayList<HashMap<String, Object>> map = new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap<String, Object>> map2 = new ArrayList<HashMap<String, Object>>();

        // The extras are re-read into the fields on every call, so the latest Intent values are
        // always sent.
        Intent intent = getIntent();
        if (infoType == 1) {
            cardId = intent.getStringExtra("card_id");
            userName = intent.getStringExtra("name");
            phone = intent.getStringExtra("phone");
            bottomCard = intent.getStringExtra("bottom_card");
            bottomName = intent.getStringExtra("bottom_name");
        }
        else if (infoType == 3) {
            personName = intent.getStringExtra("user_name2");
            personPhone = intent.getStringExtra("phone_num2");
            enterpriseAddress = intent.getStringExtra("enter_add");
            identityNumber = intent.getStringExtra("number2");
            enterpriseName = intent.getStringExtra("enter_name");
            enterpriseState = intent.getStringExtra("enter_state");
            enterpriseType = intent.getStringExtra("spinner_type");
        }
        else if (infoType == 2) {
            projectName = intent.getStringExtra("project_name_edt");
            projectNumber = intent.getStringExtra("project_num_edt");
            projectApprovalNo = intent.getStringExtra("project_audit_edt");
            departmentOrg = intent.getStringExtra("depar_org_edt");
            projectPhone = intent.getStringExtra("phone_num3");
            projectContent = intent.getStringExtra("project_content_edt");
        }

        int len = uploadedDocs.size();
        MyApplication.get().logger.e("DocList" + len);
        // Every uploaded file becomes one entry, but only while submitState is 1; in other states
        // "metail" is sent empty.
        for (int i = 0; i < len; i++) {

            if (submitState == 1) {

                if (len == 0) {
                    HashMap<String, Object> mmap = new HashMap<String, Object>();
                    mmap.put("code", "");
                    mmap.put("name", "");
                    map2.add(mmap);
                }
                else {
                    HashMap<String, Object> mmap = new HashMap<String, Object>();

                    //材料名字
                    mmap.put("DOCUMENT_NAME", materials.get(uploadedDocs.get(i).getItempos()).getNAME());
                    uploadedDocs.size();

                    mmap.put("FILE_PATH", uploadedDocs.get(i).getPath());   //文件路径
                    mmap.put("FILE_NAME", uploadedDocs.get(i).getUfilename()); //文件名
                    mmap.put("DOCUMENT_ID", uploadedDocs.get(i).getSid());  //材料id
                    MyApplication.get().logger.e("-------");
                    mmap.put("URL", "");
                    mmap.put("TYPE", "1");
                    mmap.put("OPERATOR_ID", "");
                    mmap.put("OPERATOR_NAME", bottomName);
                    // Entries whose server path is null are left out of the list.
                    if (mmap.get("FILE_PATH") != null) {
                        MyApplication.get().logger.e("+++++++");
                        map.add(mmap);
                    }
                }
            }
        }
        // Sent under the keys "metail" and "windowsub".
        params.put("metail", map);
        params.put("windowsub", map2);

        HashMap<String, Object> mservices = new HashMap<String, Object>();
        // The service block always uses the individual-applicant fields, whatever infoType is.
        mservices.put("ApplicantName", bottomName);
        mservices.put("ApplicantID", cardId);
        mservices.put("ApplicantMobile", phone);
        mservices.put("ApplicantAddress", "");
        params.put("servicelist", mservices);
        Context mContext = activityContext;
        SharedPreferences sp = getSharedPreferences("kingw", MODE_PRIVATE);
        // ucid comes from the "kingw" preferences, falling back to MyApplication's ucid when no
        // value is stored.
        String ucid = sp.getString("ucid", MyApplication.get().getUcid());
        // Identity and contact keys per applicant type: type 1 uses the individual extras, type 3
        // the enterprise contact person, and type 2 the logged-in user's card and real name with
        // the project phone.
        if (infoType == 1) {
            params.put("zjhm", cardId);
            params.put("sqrxm", bottomName);
            params.put("lxrphone", phone);
            params.put("userName", userName);
            params.put("ucid", ucid);
            params.put("lxrxm", bottomName);
        }
        else if (infoType == 3) {
            params.put("zjhm", identityNumber);
            params.put("sqrxm", personName);

            params.put("lxrphone", personPhone);
            params.put("userName", personName);
            params.put("ucid", ucid);
            params.put("lxrxm", personName);
        }
        else if (infoType == 2) {
            params.put("zjhm", MyApplication.get().getUserCard());
            params.put("sqrxm", MyApplication.get().getRealName());
            params.put("lxrphone", projectPhone);
            params.put("userName", MyApplication.get().getRealName());
            params.put("ucid", ucid);
            params.put("lxrxm", MyApplication.get().getRealName());
        }

        HashMap<String, Object> infoMap = new HashMap<>();
        fillInfoParams(infoMap);
        params.put("info", infoMap);

        // objectType carries infoType as a number, while the sptype inside info carries it as a
        // string.
        params.put("objectType", infoType);

        // Item identity, owning organization and region are copied from the item's basic info.
        params.put("powerType", info.getTYPE());
        params.put("itemId", info.getITEM_ID());
        params.put("itemCode", info.getITEM_CODE());
        params.put("itemName", info.getITEM_NAME());
        params.put("orgCode", info.getORG_CODE());
        params.put("orgName", info.getORG_NAME());
        params.put("regionCode", info.getREGION_CODE());
        params.put("regionName", info.getREGION_NAME());
        //流水号留空
        params.put("receiveNum", "");
        params.put("formName", info.getFORM_NAME());
        params.put("InnerCode", "");
        params.put("power_source", "");
        // Fixed constants sent with every submission.
        params.put("assort", "1");
        params.put("Transferred", "1");
        params.put("state", "sp");
        params.put("ly", "icity365");

        return params;
    }

    @Override
    public void onItemPositionListener(int position, String sid) {

        MyApplication.get().logger.e(submitState);

        currentItemPos = position;
        currentSid = sid;
        MyApplication.get().logger.e(sid);
    }

    @Override
    public void onItemDeleteClick(int position) {
        for (int i = uploadedDocs.size() - 1; i >= 0; i--) {
            if (uploadedDocs.get(i).getItempos() == position) {
                uploadedDocs.remove(uploadedDocs.get(i));
            }
        }
        uploadedItemPositions.remove("" + position);
        allUploaded = false;
        MyApplication.get().logger.e("DocList:" + uploadedDocs.size());

    }

    @Override
    public void onMaterItemDeleteClick(String url, int urlsize) {
        int temp = 0;
        for (int i = uploadedDocs.size() - 1; i >= 0; i--) {
            if (url.equals(uploadedDocs.get(i).getUfilename())) {
                temp = uploadedDocs.get(i).getItempos();
                uploadedDocs.remove(uploadedDocs.get(i));
            }
        }
        if (urlsize <= 0) {
            uploadedItemPositions.remove("" + temp);
            allUploaded = false;
        }
    }

    /**
     * Writes the type-specific info block: individual identity for 1, organization details for 3
     * and project details for 2. Keys that do not apply get empty strings.
     */
    private void fillInfoParams(HashMap<String, Object> infoMap) {
        //填充材料需要公用的参数
        if (infoType == 1) {
            infoMap.put("sptype", "1");
            infoMap.put("base", "");

            infoMap.put("identityType", "10");
            // With the flag set, the card number and name come from card_id and name; otherwise
            // they come from bottom_card and bottom_name.
            if (showSubmitButton) {
                infoMap.put("idcardNo1", cardId);
                infoMap.put("idcardNo", cardId);
            }
            else {
                infoMap.put("idcardNo1", bottomCard);
                infoMap.put("idcardNo", bottomCard);
            }
            if (showSubmitButton) {
                infoMap.put("name", userName);
            }
            else {
                infoMap.put("name", bottomName);
            }
            infoMap.put("linkPhone1", phone);
            infoMap.put("linkPhone", phone);
            // These personal details are fixed literals, not values from the Intent.
            infoMap.put("sex", "男");
            infoMap.put("linkAddress", "济南");
            infoMap.put("nativePlace", "12");
            infoMap.put("email", "applicant@mail.example");
            infoMap.put("nation", "汉族");
            infoMap.put("birthday_str", "");
            infoMap.put("education", "BK");
            infoMap.put("politicalStatus", "DY");
            infoMap.put("country", "");
            infoMap.put("province", "省份");
            infoMap.put("city", "地级市");
            infoMap.put("county", "市，县级市，区");
            infoMap.put("homeAddress", "");
            infoMap.put("postCode", "");
        }
        else if (infoType == 3) {
            infoMap.put("sptype", "3");
            infoMap.put("base", "");
            infoMap.put("orgName", enterpriseName);
            infoMap.put("creditCode", "");
            infoMap.put("orgCode", "");
            infoMap.put("orgCodeAwardDate_str", "");
            infoMap.put("orgCodeAwardOrg", "");
            infoMap.put("orgCodeValidPeriodStart_str", "");
            infoMap.put("orgCodeValidPeriodEnd_str", "");
            infoMap.put("orgEnglishName", "");
            // Turns the organization-type label into its code; an unmatched label is sent
            // unchanged. The field itself is overwritten, but because buildSubmitParams reloads it
            // first, each call starts from the label.
            if (enterpriseType.equals("企业")) {
                enterpriseType = "Enterprise";
            }
            else if (enterpriseType.equals("政府机关")) {
                enterpriseType = "GovDept";
            }
            else if (enterpriseType.equals("事业单位")) {
                enterpriseType = "Institutions";
            }
            else if (enterpriseType.equals("社会团体")) {
                enterpriseType = "SocialOrg";
            }
            infoMap.put("orgType", enterpriseType);
            // Same label-to-code rewrite for the organization's status; an unmatched label such as
            // one already converted passes through unchanged.
            if (enterpriseState.equals("设立")) {
                enterpriseState = "Register";
            }
            else if (enterpriseState.equals("变更")) {
                enterpriseState = "Change";
            }
            else if (enterpriseState.equals("注销")) {
                enterpriseState = "Deregister";
            }
            else if (enterpriseState.equals("吊销")) {
                enterpriseState = "Revoke";
            }
            else if (enterpriseState.equals("其他")) {
                enterpriseState = "Other";
            }
            infoMap.put("orgActuality", enterpriseState);
            infoMap.put("enterpriseSortCode", "");
            infoMap.put("enterpriseSortName", "");
            infoMap.put("legalPerson", "");
            infoMap.put("legalPersonType", "");
            infoMap.put("certificateName", "身份证");
            infoMap.put("certificateNo1", "");
            infoMap.put("certificateNo", identityNumber);
            infoMap.put("contactPhone1", personPhone);
            infoMap.put("contactPhone", personPhone);
            infoMap.put("linkMan", personName);
            infoMap.put("registerDate_str", "");
            infoMap.put("registerAddress", enterpriseAddress);
            infoMap.put("businessScope", "");
        }
        else if (infoType == 2) {
            infoMap.put("sptype", "2");
            infoMap.put("base", "");
            infoMap.put("projectName", projectName);
            infoMap.put("projectCode", projectNumber);
            infoMap.put("projectAllowedNo", projectApprovalNo);
            infoMap.put("contractor", departmentOrg);
            infoMap.put("linkMan", MyApplication.get().getRealName());
            MyApplication.get().logger.e(MyApplication.get().getRealName());
            infoMap.put("linkPhone1", projectPhone);
            infoMap.put("linkPhone", projectPhone);
            infoMap.put("investment", "");
            infoMap.put("areaAll", "");
            infoMap.put("areaBuild", "");
            infoMap.put("location", "");
            infoMap.put("projectContent", projectContent);
        }
    }


    /**
     * 提交申请数据
     *
     * @param submitType 提交类型，仅用于日志
     */
    private void submitData(final String data, final int submitType) {

        MyApplication.get().logger.e(submitType);
        MyApplication.get().logger.e(data);
        MyApplication.get().logger.e(submitState);
        OkHttpUtils.get().url("https://gov-service.example/lys/c/api.inlcity/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                loadingHelper.closeProgressDialog();
                ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
            }

            @Override
            public void onResponse(String response) {
                String token = MyApplication.get().getAccessToken();
                String access_token = null;
                try {
                    access_token = EncryptUtils.encryptToken(token, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posts the application with validation=1 and 15000 ms timeouts.
                OkHttpUtils.post().url("https://gov-service.example/lys/c/api.inlcity/submitSP")
                        .addParams("validation", "1")
                        .addParams("access_token", access_token)
                        .addParams("data", data)
                        .build().writeTimeOut(15000)
                        .connTimeOut(15000)
                        .readTimeOut(15000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                loadingHelper.closeProgressDialog();
                                ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                            }

                            @Override
                            public void onResponse(String response) {
                                MyApplication.get().logger.e(response);

                                if (!StringUtils.isBlank(response)) {
                                    ItemApplyResponse result_1 = JsonUtils.getObject(response, ItemApplyResponse.class);
                                    // A non-zero state means the application was accepted; the
                                    // returned receive number and password identify it.
                                    if (result_1 != null && result_1.getState() != 0) {
                                        String pwd = result_1.getData().getPassword();
                                        String receiveNum = result_1.getData().getReceiveNum();
                                        // The receive number and password are appended as query
                                        // parameters, and the result is drawn as a 300-pixel QR
                                        // code.
                                        String text = "https://gov-service.example/lys/mobile/eventSchedule/eventDetail?receiveNum=" + receiveNum
                                                + "&pwd=" + pwd;
                                        loadingHelper.closeProgressDialog();
                                        final QRDialog dialog = new QRDialog(OnlineUploadActivity.this.activityContext);
                                        // The dialog shows the receive number and password;
                                        // confirming goes through LoginJumper to
                                        // HomeDynamicNewPageFragment, while the other button only
                                        // dismisses it.
                                        dialog.setMessage("流水号：" + receiveNum + "\n密码：" + pwd + "\n请保存二维码或者流水号与密码").setImageRes(QrCodeUtils.createQRCode(text, 300)).setSingle(true).setOnClickBottomListener(new QRDialog.OnButtonClickListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                dialog.dismiss();
                                                LoginJumper.jumpLoginBack(OnlineUploadActivity.this, HomeDynamicNewPageFragment.class.getName());
                                            }

                                            @Override
                                            public void onNegtiveClick() {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                    else {
                                        // A zero state, a body that fails to parse, and a blank
                                        // body below all show this toast.
                                        ToastUtil.showShortToast(OnlineUploadActivity.this, "该功能还没上线，请稍等");
                                    }
                                }
                                else {
                                    ToastUtil.showShortToast(OnlineUploadActivity.this,"该功能还没上线，请稍等");
                                }
                            }
                        });
            }
        });
    }
}
