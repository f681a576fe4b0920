/*
 * Callback that receives the history group whose row or nested list was tapped.
 */
package com.zenrenix.android.tempmeasure.jp.views.adapter;

import com.zenrenix.android.tempmeasure.jp.http.response.HistoryGroupResp;

public interface OnHistoryRVItemClickListener {
    void onClick(HistoryGroupResp.GroupsBean groupsBean);
}
