package com.zenrenix.android.baselib.http.response;

public class UpdateUserResp extends BaseModel{
}
