/*
 * Runs the home screen of a body-temperature monitor. A toggle starts or stops Bluetooth scanning
 * for the current baby, but only after location, Bluetooth and notification checks pass. A dialog
 * lists the devices found so one can be bound, and EventBus events from the BLE layer then drive
 * the temperature text, colours, the switch image and per-baby notice banners. init binds
 * BleService, whose binder and service are cached in static fields; playNotifyInterval and
 * stopPlayNotify use them to start and stop repeating alerts. Two java.util.Timer tasks animate
 * the scanning dots and blink the unit, posting each change to the UI thread, and most failure
 * paths end in initOriginUI, which restores the idle look.
 */
package com.zenrenix.android.tempmeasure.jp.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.MainActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MedRecordActivity;
import com.zenrenix.android.tempmeasure.jp.activity.NurseRecordActivity;
import com.zenrenix.android.tempmeasure.jp.activity.SettingActivity;
import com.zenrenix.android.tempmeasure.jp.ble.BLEManager;
import com.zenrenix.android.tempmeasure.jp.ble.BleDeviceStatus;
import com.zenrenix.android.tempmeasure.jp.ble.ConnectPermission;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceStatus;
import com.zenrenix.android.tempmeasure.jp.ble.ScanPermission;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;
import com.zenrenix.android.tempmeasure.jp.db.entity.User;
import com.zenrenix.android.tempmeasure.jp.service.BleService;
import com.zenrenix.android.tempmeasure.jp.utils.AppUtils;
import com.zenrenix.android.tempmeasure.jp.utils.Enums;
import com.zenrenix.android.tempmeasure.jp.utils.EventBusBeans;
import com.zenrenix.android.tempmeasure.jp.utils.PermissionPhoneUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;
import com.zenrenix.android.tempmeasure.jp.views.DragView;
import com.zenrenix.android.tempmeasure.jp.views.LocationDialog;
import com.zenrenix.android.tempmeasure.jp.views.LogoutDialog;
import com.zenrenix.android.tempmeasure.jp.views.NoticeView;
import com.zenrenix.android.tempmeasure.jp.views.WaveView;
import com.zenrenix.android.tempmeasure.jp.views.adapter.MacidListAdapter;
import com.zenrenix.android.tempmeasure.jp.views.adapter.OnRVItemClickListener;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseHomeFragment implements DragView.OnSwitchListener {
    /**
     * A new adapter is built each time the chooser dialog is built. It is set to null after a
     * valid device is picked, and onReceiverDeviceData only feeds it while the dialog is showing.
     */
    private MacidListAdapter mcidListAdapter;
    /**
     * Holds the device chooser while it exists. It is reset to null after a device whose address
     * starts with "0" is chosen.
     */
    private AlertDialog chooseDevicedialog;
    /**
     * Asks the user to turn Bluetooth on. Its callback ignores the result, so the user has to
     * toggle the switch again afterwards.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Single runtime-permission launcher. A grant re-enters startScan, so each missing permission
     * is requested in its own round.
     */
    private ActivityResultLauncher activityPermissionResultLauncher;
    /**
     * Set in init. Almost every handler calls activity.getCurrentBaby(), so none of them can run
     * before init.
     */
    MainActivity activity;
    @BindView(R.id.tv_temp_msg)
    TextView mTempMsg;
    @BindView(R.id.tv_temp_unit)
    TextView mTempMsgUnit;
    @BindView(R.id.tv_temp_dot)
    TextView mTempDot;
    @BindView(R.id.tv_highest_temp)
    TextView mHighesttTemp;
    @BindView(R.id.iv_state)
    DragView mSwitchView;
    @BindView(R.id.wv_bg)
    WaveView mWaveBg;
    @BindView(R.id.ll_tip_msg)
    NoticeView mNoticeView;
    @BindView(R.id.ll_nurse)
    LinearLayout llNurse;
    @BindView(R.id.ll_medicine)
    LinearLayout llMedicine;
    private String TAG = getClass().getSimpleName();
    /**
     * Replaced on every startDotUpdate and set to null by stopDotUpdate, so a null value means no
     * dot animation is running.
     */
    private Timer timer;             // 状态点  定时器
    private List<BluetoothDevice> macidItems; // MAC ID 列表 适配数据源
    private TimerTask task;
    /**
     * A non-null value doubles as the "blinking is running" flag that startUnitScreen checks
     * before starting another timer.
     */
    private Timer unitscreentimer;
    private TimerTask unitscreenTask;//华氏摄氏度闪屏
    /**
     * Keeps the no-data reminder so the 11-minute handler can dismiss it even if the dialog was
     * shown earlier.
     */
    private static MessageDialog messageDialog;
    /**
     * Static, so it outlives this fragment instance. It stays null until onServiceConnected runs,
     * which is why the alert helpers check it for null first.
     */
    private static BleService service;
    private static BleService.BleServiceBinder binder;
    /**
     * Records what bindService returned; onDestroy unbinds only when this is true.
     */
    private boolean isBound = false;

    /**
     * Caches the binder and the service it hands out. onServiceDisconnected leaves both cached
     * fields as they are.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works if BleService returns its own BleServiceBinder from onBind.
            binder = (BleService.BleServiceBinder) service;
            HomeFragment.service = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: the launchers are registered first, ButterKnife binds the annotated
     * views against the inflated `view`, and only then does initViews touch those views.
     */
    @Override
    public void init(@Nullable Bundle savedInstanceState) {//初始化
        // AndroidX expects registerForActivityResult calls early in the fragment's lifecycle,
        // before it is started, so this comes before everything else in init.
        registerActivityResultListeners();
        activity = (MainActivity) getActivity();
        ButterKnife.bind(this, view);
        Intent intent = new Intent(activity, BleService.class);
        // Without BIND_AUTO_CREATE the bind does not create the service itself; onServiceConnected
        // fires only once the service is running by other means, and until then `service` stays
        // null.
        isBound = activity.bindService(intent, connection, Context.BIND_ABOVE_CLIENT);
        initViews();
    }

    private void initViews() {
        // The dots stay hidden until a scan or download state shows them.
        mTempDot.setVisibility(View.GONE);
        // Makes toggling the switch call onSwitch with the new open state.
        mSwitchView.setOnSwitchListener(this);//扫描、停止开关
    }

    /**
     * Opens the settings, medicine or nurse screen. onStartMonitor makes the nurse and medicine
     * rows unclickable while monitor mode is on.
     */
    @OnClick({R.id.ll_setting, R.id.ll_nurse, R.id.ll_medicine})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_medicine:
                startActivity(new Intent(getActivity(), MedRecordActivity.class));
                break;
            case R.id.ll_nurse:
                startActivity(new Intent(getActivity(), NurseRecordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitch(boolean check, boolean isFromUI) {
        if (check) {
            // Only the GPS provider is checked. When it is off the UI is reset and the user is
            // offered the location settings, and must toggle again after enabling it.
            if (!isLocationEnable(activity)) {
                initOriginUI();
                new LocationDialog(activity).setDialogTitle(R.string.location_title)
                        .setDialogMsg(R.string.location_msg)
                        .setNegBtn(R.string.location_btn_cancel, new LocationDialog.DialogClickInterface() {
                            @Override
                            public void onClick() {
                            }
                        }).setPosBtn(R.string.location_btn_ok, new LocationDialog.DialogClickInterface() {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).show();
            } else {
                // From Android 12 (S) on, scanning and connecting need BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT at runtime instead of location, so only the missing ones are
                // collected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    List<String> requestList = new ArrayList<>();
                    if (!PermissionX.isGranted(activity, Manifest.permission.BLUETOOTH_SCAN)) {
                        requestList.add(Manifest.permission.BLUETOOTH_SCAN);
                    }
                    if (!PermissionX.isGranted(activity, Manifest.permission.BLUETOOTH_CONNECT)) {
                        requestList.add(Manifest.permission.BLUETOOTH_CONNECT);
                    }
                    // An explanation dialog comes before the system prompt. A full grant just
                    // returns, so scanning begins on the next toggle; a denial shows a toast and
                    // opens the app's details settings page.
                    if (!requestList.isEmpty()) {
                        // The switch is reset before the dialog so the screen does not look as if
                        // it is scanning while permissions are missing.
                        initOriginUI();
                        new LogoutDialog(activity).setDialogTitle("请求蓝牙权限")
                                .setDialogMsg("为了能够进行蓝牙扫描连接，我们需要您授予蓝牙的权限。")
                                .setNegBtn(R.string.utils_cancel, new LogoutDialog.DialogClickInterface() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .setPosBtn(R.string.utils_done, new LogoutDialog.DialogClickInterface() {
                                    @Override
                                    public void onClick() {
                                        PermissionX.init(activity)
                                                .permissions(requestList)
                                                .request(new RequestCallback() {
                                                    @Override
                                                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                        if (!allGranted) {
                                                            ToastUtls.showLong("蓝牙扫描连接需要开启蓝牙权限");
                                                            PermissionUtils.launchAppDetailsSettings();
                                                        }
                                                    }
                                                });
                                    }
                                }).show();
                    } else {
                        startScan();
                    }
                } else {
                    // Below Android 12, BLE scan results require fine location permission, so that
                    // is the only one checked here.
                    List<String> requestList_locatin = new ArrayList<>();
                    if (!PermissionX.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requestList_locatin.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    if (!requestList_locatin.isEmpty()) {
                        initOriginUI();
                        new LogoutDialog(activity).setDialogTitle("请求定位权限")
                                .setDialogMsg("为了能够进行蓝牙扫描连接，我们需要您授予“定位”的权限。")
                                .setNegBtn(R.string.utils_cancel, new LogoutDialog.DialogClickInterface() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .setPosBtn(R.string.utils_done, new LogoutDialog.DialogClickInterface() {
                                    @Override
                                    public void onClick() {
                                        PermissionX.init(activity)
                                                .permissions(requestList_locatin)
                                                .request(new RequestCallback() {
                                                    @Override
                                                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                        if (!allGranted) {
                                                            ToastUtls.showLong("蓝牙扫描连接需要开启定位权限");
                                                            PermissionUtils.launchAppDetailsSettings();
                                                        }
                                                    }
                                                });
                                    }
                                }).show();
                    } else {
                        startScan();
                    }
                }
            }
        } else {
            stopScan();
        }
    }

    /**
     * Static helper that looks only at the GPS provider, so a device with only network location on
     * counts as disabled.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Turns BLE off for the current baby and clears that baby's notices. stoPplayNotifyInterval
     * stops the alert only when the notice view has no entries left for the baby, so the reset has
     * to come first. Finally the idle UI is restored.
     */
    private void stopScan() {
        BLEManager.turnOff(activity.getCurrentBaby().getBaby_id());
        mNoticeView.resetSubViews(activity.getCurrentBaby().getBaby_id());
        stoPplayNotifyInterval(activity.getCurrentBaby().getBaby_id());
        initOriginUI();
    }

    /**
     * Skipped when the current baby already has a stored MAC. Otherwise it builds a non-cancelable
     * list dialog that onReceiverDeviceData fills as scan events arrive.
     */
    private void snapChooseDeviceDialog() {
        if (!TextUtils.isEmpty(activity.getCurrentBaby().getMacid())) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_maclist, null); //对话框布局
        RecyclerView recyclerView = view.findViewById(R.id.rv_macidlist);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation()));
        mcidListAdapter = new MacidListAdapter(getActivity(), macidItems);
        mcidListAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onClick(BluetoothDevice item) {
                // A null item or a blank address is ignored, and the dialog stays open.
                if (null == item || StringUtils.isEmpty(item.getAddress())) {
                    return;
                }
                // Selection depends on the first character of the address. A "0" address is saved
                // to the baby, persisted, and closes the dialog. A "1" address cancels scanning
                // and shows a mismatch notice. Any other first character does nothing.
                if (item.getAddress().startsWith("0")) {
                    activity.getCurrentBaby().setMacid(item.getAddress());
                    DbOperationService.updateBabyInfo(activity.getCurrentBaby());//更新宝宝数据库
                    // Dropping the dialog and the adapter makes onReceiverDeviceData skip any
                    // later scan results. The list is cleared so the next chooser starts empty.
                    if (null != chooseDevicedialog) {
                        chooseDevicedialog.dismiss();
                        chooseDevicedialog = null;
                        mcidListAdapter = null;
                        if (macidItems != null) {
                            macidItems.clear();
                        }
                    }
                } else if (item.getAddress().startsWith("1")) {
                    // Cancels before showing the notice, which stops BLE for the baby and puts the
                    // switch back to off.
                    snapChooseCancel();
                    // Both buttons return false, which lets DialogX dismiss the dialog normally
                    // without any further action.
                    MessageDialog.show("提醒", "本体温贴与手机软件不匹配，请下载《温芯精灵本地版》APP", "确定", "取消").setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog baseDialog, View v) {
                            return false;
                        }
                    }).setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog baseDialog, View v) {
                            return false;
                        }
                    });
                }
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mcidListAdapter);
        AlertDialog.Builder editDialog;
        // From Lollipop on, the dialog uses the AppCompat light alert theme; older versions get
        // the default builder theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editDialog = new AlertDialog.Builder(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        } else {
            editDialog = new AlertDialog.Builder(getActivity());
        }
        editDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                snapChooseCancel();
            }
        });
        editDialog.setView(view);//给对话框设置样式
        // Because the dialog cannot be dismissed by back or an outside tap, leaving it goes either
        // through a valid selection or through the cancel button, which stops scanning.
        editDialog.setCancelable(false);
        chooseDevicedialog = editDialog.setTitle("请选择需要绑定的体温贴").create();
        chooseDevicedialog.show();
        // The window size is set after show(), once the dialog window exists. 350×450 dp becomes
        // 1050×1350 px at a density of 3.
        chooseDevicedialog.getWindow().setLayout(SizeUtils.dp2px(350), SizeUtils.dp2px(450));
    }

    /**
     * Requires chooseDevicedialog to be non-null. It does the same teardown as stopScan, then
     * explicitly closes the switch and makes it touchable again.
     */
    private void snapChooseCancel() {
        chooseDevicedialog.dismiss();
        BLEManager.turnOff(activity.getCurrentBaby().getBaby_id());
        mNoticeView.resetSubViews(activity.getCurrentBaby().getBaby_id());
        stoPplayNotifyInterval(activity.getCurrentBaby().getBaby_id());
        initOriginUI();
        mSwitchView.setOpen(false);
        mSwitchView.setTouch(true);
    }

    /**
     * Returns true when it showed a prompt, meaning background activity starts are not allowed,
     * and false when nothing needs doing.
     */
    private boolean snapBackgroundPermissionDialog() {
        if (!PermissionPhoneUtils.isBackgroundStartAllowed(getActivity())) {
            MessageDialog.show("权限提醒", "请打开后台弹出界面权限，若不打开部分手机可能会存在息屏后无法弹出测温提醒消息问题。", "确定",
                    "取消").setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog baseDialog, View v) {
                    // Explicit component in a vendor security app; the extra passes this app's
                    // package name so the right permission page opens.
                    Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    localIntent.putExtra("extra_pkgname", getActivity().getPackageName());
                    startActivity(localIntent);
                    return false;
                }
            }).setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog baseDialog, View v) {
                    return false;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * From Android O on, checks whether the user has blocked the alert channel (importance NONE).
     * If so it shows a prompt and returns true so startScan aborts. Below O it returns false.
     */
    private boolean snapMessagePermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // 获取通知渠道实例
            NotificationChannel channel = notificationManager.getNotificationChannel(getString(R.string.temp_notification_channel));
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                MessageDialog.show("权限提醒", "请打开“" + getString(R.string.temp_notification_channel) + "”权限，若不打开部分手机可能会存在息屏后无法弹出测温提醒消息问题。", "确定",
                        "取消").setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        // The channel settings screen needs both the package and the channel id
                        // extras to open the right page.
                        Intent localIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                        localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                        startActivity(localIntent);
                        return false;
                    }
                }).setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        return false;
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Gates run in this order: notification channel, scan permission, connect permission,
     * Bluetooth enabled. Each permission request returns through activityPermissionResultLauncher,
     * and a grant calls startScan again. With neither permission granted: request scan, grant,
     * re-enter, request connect, grant, re-enter, then the scan starts.
     */
    private void startScan() {
        if (snapMessagePermissionDialog()) {
            // The switch is closed because no scan was started.
            mSwitchView.setOpen(false);
            return;
        }
        if (App.rxBleClient.isScanRuntimePermissionGranted()) {
            if (App.rxBleClient.isConnectRuntimePermissionGranted()) {
                if (!isBLEnable()) {
                    // The enable request's result is ignored, so the switch is closed and the user
                    // starts over once Bluetooth is on.
                    ScanPermission.requestBLEnable(activityResultLauncher);
                    mSwitchView.setOpen(false);
                    return;
                }
                //开始扫描
                BLEManager.turnOn(activity.getCurrentBaby().getBaby_id());
                // Runs after BLE is turned on for the baby; the chooser opens last so the scan
                // events it lists are already flowing.
                initScanUI();
                snapChooseDeviceDialog();
            } else {
                // The switch is left as it is here; if the permission is denied, the launcher
                // callback closes it.
                ConnectPermission.requestConnectionPermission(App.rxBleClient, activityPermissionResultLauncher);
                return;
            }
        } else {
            ScanPermission.requestScanPermission(App.rxBleClient, activityPermissionResultLauncher);
            return;
        }
    }


    /**
     * Uses the application context so the check does not depend on the fragment still being
     * attached.
     */
    private Boolean isBLEnable() {
        BluetoothManager bluetoothManager = (BluetoothManager) App.instance.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter().isEnabled();
    }

    /**
     * 注册结果监听
     */
    private void registerActivityResultListeners() {
        // The Bluetooth-enable callback is empty; nothing resumes automatically after the system
        // dialog closes.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                    }
                }
        );
        // RequestPermission yields one Boolean. A grant retries startScan. A denial closes the
        // switch and then, on Android 13 and later, offers the notification permission, whose
        // grant also retries startScan; below 13 it opens the app details page.
        activityPermissionResultLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean result) {
                        //权限返回结果
                        if (result) {
                            startScan();
                        } else {
                            ToastUtls.show("请授予所需权限");
                            mSwitchView.setOpen(false);
                            // This branch runs after any permission this launcher denied,
                            // whichever permission it was.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android 13 起需要申请通知权限
                                new LogoutDialog(activity).setDialogTitle("请求通知权限")
                                        .setDialogMsg("为了能够获取蓝牙通知，我们需要您授予“通知”的权限。")
                                        .setNegBtn(R.string.utils_cancel, new LogoutDialog.DialogClickInterface() {
                                            @Override
                                            public void onClick() {
                                            }
                                        })
                                        .setPosBtn(R.string.utils_done, new LogoutDialog.DialogClickInterface() {
                                            @Override
                                            public void onClick() {
                                                List<String> requestList = new ArrayList<>();
                                                requestList.add(Manifest.permission.POST_NOTIFICATIONS);
                                                PermissionX.init(activity)
                                                        .permissions(requestList)
                                                        .request(new RequestCallback() {
                                                            @Override
                                                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                                if (allGranted) {
                                                                    startScan();
                                                                } else {
                                                                    ToastUtls.showLong("请授予通知权限");
                                                                    PermissionUtils.launchAppDetailsSettings();
                                                                }
                                                            }
                                                        });
                                            }
                                        }).show();
                            } else {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        }
                    }
                });
    }

    /**
     * Cancels any previous timer so only one animation posts updates. It then ticks every 1000 ms
     * from time zero, cycling through "", ".", "..", "..."; tick 6 gives 6 % 4 = 2, so "..".
     */
    private void startDotUpdate() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            // The counter lives in each task instance, so every restart begins with an empty dot
            // string.
            private int tick = 0;

            @Override
            public void run() {
                String dot = "";
                if (tick % 4 == 0) { //余数为0，空字符串
                    dot = "";
                } else if (tick % 4 == 1) {//余数为1，则返回"."
                    dot = ".";
                } else if (tick % 4 == 2) {//余数为2，则返回".."
                    dot = "..";
                } else if (tick % 4 == 3) {//余数为3，则返回"..."
                    dot = "...";
                }
                String finalDot = dot;
                // The timer thread must not touch views, so each text change is posted to the
                // activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTempDot.setVisibility(View.VISIBLE);
                        mTempDot.setText(finalDot);
                    }
                });
                tick++;
            }
        };

        timer.schedule(task, 0, 1000);
    }

    /**
     * Hides the dots, then cancels the timer if there is one; when no timer is running it only
     * hides the dots.
     */
    private void stopDotUpdate() {
        mTempDot.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Clears the current baby's notices, stops the alert if none are left, and shows the 30 sp
     * scanning text with animated dots and no unit.
     */
    private void initScanUI() {
        mNoticeView.resetSubViews(activity.getCurrentBaby().getBaby_id());
        stoPplayNotifyInterval(activity.getCurrentBaby().getBaby_id());
        mTempMsg.setTextSize(30);
        mTempMsg.setText(R.string.scanninginprogress);
        mTempMsgUnit.setVisibility(View.GONE);
        mTempDot.setVisibility(View.VISIBLE);
        mTempDot.setTextSize(30);
        mTempDot.setText("");
        mTempDot.setTextColor(ContextCompat.getColor(getActivity(), R.color.utils_34));
        startDotUpdate();
    }

    /**
     * Starts from the idle reset, clears notices, stops every alert through the service, and locks
     * the switch open and untouchable while the download text animates.
     */
    private void initMonitorUI() {
        initOriginUI();
        mNoticeView.resetSubViews(null);
        service.stopPlayNotifyAll();
        mSwitchView.setOpen(true);
        mSwitchView.setTouch(false);
        mTempMsg.setTextSize(30);
        mTempMsg.setText(getString(R.string.home_download_data));
        mTempMsgUnit.setVisibility(View.GONE);
        // The dots are hidden here, but the first timer tick, scheduled with zero delay, makes
        // them visible again.
        mTempDot.setVisibility(View.GONE);
        mTempMsgUnit.setVisibility(View.GONE);
        mTempDot.setTextSize(30);
        mTempDot.setText("");
        mTempDot.setTextColor(ContextCompat.getColor(getActivity(), R.color.utils_34));
        startDotUpdate();
    }

    /**
     * Rebuilds the screen from a stored DeviceStatus. It first clears the text and stops both
     * timers, sends every known status except UNCONNECT on to initUIByConnectstatus, and finally
     * stops the alert if the baby has no notices left.
     */
    private void intHasDataUI(DeviceStatus deviceStatus) {
        mTempMsg.setTextSize(30);
        mTempMsg.setText("");
        mTempMsgUnit.setVisibility(View.GONE);
        mTempDot.setVisibility(View.VISIBLE);
        mTempDot.setTextSize(30);
        mTempDot.setText("");
        mTempDot.setTextColor(ContextCompat.getColor(getActivity(), R.color.utils_34));
        stopDotUpdate();
        stopUnitScreen();
        if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.CONNECTTING.getCode()) { //连接中
            initUIByConnectstatus(deviceStatus);
        } else if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.CONNECTED.getCode()) {//已连接
            initUIByConnectstatus(deviceStatus);
        } else if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.DISCONNECTED.getCode()) {//已断开
            initUIByConnectstatus(deviceStatus);
        } else if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.RECONNECTING.getCode()) {//重新扫描连接中
            initUIByConnectstatus(deviceStatus);
        } else if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.UNCONNECT.getCode()) {//未连接
            initOriginUI();
        }
        stoPplayNotifyInterval(deviceStatus.getBabyId());
    }

    /**
     * CONNECTTING shows the scan UI. CONNECTED, DISCONNECTED and RECONNECTING open the switch and
     * replay the stored reading. Only CONNECTED may restart unit blinking, and RECONNECTING also
     * checks how long the device has been disconnected.
     */
    private void initUIByConnectstatus(DeviceStatus deviceStatus) {
        if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.CONNECTTING.getCode()) { //连接中
            initScanUI();
        } else if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.CONNECTED.getCode()) {//已连接
            mSwitchView.setOpen(true);
            // Calls the data handler directly instead of going through EventBus so the stored
            // reading shows at once. That handler returns unless the switch is open, which is why
            // setOpen(true) comes first.
            onDeviceDataEvent(new EventBusBeans.DeviceDataEvent(deviceStatus));
            // getUnitScreen is a Boolean that can be null; null counts the same as false.
            if (null != deviceStatus.getUnitScreen() && deviceStatus.getUnitScreen()) {
                startUnitScreen();
            }
        } else if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.DISCONNECTED.getCode()) {//已断开
            mSwitchView.setOpen(true);
            onDeviceDataEvent(new EventBusBeans.DeviceDataEvent(deviceStatus));
            stopUnitScreen();
        } else if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.RECONNECTING.getCode()) {//重新扫描连接中
            mSwitchView.setOpen(true);
            onDeviceDataEvent(new EventBusBeans.DeviceDataEvent(deviceStatus));
            stopUnitScreen();
            // Whole minutes since the disconnect, using integer division: 200000 ms gives 3 and
            // triggers the 3-minute handling, while 179999 ms gives 2 and does not.
            long minute = (System.currentTimeMillis() - deviceStatus.getDisConnectTime()) / (1000 * 60);
            if (minute >= 3) {
                // An empty nick name is passed, so any notice this creates is formatted with an
                // empty name.
                onDisconnect3Minite(deviceStatus.getBabyId(), "");
            }
            deviceStatus.resendDisconnectStatus();
        } else if (deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.UNCONNECT.getCode()) {//未连接
            initOriginUI();
        }
    }

    /**
     * The idle state: stops both timers, shows the connect prompt, leaves only "℃" as the highest
     * temperature, restores the blue colours and drawable, and makes the switch closed and
     * touchable.
     */
    private void initOriginUI() {
        stopDotUpdate();
        stopUnitScreen();
        mTempMsg.setText(getString(R.string.home_connect_temp));
        mTempMsgUnit.setVisibility(View.GONE);
        mTempMsg.setTextSize(30);
        mHighesttTemp.setText("℃");
        mTempMsg.setTextColor(ContextCompat.getColor(App.instance, R.color.utils_34));
        mTempDot.setTextColor(ContextCompat.getColor(App.instance, R.color.utils_34));
        mTempDot.setVisibility(View.GONE);
        mWaveBg.setColor(ContextCompat.getColor(App.instance, R.color.utils_3300), ContextCompat.getColor(App.instance, R.color.utils_0087));
        mSwitchView.setImageResource(R.drawable.home_blue);
        mSwitchView.setTouch(true);
        mSwitchView.setOpen(false);
    }

    /**
     * Errors for other babies are dropped. The four listed error types reset the notices, the
     * alert and the UI; any other value falls through with no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceConnectErrorEvent(EventBusBeans.DeviceConnectErrorEvent event) {
        if (!activity.getCurrentBaby().getBaby_id().equals(event.getBabyId())) {//判断是不是当前宝宝
            return;
        }
        switch (event.getConnectError()) {
            case ERROR_CONNECT:
            case ERROR_NOTIFICATION:
            case ERROR_CONNECTSTATUS:
            case ERROR_SCAN:
                mNoticeView.resetSubViews(activity.getCurrentBaby().getBaby_id());
                stoPplayNotifyInterval(activity.getCurrentBaby().getBaby_id());
                initOriginUI();
                break;
        }
    }

    /**
     * Babies missing from the database are dropped. CONNECTED affects every baby by removing its
     * disconnect notice and possibly stopping its alert, while the text and toast changes apply
     * only to the current baby. DISCONNECTED stops unit blinking for the current baby.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusEvent(EventBusBeans.DeviceStatusEvent event) {
        Log.d(TAG, "onDeviceStatusEvent: " + event.getConnectStatus().getCode());
        Baby baby = DbOperationService.getByBabyId(event.getBabyId());
        if (baby == null) {
            return;
        }
        Log.d(TAG, baby.getNick_name() + "连接状态：" + event.getConnectStatus().getCode());
        switch (event.getConnectStatus()) {
            case CONNECTED://连接
                if (activity.getCurrentBaby().getBaby_id().equals(event.getBabyId())) {
                    stopDotUpdate();
                    // A null or false reconnect flag both count as a fresh connection, so the text
                    // is cleared and, outside monitor mode, a toast is shown.
                    if (null == event.getReconnect() || (null != event.getReconnect() && !event.getReconnect())) {
                        mTempMsg.setText("");
                        if (!activity.isMonitorMode()) {
                            ToastUtls.show("体温贴已连接，等待数据中.....");
                        }
                    }
                }
                // The notice is removed by its exact text and level, so this String.format must
                // produce the same text as the one built in onDisconnect3Minite.
                mNoticeView.removeSubView(String.format(getString(R.string.notify_disconnect), baby.getNick_name()), NoticeView.NoticeLevel.BLUE);
                stoPplayNotifyInterval(event.getBabyId());
                break;
            case DISCONNECTED://断开
                if (activity.getCurrentBaby().getBaby_id().equals(event.getBabyId())) {
                    stopUnitScreen();
                }
                onDisconnectNotify(baby.getBaby_id(), baby.getNick_name());
                break;
        }
    }

    /**
     * Ignores readings for other babies and readings that arrive while the switch is closed. The
     * dots are stopped before the null-temperature check, so a reading without a temperature still
     * ends the animation but keeps the current text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceDataEvent(EventBusBeans.DeviceDataEvent event) {
        if (!activity.getCurrentBaby().getBaby_id().equals(event.getDeviceStatus().getBabyId())) {
            return;
        }

        if (!mSwitchView.isOpen()) {
            return;
        }
        stopDotUpdate();
        if (null == event.getDeviceStatus().getTemp()) {
            return;
        }
        displayTemp(event.getDeviceStatus().getTemp());
        displayHighestTemp(event.getDeviceStatus().getHighestTemp());
        displayColor(event.getDeviceStatus().getTemp());
    }

    /**
     * Babies unknown to the database are dropped. Unit-blink start and stop apply only to the
     * current baby; every other listed type is sent to its handler, and unlisted types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceNotifyEvent(EventBusBeans.NotifyEvent event) {
        Baby baby = DbOperationService.getByBabyId(event.getBabyId());
        if (baby == null) {
            return;
        }
        switch (event.getNotifyType()) {
            case NOTIFY_LOWENERGY:
                onNotifyLowEnergy(baby.getBaby_id(), baby.getNick_name());
                break;
            case NOTIFY_DISCONNECT_3MINITE_HOME:
                onDisconnect3Minite(baby.getBaby_id(), baby.getNick_name());
                break;
            case NOTIFY_DISCONNECT_15MINITE:
                onDisconnect15Minite(baby.getBaby_id(), baby.getNick_name());
                break;
            case NOTIFY_LOWTEMP_10MINITE:
                onNotifyLowTemp10Minite(baby.getBaby_id(), baby.getNick_name());
                break;
            case NOTIFY_UNIT_SCREEN:
                if (activity.getCurrentBaby().getBaby_id().equals(baby.getBaby_id())) {
                    startUnitScreen();
                }
                break;
            case NOTIFY_UNIT_SCREEN_STOP:
                if (activity.getCurrentBaby().getBaby_id().equals(baby.getBaby_id())) {
                    stopUnitScreen();
                }
                break;
            case NOTIFY_HIGHTEMP:
                onNotifyHighTemp(baby.getBaby_id(), baby.getNick_name(), event.getTemp());
                break;
            case NOTIFY_HIGHTEMP_OVER1DEGREE:
                onNotifyHighTempOveriDegree(baby.getBaby_id(), baby.getNick_name(), event.getTemp());
                break;
            case NOTIFY_LOWTEMPFOR32_10MINITE:
                onNotifyLowtemp3210Minite(baby);
                break;
            case NOTIFY_LOWTEMPFOR32_11MINITE:
                onNotifyLowtemp3211Minite(baby);
                break;
            case NOTIFY_NOMONITORTEMPDATA_10MINITE:
                onNotifyNoMonitorTempData10Minite(baby);
                break;
            case NOTIFY_NOMONITORTEMPDATA_11MINITE:
                onNotifyNoMonitorTempData11Minite(baby);
                break;
            case NOTIFY_STOPPLAYNOTIFYINTERVAL:
                // Stops the alert directly, without the remaining-notice check that
                // stoPplayNotifyInterval does.
                stopPlayNotify(event.getBabyId());
                break;
        }
    }

    /**
     * Closes the no-data reminder if one is open, restores the idle UI, stops every alert, and
     * then hands off to the activity's initNoMonitorModeUi.
     */
    private void onNotifyNoMonitorTempData11Minite(Baby baby) {
        if (null != messageDialog) {
            messageDialog.dismiss();
        }
        initOriginUI();
        service.stopPlayNotifyAll();
        activity.initNoMonitorModeUi();
    }

    /**
     * Starts the alert and shows a one-button reminder kept in the static field. Pressing OK runs
     * the 11-minute handling right away instead of waiting for that event.
     */
    private void onNotifyNoMonitorTempData10Minite(Baby baby) {
        playNotifyInterval(baby.getBaby_id());
        messageDialog = MessageDialog.show("提醒", getString(R.string.nomonitor_temp_data), "确定").setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog baseDialog, View v) {
                onNotifyNoMonitorTempData11Minite(baby);
                return false;
            }
        });
    }

    /**
     * Removes the orange low-temperature notice, stops the alert if it was the baby's last notice,
     * and resets the screen only when this baby is the one on display.
     */
    private void onNotifyLowtemp3211Minite(Baby baby) {
        mNoticeView.removeSubView(String.format(getString(R.string.home_low_alarm_temp_tip), baby.getNick_name()), NoticeView.NoticeLevel.ORANGE);
        stoPplayNotifyInterval(baby.getBaby_id());
        if (activity.getCurrentBaby().getBaby_id().equals(baby.getBaby_id())) {
            initOriginUI();
        }
    }

    /**
     * Shows the orange notice without starting an alert. Acknowledging it removes the notice and
     * stops the alert if no other notice remains for the baby.
     */
    private void onNotifyLowtemp3210Minite(Baby baby) {
        mNoticeView.setNotice(baby.getBaby_id(), String.format(getString(R.string.home_low_alarm_temp_tip), baby.getNick_name()), ContextCompat.getColor(getActivity(), R.color.utils_f39), NoticeView.NoticeLevel.ORANGE,
                new NoticeView.OnNoticeListener() {
                    @Override
                    public void onNotice(long baseNoticeTime) {
                        mNoticeView.removeSubView(String.format(getString(R.string.home_low_alarm_temp_tip), baby.getNick_name()), NoticeView.NoticeLevel.ORANGE);
                        stoPplayNotifyInterval(baby.getBaby_id());
                    }
                });
    }

    /**
     * Above 42.99 it returns without an alert or notice. Otherwise it reports the whole degrees
     * above the user's alarm line: a threshold of "37.5" with a reading of 39.2 gives floor(1.7) =
     * 1, so the notice says 1℃.
     */
    private void onNotifyHighTempOveriDegree(String babyid, String nickName, Float temp) {
        String message;
        if (temp > 42.99f) {
            return;
        } else {
            playNotifyInterval(babyid);
            // The alarm threshold is stored as a string and parsed on every call; floor turns a
            // fractional excess such as 0.9 into 0.
            int overoneDegree = (int) Math.floor(temp - Float.parseFloat(DbOperationService.getCurrenUser().getAlarm_temperature()));
            message = nickName + String.format("当前体温已经高于高温提示线 %d℃了", overoneDegree);
            String finalMsgLeverOneDegree = message;
            mNoticeView.setNotice(babyid, message, ContextCompat.getColor(getActivity(), R.color.utils_e64), NoticeView.NoticeLevel.RED, new NoticeView.OnNoticeListener() {
                @Override
                public void onNotice(long baseNoticeTime) {
                    if (null != BleDeviceStatus.deviceStatusMap.get(babyid)) {
                        // Stamps the acknowledgement time on the baby's live status entry, if one
                        // exists, before removing the notice.
                        BleDeviceStatus.deviceStatusMap.get(babyid).setHighTempUserHaleTime(System.currentTimeMillis());
                    }
                    mNoticeView.removeSubView(finalMsgLeverOneDegree, NoticeView.NoticeLevel.RED);
                    stoPplayNotifyInterval(babyid);
                }
            });
        }
    }

    /**
     * Starts the alert, then builds the notice. Readings above 42.99 get a generic too-high
     * message; otherwise the temperature is formatted to two decimals, so 38.456 becomes "38.46".
     */
    private void onNotifyHighTemp(String babyid, String nickName, Float temp) {//用户使用体贴，且体温有效
        playNotifyInterval(babyid);
        String tempStr = String.format("%.2f", temp);
        final String finalMsgFever;
        if (temp > 42.99f) {
            finalMsgFever = nickName + "体温过高！";
        } else {
            finalMsgFever = String.format(getResources().getString(R.string.home_baby_fever_new), nickName, tempStr);//高温报警提示
        }
        mNoticeView.setNotice(babyid, finalMsgFever, ContextCompat.getColor(getActivity(), R.color.utils_e64), NoticeView.NoticeLevel.RED,
                new NoticeView.OnNoticeListener() {
                    @Override
                    public void onNotice(long baseNoticeTime) {
                        if (null != BleDeviceStatus.deviceStatusMap.get(babyid)) {
                            BleDeviceStatus.deviceStatusMap.get(babyid).setHighTempUserHaleTime(System.currentTimeMillis());
                        }
                        mNoticeView.removeSubView(finalMsgFever, NoticeView.NoticeLevel.RED);
                        stoPplayNotifyInterval(babyid);
                    }
                });
    }

    /**
     * Shows the orange low-temperature notice without starting an alert; acknowledging it removes
     * the notice and stops the alert if nothing else is pending.
     */
    private void onNotifyLowTemp10Minite(String babyid, String nickName) {
        mNoticeView.setNotice(babyid, nickName + getString(R.string.home_low_temp_tip), ContextCompat.getColor(getActivity(), R.color.utils_f39), NoticeView.NoticeLevel.ORANGE,
                new NoticeView.OnNoticeListener() {
                    @Override
                    public void onNotice(long baseNoticeTime) {
                        mNoticeView.removeSubView(nickName + getString(R.string.home_low_temp_tip), NoticeView.NoticeLevel.ORANGE);
                        stoPplayNotifyInterval(babyid);
                    }
                });
    }

    /**
     * Same notice as onNotifyLowTemp10Minite, but it also starts the repeating alert first.
     */
    private void onNotifyLowTemp(String babyid, String nickName) {
        playNotifyInterval(babyid);
        mNoticeView.setNotice(babyid, nickName + getString(R.string.home_low_temp_tip), ContextCompat.getColor(getActivity(), R.color.utils_f39), NoticeView.NoticeLevel.ORANGE,
                new NoticeView.OnNoticeListener() {
                    @Override
                    public void onNotice(long baseNoticeTime) {
                        mNoticeView.removeSubView(nickName + getString(R.string.home_low_temp_tip), NoticeView.NoticeLevel.ORANGE);
                        stoPplayNotifyInterval(babyid);
                    }
                });
    }

    /**
     * Acts only when this baby is on screen: the same idle look as initOriginUI, written inline,
     * plus stopping the alert when no notices are left for the baby.
     */
    private void onDisconnect15Minite(String babyid, String nickName) {
        if (activity.getCurrentBaby().getBaby_id().equals(babyid)) {
            mSwitchView.setOpen(false);
            mTempMsg.setText(getString(R.string.home_connect_temp));
            mTempMsgUnit.setVisibility(View.GONE);
            mTempMsg.setTextSize(30);
            mHighesttTemp.setText("℃");
            mTempMsg.setTextColor(ContextCompat.getColor(getActivity(), R.color.utils_34));
            mTempDot.setTextColor(ContextCompat.getColor(getActivity(), R.color.utils_34));
            mTempDot.setVisibility(View.GONE);
            mWaveBg.setColor(ContextCompat.getColor(getActivity(), R.color.utils_3300), ContextCompat.getColor(getActivity(), R.color.utils_0087));
            mSwitchView.setImageResource(R.drawable.home_blue);
            stopDotUpdate();
            stoPplayNotifyInterval(babyid);
            mSwitchView.setTouch(true);
            stopUnitScreen();
        }
    }

    /**
     * Scan results are passed to the chooser only while it is showing; otherwise they are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverDeviceData(EventBusBeans.ScanDeviceEvent event) {
        if (null != chooseDevicedialog && chooseDevicedialog.isShowing()) {
            mcidListAdapter.addItem(event.getBluetoothDevice());
        }
    }

    /**
     * Colour bands: below 35 yellow (the below-32 and 32 to 35 branches are identical), from 35 up
     * to the user's alarm line blue, and at or above the alarm line pink. With an alarm line of
     * 37.5, 36.8 is blue and 37.5 is pink.
     */
    public void displayColor(@Nullable float temp) {
        int textColor;
        int sideColor;
        int depthColor;
        int resId;
        if (temp < 32) {
            textColor = ContextCompat.getColor(App.instance, R.color.utils_f59);
            sideColor = ContextCompat.getColor(App.instance, R.color.utils_fad);
            depthColor = ContextCompat.getColor(App.instance, R.color.utils_f76);
            resId = R.drawable.home_yellow;
        } else if (temp < 35) {
            textColor = ContextCompat.getColor(App.instance, R.color.utils_f59);
            sideColor = ContextCompat.getColor(App.instance, R.color.utils_fad);
            depthColor = ContextCompat.getColor(App.instance, R.color.utils_f76);
            resId = R.drawable.home_yellow;
        } else if (temp < Float.valueOf(DbOperationService.getCurrenUser().getAlarm_temperature())) {
            textColor = ContextCompat.getColor(App.instance, R.color.utils_34);
            sideColor = ContextCompat.getColor(App.instance, R.color.utils_3300);
            depthColor = ContextCompat.getColor(App.instance, R.color.utils_0087);
            resId = R.drawable.home_blue;
        } else if (temp < 43) {
            textColor = ContextCompat.getColor(App.instance, R.color.utils_fd4);
            sideColor = ContextCompat.getColor(App.instance, R.color.utils_fe);
            depthColor = ContextCompat.getColor(App.instance, R.color.utils_ec);
            resId = R.drawable.home_pink;
        } else {
            textColor = ContextCompat.getColor(App.instance, R.color.utils_fd4);
            sideColor = ContextCompat.getColor(App.instance, R.color.utils_fe);
            depthColor = ContextCompat.getColor(App.instance, R.color.utils_ec);
            resId = R.drawable.home_pink;
        }
        mTempMsg.setTextColor(textColor);
        mTempMsgUnit.setTextColor(textColor);
        mTempDot.setTextColor(textColor);
        // The wave gets the band's side and depth colours, and the switch image is swapped to
        // match the band.
        mWaveBg.setColor(sideColor, depthColor);
        mSwitchView.setImageResource(resId);
    }

    /**
     * Below 32 shows the low-temperature text and 43 or above the high-temperature text. Every
     * value in between gets two decimals through "#.00", so 36.5 becomes "36.50". The text and
     * unit are enlarged to 54 and the unit is made visible.
     */
    public void displayTemp(@Nullable float temp) {
        String msg;
        DecimalFormat df = new DecimalFormat("#.00");
        if (temp < 32) {
            msg = getString(R.string.home_low_temp);
        } else if (temp < 35) {
            msg = df.format(temp);
        } else if (temp < Float.valueOf(DbOperationService.getCurrenUser().getAlarm_temperature())) {
            msg = df.format(temp);
        } else if (temp < 43) {
            msg = df.format(temp);
        } else {
            msg = getString(R.string.home_high_temp);//"过高";
        }
        mTempMsg.setTextSize(54);
        mTempMsgUnit.setTextSize(54);
        mTempMsg.setText(msg);
        mTempDot.setVisibility(View.GONE);
        if (!mTempMsgUnit.isShown()) {
            mTempMsgUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null maximum leaves the previous text as it was. Below 32 and from 43 up show the low and
     * high words; anything in between shows two decimals with "℃", for example 37.25℃.
     */
    private void displayHighestTemp(@Nullable Float temp) {
        if (temp == null) {
            return;
        }
        String msg;
        DecimalFormat df = new DecimalFormat("#.00");
        if (temp < 32) {
            msg = getString(R.string.home_low_temp);
        } else if (temp < 43) {
            msg = df.format(temp) + "℃";
        } else {
            msg = getString(R.string.home_high_temp);//"过高";
        }
        mHighesttTemp.setText(msg);
    }

    /**
     * Starts the repeating alert and shows a blue low-battery notice; acknowledging it removes the
     * notice and stops the alert if none remain.
     */
    private void onNotifyLowEnergy(String babyid, String nickName) {
        playNotifyInterval(babyid);
        mNoticeView.setNotice(babyid, nickName + getString(R.string.home_low_power), ContextCompat.getColor(getActivity(), R.color.utils_3DB3FA), NoticeView.NoticeLevel.BLUE,
                new NoticeView.OnNoticeListener() {
                    @Override
                    public void onNotice(long baseNoticeTime) {
                        mNoticeView.removeSubView(nickName + getString(R.string.home_low_power), NoticeView.NoticeLevel.BLUE);
                        stoPplayNotifyInterval(babyid);
                    }
                });
    }

    /**
     * For the baby on screen it returns to the scanning look with animated dots. The notice part
     * is skipped when the user has the disconnect alarm set to 0. A missing user does not skip it.
     */
    private void onDisconnect3Minite(String babyid, String nickName) {
        if (activity.getCurrentBaby().getBaby_id().equals(babyid)) {
            mSwitchView.setOpen(true);
            mTempMsg.setTextSize(30);
            mTempMsg.setText(getString(R.string.scanninginprogress));//正在扫描 ....
            mTempMsgUnit.setVisibility(View.GONE);
            mTempDot.setVisibility(View.VISIBLE);
            mTempDot.setTextSize(30);
            mTempDot.setText("");
            startDotUpdate();
            mTempMsg.setTextColor(ContextCompat.getColor(getActivity(), R.color.utils_34));
            mTempDot.setTextColor(ContextCompat.getColor(getActivity(), R.color.utils_34));
            mWaveBg.setColor(ContextCompat.getColor(getActivity(), R.color.utils_3300), ContextCompat.getColor(getActivity(), R.color.utils_0087));
            mSwitchView.setImageResource(R.drawable.home_blue);
        }
        User user = DbOperationService.getCurrenUser();
        if (null != user && user.getIs_disconnect_alarm() == 0) {
            return;
        }
        DeviceStatus deviceStatus = BleDeviceStatus.deviceStatusMap.get(babyid);
        // The flag on the live status means the notice is shown once, so repeated RECONNECTING
        // replays do not stack duplicates. Nothing happens when the baby has no status entry.
        if (null != deviceStatus && !deviceStatus.getIsnotify_disconnect_3minite()) {
            mNoticeView.setNotice(babyid, String.format(getString(R.string.notify_disconnect), nickName),
                    ContextCompat.getColor(getActivity(), R.color.utils_3DB3FA), NoticeView.NoticeLevel.BLUE,
                    new NoticeView.OnNoticeListener() {
                        @Override
                        public void onNotice(long baseNoticeTime) {
                            mNoticeView.removeSubView(String.format(getString(R.string.notify_disconnect), nickName), NoticeView.NoticeLevel.BLUE);
                            stoPplayNotifyInterval(babyid);
                        }
                    });
            deviceStatus.setIsnotify_disconnect_3minite(true);
        }
    }

    /**
     * Synchronized on the fragment. It does nothing while the service is still unbound, because
     * binding is asynchronous.
     */
    private synchronized void playNotifyInterval(String babyid) {
        if (null != service) {
            AppUtils.saveLog("Home service.playNotifyInterval();");
            service.playNotifyInterval(babyid);
        }
    }

    /**
     * Keeps the alert ringing while the baby still has any notice on screen. If a high-temperature
     * and a low-battery notice are both shown, acknowledging one leaves the other and the sound
     * continues.
     */
    private void stoPplayNotifyInterval(String babyid) {
        if (null != mNoticeView.getSubViews()) {
            List<NoticeView.NoticeBean> babyNoticeLists = mNoticeView.getListByBabyId(babyid);
            if (null != babyNoticeLists && babyNoticeLists.size() > 0) {
                return;
            }
        }
        stopPlayNotify(babyid);
    }

    /**
     * Stops the baby's alert with no notice check. When the service is not bound it only writes
     * the log line.
     */
    private void stopPlayNotify(String babyid) {
        AppUtils.saveLog("Home stopPlayNotify（）进入方法");
        if (null != service) {
            AppUtils.saveLog("Home service.stopPlayNotify（）");
            service.stopPlayNotify(babyid);
        }
    }


    /**
     * Returns early when blinking is already running, so repeated start events do not stack
     * timers. Every 500 ms the unit's alpha alternates between 1 on even ticks and 0 on odd ticks,
     * one full blink per second.
     */
    private void startUnitScreen() {
        if (null != unitscreentimer) {
            return;
        }
        unitscreentimer = new Timer();
        unitscreenTask = new TimerTask() {
            private int tick = 0;

            @Override
            public void run() {
                if (tick % 2 == 0) { //偶数次显示单位
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTempMsgUnit.setAlpha(1);
                        }
                    });
                } else if (tick % 2 == 1) {//奇数次隐藏单位
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTempMsgUnit.setAlpha(0);
                        }
                    });
                }
                tick++;
            }
        };
        unitscreentimer.schedule(unitscreenTask, 0, 500);
    }


    /**
     * Alpha is restored before the timer is cancelled so the unit is not left invisible after
     * being stopped on an odd tick.
     */
    private void stopUnitScreen() {
        mTempMsgUnit.setAlpha(1);
        if (null != unitscreentimer) {
            unitscreentimer.cancel();
            unitscreentimer = null;
        }
    }

    /**
     * With no stored status for the newly selected baby the idle screen is shown; otherwise the
     * screen is rebuilt from that baby's last known state.
     */
    @Override
    public void onSwitchBaby() {
        DeviceStatus deviceStatus = BleDeviceStatus.deviceStatusMap.get(activity.getCurrentBaby().getBaby_id());
        if (deviceStatus == null) {
            initOriginUI();
        } else {
            intHasDataUI(deviceStatus);
        }
    }

    /**
     * Locks the nurse and medicine rows while monitor mode is on, then switches to the download
     * display.
     */
    @Override
    public void onStartMonitor() {
        llNurse.setClickable(false);
        llMedicine.setClickable(false);
        initMonitorUI();
    }

    /**
     * Restores the two rows, clears the current baby's notices, stops every alert, and returns to
     * the idle screen.
     */
    @Override
    public void onStopMonitor() {
        llNurse.setClickable(true);
        llMedicine.setClickable(true);
        mNoticeView.resetSubViews(activity.getCurrentBaby().getBaby_id());
        service.stopPlayNotifyAll();
        initOriginUI();
    }

    /**
     * Unregisters from EventBus so events stop reaching this fragment, cancels both timers so they
     * stop posting to its views, stops the alerts, and unbinds only if the bind succeeded.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopDotUpdate();
        stopUnitScreen();
        service.stopPlayNotifyAll();
        if (isBound) {
            requireContext().unbindService(connection);
            isBound = false;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_home;
    }

    /**
     * Only resets the screen when the unbound baby is the one shown; other babies' notices and
     * alerts are left alone.
     */
    @Override
    public void onUnbindMacid(String babyid) {
        if (babyid.equals(activity.getCurrentBaby().getBaby_id())) {
            initOriginUI();
            stoPplayNotifyInterval(babyid);
        }
    }

    /**
     * Called from outside; it runs the same teardown as switching the toggle off.
     */
    @Override
    public void onStopScan() {
        stopScan();
    }

    private void onDisconnectNotify(String babyid, String nickName) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanStatusEvent(EventBusBeans.ScanStatusEvent event) {
    }

}
