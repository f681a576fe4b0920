/*
 * Abstract base for stored rows that can upload themselves: one variant uploads a given row, the
 * other uploads pending rows.
 */
package com.zenrenix.android.baselib.db.entity;

public abstract class BaseTable{
    public abstract void uploadSync(BaseTable table);
    public abstract void uploadSync();
}
