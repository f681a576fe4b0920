/*
 * Upload contract shared by record types: either one given record, or every unsynced one.
 */
package com.zenrenix.android.tempmeasure.jp.db.entity;

import java.io.Serializable;

public abstract class BaseTable implements Serializable {
    public abstract void uploadSync(BaseTable t);

    public abstract void uploadSync();
}
