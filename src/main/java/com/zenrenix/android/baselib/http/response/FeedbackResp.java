package com.zenrenix.android.baselib.http.response;

public class FeedbackResp extends BaseModel {

}
