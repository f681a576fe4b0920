/*
 * Drives the account screens end to end. Each test starts a Backend and often seeds an account
 * directly on the server through account(). It then launches the app through Host, accepts the
 * privacy dialog, types into fields, taps views, and checks the screen reached, the latest toast,
 * SPUtils preferences, the local database and the server's own answers. Navigation is followed
 * either through Host.settle or through started(), which takes the next intent the application
 * started. Server checks go through serverLogin, which logs in over NetWorkManager with the hashed
 * password.
 */
package com.zenrenix.android.tempmeasure.jp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenrenix.android.tempmeasure.jp.Host.await;
import static com.zenrenix.android.tempmeasure.jp.Host.find;
import static com.zenrenix.android.tempmeasure.jp.Host.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.contrarywind.view.WheelView;
import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.BabyInfoActivity;
import com.zenrenix.android.tempmeasure.jp.activity.ForgetPasswordActivity;
import com.zenrenix.android.tempmeasure.jp.activity.LoginActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MainActivity;
import com.zenrenix.android.tempmeasure.jp.activity.PasswordActivity;
import com.zenrenix.android.tempmeasure.jp.activity.RegisterActivity;
import com.zenrenix.android.tempmeasure.jp.activity.SettingActivity;
import com.zenrenix.android.tempmeasure.jp.activity.SplashActivity;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.BabyInfoReq;
import com.zenrenix.android.tempmeasure.jp.http.request.LoginReq;
import com.zenrenix.android.tempmeasure.jp.http.request.UpdateUserReq;
import com.zenrenix.android.tempmeasure.jp.http.response.LoginResp;
import com.zenrenix.android.tempmeasure.jp.http.response.Response;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The account jobs of issue 5, each run from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Every account the tests make uses this password, so typed fields and serverLogin must use
     * the same value.
     */
    private static final String PWD = "secret1";
    /**
     * Replaced by server() before each test; register and codeFor go through it.
     */
    private Backend backend;
    /**
     * JUnit builds a new instance for each test method, so each test gets its own number from
     * Backend.newPhone.
     */
    private final String phone = Backend.newPhone();

    @Before
    public void server() throws Exception {
        backend = Backend.start();
    }

    @Test
    public void loginOpensMainScreenWithTheServersSettings() throws Exception {
        // The baby and the alarm settings are written on the server before the app signs in, so
        // the local checks below only pass if login brings them down.
        String token = account(phone, PWD);
        BabyInfoReq baby = new BabyInfoReq();
        baby.setToken(token);
        baby.setBaby_id("b-" + phone);
        baby.setNick_name("Mimi");
        // blockingFirst waits for the server's answer, so the baby exists before the settings
        // update and the sign-in.
        NetWorkManager.getRequest().babyInfo(baby).blockingFirst();
        UpdateUserReq settings = new UpdateUserReq();
        settings.setToken(token);
        settings.setAlarm_temperature("38.20");
        settings.setAlarm_interval(45);
        settings.setIs_alarm(true);
        settings.setIs_repeat_alarm(true);
        settings.setIs_disconnect_alarm(false);
        NetWorkManager.getRequest().updateUser(settings).blockingFirst();

        // The main screen is checked by the started intent: its Bluetooth service is not this issue's
        assertEquals(MainActivity.class.getName(), signIn(phone, PWD).getComponent().getClassName());
        // The current user carries the server's baby id and alarm temperature, and the disconnect
        // flag sent as false reads back as the int 0.
        User user = DbOperationService.getCurrenUser();
        assertEquals("b-" + phone, user.getCurrent_baby_id());
        assertEquals("38.20", user.getAlarm_temperature());
        assertEquals(0, user.getIs_disconnect_alarm());
        assertEquals(1, DbOperationService.getBabiesByUserId(user.getUser_id()).size());
        // With the sign-in stored, a fresh SplashActivity goes to the main screen instead of
        // login.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void emptyPhoneAndWrongPasswordAreRefused() throws Exception {
        account(phone, PWD);
        // Only the password is typed and the phone stays empty, so the tap hits the empty-phone
        // check.
        Activity login = agreed(Host.launch());
        type(login, R.id.et_password, PWD);
        tap(login.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "wrong12");
        tap(login.findViewById(R.id.btn_login));
        // The wrong-password toast appears only after the server answers, so the test waits for it
        // instead of reading it at once.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class, Host.settle().getClass());
        // The refused login leaves user_id reading 0.
        assertEquals(0, SPUtils.getInstance().getInt("user_id"));
    }

    @Test
    public void loginWithoutRememberKeepsOnlyTheHashedPassword() throws Exception {
        account(phone, PWD);
        Activity login = agreed(Host.launch());
        // This tap turns remember-password off, since the logout test shows it starts checked.
        tap(login.findViewById(R.id.cb_remember_pwd));
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, PWD);
        tap(login.findViewById(R.id.btn_login));
        // Waiting for the next started screen makes sure login finished before the stores are
        // read.
        started();

        // With remember off, the preferences hold an empty password, while the local Login row
        // still keeps the lossEncryp hash.
        assertEquals("", SPUtils.getInstance().getString("password"));
        assertEquals(EncryptUtils.lossEncryp(PWD), DbOperationService.getCurrenLogin().getPassword());
    }

    @Test
    public void visitorLoginOpensBabyInfoWithALocalUser() {
        Activity login = agreed(Host.launch());
        tap(login.findViewById(R.id.tv_visitors_login));
        Activity screen = Host.settle();

        assertEquals(BabyInfoActivity.class, screen.getClass());
        // The default of -1 tells a missing extra apart from channel 0, which the visitor path
        // passes; registration passes 1.
        assertEquals(0, screen.getIntent().getIntExtra("channel", -1));
        assertFalse(SPUtils.getInstance().getBoolean("user_status"));
        // The current local user gets the fixed visitor id from EncryptUtils.
        assertEquals(EncryptUtils.getVistorUserId(), DbOperationService.getCurrenUser().getUser_id());
    }

    @Test
    public void registerWithTheSmsCodeOpensBabyInfo() throws Exception {
        Activity screen = register(agreed(Host.launch()));

        assertEquals(BabyInfoActivity.class, screen.getClass());
        assertEquals(1, screen.getIntent().getIntExtra("channel", -1));
        assertTrue(SPUtils.getInstance().getBoolean("user_status"));
        // The user_id stored on registering must equal the id the server reports for the same
        // phone and password.
        assertEquals(serverLogin(phone, PWD).getData().getUserInfo().getUser_id().intValue(),
                SPUtils.getInstance().getInt("user_id"));
        // Relaunching after registration opens BabyInfoActivity again rather than login.
        assertEquals(BabyInfoActivity.class, Host.launch().getClass());
    }

    @Test
    public void registerWithoutRememberKeepsOnlyTheHashedPassword() throws Exception {
        Activity login = agreed(Host.launch());
        tap(login.findViewById(R.id.cb_remember_pwd));
        register(login);

        assertEquals("", SPUtils.getInstance().getString("password"));
        assertEquals(EncryptUtils.lossEncryp(PWD), DbOperationService.getCurrenLogin().getPassword());
    }

    /** Opens register from the login screen and registers the phone with the SMS code; returns the screen reached. */
    private Activity register(Activity login) {
        // Register is reached through the login screen's options menu; the Robolectric shadow
        // fires the item as a user would.
        shadowOf(login).clickMenuItem(R.id.action_register);
        Activity register = Host.settle();
        assertEquals(RegisterActivity.class, register.getClass());
        type(register, R.id.et_phone, phone);
        tap(register.findViewById(R.id.tv_get_code));
        // codeFor reads the code Backend holds for the phone after the get-code tap.
        String code = backend.codeFor(phone);
        type(register, R.id.et_code, code);
        type(register, R.id.et_pwd, PWD);
        type(register, R.id.et_confirm_pwd, PWD);
        tap(register.findViewById(R.id.cb_agree));
        tap(register.findViewById(R.id.btn_register));
        return Host.settle();
    }

    @Test
    public void forgottenPasswordIsReplacedWithTheSmsCode() throws Exception {
        account(phone, PWD);
        // old is read before the get-code tap and passed to codeFor along with the phone when the
        // code is typed.
        String old = backend.codeFor(phone);
        Activity login = agreed(Host.launch());
        tap(login.findViewById(R.id.tv_forgot_pwd));
        Activity forget = Host.settle();
        assertEquals(ForgetPasswordActivity.class, forget.getClass());
        type(forget, R.id.et_phone, phone);
        tap(forget.findViewById(R.id.tv_get_code));
        type(forget, R.id.et_code, backend.codeFor(phone, old));
        tap(forget.findViewById(R.id.btn_next));
        Activity password = Host.settle();
        assertEquals(PasswordActivity.class, password.getClass());
        type(password, R.id.et_pwd, "newpass2");
        type(password, R.id.et_confirm_pwd, "newpass2");
        tap(password.findViewById(R.id.btn_next));

        assertEquals(LoginActivity.class, Host.settle().getClass());
        // The server now accepts the new password with code 200 and answers the old one with 302.
        assertEquals(200, serverLogin(phone, "newpass2").getCode());
        assertEquals(302, serverLogin(phone, PWD).getCode());
    }

    @Test
    public void alarmSettingsAreSavedAndUploaded() throws Exception {
        Activity settings = settings();
        // switch_btn is looked up inside the item_overrun_alarm row; tapping it leaves the alarm
        // off locally and on the server.
        tap(((ViewGroup) settings.findViewById(R.id.item_overrun_alarm)).findViewById(R.id.switch_btn));
        tap(settings.findViewById(R.id.item_alarm_temp));
        // The temperature picker is the latest dialog, and the wheel positions set below are
        // expected to read back as 38.20 after tv_finish.
        Dialog temp = ShadowDialog.getLatestDialog();
        ((WheelView) temp.findViewById(R.id.wv_int)).setCurrentItem(3);
        ((WheelView) temp.findViewById(R.id.wv_float)).setCurrentItem(20);
        tap(temp.findViewById(R.id.tv_finish));
        tap(settings.findViewById(R.id.item_alarm_space));
        // The interval picker is an AlertDialog list; position 50 is clicked and confirmed, and
        // the row is expected to show 60 minutes.
        AlertDialog space = (AlertDialog) ShadowDialog.getLatestDialog();
        space.getListView().performItemClick(null, 50, 50);
        tap(space.getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(Host.texts(settings).containsAll(List.of("38.20℃", "60分钟")));
        User local = DbOperationService.getCurrenUser();
        assertEquals(0, local.getIs_alarm());
        assertEquals("38.20", local.getAlarm_temperature());
        assertEquals(60, local.getAlarm_interval());
        // The upload runs after the taps, so the server login is polled until its interval reads
        // 60 before the other fields are checked.
        LoginResp.UserInfoBean remote = await(() -> {
            LoginResp.UserInfoBean info = serverLogin(phone, PWD).getData().getUserInfo();
            return info.getAlarm_interval() == 60 ? info : null;
        });
        assertFalse(remote.isIs_alarm());
        assertEquals("38.20", remote.getAlarm_temperature());
    }

    @Test
    public void logoutReturnsToLoginWithThePasswordRemembered() throws Exception {
        Activity settings = settings();
        tap(settings.findViewById(R.id.btn_logout));
        // The confirmation dialog is confirmed through its tv_positive view.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        Activity login = Host.settle();

        assertEquals(LoginActivity.class, login.getClass());
        // Logging out removes the current user from the local database.
        assertNull(DbOperationService.getCurrenUser());
        // Remember-password was left on, so the login screen refills the plain password.
        assertEquals(PWD, ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertEquals(LoginActivity.class, Host.launch().getClass());
    }

    @Test
    public void deleteAccountUnregistersOnTheServer() throws Exception {
        Activity settings = settings();
        tap(settings.findViewById(R.id.btn_unregister));
        // Unregistering is confirmed through the same dialog view as logout.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));

        assertEquals(LoginActivity.class, Host.settle().getClass());
        // A login with the deleted account gets 304 from the server.
        assertEquals(304, serverLogin(phone, PWD).getCode());
        assertEquals(0, SPUtils.getInstance().getInt("user_id"));
    }

    /** Signs in a new account without a baby, then opens Settings as the main screen's drawer does. */
    private Activity settings() throws Exception {
        account(phone, PWD);
        // The inner Host.start opens the main screen from the login intent. That activity is then
        // the context for the SettingActivity intent, which the outer call starts and returns.
        return Host.start(new Intent(Host.start(signIn(phone, PWD)), SettingActivity.class));
    }

    /** Fills in and taps login; returns the intent of the screen that login opens. */
    private Intent signIn(String phone, String pwd) throws Exception {
        Activity login = agreed(Host.launch());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, pwd);
        tap(login.findViewById(R.id.btn_login));
        return started();
    }

    private static Intent started() throws Exception {
        // getNextStartedActivity removes and returns the next started intent, or null when none is
        // queued, so await repeats it until login's intent arrives; each call consumes one intent.
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Accepts the first-run privacy dialog. */
    private static Activity agreed(Activity login) {
        // The privacy dialog's confirm button is found by its text under the decor view, and the
        // same login activity is returned for chaining.
        tap(find(login.getWindow().getDecorView(), "确定"));
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** An account made on the server directly; returns its token. */
    private String account(String phone, String pwd) throws Exception {
        // Backend.register answers with JSON whose token field signs later requests for this
        // account.
        return backend.register(phone, pwd).get("token").getAsString();
    }

    private static Response<LoginResp> serverLogin(String phone, String pwd) {
        // The password is hashed with lossEncryp before sending, and the raw Response is returned
        // so its code can be checked.
        return NetWorkManager.getRequest().login(new LoginReq(phone, EncryptUtils.lossEncryp(pwd))).blockingFirst();
    }
}
