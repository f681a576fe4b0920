package com.zenrenix.android.tempmeasure.jp.views;

import com.zenrenix.android.tempmeasure.jp.db.entity.BaseTable;

public interface OnRecordItemListener {
    /**
     * Called with a page number and the clicked BaseTable record.
     */
    void onItemClick(int page, BaseTable tempManual);
}
