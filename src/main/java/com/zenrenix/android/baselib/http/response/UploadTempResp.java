package com.zenrenix.android.baselib.http.response;

public class UploadTempResp extends BaseModel {

}
