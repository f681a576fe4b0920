package com.zenrenix.android.baselib.http.response;

public class MedicineRecordResp extends BaseModel {

}
