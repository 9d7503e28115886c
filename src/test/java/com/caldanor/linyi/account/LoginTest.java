/*
 * Drives the login screens: password login from the My tab back to the main screen, SMS login,
 * registration for a person or a legal person, and three ways to reset a password. Each test
 * checks the field checks made before any request, the form the server received and the
 * application's login state. The user-login data set makes the server accept and user-login-err
 * makes it refuse. Screens return to the caller named in the comefrom extra, which from builds.
 */
package com.caldanor.linyi.account;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.start;
import static com.caldanor.linyi.account.Ui.open;
import static com.caldanor.linyi.account.Ui.sent;
import static com.caldanor.linyi.account.Ui.tap;
import static com.caldanor.linyi.account.Ui.text;
import static com.caldanor.linyi.account.Ui.toast;
import static com.caldanor.linyi.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.user.LoginActivity;
import com.caldanor.linyi.main.user.SettingActivity;
import com.caldanor.linyi.main.user.fragment.HomePageUserLoginFragment;
import com.caldanor.linyi.main.user.login.ForgetPwd2Activity;
import com.caldanor.linyi.main.user.login.ForgetPwdActivity;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;
import com.caldanor.linyi.main.user.login.MsgChangePwdActivity;
import com.caldanor.linyi.main.user.login.Register2Activity;
import com.caldanor.linyi.main.user.login.RegisterActivity;
import com.caldanor.linyi.main.user.whactivity.UserInfoNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

/** Password login, SMS login, register, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The encoded password expected wherever secret1 is typed on a screen that sends it encoded.
     */
    private static final String MD5_SECRET1 = "e5e86212b9af265ceaa0d65f329d0f32";

    /**
     * Screens read comefrom to know which screen to return to after success.
     */
    private static Intent from(Class<?> caller) {
        return new Intent().putExtra("comefrom", caller.getName());
    }

    @Test
    public void passwordLoginFromMyTabReturnsToMainLoggedIn() throws Exception {
        BackendServer server = backend("user-login");
        // The guide is already seen, so the splash starts the main screen directly.
        MyApplication.get().setIsFirst(false);
        MyApplication.get().setAccessToken("tok1");
        Activity splash = start(launcherIntent());
        // Built through a controller so that a new intent can later be delivered to this same main
        // screen.
        ActivityController<MainActivity> mc =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = mc.get();
        ((RadioButton) main.findViewById(R.id.home_page_my)).performClick();
        // Commits the switch to the My tab, so its login row exists.
        main.getSupportFragmentManager().executePendingTransactions();
        tap(main, R.id.user_login_ll);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The login screen is started for a result with request code 106, with the My tab fragment
        // named as its caller.
        assertEquals(106, asked.requestCode);
        assertEquals(HomePageUserLoginFragment.class.getName(), asked.intent.getStringExtra("comefrom"));

        LoginPwdActivity login = start(asked.intent);
        type(login, R.id.et_phone, "zhang01");
        type(login, R.id.et_pwd, "secret1");
        tap(login, R.id.bt_commit);
        // the login screen's own start is still logged: wait for the start back to the main screen
        idleUntil(() -> MainActivity.class.getName().equals(shadowOf(login).peekNextStartedActivity().getComponent().getClassName()));

        Map<String, String> form = sent(server, "/lys/c/api.icity/uniteUserLoginSD");
        // gr is the person type, sent while the other-type row has not been tapped.
        assertEquals("gr", form.get("user_type"));
        assertEquals("zhang01", form.get("login_name"));
        // The password goes as typed.
        assertEquals("secret1", form.get("password"));
        // The request is signed with the token stored before the start.
        assertEquals("tok1", form.get("access_token"));
        MyApplication app = MyApplication.get();
        // The answer's user details are stored on the application.
        assertTrue(app.getIsLogin());
        assertEquals("13912345678", app.getLoginPhone());
        assertEquals("u1001", app.getLoginUserId());
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Returns to the existing main screen, clearing the screens above it, rather than creating
        // another one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Delivers that intent to the running main screen, which then shows the logged-in name.
        mc.pause().newIntent(back).resume();
        assertEquals("zhang01", text(main, R.id.user_name));
        // The profile fields come from what the login answer stored.
        UserInfoNewActivity profile = open(UserInfoNewActivity.class, new Intent());
        assertEquals("张三", text(profile, R.id.edt_userinfo_name));
        assertEquals("370102199001011231", text(profile, R.id.edt_userinfo_idcard));
    }

    @Test
    public void passwordLoginChecksFieldsAndRefusesFailedAnswer() throws Exception {
        BackendServer server = backend("user-login-err");
        // Opened as if from the settings screen.
        LoginPwdActivity login = open(LoginPwdActivity.class, from(SettingActivity.class));
        // With every field empty, the first check gives login_error33.
        tap(login, R.id.bt_commit);
        assertEquals(login.getString(R.string.login_error33), toast());
        type(login, R.id.et_phone, "zhang01");
        tap(login, R.id.bt_commit);
        // With only a name typed, the missing password is refused.
        assertEquals(login.getString(R.string.login_error41), toast());
        type(login, R.id.et_pwd, "12345");
        tap(login, R.id.bt_commit);
        // Five characters are too short for a password.
        assertEquals(login.getString(R.string.login_error51), toast());
        // All three refusals were made locally.
        assertTrue(server.requests().isEmpty());

        type(login, R.id.et_pwd, "123456");
        // Tapping the other-type row switches user_type to fr.
        tap(login, R.id.rl_register_other);
        tap(login, R.id.bt_commit);
        idleUntil(() -> "用户名或密码错误".equals(toast()));
        assertEquals("fr", sent(server, "/lys/c/api.icity/uniteUserLoginSD").get("user_type"));
        // A refused login leaves the user logged out and starts no screen.
        assertFalse(MyApplication.get().getIsLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsLoginSendsCodeThenQuickLogin() throws Exception {
        BackendServer server = backend("user-login");
        LoginActivity login = open(LoginActivity.class, from(SettingActivity.class));
        // Ten digits are not a phone number, so no code is asked for.
        type(login, R.id.et_phone, "1391234567");
        tap(login, R.id.but_obtaincode);
        assertEquals(login.getString(R.string.login_error1), toast());

        type(login, R.id.et_phone, "13912345678");
        tap(login, R.id.but_obtaincode);
        // After the code request, the button becomes a countdown starting at 60 seconds.
        idleUntil(() -> text(login, R.id.but_obtaincode).equals("60" + login.getString(R.string.unit_second)));
        // This screen sends to the /api path, not /lys.
        assertEquals("13912345678", sent(server, "/api/c/api.icity/generateVerifyCode").get("mobilePhone"));

        // Five digits are refused as a code, while four are accepted.
        type(login, R.id.et_verifycode, "12345");
        tap(login, R.id.bt_commit);
        assertEquals(login.getString(R.string.login_error5), toast());
        type(login, R.id.et_verifycode, "1234");
        tap(login, R.id.bt_commit);
        idleUntil(() -> server.last("/api/cust/quicklyLogin") != null);
        Map<String, String> form = sent(server, "/api/cust/quicklyLogin");
        assertEquals("13912345678", form.get("mobile"));
        assertEquals("1234", form.get("verifyCode"));
        // The quick login carries state 1 and the application's device token.
        assertEquals("1", form.get("state"));
        assertEquals(MyApplication.get().getDeviceToken(), form.get("deviceToken"));
        // logged in with the answer's token, then back to the settings screen
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Success returns to the screen named in comefrom.
        assertEquals(SettingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApplication.get().getIsLogin());
        // The answer's token replaces the stored one.
        assertEquals("tok9", MyApplication.get().getAccessToken());
        assertEquals("13912345678", MyApplication.get().getLoginPhone());
    }

    /**
     * Fills every registration field in screen order and submits. The phone is fixed, the password
     * is always secret1, and pwd2 is its confirmation.
     */
    private static void fillRegister(RegisterActivity reg, String nickname, String code, String pwd2, String idCard) {
        type(reg, R.id.et_nickname, nickname);
        type(reg, R.id.et_phone, "13912345678");
        type(reg, R.id.et_verifycode, code);
        type(reg, R.id.et_newcode, "secret1");
        type(reg, R.id.et_oldcode, pwd2);
        type(reg, R.id.et_realname, "张三");
        type(reg, R.id.et_peopleid, idCard);
        type(reg, R.id.et_email, "zs@mail.example");
        tap(reg, R.id.bt_commit);
    }

    @Test
    public void registerFromLoginChecksCodeThenRegisters() throws Exception {
        BackendServer server = backend("user-login");
        LoginPwdActivity login = open(LoginPwdActivity.class, from(SettingActivity.class));
        // The header's right button opens registration and names the login screen as caller under
        // comefrom2register.
        tap(login, R.id.comment_header_register_right);
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginPwdActivity.class.getName(), asked.intent.getStringExtra("comefrom2register"));
        RegisterActivity reg = start(asked.intent);
        type(reg, R.id.et_phone, "13912345678");
        tap(reg, R.id.but_obtaincode);
        idleUntil(() -> "验证码已发送".equals(toast()));
        // Registration asks for a code, with the phone under phoneNum.
        assertEquals("13912345678", sent(server, "/lys/c/api.icity/generateVerifyCode").get("phoneNum"));

        fillRegister(reg, "zhang01", "123456", "secret1", "370102199001011231");
        idleUntil(reg::isFinishing);
        assertEquals("注册成功请登录", toast());
        // The code is checked by its own request before the registration is sent.
        assertEquals("123456", sent(server, "/lys/c/api.icity/verifyCode").get("VerifyCode"));
        // The user's details go as one JSON string in user_info, with the password included as
        // typed.
        JSONObject info = JSON.parseObject(sent(server, "/lys/c/api.service/uniteUserRegSD").get("user_info"));
        assertEquals("zhang01", info.get("loginname"));
        assertEquals("secret1", info.get("pwd"));
        assertEquals("370102199001011231", info.get("papersNumber"));
        assertEquals("zs@mail.example", info.get("email"));

        // Register2Activity (nothing starts it): sets the password of a phone, sent as MD5.
        Register2Activity reg2 = open(Register2Activity.class,
                new Intent().putExtra("strPhone", "13912345678").putExtra("comeflag", "register"));
        // Register2Activity sends the phone's password encoded.
        type(reg2, R.id.et_newpwd, "secret1");
        tap(reg2, R.id.bt_commit);
        idleUntil(reg2::isFinishing);
        assertEquals("13912345678", sent(server, "/app/cust/passWordRegister").get("mobile"));
        assertEquals(MD5_SECRET1, sent(server, "/app/cust/passWordRegister").get("passWord"));
    }

    @Test
    public void registerChecksFieldsInOrderAndShowsServerRefusal() throws Exception {
        BackendServer server = backend("user-login-err");
        RegisterActivity reg = open(RegisterActivity.class, from(SettingActivity.class));
        // Each call changes one field from a valid set, so the toasts show the order of the
        // checks: name length, code, password match, then ID card.
        fillRegister(reg, "z", "123456", "secret1", "370102199001011231");
        assertEquals("用户名不得小余2个字", toast());
        // A four-digit code is refused here, while six digits pass.
        fillRegister(reg, "zhang01", "1234", "secret1", "370102199001011231");
        assertEquals(reg.getString(R.string.login_error5), toast());
        fillRegister(reg, "zhang01", "123456", "secret2", "370102199001011231");
        assertEquals(reg.getString(R.string.login_error14), toast());
        fillRegister(reg, "zhang01", "123456", "secret1", "370102199001011232");
        assertEquals("身份证无效，不是合法的身份证号码", toast());
        // Switches to legal person registration, which also needs the legal person's fields.
        tap(reg, R.id.rl_register_other);
        fillRegister(reg, "org01", "123456", "secret1", "370102199001011231");
        assertEquals("法人名称不能为空", toast());
        // None of the checks so far reached the server.
        assertTrue(server.requests().isEmpty());
        type(reg, R.id.et_farenname, "李四");
        type(reg, R.id.et_zhucehaoma, "913713000000000001");
        type(reg, R.id.et_minzu, "汉族");
        ((RadioButton) reg.findViewById(R.id.rb_sex_nv)).setChecked(true);
        tap(reg, R.id.bt_commit);
        idleUntil(() -> "用户名已存在".equals(toast()));
        JSONObject org = JSON.parseObject(sent(server, "/lys/c/api.service/uniteUserRegSD").get("user_info"));
        // The legal person fields are sent in user_info; certType is 0, and with the female button
        // checked, sex is 1.
        assertEquals("李四|0|913713000000000001|汉族|1", org.get("legalName") + "|" + org.get("certType") + "|"
                + org.get("regNumber") + "|" + org.get("nation") + "|" + org.get("sex"));

        // Clears the toasts so the next wait cannot match the earlier, identical refusal.
        ShadowToast.reset();
        // Back to person registration: the server refuses the same name, and the screen stays
        // open.
        tap(reg, R.id.rl_register_person);
        fillRegister(reg, "zhang01", "123456", "secret1", "370102199001011231");
        idleUntil(() -> "用户名已存在".equals(toast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgotPasswordFromLoginResetsByPhone() throws Exception {
        BackendServer server = backend("user-login");
        LoginPwdActivity login = open(LoginPwdActivity.class, from(SettingActivity.class));
        type(login, R.id.et_phone, "13912345678");
        // The forgot link carries the typed phone to the reset screen.
        tap(login, R.id.tv_1);
        ForgetPwdActivity forget = start(shadowOf(login).getNextStartedActivity());
        assertEquals("13912345678", text(forget, R.id.et_phone));
        tap(forget, R.id.but_obtaincode);
        idleUntil(() -> server.last("/lys/c/api.icity/generateVerifyCode") != null);
        type(forget, R.id.et_verifycode, "654321");
        type(forget, R.id.et_pwd_1, "newpass1");
        type(forget, R.id.et_pwd_2, "newpass1");
        // Submitting checks the code first, then sets the phone's new password as typed.
        tap(forget, R.id.bt_commit);
        idleUntil(forget::isFinishing);
        assertEquals("密码已重置", toast());
        assertEquals("654321", sent(server, "/lys/c/api.icity/verifyCode").get("VerifyCode"));
        assertEquals("13912345678", sent(server, "/lys/c/api.icity/modifyPasswordByPhone").get("phone"));
        assertEquals("newpass1", sent(server, "/lys/c/api.icity/modifyPasswordByPhone").get("password"));

        // The two other recovery screens (nothing starts them).
        ForgetPwd2Activity forget2 = open(ForgetPwd2Activity.class, new Intent().putExtra("strPhone", "13912345678"));
        // ForgetPwd2Activity sends the new password encoded, to the /lys path.
        type(forget2, R.id.et_newpwd, "secret1");
        tap(forget2, R.id.bt_commit);
        idleUntil(forget2::isFinishing);
        assertEquals(forget2.getString(R.string.modify_success), toast());
        assertEquals(MD5_SECRET1, sent(server, "/lys/cust/passWordRegister").get("passWord"));

        // This screen takes its phone from the login state rather than from a field.
        MyApplication.get().setLoginPhone("13912345678");
        MsgChangePwdActivity byMsg = open(MsgChangePwdActivity.class, new Intent());
        tap(byMsg, R.id.but_obtaincode);
        // The code request goes to the /app path and starts a 60-second countdown.
        idleUntil(() -> text(byMsg, R.id.but_obtaincode).equals("60" + byMsg.getString(R.string.unit_second)));
        assertEquals("13912345678", sent(server, "/app/c/api.icity/generateVerifyCode").get("mobilePhone"));
        type(byMsg, R.id.et_verifycode, "1234");
        tap(byMsg, R.id.bt_commit);
        idleUntil(byMsg::isFinishing);
        // The typed code is sent to get the user's password.
        assertEquals("1234", sent(server, "/app/cust/getUserPassword").get("verifyCode"));
    }

    @Test
    public void forgotPasswordChecksFieldsAndShowsServerRefusal() throws Exception {
        BackendServer server = backend("user-login-err");
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent().putExtra("strPhone", "13912345678"));
        // With no code or passwords typed, the first refusal is login_error41, shown before any
        // request.
        tap(forget, R.id.bt_commit);
        assertEquals(forget.getString(R.string.login_error41), toast());
        type(forget, R.id.et_verifycode, "654321");
        type(forget, R.id.et_pwd_1, "newpass1");
        type(forget, R.id.et_pwd_2, "newpass1");
        assertTrue(server.requests().isEmpty());
        // Every field is now filled, so the request goes out and the server's refusal is shown.
        tap(forget, R.id.bt_commit);
        idleUntil(() -> "手机号未注册".equals(toast()));
        // A refused reset leaves the screen open.
        assertFalse(forget.isFinishing());
    }
}
