/*
 * Shows and edits the user's profile: nickname, gender, birthday and avatar, plus a set of
 * bind/unbind labels. onCreate binds the views and builds the full-screen headshot viewer in
 * initViews, then setmyinfo fetches the profile and fills the views when the response arrives.
 * Nickname, gender and birthday edits are each sent at once as a one-field request through
 * updateUserField. An avatar change goes from camera or gallery through ClipActivity, and the
 * cropped file is then shown by showAvatar and sent by uploadAvatar. The fields gender and
 * nickName hold the last known values, so an unchanged nickname is not re-sent and the gender
 * response can copy gender into the application.
 */
package com.caldanor.linyi.main.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.storage.StoragePaths;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.ImageUtils;
import com.caldanor.linyi.base.util.CircleTransform;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.main.user.feedback.UserInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 个人信息编辑页
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All of these views are looked up in initViews. The eight labels from waterText to
     * gongjijinText each pair with one EditText and show bind or unbind text depending on whether
     * that edit field is empty.
     */
    TextView nicknameText, confirmNameButton,titleText,sexText,birthdayText,waterText,electricityText,fuelGasText,warmText,identityText,shebaoText,yibaoText,gongjijinText;
    ImageView avatarImage;
    EditText waterEdit,electricityEdit,fuelGasEdit,warmEdit,nameEdit,identityEdit;
    EditText shebaoCodeEdit,yibaoCodeEdit,gongjijinCodeEdit;
    /**
     * A new PhotoPopupWindow is created on every avatar tap, and photoPopupListener dismisses it,
     * so this field must be assigned before any of the popup's buttons fire.
     */
    PhotoPopupWindow photoPopup;
    private LinearLayout titleBackLayout;
    /**
     * sexPopupWindow is built lazily in showPopSex, and the onClick cases for the sex popup's
     * views dismiss it, so those ids only arrive after showPopSex has run. headshotPopupWindow is
     * built once in initViews.
     */
    private PopupWindow sexPopupWindow, headshotPopupWindow;
    /**
     * genderPopup is dismissed by sexChoiceListener after its ok button is pressed.
     */
    SexPickPopupWindow  genderPopup;
    TimePickerView timePicker;
    private View sexPopupView;
    private ImageView headshotImageView;
    /**
     * This is resolved at field initialization through the application instance, so
     * MyApplication.get() must already return a usable instance when this activity is constructed.
     * The order is woman, then man.
     */
    private String[] sexOptions = {MyApplication.get().getString(R.string.tv_set_woman),MyApplication.get().getString(R.string.tv_sex_man)};
    /**
     * Set just before the camera is launched and read again in onActivityResult to rebuild the
     * photo's path. It stays empty until the camera is first used.
     */
    private String photoFileName = "";
    /**
     * nickName holds the last nickname that was loaded or confirmed. The nickname confirm button
     * compares the edit text against it and skips the request when nothing changed.
     */
    private String imagePath, tempValue = "", nickName = "";
    private String imageUrl;
    /**
     * An empty value means no gender has been chosen. It is filled from the server's sex value or
     * from a button tap, and it is read again when the gender update response arrives.
     */
    private String gender = "";
    private Button cancelButton, womanButton, manButton;
    private RelativeLayout popRelativeLayout;
    /**
     * Holds the copy that ImageUtils.saveDisplayFile returns from the bitmap decoded in
     * showAvatar.
     */
    private File displayFile;
    /**
     * These three codes tell the activity results apart. Both the camera result and the gallery
     * result lead on to a REQUEST_CLIP_PHOTO launch.
     */
    private static int REQUEST_TAKE_PHOTO = 1;
    private static int REQUEST_PICK_PHOTO = 2;
    private static int REQUEST_CLIP_PHOTO = 3;
    Intent cameraIntent, pickIntent;
    int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initViews must run before setmyinfo, because the profile response writes into views,
        // including headshotImageView, that initViews looks up.
        initViews();
        setmyinfo();
        avatarImage.setOnClickListener(this);
        confirmNameButton.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        waterText.setOnClickListener(this);
        electricityText.setOnClickListener(this);
        fuelGasText.setOnClickListener(this);
        warmText.setOnClickListener(this);
        identityText.setOnClickListener(this);
        shebaoText.setOnClickListener(this);
        yibaoText.setOnClickListener(this);
        gongjijinText.setOnClickListener(this);
        // The title back button does the same as onBackPressed: it sets result 202 and then
        // finishes.
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(202);
                finish();
            }
        });
    }

    public void showData() {
        // Builds a fresh year/month/day picker on each call, limited to years 1900 through the
        // current year, and starts it at the birthday currently shown.
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        timePicker.setRange(1900, year);
        String sBirthday = birthdayText.getText().toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // While the label still shows the tv_brithday placeholder, the picker starts at 1990-01-01
        // instead.
        if (getString(R.string.tv_brithday).equals(sBirthday)){
            sBirthday = "1990-01-01";
        }
        Date newDate = null;
        // If the label text cannot be parsed as yyyy-MM-dd, the picker falls back to today's date.
        try {
            newDate = sdf.parse(sBirthday);
            timePicker.setTime(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
            timePicker.setTime(new Date());
        }
        timePicker.setCyclic(false);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A pick is accepted only when DateUtil.isBeforeNow reports that the formatted
                // date lies before now. A later date shows the outof_date toast and leaves both
                // the label and the server unchanged.
                if (DateUtil.isBeforeNow(getTime(date), "yyyy-MM-dd")) {
                    birthdayText.setText(getTime(date));
                    // The label is read back after being set, so the server receives exactly the
                    // yyyy-MM-dd string on screen. In updateUserField, "birthday" falls into the
                    // default branch, which posts to the change-birthday path.
                    updateUserField("birthday", birthdayText.getText().toString());
                } else {
                    ToastUtil.showShortToast(UserInfoEditActivity.this, getResources().getString(R.string.outof_date));
                }
            }
        });
        timePicker.show();
    }
    /**
     * Formats a date as yyyy-MM-dd with a new formatter on each call; for example, 5 March 1990
     * gives "1990-03-05".
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return  format.format(date);
    }
    public void but(TextView text, EditText edit) {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photograph:
                // The keyboard is hidden first, and the photo popup is then anchored to the bottom
                // centre of the R.id.main view.
                hideInputMethod();
                photoPopup = new PhotoPopupWindow(this, photoPopupListener);
                photoPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.but_name:
                // The untrimmed text is compared with the empty string. An empty nickname returns
                // early with a toast, so the screen stays in editing mode.
                if ("".equals(nameEdit.getText().toString())) {
                    ToastUtil.showShortToast(UserInfoEditActivity.this, getString(R.string.error_nick_notnull));
                    return;
                }
                // A request is sent only when the text differs from nickName. The view switch back
                // and the nickName update below run whether or not a request was sent, and before
                // any response arrives.
                if (!nickName.equals(nameEdit.getText().toString())) {
                    updateUserField("nickerName", nameEdit.getText().toString());
                }
                confirmNameButton.setVisibility(View.GONE);
                nameEdit.setVisibility(View.GONE);
                nicknameText.setVisibility(View.VISIBLE);
                nicknameText.setText(nameEdit.getText().toString());
                nickName = nameEdit.getText().toString();
                hideInputMethod();
                break;
            case R.id.tv_nickname:
                // Switches to editing mode: the edit field and confirm button become visible, the
                // keyboard is shown, and the cursor is placed at the end of the current text.
                nameEdit.setVisibility(View.VISIBLE);
                confirmNameButton.setVisibility(View.VISIBLE);
                nicknameText.setVisibility(View.GONE);
                nameEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameEdit, 0);
                nameEdit.setSelection(nameEdit.getText().length());
                break;
            case R.id.tv_sex:
                hideInputMethod();
                showPopSex();
                break;
            case R.id.tv_birthdayvalue:
                hideInputMethod();
                showData();
                break;
            case R.id.tv_water:
               but(waterText,waterEdit);
                break;
            case R.id.tv_electricty:
                but(electricityText,electricityEdit);
                break;
            case R.id.tv_fuelgas:
                but(fuelGasText,fuelGasEdit);
                break;
            case R.id.tv_warm:
                but(warmText,warmEdit);
                break;
            case R.id.tv_identity:
                but(identityText,identityEdit);
                break;
            case R.id.tv_shebao:
                but(shebaoText,shebaoCodeEdit);
                break;
            case R.id.tv_yibao:
                but(yibaoText,yibaoCodeEdit);
                break;
            case R.id.tv_gongjijin:
                but(gongjijinText,gongjijinCodeEdit);
                break;
            // Tapping the popup's background area closes it without changing gender.
            case R.id.pop_rl:
                sexPopupWindow.dismiss();
                break;
            case R.id.btn_sex_man:
                // Sets gender, updates the label and sends the change through updateGenderText,
                // then closes the popup. The woman case below works the same way.
                gender = getString(R.string.tv_sex_man);
                updateGenderText();
               sexPopupWindow.dismiss();
                break;
            case R.id.btn_sex_women:
                gender = getString(R.string.tv_set_woman);
                updateGenderText();
                sexPopupWindow.dismiss();
                break;
            case R.id.but_sex_cancel:
                sexPopupWindow.dismiss();
                break;
        }
    }

    private void updateGenderText() {
        // Both callers set gender just before calling, and the request is sent whether gender is
        // empty or not. Only the label differs: empty shows msg_not_choice, otherwise the gender
        // text itself.
        if ("".equals(gender)) {
            sexText.setText(getString(R.string.msg_not_choice));
        } else {
            sexText.setText(gender);
        }
        updateUserField("gender", gender);
    }

    /**
     * 拍照、相册
     */
    private View.OnClickListener photoPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before acting, so each of the three buttons closes it.
            photoPopup.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // When ImageUtils.hasSdcard reports no card, a toast is shown and the camera
                    // is not launched.
                    if (ImageUtils.hasSdcard()) {
                        // The name is the current time in milliseconds plus ".jpg". EXTRA_OUTPUT
                        // asks the camera app to write the photo to that file under
                        // StoragePaths.tempDir.
                        photoFileName = System.currentTimeMillis() + ".jpg";
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.tempDir, photoFileName)));
                        startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
                    } else {
                        ToastUtil.showLongToast(UserInfoEditActivity.this, getString(R.string.error_camera1));
                    }
                    break;
                case R.id.btn_pick_photo:
                    pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.setType("image/*");
                    pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(pickIntent, REQUEST_PICK_PHOTO);
                    break;
                case R.id.btn_view_photo:
                    // Shows the full-screen headshot viewer built in initViews, which holds the
                    // current avatar image.
                    headshotPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                    break;
            }
        }
    };

    /**
     * 性别选择
     */
    private View.OnClickListener sexChoiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The man and woman buttons only store gender. but_ok then applies it the same way
            // updateGenderText does and closes genderPopup.
            switch (v.getId()) {
                case R.id.rbut_man:
                    gender = getString(R.string.tv_sex_man);
                    break;
                case R.id.rbut_woman:
                    gender = getString(R.string.tv_set_woman);
                    break;
                case R.id.but_ok:
                    if ("".equals(gender)) {
                        sexText.setText(getString(R.string.msg_not_choice));
                    } else {
                        sexText.setText(gender);
                    }
                    updateUserField("gender", gender);
                    genderPopup.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch does not check resultCode. It decodes the file only to confirm an
        // image is there, so when decoding gives null, for example when no file was written,
        // nothing more happens.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            imagePath = StoragePaths.tempDir + photoFileName;
            int degree = ImageUtils.readPictureDegree(imagePath);
            Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath);
            if (sourceBitmap != null) {
                // ClipActivity receives the file path and the rotation that
                // ImageUtils.readPictureDegree read for it.
                Intent intent = new Intent(UserInfoEditActivity.this, ClipActivity.class);
                intent.putExtra("path", imagePath);
                intent.putExtra("degree", degree);

                startActivityForResult(intent, REQUEST_CLIP_PHOTO);
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            // A null data intent means nothing was picked. Otherwise the content Uri is resolved
            // to a file path by ImageUtils.getPath before it is cropped.
            if (data != null) {
                imagePath = ImageUtils.getPath(this, data.getData());
                int degree = ImageUtils.readPictureDegree(imagePath);

                Intent intent = new Intent(UserInfoEditActivity.this, ClipActivity.class);
                intent.putExtra("path", imagePath);
                intent.putExtra("degree", degree);

                startActivityForResult(intent, REQUEST_CLIP_PHOTO);
            }
        } else if (requestCode == REQUEST_CLIP_PHOTO) {
            // The crop result is used only on RESULT_OK and only when the returned path exists.
            // The avatar is shown locally first and then uploaded.
            if (resultCode == RESULT_OK) {
                // This local imagePath hides the field of the same name, so the field keeps the
                // pre-crop path.
                String imagePath = data.getStringExtra("path");
                File file = new File(imagePath);
                if (file.exists()) {
                    showAvatar(file);
                   uploadAvatar(file);
                }
            }
        }
    }

    private void showAvatar(File file) {
        // The bitmap is decoded only to produce displayFile. Both image views then load the same
        // file: the avatar view through CircleTransform and the headshot viewer unchanged, each
        // showing avatar_default while loading and on error.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        displayFile = ImageUtils.saveDisplayFile(bitmap);
        Picasso.with(this).load(file)
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .transform(new CircleTransform())
                .into(avatarImage);
        Picasso.with(this).load(file)
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default).into(headshotImageView);
    }

    public void setmyinfo() {
        // The progress dialog opened here is closed in both the error callback and the response
        // callback.
        showProgressDialog(R.string.progressing);
        String url = "https://service.example/lys/cust/detail";
        // Requests the profile detail with no parameters. The callbacks run after setmyinfo
        // returns, and they fill the views.
        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(UserInfoEditActivity.this, getString(R.string.common_error_server));
                closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int errorCode, String response) {
                closeProgressDialog();
               MyApplication.get().logger.d("SET_MYINFO response=" + response);
                // Only errorCode 90502 is handled. Any other code just closes the dialog, with no
                // message and no change to the views.
                switch (errorCode) {
                    case 90502:
                        // The JSON is mapped onto UserInfo, and its nickname goes to both the edit
                        // field and the label and becomes the nickName baseline.
                        UserInfo userInfo = JsonUtils.getObject(response, UserInfo.class);
                        nameEdit.setText(userInfo.getNickName());
                        nicknameText.setText(userInfo.getNickName());
                        nickName = userInfo.getNickName();
                        // A blank sex shows msg_not_choice and stores sex_none in the application,
                        // while gender keeps its previous value, which is empty on first load.
                        if (StringUtils.isBlank(userInfo.getSex())) {
                            sexText.setText(getString(R.string.msg_not_choice));
                            MyApplication.get().setSex(getString(R.string.sex_none));
                        } else {
                            sexText.setText(userInfo.getSex());
                            gender = userInfo.getSex();
                            MyApplication.get().setSex(userInfo.getSex());
                        }
                        // A blank birthday shows the tv_brithday placeholder, which showData
                        // recognises in order to start at 1990-01-01.
                        if (StringUtils.isBlank(userInfo.getBirthday())) {
                            birthdayText.setText(getString(R.string.tv_brithday));
                        } else {
                            birthdayText.setText(userInfo.getBirthday());
                        }
                        // 更新用户信息界面头像
                        if (userInfo.getImgUrl() != null) {
                            imageUrl = userInfo.getImgUrl();
                            // A value that starts with "http" is loaded as is. Any other value is
                            // treated as relative and prefixed with the service base, so
                            // "img/a.png" becomes the base followed by "img/a.png".
                            if(userInfo.getImgUrl().startsWith("http")){
                                Picasso.with(UserInfoEditActivity.this).load(userInfo.getImgUrl())
                                        .placeholder(R.drawable.avatar_default)
                                        .error(R.drawable.avatar_default).transform(new CircleTransform())
                                        .into(avatarImage);
                                Picasso.with(UserInfoEditActivity.this).load(userInfo.getImgUrl())
                                        .placeholder(R.drawable.avatar_default)
                                        .error(R.drawable.avatar_default)
                                        .into(headshotImageView);
                            }else{
                                Picasso.with(UserInfoEditActivity.this).load("http://service.example/lys/"+userInfo.getImgUrl())
                                        .placeholder(R.drawable.avatar_default)
                                        .error(R.drawable.avatar_default).transform(new CircleTransform())
                                        .into(avatarImage);
                                Picasso.with(UserInfoEditActivity.this).load("http://service.example/lys/"+userInfo.getImgUrl())
                                        .placeholder(R.drawable.avatar_default)
                                        .error(R.drawable.avatar_default)
                                        .into(headshotImageView);
                            }

                        }
                        break;
                }
            }
        };
    }
    public void uploadAvatar(File file){
        // The progress dialog is closed in both callbacks.
        showProgressDialog(R.string.progressing);
        String url = "https://service.example/lys/cust/changeCustImage";
        // Passes the file to IcityRequest together with the strings "imageFile" and "icity2.png".
        new IcityRequest(UserInfoEditActivity.this,"imageFile","icity2.png",file,url) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(UserInfoEditActivity.this, getString(R.string.common_error_server));
                closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int errorCode, String code) {
                // The response content is not read, so the outcome is not shown beyond the dialog
                // closing.
                closeProgressDialog();
            }
        };

    }
    public void updateUserField(String fieldName, String value) {
        showProgressDialog(R.string.progressing);
        String url, method;
        // The field name picks the server path: "nickerName" gives changeNickerName, "gender"
        // gives changeGender, and any other name gives changeBirthday.
        if (fieldName.equals("nickerName")) {
            method = "/cust/changeNickerName";
        } else if (fieldName.equals("gender")) {
            method = "/cust/changeGender";
        } else {
            method = "/cust/changeBirthday";
        }
        url = "https://service.example/lys" + method;

        Map<String, String> param = new HashMap<>();
        // The field name is also the only parameter key; for example, ("birthday", "1990-03-05")
        // posts {birthday=1990-03-05} to the change-birthday path.
        param.put(fieldName, value);
        new IcityRequest(true, this, url, param) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(UserInfoEditActivity.this, getString(R.string.common_error_server));
                closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int errorCode, String code) {
                closeProgressDialog();
                // errorCode is not checked here. For a gender update, the application receives the
                // gender field's value at the time the response arrives, not the value that was
                // sent.
                if ("gender".equals(fieldName)) {
                    MyApplication.get().setSex(gender);
                }
            }
        };
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        confirmNameButton = (TextView) findViewById(R.id.but_name);
        titleText = (TextView)findViewById(R.id.tv_common_title);
        avatarImage = (ImageView)findViewById(R.id.iv_photograph);
        nameEdit=(EditText)findViewById(R.id.ed_name);
        sexText=(TextView)findViewById(R.id.tv_sex);
        birthdayText=(TextView)findViewById(R.id.tv_birthdayvalue);
        waterText=(TextView)findViewById(R.id.tv_water);
        electricityText=(TextView)findViewById(R.id.tv_electricty);
        fuelGasText=(TextView)findViewById(R.id.tv_fuelgas);
        warmText=(TextView)findViewById(R.id.tv_warm);
        identityText=(TextView)findViewById(R.id.tv_identity);
        waterEdit=(EditText)findViewById(R.id.ed_watervalue);
        electricityEdit=(EditText)findViewById(R.id.ed_electrictyvalue);
        fuelGasEdit=(EditText)findViewById(R.id.ed_fuelgasvalue);
        warmEdit=(EditText)findViewById(R.id.ed_warmvalue);
        identityEdit=(EditText)findViewById(R.id.ed_identitycode);
        shebaoText=(TextView)findViewById(R.id.tv_shebao);
        yibaoText=(TextView)findViewById(R.id.tv_yibao);
        gongjijinText=(TextView)findViewById(R.id.tv_gongjijin);
        shebaoCodeEdit=(EditText)findViewById(R.id.ed_shebaocode);
        yibaoCodeEdit=(EditText)findViewById(R.id.ed_yibaocode);
        gongjijinCodeEdit=(EditText)findViewById(R.id.ed_gongjijincode);
        titleBackLayout = (LinearLayout) findViewById(R.id.title_back_ll);
        titleText.setText(getString(R.string.tv_person));

        // The headshot viewer is full screen and is created focusable by the constructor's last
        // argument, so back key events can reach this view's key listener.
        View headshotPopupView = getLayoutInflater().inflate(R.layout.user_headshot_popup, null);
        headshotPopupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for the back key, which closes the viewer; every other key is
                // left unhandled.
                boolean done = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    done = true;
                    headshotPopupWindow.dismiss();
                }
                return done;
            }
        });
        headshotPopupWindow = new PopupWindow(headshotPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        headshotPopupWindow.setTouchable(true);
        headshotPopupWindow.setOutsideTouchable(true);
        headshotPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        headshotImageView = (ImageView) headshotPopupView.findViewById(R.id.user_headshot_popup_image);
        // Tapping the viewer's background view also closes it.
        headshotPopupView.findViewById(R.id.user_headshot_popup_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headshotPopupWindow.dismiss();
            }
        });

        // Each of the eight labels is set from its paired edit field: empty gives tv_bind in the
        // first colour, and non-empty gives tv_unbind in the second. This runs once, here, and
        // later edits do not re-run it.
        if (TextUtils.isEmpty(waterEdit.getText())){
            waterText.setTextColor(Color.rgb(0,104,162));
            waterText.setText(getString(R.string.tv_bind));
        }else {
            waterText.setTextColor(Color.rgb(136,136,136));
            waterText.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(electricityEdit.getText())){
            electricityText.setTextColor(Color.rgb(0,104,162));
            electricityText.setText(getString(R.string.tv_bind));
        }else {
            electricityText.setTextColor(Color.rgb(136,136,136));
            electricityText.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(fuelGasEdit.getText())){
            fuelGasText.setTextColor(Color.rgb(0,104,162));
            fuelGasText.setText(getString(R.string.tv_bind));
        }else {
            fuelGasText.setTextColor(Color.rgb(136,136,136));
            fuelGasText.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(warmEdit.getText())){
            warmText.setTextColor(Color.rgb(0,104,162));
            warmText.setText(getString(R.string.tv_bind));
        }else {
            warmText.setTextColor(Color.rgb(136,136,136));
            warmText.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(identityEdit.getText())){
            identityText.setTextColor(Color.rgb(0,104,162));
            identityText.setText(getString(R.string.tv_bind));
        }else {
            identityText.setTextColor(Color.rgb(136,136,136));
            identityText.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(shebaoCodeEdit.getText())){
            shebaoText.setTextColor(Color.rgb(0,104,162));
            shebaoText.setText(getString(R.string.tv_bind));
        }else {
            shebaoText.setTextColor(Color.rgb(136,136,136));
            shebaoText.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(yibaoCodeEdit.getText())){
            yibaoText.setTextColor(Color.rgb(0,104,162));
            yibaoText.setText(getString(R.string.tv_bind));
        }else {
            yibaoText.setTextColor(Color.rgb(136,136,136));
            yibaoText.setText(getString(R.string.tv_unbind));
        }
        if (TextUtils.isEmpty(gongjijinCodeEdit.getText())){
            gongjijinText.setTextColor(Color.rgb(0,104,162));
            gongjijinText.setText(getString(R.string.tv_bind));
        }else {
            gongjijinText.setTextColor(Color.rgb(136,136,136));
            gongjijinText.setText(getString(R.string.tv_unbind));
        }

    }
    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed, which finishes the activity and so
        // delivers the result.
        setResult(202);
        super.onBackPressed();
    }
    public void showPopSex() {
        // The current label text decides which button is highlighted, so a label of msg_not_choice
        // highlights neither.
        String sex = String.valueOf(sexText.getText());
        if (sexPopupWindow == null) {
            // On the first call only, the layout is inflated and its four clickable views are
            // looked up and routed to this activity's onClick.
            sexPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindows_sex, null);
            sexPopupWindow = new PopupWindow(sexPopupView, SystemUtils.getScreenW(activityContext), ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            sexPopupWindow.setBackgroundDrawable(dw);
            if(cancelButton==null){
                cancelButton = (Button) sexPopupView.findViewById(R.id.but_sex_cancel);
            }
            cancelButton.setOnClickListener(UserInfoEditActivity.this);
            if(womanButton==null){
                womanButton = (Button) sexPopupView.findViewById(R.id.btn_sex_women);
            }
            womanButton.setOnClickListener(UserInfoEditActivity.this);
            if(popRelativeLayout==null){
                popRelativeLayout = (RelativeLayout) sexPopupView.findViewById(R.id.pop_rl);
            }
            popRelativeLayout.setOnClickListener(UserInfoEditActivity.this);
            if(manButton==null){
                manButton = (Button) sexPopupView.findViewById(R.id.btn_sex_man);
            }
            manButton.setOnClickListener(UserInfoEditActivity.this);
            if (getString(R.string.tv_sex_man).equals(sex)) {
                manButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else if (getString(R.string.tv_set_woman).equals(sex)) {
                womanButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            sexPopupWindow.setOutsideTouchable(true);
            sexPopupWindow.setFocusable(true);
            // The field is then replaced by a second window over the same view, full width, wrap
            // content and focusable, and later calls reuse that window.
            sexPopupWindow = new PopupWindow(sexPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // On every call, outside touch, focus and the background are reapplied, the popup is shown
        // at the bottom of the main view, and both buttons are recoloured. The current sex gets
        // colorPrimary and the other gets set_sex_cancle; for any other label, the colours from
        // the last showing stay.
        if (sexPopupWindow != null) {
            sexPopupWindow.setOutsideTouchable(true);
            sexPopupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            sexPopupWindow.setBackgroundDrawable(dw);
            sexPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            if (getString(R.string.tv_sex_man).equals(sex)) {
                manButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                womanButton.setTextColor(getResources().getColor(R.color.set_sex_cancle));
            } else if (getString(R.string.tv_set_woman).equals(sex)) {
                manButton.setTextColor(getResources().getColor(R.color.set_sex_cancle));
                womanButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            // Applies the settings and colours changed above to the window that is already
            // showing.
            sexPopupWindow.update();
        }
    }
}
