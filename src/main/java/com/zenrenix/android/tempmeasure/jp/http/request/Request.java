/*
 * Retrofit service: each method POSTs its request object as a JSON body to a relative path from
 * UrlUtils, resolved against the base URL the Retrofit instance was built with. Each call returns
 * an RxJava Observable of the shared Response envelope, typed by the expected payload. With the
 * RxJava adapter the request is sent only when the Observable is subscribed, and a second
 * subscription sends it again. Transport and parse failures arrive as onError throwables, which
 * CustomException.handleException can sort into categories.
 */
package com.zenrenix.android.tempmeasure.jp.http.request;

import com.zenrenix.android.tempmeasure.jp.http.UrlUtils;
import com.zenrenix.android.tempmeasure.jp.http.response.BabyInfoListResp;
import com.zenrenix.android.tempmeasure.jp.http.response.HistoryGroupResp;
import com.zenrenix.android.tempmeasure.jp.http.response.LoginResp;
import com.zenrenix.android.tempmeasure.jp.http.response.RegisterResp;
import com.zenrenix.android.tempmeasure.jp.http.response.Response;
import com.zenrenix.android.tempmeasure.jp.http.response.SingleGroupTempsResp;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 *  接口定义
 */

public interface Request {

    /**
     * Every method declares JSON for both the request and the reply. How the body object becomes
     * JSON depends on the converter registered with the Retrofit builder.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.register)//注册
    Observable<Response<RegisterResp>> register(@Body RegisterReq req);

    /**
     * Object as the payload type means the reply body's content is not read into a typed class.
     * Callers act on the envelope alone.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.getIdentifyCode)//获取验证码
    Observable<Response<Object>> getIdentifyCode(@Body IdentifyCodeReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.modifyPassword)//修改密码
    Observable<Response<Object>> modifyPassword(@Body ModifyPasswordReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.unregister)//注销用户
    Observable<Response<Object>> unregister(@Body UnregisterReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.isProvingCorrectnessCode)//校验验证码
    Observable<Response<Object>> checkCode(@Body CheckCodeReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.login)//登陆
    Observable<Response<LoginResp>> login(@Body LoginReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.babyInfo)//新建或更新宝宝
    Observable<Response<Object>> babyInfo(@Body BabyInfoReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.deleteBaby)//删除宝宝
    Observable<Response<Object>> deleteBaby(@Body DeleteBabyReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.babyInfos)//查询宝宝列表
    Observable<Response<BabyInfoListResp>> babyInfos(@Body BabyInfoListReq req);

    /**
     * The payload arrives as a raw String, so the caller must parse the temperature data itself.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.downloadTemp)//下载温度
    Observable<Response<String>> downloadTemp(@Body DownloadTempReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.uploadTemp)//上传温度
    Observable<Response<Object>> uploadTemp(@Body UploadTempReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.updateUser)//修改用户
    Observable<Response<Object>> updateUser(@Body UpdateUserReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.medicineRecord)//新增或修改用药记录
    Observable<Response<Object>> medicineRecord(@Body MedicineRecordReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.nurseRecord)//新增或修改护理记录
    Observable<Response<Object>> nurseRecord(@Body NurseRecordReq req);



    /**
     * Returns the grouped history as a typed HistoryGroupResp. getGroupTemps below then fetches
     * the readings of one group.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.historyGroup)//历史温度记录分组
    Observable<Response<HistoryGroupResp>> getHistoryGroups(@Body HistoryGroupReq req);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.downloadGroupTem)//下载分组温度
    Observable<Response<SingleGroupTempsResp>> getGroupTemps(@Body SingleGroupTempsReq req);

    /**
     * Takes the same DownloadTempReq as downloadTemp and also yields a String. Only the server
     * path differs, and the caller parses the grouped data from it.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.downloadTempNew)//下载温度，约定解析分组
    Observable<Response<String>> downloadTempNew(@Body DownloadTempReq req);




    /**
     * Sends a single word for screening. The outcome is carried by the envelope, not by a payload.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.checkKeyWord)//敏感词校验
    Observable<Response<Object>> checkKeyWord(@Body SensitiveCheckReq req);


    /**
     * The payload type is Object here as well, so the caller reads only the envelope.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST(UrlUtils.feedback)//用户反馈
    Observable<Response<Object>> feedback(@Body FeedbackReq req);

}
