package com.zenrenix.android.baselib.http.response;

public class CheckCodeResp extends BaseModel {

}
