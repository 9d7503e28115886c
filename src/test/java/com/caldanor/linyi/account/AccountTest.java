/*
 * Drives the account screens of a logged-in user. They are: account security with the real-name
 * check, phone binding and set password; password change; the profile edit screen with nickname,
 * gender, birthday and avatar; and the profile form. Screens are opened, typed into and tapped
 * through Ui, and idleUntil waits for the backend's answer. Each test then checks what the screens
 * show and which form fields the server received, through sent and last. The user-account data set
 * makes the server accept and user-account-err makes it refuse.
 */
package com.caldanor.linyi.account;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.mediaProvider;
import static com.caldanor.linyi.AppTestSupport.start;
import static com.caldanor.linyi.account.Ui.open;
import static com.caldanor.linyi.account.Ui.sent;
import static com.caldanor.linyi.account.Ui.tap;
import static com.caldanor.linyi.account.Ui.text;
import static com.caldanor.linyi.account.Ui.toast;
import static com.caldanor.linyi.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.user.AccountNameVerifyActivity;
import com.caldanor.linyi.main.user.AccountSafeActivity;
import com.caldanor.linyi.main.user.BindPhoneActivity;
import com.caldanor.linyi.main.user.ClipActivity;
import com.caldanor.linyi.main.user.MobileTie;
import com.caldanor.linyi.main.user.UserInfoEditActivity;
import com.caldanor.linyi.main.user.feedback.CustomerInfo;
import com.caldanor.linyi.main.user.login.ModifyPwdActivity;
import com.caldanor.linyi.main.user.login.SetPwdActivity;
import com.caldanor.linyi.main.user.whactivity.UserInfoNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** Change / set password, account security, profile and avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void logIn() {
        MyApplication app = MyApplication.get();
        app.setIsLogin(true);
        app.setNickName("zhang01");
        app.setLoginPhone("13912345678");
        app.setAccessToken("tok1");
    }

    /**
     * Finds a view inside the most recently shown popup, such as the photo or gender choices.
     */
    private static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void accountSafeShowsStatusAndLeadsToVerifyBindAndSetPassword() throws Exception {
        BackendServer server = backend("user-account");
        AccountSafeActivity safe = open(AccountSafeActivity.class, new Intent());
        // Waits until the security info has arrived, which shows in the phone value.
        idleUntil(() -> text(safe, R.id.tv_2_value).equals("13800001111"));
        // The verified name is shown masked, with all but the last character hidden.
        assertEquals("**丰", text(safe, R.id.tv_1_value));
        // The answer's customer info is also kept serialized on the application; reading it back
        // checks that the ID card was stored.
        CustomerInfo saved = StringUtils.deSerialization(MyApplication.get().getCustObject());
        assertEquals("370102199001011231", saved.getIdCard());

        tap(safe, R.id.rl_1);
        ShadowActivity.IntentForResult asked = shadowOf(safe).getNextStartedActivityForResult();
        // 10000 is the request code the security screen uses for the name check.
        assertEquals(10000, asked.requestCode);
        AccountNameVerifyActivity verified = start(asked.intent);
        assertEquals(View.VISIBLE, verified.findViewById(R.id.ll_verified).getVisibility());
        assertEquals("3701**********1231", text(verified, R.id.account_idcard));
        // Leaving the already verified screen returns result code 10010.
        verified.onBackPressed();
        assertEquals(10010, shadowOf(verified).getResultCode());
        // Handing that result back makes the security screen ask for its info again, hence the
        // second request awaited next.
        shadowOf(safe).receiveResult(asked.intent, 10010, null);
        idleUntil(() -> server.requests("/lys/cust/accountSecurityInfo").size() == 2);

        tap(safe, R.id.rl_2);
        BindPhoneActivity bind = start(shadowOf(safe).getNextStartedActivity());
        // The bind screen shows the login phone set in logIn.
        assertEquals("已绑定手机号：13912345678", text(bind, R.id.tv_bind));

        tap(safe, R.id.rl_3);
        SetPwdActivity set = start(shadowOf(safe).getNextStartedActivity());
        type(set, R.id.et_newpwd, "secret1");
        tap(set, R.id.bt_commit);
        idleUntil(set::isFinishing);
        assertEquals("", sent(server, "/lys/cust/changePassword").get("oldPassWord"));
        // Setting a password sends the new one encoded rather than as typed.
        assertEquals("e5e86212b9af265ceaa0d65f329d0f32", sent(server, "/lys/cust/changePassword").get("newPassWord"));

        // Not yet verified: the form sends name, ID card and phone for checking, then the verified name shows.
        backend("user-login"); // its security info: not verified
        // The user-login data reports the user as not verified, so the status text shows instead
        // of a name.
        AccountSafeActivity unverified = open(AccountSafeActivity.class, new Intent());
        idleUntil(() -> text(unverified, R.id.tv_1_value).equals(unverified.getString(R.string.acount_nameverify_status1)));
        // Switched back before submitting, so the name check is accepted.
        backend("user-account");
        tap(unverified, R.id.rl_1);
        asked = shadowOf(unverified).getNextStartedActivityForResult();
        AccountNameVerifyActivity verify = start(asked.intent);
        // The phone field is filled from the login phone.
        assertEquals("13912345678", text(verify, R.id.et_phone));
        type(verify, R.id.et_name, "张三丰");
        type(verify, R.id.et_idcard, "370102199001011231");
        tap(verify, R.id.bt_commit);
        idleUntil(verify::isFinishing);
        // The verify screen's own result code is handed back, which makes the security screen
        // reload and show the masked name.
        shadowOf(unverified).receiveResult(asked.intent, shadowOf(verify).getResultCode(), null);
        idleUntil(() -> text(unverified, R.id.tv_1_value).equals("**丰"));
        assertEquals("张三丰", sent(server, "/lys/realNameAuthent/phoneCheck").get("realName"));
        assertEquals("370102199001011231", sent(server, "/lys/realNameAuthent/phoneCheck").get("idCard"));
        assertEquals("13912345678", sent(server, "/lys/realNameAuthent/phoneCheck").get("mobile"));

        // MobileTie (nothing starts it): asks a code for the new phone, then binds it.
        MobileTie tie = open(MobileTie.class, new Intent());
        // The new phone is typed into this field, and the code request carries it as mobilePhone.
        type(tie, R.id.et_tiemobilecode, "13912345678");
        tap(tie, R.id.but_obtaintiecode);
        idleUntil(() -> server.last("/lys/c/api.icity/generateVerifyCode") != null);
        assertEquals("13912345678", sent(server, "/lys/c/api.icity/generateVerifyCode").get("mobilePhone"));
        type(tie, R.id.et_tiecode, "1234");
        tap(tie, R.id.but_oktie);
        idleUntil(tie::isFinishing);
        // The phone is part of the bind path, and the code goes as a form field.
        assertEquals("1234", sent(server, "/lys/cust/bindPhone/13912345678").get("verifyCode"));
    }

    @Test
    public void modifyPasswordSendsEncodedOldAndNewPasswords() throws Exception {
        BackendServer server = backend("user-account");
        // strPhone names the account whose password is changed.
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, new Intent().putExtra("strPhone", "zhang01"));
        type(modify, R.id.et_oldpwd, "oldpass1");
        type(modify, R.id.et_newpwd, "newpass1");
        tap(modify, R.id.bt_commit);
        idleUntil(modify::isFinishing);
        // Success is shown as a toast and the screen closes.
        assertEquals(modify.getString(R.string.modify_success), toast());
        java.util.Map<String, String> form = sent(server, "/app/c/api.uiauth/excuteAuth");
        assertEquals("updateUserPass", form.get("action"));
        // Both passwords are sent after passing through EncryptUtils.encrypt.
        assertEquals(EncryptUtils.encrypt("newpass1"), form.get("pass"));
        assertEquals(EncryptUtils.encrypt("oldpass1"), form.get("oldPassWord"));
        assertEquals("zhang01", form.get("uid"));
        // The request is signed with the application's access token.
        assertFalse(form.get("access_token").isEmpty());
    }

    @Test
    public void passwordAndVerifyFormsCheckFieldsAndShowRefusals() throws Exception {
        // This data set refuses, but every check up to the first server call is made on the
        // device.
        BackendServer server = backend("user-account-err");
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, new Intent());
        // Empty fields are refused first.
        tap(modify, R.id.bt_commit);
        assertEquals(modify.getString(R.string.modify_error1), toast());
        type(modify, R.id.et_oldpwd, "oldpass1");
        // A new password equal to the old one is refused.
        type(modify, R.id.et_newpwd, "oldpass1");
        tap(modify, R.id.bt_commit);
        assertEquals(modify.getString(R.string.modify_error8), toast());
        // A new password containing Chinese characters is refused.
        type(modify, R.id.et_newpwd, "新的密码abc");
        tap(modify, R.id.bt_commit);
        assertEquals(modify.getString(R.string.modify_error6), toast());
        SetPwdActivity set = open(SetPwdActivity.class, new Intent());
        // Five characters are too short for a new password.
        type(set, R.id.et_newpwd, "12345");
        tap(set, R.id.bt_commit);
        assertEquals(set.getString(R.string.set_error5), toast());
        AccountNameVerifyActivity verify = open(AccountNameVerifyActivity.class, new Intent());
        tap(verify, R.id.bt_commit);
        assertEquals(verify.getString(R.string.acountnameverify_error2), toast());
        // A name containing a symbol is refused.
        type(verify, R.id.et_name, "张#");
        tap(verify, R.id.bt_commit);
        assertEquals(verify.getString(R.string.acountnameverify_error4), toast());
        type(verify, R.id.et_name, "张三丰");
        // This ID card number fails the validity check, and the checker's own message is shown.
        type(verify, R.id.et_idcard, "371302199001011231");
        tap(verify, R.id.bt_commit);
        assertEquals("身份证无效，不是合法的身份证号码", toast());
        // None of the refusals above reached the server.
        assertTrue(server.requests().isEmpty());

        // A valid change now reaches the server, which refuses it, and the screen stays open.
        type(modify, R.id.et_newpwd, "newpass1");
        tap(modify, R.id.bt_commit);
        idleUntil(() -> modify.getString(R.string.set_success_fail).equals(toast()));
        assertFalse(modify.isFinishing());
        // An expired login is reported as a toast, while the phone still comes from the login
        // state set in logIn.
        AccountSafeActivity safe = open(AccountSafeActivity.class, new Intent());
        idleUntil(() -> "登录已过期".equals(toast()));
        assertEquals("13912345678", text(safe, R.id.tv_2_value));
    }

    @Test
    public void profileEditShowsDetailAndSendsEachChangeAndTheClippedPhoto() throws Exception {
        BackendServer server = backend("user-account");
        UserInfoEditActivity edit = open(UserInfoEditActivity.class, new Intent());
        // Waits for the profile detail to fill the screen.
        idleUntil(() -> text(edit, R.id.tv_nickname).equals("老张"));
        assertEquals("男", text(edit, R.id.tv_sex));
        assertEquals("1990-01-01", text(edit, R.id.tv_birthdayvalue));

        // Tapping the nickname opens its editor; the new name is sent and then shown.
        tap(edit, R.id.tv_nickname);
        type(edit, R.id.ed_name, "小张");
        tap(edit, R.id.but_name);
        idleUntil(() -> server.last("/lys/cust/changeNickerName") != null);
        assertEquals("小张", sent(server, "/lys/cust/changeNickerName").get("nickerName"));
        assertEquals("小张", text(edit, R.id.tv_nickname));

        tap(edit, R.id.tv_sex);
        // Gender is chosen from a popup, and the choice is sent as text.
        popupView(R.id.btn_sex_women).performClick();
        idleUntil(() -> server.last("/lys/cust/changeGender") != null);
        assertEquals("女", sent(server, "/lys/cust/changeGender").get("gender"));
        assertEquals("女", text(edit, R.id.tv_sex));

        tap(edit, R.id.tv_birthdayvalue);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date dialog without changes still sends the birthday.
        idleUntil(() -> server.last("/lys/cust/changeBirthday") != null);
        assertEquals("1990-01-01", sent(server, "/lys/cust/changeBirthday").get("birthday"));

        // Avatar: camera, then the clip screen, then the upload.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera needs the media provider to turn its file target into a URI.
        mediaProvider();
        tap(edit, R.id.iv_photograph);
        // The camera is only asked for and never runs, so the photo is written here instead.
        popupView(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The file path comes from the output URI the app gave the camera.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 400×300 JPEG, so the clip screen has an image to decode.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data; the app uses the file it named.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult toClip = shadowOf(edit).getNextStartedActivityForResult();
        // The clip screen is started with the photo's path.
        assertEquals(photo.getPath(), toClip.intent.getStringExtra("path"));
        ClipActivity clip = start(toClip.intent);
        // The right header button confirms the clip.
        tap(clip, R.id.comment_header_righttitle);
        idleUntil(clip::isFinishing);
        Intent clipped = shadowOf(clip).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The clipped image is written to a file whose path comes back in the result.
        assertTrue(new File(clipped.getStringExtra("path")).length() > 0);
        shadowOf(edit).receiveResult(toClip.intent, Activity.RESULT_OK, clipped);
        idleUntil(() -> server.last("/lys/cust/changeCustImage") != null);
        // The clipped image reaches the server as the imageFile part of the upload.
        assertNotNull(server.last("/lys/cust/changeCustImage").files.get("imageFile"));
    }

    @Test
    public void profileFormSavesSignedUpdateAndShowsRefusal() throws Exception {
        BackendServer server = backend("user-account");
        // The stored real name fills the name field.
        MyApplication.get().setRealName("张三");
        UserInfoNewActivity info = open(UserInfoNewActivity.class, new Intent());
        assertEquals("张三", text(info, R.id.edt_userinfo_name));
        tap(info, R.id.iv_photograph);
        // The photo button opens the take-photo popup.
        assertTrue(popupView(R.id.btn_take_photo).isShown());
        type(info, R.id.edt_userinfo_name, "张三丰");
        type(info, R.id.edt_userinfo_mail, "zs@mail.example");
        tap(info, R.id.tv_saveinfo_finish);
        idleUntil(() -> "用户信息保存成功！".equals(toast()));
        java.util.Map<String, String> form = sent(server, "/lys/c/api.inlcity/updateUserInfoOfPer");
        // The update carries validation 1, the nickname as account, type 11 and the typed email.
        assertEquals("1", form.get("validation"));
        assertEquals("zhang01", form.get("account"));
        assertEquals("zs@mail.example", form.get("email"));
        assertEquals("11", form.get("type"));
        // After success the new real name is kept on the application.
        assertEquals("张三丰", MyApplication.get().getRealName());

        // With the refusing data, the same save is refused with the server's message, and the
        // stored name stays as it was.
        backend("user-account-err");
        type(info, R.id.edt_userinfo_name, "李四");
        tap(info, R.id.tv_saveinfo_finish);
        idleUntil(() -> "邮箱格式错误".equals(toast()));
        assertEquals("张三丰", MyApplication.get().getRealName());
    }
}
