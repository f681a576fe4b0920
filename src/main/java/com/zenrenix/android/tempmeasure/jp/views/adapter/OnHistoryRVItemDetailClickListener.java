/*
 * Callback type that takes one content entry of a history group.
 */
package com.zenrenix.android.tempmeasure.jp.views.adapter;

import com.zenrenix.android.tempmeasure.jp.http.response.HistoryGroupResp;

public interface OnHistoryRVItemDetailClickListener {
    void onClick(HistoryGroupResp.GroupsBean.ContentListBean contentListBean);
}
