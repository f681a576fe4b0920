/*
 * One unit of database work; DBManager calls dbOperation on its db thread, after earlier requests.
 */
package com.zenrenix.android.tempmeasure.jp.db;

public interface DBRequest {
    void dbOperation();
}
