/*
 * Runs the app's main screen: a side drawer menu, a toolbar showing the current baby's name and
 * avatar, and two fragments stacked in one container (the home view and the curve view) that are
 * switched by showing one and hiding the other. The current Baby is read from the local database
 * on create. It is checked against the server on every resume and whenever the toolbar action
 * opens the baby switcher, and it is replaced when EventBus reports a switch, a deletion or an
 * unbind. Changing the baby or toggling the monitor switch drives BLEManager and forwards start,
 * stop and switch calls to both fragments. Each resume also starts a chain of permission prompts:
 * notification, then exact alarm, then battery optimisation.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenrenix.android.tempmeasure.jp.App;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.ble.BLEManager;
import com.zenrenix.android.tempmeasure.jp.ble.BleDeviceStatus;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceStatus;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;
import com.zenrenix.android.tempmeasure.jp.fragment.BaseHomeFragment;
import com.zenrenix.android.tempmeasure.jp.fragment.CurveFragment;
import com.zenrenix.android.tempmeasure.jp.fragment.HomeFragment;
import com.zenrenix.android.tempmeasure.jp.utils.ActivityUtils;
import com.zenrenix.android.tempmeasure.jp.utils.AlarmPermissionUtils;
import com.zenrenix.android.tempmeasure.jp.utils.AppUtils;
import com.zenrenix.android.tempmeasure.jp.utils.BackgroundPermissionHelper;
import com.zenrenix.android.tempmeasure.jp.utils.BatteryOptimizationUtils;
import com.zenrenix.android.tempmeasure.jp.utils.Enums;
import com.zenrenix.android.tempmeasure.jp.utils.EventBusBeans;
import com.zenrenix.android.tempmeasure.jp.utils.ImageLoader;
import com.zenrenix.android.tempmeasure.jp.utils.NotificationPermissionHelper;
import com.zenrenix.android.tempmeasure.jp.utils.PermissionPhoneUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ScreenUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SizeUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;
import com.zenrenix.android.tempmeasure.jp.views.FlickerView;
import com.zenrenix.android.tempmeasure.jp.views.LogoutDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnCheckedChangeListener so that the monitor-mode switch mMode reports to
 * onCheckedChanged, which is the only place a checked-state change is turned into BLE monitor
 * start or stop.
 */
public class MainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Passed to checkBabyOnWeb. After syncing, POP also opens the baby popup with the fresh list.
     * RESUME only drops a current baby that is no longer on the server.
     */
    private static final String CHECK_TYPE_POP = "CHECK_TYPE_POP";
    private static final String CHECK_TYPE_RESUME = "CHECK_TYPE_RESUME";
    @BindView(R.id.tv_nickName)
    TextView mMenuBabyName;
    @BindView(R.id.switch_mode)
    SwitchButton mMode;
    @BindView(R.id.iv_monitor_mode)
    FlickerView mIvMOnitor;
    @BindView(R.id.tv_baby_name)
    TextView mBabyName;
    @BindView(R.id.tv_curve)
    TextView mCurve;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    /**
     * 当前宝贝
     */
    private Baby currentBaby;
    /**
     * Both fragments are created lazily by handleTab and added to R.id.content_home. They are
     * later cast to BaseHomeFragment to forward monitor, scan and switch calls, so those calls
     * assume handleTab has already run.
     */
    private Fragment homeFragment;
    private Fragment curveFragment;
    /**
     * Assigned in initViews before the first handleTab call, which needs it to commit
     * transactions.
     */
    private FragmentManager fm;
    @BindView(R.id.ll_mode)
    LinearLayout llMode;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.ll_message)
    LinearLayout llMessage;
    @BindView(R.id.btn_help)
    LinearLayout btnHelp;
    @BindView(R.id.btn_about)
    LinearLayout btnAbout;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.ll_article)
    LinearLayout llArticle;
    /**
     * Small badge in the drawer that marks unread messages; setNewTagVisibility toggles it.
     */
    @BindView(R.id.ll_new)
    ImageView ll_new;
    @BindView(R.id.ll_shop)
    LinearLayout llShop;
    @BindView(R.id.ll_home)
    LinearLayout llHome;
    private String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife must bind before initViews and registerJgAlaise run, because initViews reads
        // the bound views straight away.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The BLE service is started on every creation and unbound in onDestroy after all devices
        // are turned off.
        BLEManager.startBleService(this);

        registerJgAlaise();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is recomputed from the database each time the screen comes back to the front.
        setNewTagVisibility();

        // Starts the notification, exact-alarm and battery prompt chain again on every resume, so
        // a permission still missing is asked for again.
        postNotification();

        // Re-syncs the baby list so that a baby deleted elsewhere is dropped from this screen.
        checkBabyOnWeb(CHECK_TYPE_RESUME);
    }

    @Override
    protected void onDestroy() {
        // Devices are turned off before the service is unbound, while the manager can still reach
        // them.
        BLEManager.turnOffAll();
        BLEManager.unbindBleService(this);
        super.onDestroy();
    }

    /**
     * 注册极光推送的别名
     */
    private void registerJgAlaise() {
        // Initialises push with collection authorised. It then binds the stored phone number as
        // the push alias, so pushes can target this user; with no stored phone, no alias is set.
        JPushInterface.setDebugMode(false);
        /**
         * 极光推送
         */
        JCollectionAuth.setAuth(getBaseContext(), true);
        JPushInterface.init(App.instance);
        String ph = SPUtils.getInstance().getString("phone");
        if (TextUtils.isEmpty(ph)) {
            return;
        }
        // Tags are null, so only the alias is set. The result callback ignores the response code.
        JPushInterface.setAliasAndTags(MainActivity.this, ph, null, new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
            }
        });
    }

    /**
     * Wires the toolbar's drawer button, hides the history and monitor-mode rows when
     * "user_status" is false, and loads the current baby. With no baby it opens BabyInfoActivity
     * in add mode and creates no fragments at all.
     */
    private void initViews() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.slid_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The badge is refreshed each time the drawer is opened by this button, not only
                // on resume.
                setNewTagVisibility();
                if (!drawer.isDrawerOpen(Gravity.START)) {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        fm = getSupportFragmentManager();
        // History and monitor mode are only offered when the stored flag "user_status" is true.
        if (!SPUtils.getInstance().getBoolean("user_status")) {
            llHistory.setVisibility(View.GONE);
            llMode.setVisibility(View.GONE);
        }

        setNewTagVisibility();

        mMode.setOnCheckedChangeListener(this);
        // A null result means no baby is selected yet. In that case handleTab is never called from
        // here, so both fragment fields stay null until a later switch.
        currentBaby = DbOperationService.getCurrentBabyInfo();

        // 当前宝贝信息为空
        if (currentBaby == null) {
            Intent intent = new Intent(MainActivity.this, BabyInfoActivity.class);
            intent.putExtra("channel", Enums.BabyInfoActivityChannel.CHANNEL_FROM_ADD.getCode());
            startActivity(intent);
        } else {
            // 显示默认的tab
            handleTab(0, false);
            String babyName = "";
            if (currentBaby.getNick_name() != null) {
                //判断宝贝名字在UI上是否超过4个字符，超过4个字符后后方显示...
                if (currentBaby.getNick_name().length() > 4) {
                    // Keeps only the first four characters, so "Alexandra" becomes "Alex...",
                    // while "Ann" is shown as is.
                    babyName = currentBaby.getNick_name().substring(0, 4) + "...";
                } else {
                    babyName = currentBaby.getNick_name();
                }
            }
            mMenuBabyName.setText(babyName);
            mBabyName.setText(babyName);
            // Passes the gender along with the avatar so that the loader can pick an image when
            // there is no avatar.
            ImageLoader.loadAvatar(currentBaby.getAvatar(), currentBaby.getGender(), ivAvatar);
        }
    }

    /**
     * Shows the badge when the database returns at least one unread message and hides it
     * otherwise.
     */
    private void setNewTagVisibility() {
        if (DbOperationService.getunreadMsgs().size() > 0) {
            ll_new.setVisibility(View.VISIBLE);
        } else {
            ll_new.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both drawer rows and the two toolbar titles. Every one of these clicks ends by
     * closing the drawer, even when it was already closed.
     */
    @OnClick({R.id.btn_help, R.id.btn_about, R.id.iv_avatar, R.id.ll_history, R.id.ll_setting, R.id.ll_article,
            R.id.ll_message, R.id.ll_home, R.id.tv_baby_name, R.id.ll_shop, R.id.tv_curve})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.btn_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.iv_avatar:
                Intent intent = new Intent(MainActivity.this, BabyInfoActivity.class);
                intent.putExtra("channel", Enums.BabyInfoActivityChannel.CHANNEL_FROM_BABYINFO.getCode());
                // Passes the current baby's id so that BabyInfoActivity edits that baby instead of
                // adding a new one.
                intent.putExtra("babyId", currentBaby.getBaby_id());
                startActivity(intent);
                break;
            case R.id.ll_history:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.ll_article:
                startActivity(new Intent(this, ArticleActivity.class));
                break;
            case R.id.ll_message:// 消息
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.ll_shop:
                goTmall();
                break;
            // The drawer's home row and the baby-name title both select tab 0. The selected title
            // turns black and the other takes the accent colour; tab 1 reverses the two colours.
            case R.id.ll_home:
            case R.id.tv_baby_name:
                handleTab(0, false);
                mBabyName.setTextColor(ContextCompat.getColor(this, R.color.black));
                mCurve.setTextColor(ContextCompat.getColor(this, R.color.app_3DB3FA));
                break;
            case R.id.tv_curve:
                handleTab(1, false);
                mBabyName.setTextColor(ContextCompat.getColor(this, R.color.app_3DB3FA));
                mCurve.setTextColor(ContextCompat.getColor(this, R.color.black));
                break;
        }
        // Runs after every case, so opening another activity from the drawer leaves it closed on
        // return.
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Opens the shop web page in whatever app handles ACTION_VIEW for an https URI.
     */
    private void goTmall() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(
                "https://shop.example/shop/view_shop.htm"));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing, so onDestroy does not run
        // and the BLE service stays bound.
        moveTaskToBack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first menu item's icon is replaced asynchronously with the circular avatar.
        // updateSwitchBabyUi calls invalidateOptionsMenu so that this runs again with the new
        // baby.
        getMenuInflater().inflate(R.menu.home, menu);
        final MenuItem item = menu.getItem(0);
        ImageLoader.loadCircle(currentBaby.getAvatar(), currentBaby.getGender(),
                new ImageLoader.OnLoadImageListener() {
                    @Override
                    public void onBitmapLoaded(Drawable drawable) {
                        item.setIcon(drawable);
                    }
                });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar action does not open a screen: it syncs the baby list and then shows the
        // switcher popup.
        if (id == R.id.action_settings) {
            checkBabyOnWeb(CHECK_TYPE_POP);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 一旦切换弹出框或者切换宝贝，则检查当前宝贝是否还在数据库，
     * 不在就删除宝贝相关UI
     */
    private void checkBabyOnWeb(final String checkType) {
        // Reads the user id stored under "user_id" and asks DbOperationService to sync. The
        // listener gets the list in values[0], and all UI work is posted with runOnUiThread
        // because the listener's thread is not assumed. A null or empty list, or a list without
        // the current baby_id, removes the current baby through deleteAndChangeBaby.
        final int userId = SPUtils.getInstance().getInt("user_id");
        DbOperationService.synchroniseAndGetBabyData(userId, new DbOperationService.OnDboperationFinishedListener() {
            @Override
            public void onFinish(Object... values) {
                if (values != null && values.length > 0) {
                    List<Baby> babies = (List<Baby>) values[0];
                    // An empty server list returns early, so the POP popup is not shown in this
                    // case.
                    if (babies == null || babies.size() <= 0) {
                        runOnUiThread(() -> deleteAndChangeBaby(currentBaby.getBaby_id()));
                        return;
                    }

                    boolean currentBabyExsit = false;
                    // 判断当前宝贝是否还在列表中
                    for (int i = 0; i < babies.size(); i++) {
                        // Babies are matched by baby_id string equality, not by object identity.
                        if (babies.get(i).getBaby_id().equals(currentBaby.getBaby_id())) {
                            currentBabyExsit = true;
                            break;
                        }
                    }
                    // 若当前默认宝贝的Id不再宝贝列表中
                    if (!currentBabyExsit) {
                        runOnUiThread(() -> deleteAndChangeBaby(currentBaby.getBaby_id()));
                    }

                    // For POP the popup is still shown even when the current baby was just found
                    // missing; the removal and the popup are posted one after the other.
                    if (CHECK_TYPE_POP.equals(checkType)) {
                        runOnUiThread(() -> showBabyPopup(toolbar, babies));

                    } else if (CHECK_TYPE_RESUME.equals(checkType)) {
                        // nothing
                    }
                }
            }
        });
    }

    /**
     * On the first call both fragments are added hidden, each in its own commit. Then id 0 shows
     * home and hides curve, and id 1 shows curve and hides home, so the fragments are never
     * destroyed when switching. Every caller in this class passes recreate as false.
     */
    private void handleTab(int id, boolean recreate) {
        if (curveFragment == null) {
            curveFragment = new CurveFragment();
            fm.beginTransaction().add(R.id.content_home, curveFragment).hide(curveFragment).commit();
        }
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            fm.beginTransaction().add(R.id.content_home, homeFragment).hide(homeFragment).commit();
        }
        if (id == 0) {
            if (recreate) {
                fm.beginTransaction().remove(curveFragment).commit();
                curveFragment = null;
            }
            fm.beginTransaction().show(homeFragment).hide(curveFragment).commit();
        }

        if (id == 1) {
            fm.beginTransaction().show(curveFragment).hide(homeFragment).commit();
        }

    }

    /**
     * Builds the switcher as rows inflated into the popup: one row per baby with the current baby
     * first, a separator after each, and a final "add baby" row. Picking a row persists the choice
     * and updates the screen.
     */
    private void showBabyPopup(View anchor, final List<Baby> babies) {
        final PopupWindow popupWindow = new PopupWindow();
        LayoutInflater inflater = LayoutInflater.from(this);
        final View popupView = inflater.inflate(R.layout.menu_popup_layout, null);
        LinearLayoutCompat ll_root = popupView.findViewById(R.id.ll_root);
        LinearLayout ll_content = popupView.findViewById(R.id.popup);

        // 保证第一个元素是当前宝贝信息
        for (int i = 0; i < babies.size(); i++) {
            Baby baby = babies.get(i);
            // Swaps the current baby into index 0. For [A, B, C] with C current, i=2 swaps to give
            // [C, B, A]. When the current baby is already first, it swaps with itself. The
            // caller's list is changed in place.
            if (currentBaby.getBaby_id().equals(baby.getBaby_id())) {
                Baby baby0 = babies.get(0);
                babies.set(0, currentBaby);
                babies.set(i, baby0);
            }
        }
        for (int i = 0; i < babies.size(); i++) {
            final Baby baby = babies.get(i);
            // Connection status is kept per baby id in a static map; a baby with no entry is shown
            // without a battery icon.
            DeviceStatus deviceStatus = BleDeviceStatus.deviceStatusMap.get(baby.getBaby_id());

            View menuView = LayoutInflater.from(this).inflate(R.layout.menu_item_popup_layout, null);
            CircleImageView civ_menu_item_avatar = menuView.findViewById(R.id.civ_menu_avatar);
            TextView menu_item_babyname = menuView.findViewById(R.id.tv_baby_name);
            ImageView menu_item_electricity = menuView.findViewById(R.id.iv_electricity);

            View menuLine = LayoutInflater.from(this).inflate(R.layout.menu_line, null);
            LinearLayout line = menuLine.findViewById(R.id.iv_layoutline);

            ImageLoader.loadAvatar(baby.getAvatar(), baby.getGender(),
                    civ_menu_item_avatar);
            String babyName = baby.getNick_name();
            if (babyName != null && babyName.length() > 4) {
                babyName = babyName.substring(0, 4) + "...";
            }
            menu_item_babyname.setText(babyName);
            // The battery icon is only filled in for a baby whose device is currently connected,
            // using both the low-battery flag and the level.
            if (deviceStatus != null && deviceStatus
                    .getConnectStatus() == Enums.DeviceConnectStatus.CONNECTED.getCode()) {
                ImageLoader.loadEnergy(deviceStatus.getLowElectricity(),
                        deviceStatus.getElectricity(), menu_item_electricity);
            }
            // 切换当前选中的宝贝
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is persisted before the equality check, so re-picking the current
                    // baby writes it again but skips the UI reset and the rescan.
                    DbOperationService.switchCurrentBaby(baby);
                    popupWindow.dismiss();
                    if (currentBaby.getBaby_id().equals(baby.getBaby_id())) {
                        return;
                    } else {
                        currentBaby = baby;
                        // Passes true so that the new baby's scan or monitoring is restarted.
                        updateSwitchBabyUi(true);
                    }
                }
            });
            ll_content.addView(menuView);
            ll_content.addView(line);
        }
        // 最后的添加宝贝
        View menuView = LayoutInflater.from(this).inflate(R.layout.menu_item_popup_layout, null);
        // The add row reuses the baby row layout with the battery icon hidden and a fixed icon and
        // label.
        CircleImageView civ_menu_item_avatar = menuView.findViewById(R.id.civ_menu_avatar);
        TextView menu_item_babyname = menuView.findViewById(R.id.tv_baby_name);
        ImageView menu_item_electricity = menuView.findViewById(R.id.iv_electricity);
        menu_item_electricity.setVisibility(View.GONE);

        ImageLoader.load(R.drawable.tianjia, civ_menu_item_avatar);
        menu_item_babyname.setText(R.string.addbaby);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most six babies: with six listed, the toast is shown and the popup stays
                // open; with five or fewer, the add screen opens and the popup closes.
                if (babies.size() < 6) { // 达到6个则不允许继续添加
                    Intent intent = new Intent(MainActivity.this, BabyInfoActivity.class);
                    intent.putExtra("channel", Enums.BabyInfoActivityChannel.CHANNEL_FROM_ADD.getCode());
                    startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    ToastUtls.show(String.format("用户最多添加%d个", 6));
                }
            }
        });
        ll_content.addView(menuView);

        // Dims the screen behind the popup; onDismiss restores it whichever way the popup closes.
        setScreenBgDarken();
        // Rows are sized as 60dp each. With fewer than four babies the height covers the babies
        // plus the add row, for example 2 babies give 3 × 60 = 180dp. With four or more it is
        // capped at 5 × 60 = 300dp.
        popupWindow.setWidth(SizeUtils.dp2px(181));
        if (babies.size() < 4) {
            popupWindow.setHeight(SizeUtils.dp2px(60) * (babies.size() + 1));
        } else {
            popupWindow.setHeight(SizeUtils.dp2px(60) * 5);
        }
        popupWindow.setContentView(popupView);
        // Outside touch, focus and a non-null transparent background together let a tap outside or
        // the back key dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(SizeUtils.dp2px(2.5f));
        }
        // The x offset is the screen width minus 186dp from the anchor's left edge. With the popup
        // 181dp wide, its right edge falls 5dp short of the anchor's left edge plus the screen
        // width.
        popupWindow.showAsDropDown(anchor, ScreenUtils.getScreenWidth() - SizeUtils.dp2px(186),
                SizeUtils.dp2px(2));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setScreenBgLight();
            }
        });
    }


    /**
     * 切换宝宝事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchBabyEvent(EventBusBeans.SwitchBabyEvent event) {
        // Re-reads the selected baby from the database. A different id, or no previous baby, gets
        // a full switch with a rescan. The same id only refreshes the name and avatar, for example
        // after the baby's details were edited.
        Baby readBaby = DbOperationService.getCurrentBabyInfo();
        if (currentBaby == null || !currentBaby.getBaby_id().equals(readBaby.getBaby_id())) {
            currentBaby = readBaby;
            updateSwitchBabyUi(true);
        } else {
            currentBaby = readBaby;
            //在数据库中更新宝宝数据，但不必重置当前宝宝信息
            updateSwitchBabyUi(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteBabyEvent(EventBusBeans.DeleteBabyEvent event) {
        // Deletion events go through the same path as a baby found missing on the server.
        deleteAndChangeBaby(event.getBabyId());
    }

    /**
     * 删除宝贝后切换到另一个宝贝：优先选择界面上其他已连接的宝贝，
     * 若没有则从服务器获取宝贝列表取第一个，列表为空则打开宝贝设置界面
     */
    private void deleteAndChangeBaby(String babyId) {
        // Stops work on the removed baby first. In monitor mode it stops the light, the monitor
        // and both fragments. Otherwise it stops the home scan only if that baby's device is
        // connected. mMode is left checked, so the later updateSwitchBabyUi(true) restarts
        // monitoring on whichever baby is picked next.
        if (isMonitorMode()) {
            mIvMOnitor.stopFlicker();
            BLEManager.stopMonitor(babyId);
            ((BaseHomeFragment)homeFragment).onStopMonitor();
            ((BaseHomeFragment)curveFragment).onStopMonitor();
        } else {
            if (BleDeviceStatus.deviceStatusMap != null){
                DeviceStatus deviceStatus = BleDeviceStatus.deviceStatusMap.get(babyId);
                if (deviceStatus != null && deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.CONNECTED.getCode()) {
                    ((BaseHomeFragment)homeFragment).onStopScan();
                }
            }
        }
        String nextId = "";
        // The first other baby whose device is connected, in the map's iteration order, becomes
        // the next baby. This avoids a server round trip and keeps an active connection on screen.
        if (BleDeviceStatus.deviceStatusMap != null) {
            // 查找界面上是否有其他已连接的宝贝，如果有的话需要将宝贝信息更新为该宝贝
            for (Map.Entry<String, DeviceStatus> entry : BleDeviceStatus.deviceStatusMap.entrySet()) {
                String tempBabyId = entry.getKey();
                DeviceStatus deviceStatus = entry.getValue();
                if (!tempBabyId.equals(babyId) && deviceStatus.getConnectStatus() == Enums.DeviceConnectStatus.CONNECTED.getCode()) {
                    nextId = tempBabyId;
                    break;
                }
            }
        }

        if (!StringUtils.isEmpty(nextId)) {
            Baby baby = DbOperationService.getByBabyId(nextId);
            DbOperationService.switchCurrentBaby(baby);
            currentBaby = baby;
            // Posted to the UI thread so the update is safe whichever thread invoked this method.
            runOnUiThread(() -> updateSwitchBabyUi(true));
        } else {
            // 界面上没有已连接的宝贝，从服务器获取宝贝列表
            final int userId = SPUtils.getInstance().getInt("user_id");
            // With no other connected baby, the first baby in the freshly synced server list is
            // chosen.
            DbOperationService.synchroniseAndGetBabyData(userId,
                    new DbOperationService.OnDboperationFinishedListener() {
                        @Override
                        public void onFinish(Object... values) {
                            if (values != null && values.length > 0) {
                                List<Baby> babies = (List<Baby>) values[0];
                                if (babies != null && babies.size() > 0) {
                                    Baby baby = babies.get(0);
                                    DbOperationService.switchCurrentBaby(baby);
                                    currentBaby = baby;
                                    runOnUiThread(() -> updateSwitchBabyUi(true));
                                } else {
                                    // With no babies left, a placeholder with an empty id is
                                    // stored as current and the add screen opens in register mode.
                                    // The current field keeps pointing at the removed baby.
                                    Baby baby = new Baby();
                                    baby.setBaby_id("");
                                    DbOperationService.switchCurrentBaby(baby);
                                    Intent intent = new Intent(MainActivity.this, BabyInfoActivity.class);
                                    intent.putExtra("channel", Enums.BabyInfoActivityChannel.CHANNEL_FROM_REGISTER.getCode());
                                    startActivity(intent);
                                    ActivityUtils.babyInfoExpaired();
                                }
                            }
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnbindMacid(EventBusBeans.UnbindMacidEvent event) {
        // The unbound baby's device is always turned off. The current baby and the fragments are
        // updated only when it was the current baby, which is re-read from the database to pick up
        // the unbound state.
        BLEManager.turnOff(event.getBabyId());
        if (currentBaby.getBaby_id().equals(event.getBabyId())){
            currentBaby = DbOperationService.getCurrentBabyInfo();
            ((BaseHomeFragment)homeFragment).onUnbindMacid(event.getBabyId());
            ((BaseHomeFragment)curveFragment).onUnbindMacid(event.getBabyId());
        }
    }

    /**
     * 根据当前宝贝更新界面，请在UI线程中调用
     *
     * @param startScan 是否要重启蓝牙扫描
     */
    private void updateSwitchBabyUi(boolean startScan) {
        // Refreshes the name (truncated to four characters plus "...") and the avatar, then
        // rebuilds the options menu so the toolbar icon matches. With startScan false it stops
        // there. Otherwise monitor mode restarts monitoring for the new baby id through
        // changeMonitorMode, and normal mode tells both fragments to switch.
        String babyName = "";
        if (currentBaby.getNick_name() != null) {
            //判断宝贝名字在UI上是否超过4个字符，超过4个字符后后方显示...
            if (currentBaby.getNick_name().length() > 4) {
                babyName = currentBaby.getNick_name().substring(0, 4) + "...";
            } else {
                babyName = currentBaby.getNick_name();
            }
        }
        mMenuBabyName.setText(babyName);
        mBabyName.setText(babyName);
        ImageLoader.loadAvatar(currentBaby.getAvatar(), currentBaby.getGender(), ivAvatar);
        invalidateOptionsMenu();

        if (!startScan) {
            return;
        }
        boolean isMonitor = mMode.isChecked();

        if (isMonitor) {
            // 再次连接上
            changeMonitorMode(isMonitor, currentBaby.getBaby_id());
        } else {
            ((BaseHomeFragment)homeFragment).onSwitchBaby();
            ((BaseHomeFragment)curveFragment).onSwitchBaby();
        }
    }

    /**
     * May return null before any baby exists, for example while the add screen opened from
     * initViews is in front.
     */
    public Baby getCurrentBaby() {
        return currentBaby;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        drawer.closeDrawer(Gravity.START);

        changeMonitorMode(isChecked, currentBaby.getBaby_id());
    }

    /**
     * Returns true when it had to show the background-start dialog, so a caller can hold back
     * until the user has acted. OK opens the system's app permission editor for this package.
     */
    private boolean snapBackgroundPermissionDialog() {
        if (!PermissionPhoneUtils.isBackgroundStartAllowed(this)) {
            MessageDialog messageDialog = MessageDialog.show("权限提醒",
                    "请打开后台弹出界面权限，若不打开部分手机可能会存在息屏后无法弹出测温提醒消息问题。", "确定", "取消");
            messageDialog.setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog baseDialog, View v) {
                    Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", getPackageName());
                    startActivity(intent);
                    return false;
                }
            });
            messageDialog.setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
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
     * Only on API 26 and above: looks up the channel whose id is the temp_notification_channel
     * string. It returns true and shows a dialog when the user has set that channel's importance
     * to none. OK opens that channel's settings page. Below API 26 it always returns false.
     */
    private boolean snapMessagePermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 获取 NotificationManager
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // 获取通知渠道
            final NotificationChannel channel = notificationManager.getNotificationChannel(getString(R.string.temp_notification_channel));

            // 检查渠道权限
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                MessageDialog messageDialog = MessageDialog.show("权限提醒",
                        "请打开“" + getString(R.string.temp_notification_channel) + "”权限，" +
                                "若不打开部分手机可能会存在息屏后无法弹出测温提醒消息问题。", "确定", "取消");
                messageDialog.setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                        startActivity(intent);
                        return false;
                    }
                });
                messageDialog.setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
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
     * Turning monitoring on is refused while the notification channel is disabled; the switch is
     * reset, which re-enters here with false. Otherwise the light is stopped and started again so
     * that its flicker restarts cleanly, then BLE monitoring starts before both fragments are
     * told.
     */
    private void changeMonitorMode(boolean isChecked, String babyId) {
        if (isChecked) {
            if (snapMessagePermissionDialog()) {
                // 还没授权
                mMode.setChecked(false);
                return;
            }
            // 停止绿灯闪烁
            mIvMOnitor.stopFlicker();
            // 开启绿灯闪烁
            mIvMOnitor.startFlicker();

            BLEManager.startMonitor(babyId);
            ((BaseHomeFragment)homeFragment).onStartMonitor();
            ((BaseHomeFragment)curveFragment).onStartMonitor();

        } else {
            // 停止绿灯闪烁
            mIvMOnitor.stopFlicker();
            // Turning off stops BLE monitoring for the given baby and then tells both fragments,
            // mirroring the on branch.
            BLEManager.stopMonitor(babyId);
            ((BaseHomeFragment)homeFragment).onStopMonitor();
            ((BaseHomeFragment)curveFragment).onStopMonitor();
        }
    }

    /**
     * 重置为非监测模式的UI
     */
    public void initNoMonitorModeUi() {
        // 停止绿灯闪烁
        mIvMOnitor.stopFlicker();
        // If the switch was on, this also fires onCheckedChanged, which stops BLE monitoring for
        // the current baby.
        mMode.setChecked(false);
    }

    /**
     * 判断是否是监测状态
     * @return 监测模式
     */
    public Boolean isMonitorMode() {
        // The switch's checked state is the only record of monitor mode; no separate flag is kept.
        return mMode.isChecked();
    }

    // 需要先执行通知，后面会把通知的申请结果回调出来，然后设置是否开了精确闹钟开关
    private void postNotification() {
        // The already-granted, granted and denied branches all continue to
        // checkExactAlarmPermission. Only Cancel in the explanation dialog ends the chain, so the
        // exact-alarm and battery prompts are skipped on that resume.
        AppUtils.saveLog("postNotification  Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        if (!NotificationPermissionHelper.hasNotificationPermission(this)) {
            AppUtils.saveLog("postNotification 通知 未授权");
            new LogoutDialog(this).setDialogTitle("请求通知权限").setDialogMsg("为了能够获取温度通知，我们需要您打开“通知”开关，授予通知权限。")
                    .setNegBtn(R.string.utils_cancel, new LogoutDialog.DialogClickInterface() {
                        @Override
                        public void onClick() {
                            AppUtils.saveLog("postNotification 通知 弹窗取消");
                            ToastUtls.show("通知权限未授予，可能影响温度通知显示");
                        }
                    }).setPosBtn(R.string.utils_done, new LogoutDialog.DialogClickInterface() {
                        @Override
                        public void onClick() {
                            AppUtils.saveLog("postNotification 通知 弹窗确认");
                            // 申请通知权限
                            NotificationPermissionHelper.requestNotificationPermission(MainActivity.this,
                                    new NotificationPermissionHelper.Callback() {
                                @Override
                                public void onPermissionGranted() {
                                    AppUtils.saveLog("postNotification 通知权限已同意");
                                    checkExactAlarmPermission();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtls.show("通知权限被拒绝，可能影响通知显示");
                                    checkExactAlarmPermission();
                                }
                            });
                        }
                    }).show();
        } else {
            AppUtils.saveLog("postNotification 通知权限已授予");
            checkExactAlarmPermission();
        }
    }

    private void openBackgroundPermissionActivity() {
        // The helper decides whether the prompt is still needed; when it is, a dedicated activity
        // explains the background permission.
        if (BackgroundPermissionHelper.shouldPrompt()){
            Intent intent = new Intent(this, BackgroundPermissionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * On API 33 and above, checks all-files access. If it is missing it opens the settings page
     * and stops without continuing, and if granted it continues to postNotification. Below API 33,
     * read and write storage must both be granted before postNotification; otherwise both are
     * requested, and any denial opens the app details settings instead.
     */
    private void readWritePermission() {
        List<String> grantList = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!Environment.isExternalStorageManager()) {
                ToastUtls.showLong("请授予所有文件权限");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // Builds a "package:" URI with this app's name so the settings page opens for this
                // app. Locale.ENGLISH keeps the formatting fixed.
                intent.setData(Uri.parse(String.format(Locale.ENGLISH, "package:%s", getPackageName())));
                startActivity(intent);
            } else {
                postNotification();
            }
        } else {
            if (PermissionX.isGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                postNotification();
            } else {
                grantList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                grantList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ToastUtls.showLong("请授予所有文件权限");
                PermissionX.init(this).permissions(grantList).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            postNotification();
                            return;
                        } else {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }
                });
            }
        }
    }

    /**
     * Final step of the prompt chain, only on API 23 and above. When the helper reports false, a
     * dialog asks the user to ignore battery optimisation, and OK starts that request. When it
     * reports true, only a log line is written.
     */
    private void batteryPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppUtils.saveLog("isBatteryOptimizationEnabled  " + BatteryOptimizationUtils.isBatteryOptimizationEnabled(this));
            if (!BatteryOptimizationUtils.isBatteryOptimizationEnabled(this)) {
                MessageDialog messageDialog = MessageDialog.show("权限提醒",
                        "为了更好地对温度和状态进行提醒，需要您忽略电池优化，取消后台限制",
                        "确定", "取消");
                messageDialog.setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        // 请求忽略电池优化
                        AppUtils.saveLog("requestIgnoreBatteryOptimization  请求电池优化权限");
                        BatteryOptimizationUtils.requestIgnoreBatteryOptimization(MainActivity.this);
                        return false;
                    }
                });
                messageDialog.setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        AppUtils.saveLog("requestIgnoreBatteryOptimization 弹窗 点击取消");
                        return false;
                    }
                });
            } else {
                AppUtils.saveLog("isBatteryOptimizationEnabled  有电池优化权限");
            }
        }
    }

    // 精确闹钟逻辑
    private void checkExactAlarmPermission() {
        // On API 31 and above, a missing exact-alarm permission shows the dialog and ends the
        // chain there, so the battery prompt waits for a later resume. Older versions, or a
        // granted permission, go straight to batteryPermission.
        AppUtils.saveLog("checkExactAlarmPermission  Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        // 检查是否是 Android 12（API 级别 31）及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!AlarmPermissionUtils.hasScheduleExactAlarmPermission(this)) {
                AppUtils.saveLog("checkExactAlarmPermission   showPermissionDialog 无精确闹钟权限，弹窗 ");
                showPermissionDialog();
            } else {
                AppUtils.saveLog("checkExactAlarmPermission   showPermissionDialog  有精确闹钟权限");
                batteryPermission();
            }
        } else {
            AppUtils.saveLog("checkExactAlarmPermission   showPermissionDialog Android 12 及更早版本，直接处理 alarm ");
            batteryPermission();
        }
    }

    /**
     * OK opens the system exact-alarm settings for this package. Neither button continues to
     * batteryPermission, so that step runs on a later resume once the permission is found.
     */
    private void showPermissionDialog() {
        // 显示提示框，引导用户去设置页面打开权限
        MessageDialog messageDialog = MessageDialog.show("权限提醒",
                "为了更好地对准确的温度和状态进行提醒，需要您允许精确闹钟的权限",
                "允许", "取消");
        messageDialog.setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog baseDialog, View v) {
                AppUtils.saveLog("精确闹钟 弹窗 startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM))");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                intent.setData(Uri.parse(String.format(Locale.ENGLISH, "package:%s", getPackageName())));
                startActivity(intent);
                return false;
            }
        });
        messageDialog.setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog baseDialog, View v) {
                AppUtils.saveLog("精确闹钟 弹窗 点击取消");
                return false;
            }
        });
    }
}
