/*
 * Calls the request interface from NetWorkManager directly and unwraps each answer with
 * ResponseTransformer.handleResult, blocking for the first item, against a backend started before
 * each test. Each test has its own new phone number; register first asks for an identity code,
 * reads it back from the backend and registers with it. A refused request reaches the caller as a
 * RuntimeException whose cause is an ApiException with the server's code and message, and the same
 * message is shown as a toast once the main looper runs.
 */
package com.zenrenix.android.tempmeasure.jp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.http.Exception.ApiException;
import com.zenrenix.android.tempmeasure.jp.http.request.DownloadTempReq;
import com.zenrenix.android.tempmeasure.jp.http.request.IdentifyCodeReq;
import com.zenrenix.android.tempmeasure.jp.http.request.LoginReq;
import com.zenrenix.android.tempmeasure.jp.http.request.RegisterReq;
import com.zenrenix.android.tempmeasure.jp.http.request.UploadTempReq;
import com.zenrenix.android.tempmeasure.jp.http.response.LoginResp;
import com.zenrenix.android.tempmeasure.jp.http.response.RegisterResp;
import com.zenrenix.android.tempmeasure.jp.http.response.Response;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.utils.EncryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.UUID;

import io.reactivex.Observable;

/** jp.http.request.Request, composed with ResponseTransformer as the callers do, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private Backend backend;
    /**
     * Taken once per test instance, so each test registers its own number.
     */
    private final String phone = Backend.newPhone();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterResp registered = register("secret");
        // The password goes through lossEncryp for both register and login, so the server compares
        // the same transformed value.
        LoginResp login = call(NetWorkManager.getRequest().login(new LoginReq(phone, EncryptUtils.lossEncryp("secret"))));
        assertEquals(registered.getUserId(), login.getUserInfo().getUser_id());
    }

    @Test
    public void wrongPasswordReachesCallerAsServerCodeAndMessage() throws Exception {
        register("secret");
        try {
            call(NetWorkManager.getRequest().login(new LoginReq(phone, EncryptUtils.lossEncryp("other"))));
            fail();
        } catch (RuntimeException e) {
            // The ApiException is not thrown as is but arrives as the cause of the
            // RuntimeException that blockingFirst throws, so code and message are read from the
            // cause.
            assertEquals(302, ((ApiException) e.getCause()).getCode());
            assertEquals("用户名或密码错误", e.getCause().getMessage());
        }
        // The error toast is posted to the main looper, so it is idled before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadedReadingComesBackFromDownloadTemp() throws Exception {
        String token = register("secret").getToken();
        String babyId = UUID.randomUUID().toString();
        UploadTempReq.TempsBean.TempContentBean reading = new UploadTempReq.TempsBean.TempContentBean();
        // Three minutes back: before the poll time of one minute back, but inside the five extra
        // minutes the first poll looks back, which reach six minutes back.
        reading.setTemp_date(DateUtils.getEditDate(System.currentTimeMillis() - 3 * 60 * 1000));
        reading.setTemp("36.70");
        UploadTempReq.TempsBean bean = new UploadTempReq.TempsBean();
        bean.setBaby_id(babyId);
        bean.setTemp_content(Collections.singletonList(reading));
        UploadTempReq upload = new UploadTempReq();
        upload.setToken(token);
        upload.setTemps(Collections.singletonList(bean));
        call(NetWorkManager.getRequest().uploadTemp(upload));

        // BleService's poll: one minute back, the first poll also looks five minutes further back
        DownloadTempReq poll = new DownloadTempReq();
        poll.setToken(token);
        poll.setBaby_id(babyId);
        poll.setDatetime(DateUtils.getEditDate(System.currentTimeMillis() - 60 * 1000));
        poll.setIs_searce_five_min(true);
        // With the five-minute flag the reading is found, and the answer's data is the temperature
        // string itself.
        assertEquals("36.70", call(NetWorkManager.getRequest().downloadTemp(poll)));
        poll.setIs_searce_five_min(false);
        Object none = call(NetWorkManager.getRequest().downloadTemp(poll)); // no reading: data null, not a value
        assertFalse(none instanceof String);
    }

    private RegisterResp register(String password) throws InterruptedException {
        // Asks the backend to issue a code for this phone, which codeFor then returns for the
        // register request.
        call(NetWorkManager.getRequest().getIdentifyCode(new IdentifyCodeReq(phone, 1)));
        RegisterReq req = new RegisterReq();
        req.setPhone_number(phone);
        req.setPhone_identity_code(backend.codeFor(phone));
        req.setPassword(EncryptUtils.lossEncryp(password));
        return call(NetWorkManager.getRequest().register(req));
    }

    private static <T> T call(Observable<Response<T>> request) {
        // handleResult turns a refused answer into an error and otherwise yields its data;
        // blockingFirst waits for that first value on the calling thread.
        return request.compose(ResponseTransformer.<T>handleResult()).blockingFirst();
    }
}
