/*
 * Runs Bluetooth LE scan-and-connect sessions, keeping one session per baby id, and is driven
 * entirely by start intents. An intent with "isOpen" true builds a ScanTask, a DeviceConnector
 * registered as its callback and a GattHolder. These are stored together as a BleSession, after
 * any earlier session for the same baby has been stopped and disconnected. An intent with "isOpen"
 * false tears down and removes that baby's session, and onDestroy tears down every session. The
 * connector opens a GATT connection to the first device reported and then stops the scan.
 */
package com.zenrenix.android.baselib.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;

import com.zenrenix.android.baselib.common.UserSession;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BLEService extends Service {
    //根据宝宝id存储gatt map
    private Map<String, BleSession> sessions;
    /**
     * Holder made by the most recent open intent; teardown always goes through the holders stored
     * in each session, not this field.
     */
    private GattHolder gattHolder;
    /**
     * Set from the last start intent and cleared in onDestroy.
     */
    private boolean isOpen;

    public BLEService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sessions = new HashMap<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra reads as false, so an intent without "isOpen" is handled as a close
            // request.
            isOpen = intent.getBooleanExtra("isOpen", false);
            String babyId = intent.getStringExtra("babyId");
            if (babyId == null) {
                // Falls back to the current session's baby when the intent names none; it can
                // still be null after this.
                babyId = UserSession.babyId;
            }
            if (isOpen) {
                // 连接蓝牙
                if (sessions == null) {
                    sessions = new HashMap<>();
                }
                // Wires the pipeline: the connector gets the scan task as its listener so it can
                // stop the scan, and the new holder as its GATT callback target.
                ScanTask scanTask = new ScanTask();
                DeviceConnector connector = new DeviceConnector();//回调方式
                connector.setListener(scanTask);
                gattHolder = new GattHolder(babyId);
                connector.holder = gattHolder;
                BleSession session = new BleSession();
                session.setStartId(startId);
                session.setBabyId(babyId);
                session.setScanTask(scanTask);
                session.setDeviceConnector(connector);
                session.setGattHolder(gattHolder);
                // The old session is stopped and disconnected before being overwritten, because
                // after put the map no longer refers to it and nothing else could stop it.
                if (sessions.containsKey(babyId) && sessions.get(babyId) != null) {//如果之前对同一宝宝的bluetooth操作还存在，则break它
                    BleSession bleSession = sessions.get(babyId);
                    ScanTask task = bleSession.getScanTask();
                    if (task != null) {
                        task.stop();
                    }
                    GattHolder holder = bleSession.getGattHolder();
                    if (holder != null) {
                        holder.setOpen(false);
                        if (holder.gatt != null) {
                            holder.gatt.disconnect();
                            holder.gatt = null;
                        }
                    }
                }
                sessions.put(babyId, session);
                // The connector is attached as the scan callback only after the session is stored
                // in the map.
                scanTask.setCallback(connector);
            } else if (babyId != null) {
                //断开对应宝宝的蓝牙连接gatt
                BleSession bleSession = sessions.get(babyId);
                // A close for a baby with no stored session does nothing, and a close with a null
                // id skips this branch entirely.
                if (bleSession != null) {
                    ScanTask task = bleSession.getScanTask();
                    if (task != null) {
                        task.stop();
                    }
                    GattHolder holder = bleSession.getGattHolder();
                    if (holder != null) {
                        holder.setOpen(false);
                        if (holder.gatt != null) {
                            holder.gatt.disconnect();
                            holder.gatt = null;
                        }
                    }
                    // Removing the entry means a later open for this baby builds a fresh session.
                    sessions.remove(babyId);
                }
            }
        }
        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        this.isOpen = false;
        super.onDestroy();
        if (sessions != null && sessions.size() > 0) {
            Collection<String> keys = sessions.keySet();
            for (String key : keys) {
                BleSession session = sessions.get(key);
                if (session != null) {
                    ScanTask task = session.getScanTask();
                    if (task != null) {
                        task.stop();
                    }
                    GattHolder holder = session.getGattHolder();
                    if (holder != null) {
                        holder.setOpen(false);
                        if (holder.gatt != null) {
                            holder.gatt.disconnect();
                            holder.gatt = null;
                        }
                    }
                }
            }
            // Cleared after the loop rather than removed inside it, since removing keys while
            // iterating the key set would throw ConcurrentModificationException.
            sessions.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only used in started form; any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Receives scan results and turns the first one into a GATT connection whose callbacks go to
     * holder.
     */
    class DeviceConnector implements DeviceCallback {

        /**
         * Guards against repeat results: only the first device found is connected, and later calls
         * are ignored.
         */
        private boolean connected;
        private ScanTask listener;
        private GattHolder holder;

        public void setListener(ScanTask listener) {
            this.listener = listener;
        }

        @Override
        public void onDeviceFound(BluetoothDevice bluetoothDevice) {
            if (!connected) {
                connected = true;
                // Uses the application context and autoConnect false, so the connection is
                // attempted directly. The holder is passed as the callback, which means GattHolder
                // must be a BluetoothGattCallback.
                bluetoothDevice.connectGatt(BLEService.this.getApplicationContext(), false, holder);
                if (listener != null) {
                    // Stops scanning once a connection has been requested.
                    listener.stop();
                }
            }
        }
    }
}
