/*
 * Adds nothing to Response<Object> and only gives this reply its own type for a callback.
 */
package com.zenrenix.android.baselib.http.response;

import com.zenrenix.android.tempmeasure.jp.http.response.Response;

public class BabyInfoResp extends Response<Object> {

}
