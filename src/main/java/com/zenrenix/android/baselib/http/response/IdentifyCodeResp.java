package com.zenrenix.android.baselib.http.response;

public class IdentifyCodeResp extends BaseModel {

}
