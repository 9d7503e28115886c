/*
 * Shows the signed-in user's profile taken from MyApplication, saves edited fields to the server
 * and replaces the avatar. Saving takes two requests in a row. A GET fetches the server's
 * date-time string, and EncryptUtils combines its body with the stored access token. The profile
 * fields are then posted to the personal or organization endpoint chosen by userType. The avatar
 * flow goes from PhotoPopupWindow through a camera or gallery intent and ClipActivity back to
 * onActivityResult, which displays and uploads the clipped image.
 */
package com.caldanor.linyi.main.user.whactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.storage.StoragePaths;
import com.caldanor.linyi.base.util.CircleTransform;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ImageUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.user.ClipActivity;
import com.caldanor.linyi.main.user.PhotoPopupWindow;
import com.caldanor.linyi.main.user.feedback.ObjectListResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class UserInfoNewActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backImage;
	private TextView nameView, idCardView, emailView, addressView;
	private TextView phoneView;
	private TextView saveButton;	
	private ImageView avatarView;
    /**
     * Set when the camera is launched and read back in onActivityResult to rebuild the path the
     * camera wrote to.
     */
    private String photoFileName = "";// head image file name
    /**
     * Rebuilt on every avatar tap and dismissed by photoChoiceListener before it acts on the
     * chosen button.
     */
    private PhotoPopupWindow photoPopup;
    /**
     * Full-screen preview of the current avatar, created once in initViews and opened by the
     * view-photo button.
     */
    private PopupWindow headshotPopup;
    private ImageView popupImageView;// 预览照片的popup显示view
    private File croppedFile;
    /**
     * The request codes 1, 2 and 3 tell apart camera, gallery and clip results in
     * onActivityResult.
     */
    private static int cameraRequestCode = 1; 
    private static int galleryRequestCode = 2;
    private static int clipRequestCode = 3;
    Intent takePhotoIntent;
    Intent pickPhotoIntent;// 从相册中选择照片Intent
    private String imagePath;
    
    private String tempPath = "";
    /**
     * Picks the save endpoint in submitUserInfo: "11" posts to updateUserInfoOfPer, "21" to
     * updateUserInfoOfOrg.
     */
    private String userType = "11";//11, 个人；21，企业
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_userinfo_new);
		initViews();
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back_iv);
		saveButton = (TextView) findViewById(R.id.tv_saveinfo_finish);
		saveButton.setOnClickListener(this);
		backImage.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_new)).setText(R.string.user_setting_info);
		
		avatarView = (ImageView) findViewById(R.id.iv_photograph);
		avatarView.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.edt_userinfo_name);
		idCardView = (TextView) findViewById(R.id.edt_userinfo_idcard); 
		emailView = (TextView) findViewById(R.id.edt_userinfo_mail);
		addressView = (TextView) findViewById(R.id.edt_userinfo_adress);	
		phoneView = (TextView) findViewById(R.id.tv_userinfo_phone);
		
		// Name, ID card and phone come from MyApplication state; the email and address views keep
		// whatever the layout provides.
		nameView.setText(MyApplication.get().getRealName());
		idCardView.setText(MyApplication.get().getUserCard());
		phoneView.setText(MyApplication.get().getLoginPhone());
		MyApplication.get().logger.e(MyApplication.get().getLoginPhone());
		MyApplication.get().logger.e(MyApplication.get().getUserCard());
		
		 View popupView = getLayoutInflater().inflate(R.layout.user_headshot_popup, null);
		 // The popup is created focusable, so it receives key events; the back key therefore has
		 // to dismiss it here and is consumed, while other keys are passed on.
		 popupView.setOnKeyListener(new View.OnKeyListener() {
	           
	            @Override
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                boolean goBack;
	                if (keyCode == KeyEvent.KEYCODE_BACK) {
	                    headshotPopup.dismiss();
	                    goBack = true;
	                } else {
	                    goBack = false;
	                }
	                return goBack;
	            }
	        });
	        // MATCH_PARENT in both directions makes the preview cover the window; the last
	        // argument makes it focusable.
	        headshotPopup = new PopupWindow(popupView,
	                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	        headshotPopup.setTouchable(true);
	        headshotPopup.setOutsideTouchable(true);
	        headshotPopup.setAnimationStyle(R.style.PopupAnimation);
	        popupImageView = (ImageView) popupView.findViewById(R.id.user_headshot_popup_image);
	        // A tap on the background area closes the preview.
	        popupView.findViewById(R.id.user_headshot_popup_bg)
	                .setOnClickListener(new View.OnClickListener() {
	                    
	                    @Override
	                    public void onClick(View v) {
	                        headshotPopup.dismiss();
	                    }
	                });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photograph:
			photoPopup = new PhotoPopupWindow(this, photoChoiceListener);
            // Anchored to the root view and shown along the bottom edge, centered horizontally.
            photoPopup.showAtLocation((View) findViewById(R.id.user_main),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_saveinfo_finish:
			//个人修改信息
			submitUserInfo();
			break;
		default:
			break;
		}
		
	}
	
	/**
     * 个人信息修改
     */
    private void submitUserInfo() {
        showProgressDialog(R.string.loading);

        // The server time string fetched first is needed to build the encrypted access token sent
        // with the update.
        OkHttpUtils.get()
                .url("https://gov-service.example/lys/c/api.inlcity/getDateTime")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1) {
                        // A failed time request only closes the dialog; no message is shown and no
                        // update is sent.
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String value) {
                        String temp = "";
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        String actk = "";
                        try {
                            // If encryption throws, actk stays the empty string and the update is
                            // still sent with it.
                            actk = EncryptUtils.encryptToken(MyApplication
                                    .get().getAccessToken(), value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both branches send the same keys filled from the same views; only the
                        // URL and the type value differ.
                        if (userType.equals("11")) {
                            temp = "https://gov-service.example/lys/c/api.inlcity/updateUserInfoOfPer";
                            paramsMap.put("validation", "1");
                            paramsMap.put("access_token", actk);
                            paramsMap.put("account", MyApplication.get().getNickName());
                            paramsMap.put("email", emailView.getText().toString());
                            paramsMap.put("phone", MyApplication.get().getLoginPhone());
                            paramsMap.put("code_per", idCardView.getText().toString());
                            paramsMap.put("name_per", nameView.getText().toString());
                            paramsMap.put("address_per", addressView.getText().toString());
                            paramsMap.put("type", "11");// 个人用户11 ，企业21
                            paramsMap.put("ly", "icity365");
                        } else if (userType.equals("21")) {
                            temp = "https://gov-service.example/lys/c/api.inlcity/updateUserInfoOfOrg";
                            paramsMap.put("validation", "1");
                            paramsMap.put("access_token", actk);
                            paramsMap.put("account", MyApplication.get().getNickName());
                            paramsMap.put("phone", MyApplication.get().getLoginPhone());
                            paramsMap.put("name_per", nameView.getText().toString());
                            paramsMap.put("code_per", idCardView.getText().toString());
                            paramsMap.put("address_per", addressView.getText().toString());
                            paramsMap.put("email", emailView.getText().toString());
                            paramsMap.put("type", "21");// 个人用户11 ，企业21
                            paramsMap.put("ly", "icity365");
                        }
                        // The progress dialog opened at the start of submitUserInfo stays up
                        // across both requests and is closed in these callbacks.
                        new IcityRequest(true, UserInfoNewActivity.this, temp,
                                paramsMap) {

                            @Override
                            public void onIcityError(Call arg0, Exception arg1) {
                                UserInfoNewActivity.this.closeProgressDialog();
                                ToastUtil.showShortToast(
                                        UserInfoNewActivity.this,
                                        "服务器异常,请检查网络！");
                            }

                            @Override
                            public void onIcityResponse(int flag, String value) {
                                UserInfoNewActivity.this.closeProgressDialog();
                                MyApplication.get().logger.e(value);
                                ObjectListResponse tc = JsonUtils.getObject(value,
                                        ObjectListResponse.class);
                                // State 0 shows the server's own message; state 1 also stores the
                                // new real name in MyApplication, while email and address are not
                                // kept locally.
                                if (tc.getState() == 0) {
                                    ToastUtil.showShortToast(
                                            UserInfoNewActivity.this,
                                            tc.getMessage());
                                } else if (tc.getState() == 1) {
                                    MyApplication.get().setRealName(nameView.getText().toString());
                                    ToastUtil.showShortToast(
                                            UserInfoNewActivity.this, "用户信息保存成功！");
                                    
                                }
                            }
                        };
                    }
                });
    }
	
	/**
     * 照片选择处理
     */
    private android.view.View.OnClickListener photoChoiceListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 关闭popupwindow
            photoPopup.dismiss();
            // The popup is dismissed above, before the switch, so it closes for every button,
            // including unknown ids.
            switch (v.getId()) {
            case R.id.btn_take_photo:
                takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (ImageUtils.hasSdcard()) {
                    // The name is the current millisecond count plus .jpg, so each capture gets a
                    // new file in StoragePaths.tempDir.
                    photoFileName = System.currentTimeMillis() + ".jpg";
                    // EXTRA_OUTPUT makes the camera write the full image to that file instead of
                    // returning a thumbnail in the result intent.
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(StoragePaths.tempDir,
                                    photoFileName)));
                    startActivityForResult(takePhotoIntent, cameraRequestCode);
                } else {
                    // When ImageUtils.hasSdcard reports no card, the camera is not launched and a
                    // long toast is shown instead.
                    ToastUtil.showLongToast(UserInfoNewActivity.this,
                            getString(R.string.error_camera1));
                }
                break;
            case R.id.btn_pick_photo:

                pickPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickPhotoIntent.setType("image/*");
                pickPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(pickPhotoIntent, galleryRequestCode);
                break;
            case R.id.btn_view_photo:
                // Shows the full-screen preview that showAvatar fills, or the layout's own image
                // before any avatar was set.
                headshotPopup.showAtLocation(v,
                        Gravity.NO_GRAVITY, 0, 0);
                break;
            default:
                break;
            }

        }
    };
    
    /**
     * Set user head portrait
     */
    private void showAvatar(File file) {
        // A decoded copy is written out through ImageUtils.saveDisplayFile and kept in
        // croppedFile. Picasso loads the file itself twice: the avatar view gets a circular crop
        // via CircleTransform, while the popup preview shows it unshaped. Both use avatar_default
        // while loading and on error.
        Bitmap bm = BitmapFactory.decodeFile(file.getPath());
        croppedFile = ImageUtils.saveDisplayFile(bm);
        //load user avatar
        Picasso.with(UserInfoNewActivity.this)
                .load(file)
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .transform(new CircleTransform())
                .into(avatarView);
        //load user avatar on popup
        Picasso.with(UserInfoNewActivity.this).load(file)
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default).into(popupImageView);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked for the camera; a null bitmap, as when no file was written, is
        // what stops the clip step.
        if (requestCode == cameraRequestCode) {// camera
            imagePath = StoragePaths.tempDir + photoFileName;
            // The rotation degree is read from the image file and passed along with its path, so
            // ClipActivity receives both.
            int degree = ImageUtils.readPictureDegree(imagePath);
            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            if (bm != null) {
                Intent i = new Intent(UserInfoNewActivity.this, ClipActivity.class);
                i.putExtra("path", imagePath);
                i.putExtra("degree", degree);
                startActivityForResult(i, clipRequestCode);
            }
        } else if (requestCode == galleryRequestCode) {// pick from gallery
            // A null intent, as when the picker is cancelled, skips the clip step.
            if (data != null) {
                Uri originalUri = data.getData();
                // ImageUtils.getPath turns the content Uri into a file path so it can be handled
                // like the camera file.
                imagePath = ImageUtils.getPath(UserInfoNewActivity.this, originalUri);

                int degree = ImageUtils.readPictureDegree(imagePath);

                Intent i = new Intent(UserInfoNewActivity.this, ClipActivity.class);
                i.putExtra("path", imagePath);
                i.putExtra("degree", degree);
                startActivityForResult(i, clipRequestCode);
            }
        } else if (requestCode == clipRequestCode) {
            // Only a successful clip is used; the clipped image path comes back in the "path"
            // extra and is shown and uploaded only if that file exists.
            if (resultCode == RESULT_OK) {
                String newFilePath = data.getStringExtra("path");
                File file = new File(newFilePath); 
                if (file.exists()) {
                    showAvatar(file);
                    uploadAvatar(file);
                }
            }
        }

    }
    
    public void uploadAvatar(File file) {
        //上传用户头像
        showProgressDialog(R.string.progressing);
        // The file is sent under the field name imageFile with the fixed file name icity2.png,
        // whatever the source file is called.
        new IcityRequest(this, "imageFile", "icity2.png", file,
                "https://gov-service.example/lys/cust/changeCustImage") {

            @Override
            public void onIcityError(Call call, Exception e) {
                UserInfoNewActivity.this.closeProgressDialog();
                ToastUtil.showShortToast(UserInfoNewActivity.this, getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int requestcode, String value) {
                // Any response just closes the dialog; the body is not read, so the avatar already
                // shown by showAvatar stays even if the server refused it.
                UserInfoNewActivity.this.closeProgressDialog();
            }
        };
    }
	

}
