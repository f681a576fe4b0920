package com.zenrenix.android.baselib.http.response;

public class UnregisterResp extends BaseModel {
}
