/*
 * Callback that receives the BluetoothDevice whose row was tapped in MacidListAdapter.
 */
package com.zenrenix.android.tempmeasure.jp.views.adapter;

import android.bluetooth.BluetoothDevice;

public interface OnRVItemClickListener {
    void onClick(BluetoothDevice macid);
}
