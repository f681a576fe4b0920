/*
 * Pairs each numeric result code the server can return with its Chinese message. getByCode maps a
 * received code back to its entry. Every code in the list is distinct, so a lookup matches at most
 * one entry.
 */
package com.zenrenix.android.tempmeasure.jp.http;

/**
 * 结果状态码枚举类
 */


public enum ResultEnum {

    INTERFACE_PARAMERROR(350,"缺少必要信息"),

    USER_NAMEORPASS_NOTEMPTY(301,"用户名或者密码不能为空"),

    USER_NAMEORPASS_NOTCORRECT(302,"用户名或密码错误"),

    USER_ALREADY_EXISTS(303,"用户已存在，请勿重复注册"),

    USER_NOTEXISTS(304,"该用户不存在"),

    TOKEN_EXPIRE(201,"token已过期"),

    NAME_SENSITIVE(305,"宝宝昵称包含敏感词汇"),

    TOKEN_USERIDERROR(306,"token与用户主键对应错误"),

    MEDICINE_ERROR(320,"用药种类和其他种类不能同时为空"),

    NURSE_ERROR(321,"护理方法和其他护理方法不能同时为空"),

    TEMPERATURE_NOTEXISTS(324,"温度不存在"),

    TRMPERATURE_PARAMETER_START_END_NOT_ILLEGAL(308,"时间段温度不可高于21天或者起始日期要小于等于结束日期"),

    BABY_NOTEXISTS(307,"宝宝不存在，不能更改记录"),

    PHONENUMBER_NOT_ILLEGAL(309,"手机号不合法"),

    PHONE_IDENTITYFY_FALSE(310,"手机验证码验证失败，请重试"),

    PHONE_IDENTITYFY_CODE_MAX10_30MINUTUES(311,"同一手机手机验证码30分钟最多发送10次"),

    PHONE_IDENTITYFY_CODE_ERROR(312,"发送短信内部错误"),

    USER_NOT_LOGIN_EXISTS(313,"该用户并没有注册"),

    TRMPERATURE_NO_TEMPERATURE(314,"没有改分组的温度"),

    SERVER_ERROR(315,"服务器错误"),

    FORUM_LIST_NOT_EXISTS(260,"forum不存在"),

    /**
     * Code 200 also has an entry. Looking up a success code returns this feedback message rather
     * than null.
     */
    FEEDBACK_RETURN(200,"发送成功，感谢您的热心反馈");

    /**
     * The code is boxed as an Integer. getByCode therefore compares values with equals rather than
     * ==.
     */
    private Integer code;

    private String msg;

    ResultEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** 根据code获取ResultEnum */
    public static ResultEnum getByCode(int code) {
        ResultEnum[] results = values();
        for (ResultEnum result : results) {
            // The int argument is autoboxed and compared with Integer.equals, which compares
            // values. This works for any code, not only small cached ones.
            if (result.getCode().equals(code)){
                return result;
            }
        }
        // A code with no entry, such as 999, returns null, so callers must check the result before
        // reading getMsg().
        return null;
    }


}
