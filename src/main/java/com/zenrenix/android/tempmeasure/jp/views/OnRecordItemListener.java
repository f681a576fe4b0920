package com.zenrenix.android.tempmeasure.jp.views;

import com.zenrenix.android.tempmeasure.jp.db.entity.BaseTable;

public interface OnRecordItemListener {
    /**
     * Called with the row position and the clicked BaseTable record.
     */
    void onItemClick(int position, BaseTable record);
}
