/*
 * Body for Request.getIdentifyCode. It carries the phone number and, when given, a code type.
 */
package com.zenrenix.android.tempmeasure.jp.http.request;

public class IdentifyCodeReq {
    private String phone_number;
    /**
     * Stays 0 when the one-argument constructor is used or the setter is never called.
     */
    private int codeType;


    public IdentifyCodeReq(String phone_number) {
        this.phone_number = phone_number;
    }

    public IdentifyCodeReq(String phone_number, int codeType) {
        this.phone_number = phone_number;
        this.codeType = codeType;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }
}
