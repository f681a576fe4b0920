/*
 * Builds one shared Retrofit client and EHService proxy on first use, and offers helpers that call
 * service methods by name through reflection and enqueue them with a BaseCallback. Every request
 * passes through TokenInterceptor. When a JSON reply carries code 201, it logs in synchronously
 * with the stored account, saves the new token in AppConfig and preferences, and resends the
 * request with that token in its JSON body. Failures in the reflective helpers are swallowed and
 * show up only as a null Call.
 */
package com.zenrenix.android.baselib.http.client;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenrenix.android.baselib.config.AppConfig;
import com.zenrenix.android.baselib.http.request.LoginReq;
import com.zenrenix.android.baselib.http.response.BaseModel;
import com.zenrenix.android.baselib.http.response.LoginResp;
import com.zenrenix.android.baselib.util.AppLog;
import com.zenrenix.android.baselib.util.EncryptUtil;
import com.zenrenix.android.baselib.util.SpUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class RetrofitClient {

    /**
     * Both are assigned only inside initRetrofitClient and are never reset.
     */
    private static Retrofit retrofit = null;
    private static EHService service = null;


    private static void initRetrofitClient() {
        // The outer check skips the lock once the client is built, and the check inside the lock
        // keeps threads that race here from building it twice.
        if (retrofit == null || service == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl("http://203.0.113.1:8180/temperature_fairy/")
                            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create())) //解析方法
                            .client(getOkHttpClient())
                            .build();

                    service = retrofit.create(EHService.class);

                }
            }
        }
    }




    // When the server answers with code 201, fetches a new token and replays the request with it
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            MediaType mediaType = responseBody.contentType();
            // string() consumes the body, so the response returned at the end is rebuilt from
            // content with the same media type.
            String content = responseBody.string();
            try {
                JSONObject responseJson = new JSONObject(content);
                int code  =  responseJson.getInt("code");
                AppLog.info("token:"+code);
                // Code 201 triggers setNewToken, which blocks this thread on a login call made
                // through this same client.
                if(code == 201){
                    setNewToken();
                    Buffer requestbuffer=new Buffer();
                    // Only a request with a JSON-object body gets through this step, because a
                    // missing or non-JSON body throws and falls to the catch, which returns the
                    // original reply.
                    request.body().writeTo(requestbuffer);
                    String requestBodyString = requestbuffer.readString(Charset.forName("UTF-8"));
                    JSONObject jsonObject = new JSONObject(requestBodyString);

                    jsonObject.put("token",AppConfig.token);

                    RequestBody newBody = RequestBody.create(request.body().contentType(), jsonObject.toString());
                    // The replay carries only the URL and the rewritten body, and it is always
                    // sent as POST.
                    Request newRequest = new Request.Builder()
                            .post(newBody)
                            .url(request.url())
                            .build();

                    return chain.proceed(newRequest);



                }
            }catch (Exception e){ }
            // Reached for non-JSON replies, replies without a code, codes other than 201, and any
            // exception above.
            return  response.newBuilder().body(ResponseBody.create(mediaType, content)).build();

        }}



    private static OkHttpClient getOkHttpClient() {
        // TokenInterceptor is added first, so the logging interceptor sees both the first attempt
        // and any replay.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(getHttpLoggingInterceptor());

        return builder.build();


    }

    private static HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // log output is discarded
            }
        });
        logging.setLevel(level);
        return logging;
    }


    public static EHService requestHttp() {

        initRetrofitClient();
        return service;
    }

    public static <E extends BaseModel> Call<E> get(String interfaceName, String[] params, BaseCallback<E> callback) {
        Call call = null;
        try {
            // All params are Strings, so this finds a service method with exactly params.length
            // String parameters, so two params match name(String, String). Any failure leaves call
            // null.
            call = (Call) invokeMethod(requestHttp(), interfaceName, params);
            call.enqueue(callback);
        } catch (Exception ex) {}
        return call;
    }

    // Calls the public method of the given name whose parameter types match the runtime classes of args
    public static Object invokeMethod( Object owner, String methodName, Object[] args) throws Exception {
        Class ownerClass = owner.getClass();
        Class[] argsClass = new Class[args.length];
        for (int i = 0, j = args.length; i < j; i++) {
            // Exact runtime classes are used, so an Integer argument won't match an int parameter,
            // and a null argument throws here.
            argsClass[i] = args[i].getClass();
        }
        java.lang.reflect.Method method = ownerClass.getMethod(methodName, argsClass);
        return method.invoke(owner, args);
    }

    public static <T, E extends BaseModel> Call<E> post(String interfaceName, T param, BaseCallback<E> callback) {
        Call call = null;
        try {
            // The lookup uses the exact class of param, so a subclass instance won't find a method
            // declared for its superclass.
            java.lang.reflect.Method method = EHService.class.getDeclaredMethod(interfaceName, param.getClass());
            call = (Call) method.invoke(requestHttp(), param);
            call.enqueue(callback);
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return call;
    }

    public static <T> RequestBody getRequestBody(T t) {
        Gson gson = new Gson();
        String route = gson.toJson(t);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),route);

    }

    public static void setNewToken(){

        // Account and encrypted password come from AppConfig, and the login runs synchronously on
        // the caller's thread.
        LoginReq loginReq = new LoginReq(AppConfig.account, EncryptUtil.encrypt(AppConfig.password));
        getRequestBody(loginReq);

        final Call<LoginResp> loginCall = requestHttp().login(loginReq);

        try {
            retrofit2.Response<LoginResp> response = loginCall.execute();
            // Any failure, including a null body or null data, is swallowed, and AppConfig.token
            // keeps its old value, which the replay then sends.
            AppConfig.token = response.body().getData().getToken();
            AppLog.info("token refreshed");
            SpUtils.getInstance().put("auth_token",AppConfig.token);
        } catch (Exception e) {

        }

    }


}
