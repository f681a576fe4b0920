/*
 * Hosts the home screen: a toolbar, a side drawer of navigation rows, a measuring-mode switch, and
 * a content area that swaps between a home fragment and a chart fragment. onCreate registers a
 * home-key broadcast receiver and the EventBus subscriber, starts the long-running service, builds
 * the views and then the fragments. That order matters because showFragment and the handlers rely
 * on fields set by initViews and initData. The current baby, user id, push alias and measuring
 * flag are read from and written to the static UserSession. EventBus events for Bluetooth state,
 * baby switches and empty downloads drive the fragments, the names and the switch. Back and home
 * presses move the task to the background instead of finishing, so the fragments live until
 * onDestroy undoes the registrations.
 */
package com.zenrenix.android.tempmeasure;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenrenix.android.baselib.baseview.RootActivity;
import com.zenrenix.android.baselib.basewidget.FlickerView;
import com.zenrenix.android.baselib.event.MonitorModeEvent;
import com.zenrenix.android.baselib.event.BabySwitchEvent;
import com.zenrenix.android.baselib.event.EmptyEvent;
import com.zenrenix.android.baselib.db.entity.NotiMsg;
import com.zenrenix.android.baselib.db.greendao.NotiMsgDao;
import com.zenrenix.android.baselib.provider.ChartModuleProvider;
import com.zenrenix.android.baselib.provider.HomeModuleProvider;
import com.zenrenix.android.baselib.utils.AvatarLoader;
import com.zenrenix.android.baselib.utils.AppLog;
import com.zenrenix.android.baselib.utils.SpUtils;
import com.zenrenix.android.baselib.db.DatabaseManager;
import com.zenrenix.android.baselib.common.UserSession;
import com.zenrenix.android.chartlib.chart.ChartHelper;
import com.zenrenix.android.chartlib.event.BlueStateEvent;
import com.zenrenix.android.tempmeasure.adapter.MenuAdapter;
import com.zenrenix.android.tempmeasure.helper.ActionMenuHelper;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.service.LongRunningService;
import com.jaeger.library.StatusBarUtil;
import com.kyleduo.switchbutton.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends RootActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        MenuAdapter.OnMenuClickListener {

    /**
     * 工具类，用来处理首页右上角item
     */
    private ActionMenuHelper menuHelper;
    /**
     * 标题栏
     */
    private Toolbar toolbar;
    /**
     * 抽屉
     */
    private DrawerLayout drawerLayout;
    /**
     * 头像
     */
    private CircleImageView avatarView;
    /**
     * 昵称
     */
    private TextView nickNameView;
    /**
     * 首页
     */
    private LinearLayout homeLayout;
    /**
     * 历史
     */
    private LinearLayout historyLayout;
    /**
     * 消息
     */
    private LinearLayout messageLayout;
    /**
     * 文章
     */
    private LinearLayout articleLayout;
    /**
     * 商城
     */
    private LinearLayout shopLayout;
    /**
     * 设置
     */
    private LinearLayout settingLayout;
    /**
     * 模式切换
     */
    private SwitchButton modeSwitch;
    /**
     * 测量模式呼吸灯
     */
    private FlickerView flickerView;
    /**
     * 关于
     */
    private TextView aboutView;
    /**
     * 用户指南
     */
    private TextView helpView;

    /**
     * 宝宝姓名
     */
    private TextView babyNameView;
    /**
     * 历史曲线
     */
    private TextView curveView;
    /**
     * 宝宝页面fragment
     */
    private Fragment homeFragment;
    /**
     * 曲线页面fragment
     */
    private Fragment chartFragment;
    /**
     * fragment管理器
     */
    private FragmentManager fragmentManager;

    /**
     * Static flag readable from other classes; it is set true on every resume and cleared in
     * onStop only when the process is no longer at foreground importance.
     */
    public static boolean appInForeground = false;

    /**
     * Kept as a field so onDestroy can unregister the same instance.
     */
    private HomeWatcherReceiver homeWatcher = null;

    /**
     * 系统消息
     */
    private List<NotiMsg> notiMsgs;
    /**
     * 未读消息标志
     */
    private ImageView newMsgIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        homeWatcher = new HomeWatcherReceiver();
        // Matches the broadcast the system sends when its dialogs close; the receiver below
        // filters it further by the "reason" extra.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(homeWatcher, filter);
        // Paired with the unregister in onDestroy, so this object stays subscribed for its whole
        // life, including while the task sits in the background.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_main);

        // Binds the session's push alias with no tags; the callback only logs the outcome, with
        // one message for code 0, one for 6002 and a generic one carrying any other code.
        JPushInterface.setAliasAndTags(this, UserSession.pushAlias, null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                String logs;
                switch (code) {
                    case 0:
                        logs = "向极光注册别名/标签成功";
                        AppLog.i(logs);
                        break;
                    case 6002:
                        logs = "向极光注册别名/标签超时,60s后继续";
                        AppLog.i(logs);
                        break;
                    default:
                        logs = "向极光注册别名/标签发生错误code:" + code;
                        AppLog.i(logs);
                        break;
                }
            }
        });

        // Started on each onCreate; a repeated start request reaches the already running service
        // rather than creating a second one.
        Intent startIntent = new Intent(this, LongRunningService.class);
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            // On API 26 and later this call is used, and the platform then requires the service to
            // call startForeground shortly after.
            startForegroundService(startIntent);
        } else {
            startService(startIntent);
        }

        initViews();

        // Needs drawerLayout, so it must come after initViews.
        StatusBarUtil.setColorForDrawerLayout(MainActivity.this, drawerLayout
                , ContextCompat.getColor(MainActivity.this, R.color.app_3DB3FA), 0);

        //设置状态栏文字颜色及图标为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag exists only from API 23, hence the version check; it gives
            // dark icons over the colored bar set just above.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores fragments under the tags
        // used in showFragment; picking them up here keeps showFragment from adding second copies.
        homeFragment = fragmentManager.findFragmentByTag("home");
        chartFragment = fragmentManager.findFragmentByTag("chart");

        // Must run after fragmentManager is set, since showFragment commits transactions through
        // it.
        initData();

    }

    private void initData() {

        // Shows home and adds the chart hidden, so a later tap on the curve tab only needs a show
        // and a hide.
        showFragment(0, false);

        // onOptionsItemSelected and onCheckedChanged both call the helper, so it must exist before
        // the user can touch the menu or the switch.
        menuHelper = new ActionMenuHelper(this, MainActivity.this);

        // Names longer than four characters are cut to four plus "..."; for example a nine-letter
        // name becomes its first four letters followed by "...". A null name gives an empty
        // string, and onSwithBaby repeats the same rule.
        String nickName = "";
        if (UserSession.currentBaby.getNick_name() != null) {
            if (UserSession.currentBaby.getNick_name().length() > 4) {
                nickName = UserSession.currentBaby.getNick_name().substring(0, 4) + "...";
            } else {
                nickName = UserSession.currentBaby.getNick_name();
            }
        }

        //首页昵称
        nickNameView.setText(nickName);
        //宝宝名字
        babyNameView.setText(nickName);

        // Loads into the drawer avatar; the toolbar copy is loaded separately in
        // onCreateOptionsMenu.
        AvatarLoader.load(UserSession.currentBaby.getAvatar(), UserSession.currentBaby.getGender(), avatarView);

    }

    private void initViews() {
        //标题栏
        toolbar = findViewById(R.id.toolbar);
        flickerView = findViewById(R.id.iv_monitor_mode);
        setSupportActionBar(toolbar);

        //抽屉
        drawerLayout = findViewById(R.id.drawer_layout);
        //头像
        avatarView = findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        //昵称
        nickNameView = findViewById(R.id.tv_nickName);

        //首页/home
        homeLayout = findViewById(R.id.ll_home);
        homeLayout.setOnClickListener(this);
        //历史
        historyLayout = findViewById(R.id.ll_history);
        historyLayout.setOnClickListener(this);
        //消息
        messageLayout = findViewById(R.id.ll_message);
        messageLayout.setOnClickListener(this);
        //未读消息icon
        newMsgIcon = findViewById(R.id.ll_new);
        // Selects rows of the current user with state 0, newest id first; only whether the list is
        // empty decides if the badge shows.
        notiMsgs = DatabaseManager.getInstance().getNotiMsgDao().queryBuilder()
                .where(NotiMsgDao.Properties.userId.eq(UserSession.userId))
                .where(NotiMsgDao.Properties.state.eq(0))
                .orderDesc(NotiMsgDao.Properties.id)
                .build()
                .list();

        if (notiMsgs.size() > 0) {
            newMsgIcon.setVisibility(View.VISIBLE);
        } else {
            newMsgIcon.setVisibility(View.GONE);
        }

        //文章
        articleLayout = findViewById(R.id.ll_article);
        articleLayout.setOnClickListener(this);
        //商城
        shopLayout = findViewById(R.id.ll_shop);
        shopLayout.setOnClickListener(this);
        //设置
        settingLayout = findViewById(R.id.ll_setting);
        settingLayout.setOnClickListener(this);
        //模式切换
        modeSwitch = findViewById(R.id.switch_mode);
        modeSwitch.setOnCheckedChangeListener(this);

        // When the stored "user_status" flag reads false, the rows with ids ll_history and ll_mode
        // are hidden.
        if (!SpUtils.getInstance().getBoolean("user_status")) {
            findViewById(R.id.ll_history).setVisibility(View.GONE);
            findViewById(R.id.ll_mode).setVisibility(View.GONE);
        }

        //关于
        aboutView = findViewById(R.id.btn_about);
        aboutView.setOnClickListener(this);
        //帮助
        helpView = findViewById(R.id.btn_help);
        helpView.setOnClickListener(this);
        //宝宝姓名
        babyNameView = findViewById(R.id.tv_baby_name);
        babyNameView.setOnClickListener(this);
        //历史曲线
        curveView = findViewById(R.id.tv_curve);
        curveView.setOnClickListener(this);

        toolbar.setNavigationIcon(R.drawable.slid_menu);
        // Re-runs the state-0 query on each tap, so the badge reflects rows changed while the
        // drawer was closed, then opens the drawer only if it is not already open.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查询系统消息
                notiMsgs = DatabaseManager.getInstance().getNotiMsgDao().queryBuilder()
                        .where(NotiMsgDao.Properties.userId.eq(UserSession.userId))
                        .where(NotiMsgDao.Properties.state.eq(0))
                        .orderDesc(NotiMsgDao.Properties.id)
                        .build()
                        .list();

                if (notiMsgs.size() > 0) {
                    newMsgIcon.setVisibility(View.VISIBLE);
                } else {
                    newMsgIcon.setVisibility(View.GONE);
                }


                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Assumes the home menu has at least one item; its icon is replaced asynchronously by the
        // baby avatar, and invalidateOptionsMenu in onSwithBaby rebuilds the menu so a new avatar
        // is loaded.
        final MenuItem item = menu.getItem(0);
        AvatarLoader.load(UserSession.currentBaby.getAvatar(), UserSession.currentBaby.getGender(),
                new AvatarLoader.Callback() {
                    @Override
                    public void onLoaded(Drawable drawable) {
                        item.setIcon(drawable);
                    }
                });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            menuHelper.hide();
            menuHelper.show(toolbar, item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        //抽屉都点击关闭
        drawerLayout.closeDrawer(Gravity.START);

        switch (v.getId()) {
            case R.id.iv_avatar://点击头像
                // Channel 3 and the session baby id travel as extras to the routed screen, which
                // decides what the channel value means.
                ARouter.getInstance().build("/profile/BabyInfoActivity")
                        .withInt("channel", 3)
                        .withString("babyId", UserSession.babyId)
                        .navigation();
                break;
            case R.id.ll_history://点击历史
                ARouter.getInstance().build("/chart/HistoryActivity")
                        .navigation();
                break;
            case R.id.ll_shop://商城
                openShop();
                break;
            case R.id.ll_article://前往文章
                ARouter.getInstance().build("/profile/ArticleActivity").navigation();
                break;
            case R.id.ll_message://点击消息
                ARouter
                        .getInstance()
                        .build("/profile/MessageActivity")
                        .navigation();
                break;
            case R.id.ll_setting://点击设置
                ARouter.getInstance().build("/profile/SettingActivity").navigation();
                break;
            case R.id.btn_help://帮助
                ARouter.getInstance().build("/profile/HelpActivity").navigation();
                break;
            case R.id.btn_about:
                ARouter.getInstance().build("/profile/AboutActivity").navigation();
                break;
            case R.id.tv_baby_name://宝宝信息
                // The selected label turns black and the other takes the app_3DB3FA color;
                // tv_curve below does the mirror image.
                showFragment(0, false);
                babyNameView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                curveView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.app_3DB3FA));
                break;
            case R.id.tv_curve://曲线
                showFragment(1, false);
                babyNameView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.app_3DB3FA));
                curveView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void monitorBlueState(BlueStateEvent event) {
        // Only a disconnect acts: the chart is discarded and rebuilt hidden, and the label colors
        // reset to the home tab; a connect event changes nothing here.
        if (!event.isConnected()) {
            // 蓝牙断连，退回基础模式
            showFragment(0, true);
            babyNameView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black));
            curveView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.app_3DB3FA));
        }
    }

    /**
     * index 0 makes home visible and the chart hidden, creating either one if missing; index 1
     * shows the chart and hides home only when a chart exists. update true with index 0 discards
     * the chart instead.
     */
    private void showFragment(int index, boolean update) {
        if (index == 0) {
            if (update) {
                // Trace for update true with a chart present: the old chart is removed, the field
                // cleared, then the call recurses with update false, which shows home and adds a
                // fresh chart hidden under "chart". With no chart present, nothing happens.
                if (chartFragment != null) {
                    fragmentManager.beginTransaction().remove(chartFragment).commit();
                    chartFragment = null;
                    showFragment(0, false);
                }
            } else {
                if (homeFragment == null) {
                    homeFragment = createHomeFragment();
                    // The tags "home" and "chart" must stay equal to the ones looked up in
                    // onCreate.
                    fragmentManager.beginTransaction()
                            .add(R.id.content_home, homeFragment, "home")
                            .show(homeFragment)
                            .commit();
                } else {
                    fragmentManager.beginTransaction().show(homeFragment).commit();
                }

                if (chartFragment == null) {
                    chartFragment = createChartFragment();
                    fragmentManager.beginTransaction()
                            .add(R.id.content_home, chartFragment, "chart")
                            .hide(chartFragment)
                            .commit();
                } else {
                    fragmentManager.beginTransaction().hide(chartFragment).commit();
                }
            }
        }

        if (index == 1) {
            if (chartFragment != null) {
                fragmentManager.beginTransaction()
                        .show(chartFragment)
                        .hide(homeFragment)
                        .commit();
            }
        }
    }

    private Fragment createHomeFragment() {
        HomeModuleProvider builder;
        try {
            // The class is created by name through its no-argument constructor and cast to the
            // provider interface, so this code holds no compile-time reference to it; any failure,
            // including a missing class or a wrong type, is printed and yields null.
            builder = (HomeModuleProvider) Class.forName("com.zenrenix.android.homelib.a").newInstance();
            return builder.getFragment();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Fragment createChartFragment() {
        ChartModuleProvider builder;
        try {
            // Same pattern as createHomeFragment, for the chart provider; null on any failure.
            builder = (ChartModuleProvider) Class.forName("com.zenrenix.android.chartlib.a").newInstance();
            return builder.getFragment();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadEmpty(EmptyEvent event) {
        // If the switch was on, unchecking it goes through the change listener set in initViews,
        // which turns measuring mode off.
        modeSwitch.setChecked(false);
    }

    /**
     * 测量模式
     *
     * @param buttonView switchButton
     * @param isChecked  true/切换开启
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 请求进入测量
            UserSession.monitorMode = true;
            flickerView.startBlink();
        } else {
            // 请求退出测量
            UserSession.monitorMode = false;
            flickerView.stopBlink();
        }
        // Other modules learn of the change only through this event; the menu helper is updated
        // directly.
        EventBus.getDefault().post(new MonitorModeEvent(isChecked));
        menuHelper.updateMode(isChecked);

        // Runs after any change, including one caused by an EmptyEvent.
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * 跳转商城
     */
    private void openShop() {
        Intent intent = new Intent();
        // Implicit VIEW intent handed to whichever app handles the address; startActivity throws
        // ActivityNotFoundException when none can.
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://shop.example/shop/view_shop.htm"));
        startActivity(intent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwithBaby(BabySwitchEvent event) {
        String nickName;
        // Same four-character truncation as in initData.
        if (UserSession.currentBaby.getNick_name() == null) {
            nickName = "";
        } else if (UserSession.currentBaby.getNick_name().length() > 4) {
            nickName = UserSession.currentBaby.getNick_name().substring(0, 4) + "...";
        } else {
            nickName = UserSession.currentBaby.getNick_name();
        }

        //首页昵称
        nickNameView.setText(nickName);
        //宝宝名字
        babyNameView.setText(nickName);

        AvatarLoader.load(UserSession.currentBaby.getAvatar(), UserSession.currentBaby.getGender(), avatarView);
        // Rebuilds the options menu so onCreateOptionsMenu loads the new baby's avatar into the
        // toolbar item.
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        if (!appInForeground) {
            // Also stays true when returning from another screen of this app; only onStop can
            // clear it.
            appInForeground = true;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Cleared only when, at stop time, no process named exactly as the package is at
        // foreground importance.
        if (!isAppInForeground()) {
            appInForeground = false;
        }
        super.onStop();
    }


    /**
     * 判断app是否在前台
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (procInfos == null) {
            return false;
        }
        // Only a process whose name equals the package name and whose importance is
        // IMPORTANCE_FOREGROUND gives true; every other case ends in false.
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            if (appProcess.processName.equals(packageName)) {
                // 前台程序
                if (appProcess.importance == ActivityManager
                        .RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // The key is consumed and the task sent back instead of finishing, as in
            // onBackPressed.
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeWatcher != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the catch lets onDestroy go on to release EventBus and the chart
                // helper.
                unregisterReceiver(homeWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().unregister(this);
        // Releases the shared chart helper singleton when this activity is destroyed.
        ChartHelper.getInstance().release();
    }

    /**
     * A non-static inner class, so it can call moveTaskToBack on the enclosing activity.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" reason moves the task back; other reasons for closing system
                // dialogs are ignored.
                if (TextUtils.equals(reason, "homekey")) {
                    Log.i("myactivity", "onReceiverData >>> Home长按事件");
                    moveTaskToBack(true);
                }
            }
        }
    }

    /**
     * Moves the task back instead of finishing, so this activity, its fragments and its
     * registrations stay alive.
     */
    @Override
    public void onBackPressed() {
        //不销毁home界面
        moveTaskToBack(true);
    }
}
