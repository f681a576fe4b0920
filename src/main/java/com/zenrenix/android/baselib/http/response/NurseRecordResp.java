/*
 * Adds no fields, so its data parses as whatever generic structure the JSON holds.
 */
package com.zenrenix.android.baselib.http.response;

import com.zenrenix.android.tempmeasure.jp.http.response.Response;

public class NurseRecordResp extends Response<Object> {

}
