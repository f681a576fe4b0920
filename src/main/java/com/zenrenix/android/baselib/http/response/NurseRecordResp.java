package com.zenrenix.android.baselib.http.response;

public class NurseRecordResp extends BaseModel {

}
