package com.zenrenix.android.tempmeasure.jp.mainscreen;

import static com.zenrenix.android.tempmeasure.jp.mainscreen.Seed.await;
import static com.zenrenix.android.tempmeasure.jp.mainscreen.Seed.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.AboutActivity;
import com.zenrenix.android.tempmeasure.jp.activity.ArticleActivity;
import com.zenrenix.android.tempmeasure.jp.activity.BabyInfoActivity;
import com.zenrenix.android.tempmeasure.jp.activity.HelpActivity;
import com.zenrenix.android.tempmeasure.jp.activity.HistoryActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MainActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MessageActivity;
import com.zenrenix.android.tempmeasure.jp.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        Seed seed = new Seed("Alice", "Bob");
        Activity main = seed.signIn();
        assertEquals(MainActivity.class, main.getClass());
        Object[][] items = {{R.id.btn_help, HelpActivity.class}, {R.id.btn_about, AboutActivity.class},
                {R.id.ll_history, HistoryActivity.class}, {R.id.ll_setting, SettingActivity.class},
                {R.id.ll_article, ArticleActivity.class}, {R.id.ll_message, MessageActivity.class}};
        for (Object[] item : items) {
            tap(main.findViewById((int) item[0]));
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(main.findViewById(R.id.ll_shop));
        assertEquals("https://shop.example/shop/view_shop.htm", shadowOf(main).getNextStartedActivity().getDataString());
        tap(main.findViewById(R.id.iv_avatar));
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(BabyInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(seed.phone + "-0", info.getStringExtra("babyId"));
        assertEquals(3, info.getIntExtra("channel", -1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mode).getVisibility());
    }

    @Test
    public void visitorAddsABabyAndSeesNoHistoryOrMonitor() throws Exception {
        Activity info = Seed.visitor();
        assertEquals(BabyInfoActivity.class, info.getClass());
        assertFalse(info.findViewById(R.id.btn_save).isClickable());
        Seed.fill(info, "");
        assertFalse(info.findViewById(R.id.btn_save).isClickable());
        Seed.fill(info, "Vivi");
        assertTrue(info.findViewById(R.id.btn_save).isClickable());
        tap(info.findViewById(R.id.btn_save));
        Activity main = Host.settle();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Vivi", ((TextView) main.findViewById(R.id.tv_nickName)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_mode).getVisibility());
    }

    @Test
    public void switcherListsTheServersBabiesAndSwitches() throws Exception {
        Seed seed = new Seed("Alice", "Bob");
        Activity main = seed.signIn();
        seed.baby(2, "Cleo", null);
        assertEquals(List.of("Alic...", "Bob", "Cleo", "添加宝贝"), popupRows(main));
        tapRow("Cleo");
        assertEquals("Cleo", ((TextView) main.findViewById(R.id.tv_baby_name)).getText().toString());
        await(() -> {
            try {
                return (seed.phone + "-2").equals(seed.currentOnServer());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void addingABabyFromTheSwitcherStopsAtSix() throws Exception {
        Seed seed = new Seed("A1", "A2", "A3", "A4", "A5");
        Activity main = seed.signIn();
        popupRows(main);
        tapRow("添加宝贝");
        Activity info = Host.settle();
        assertEquals(BabyInfoActivity.class, info.getClass());
        Seed.fill(info, "笨蛋宝宝");
        tap(info.findViewById(R.id.btn_save));
        assertEquals(info, Host.settle());
        assertEquals(5, seed.babies().length);
        Seed.fill(info, "Frank");
        tap(info.findViewById(R.id.btn_save));
        await(info::isFinishing);
        assertEquals("Fran...", ((TextView) main.findViewById(R.id.tv_baby_name)).getText().toString());
        assertEquals(6, seed.babies().length);
        String added = seed.babies()[5].getString("baby_id");
        await(() -> {
            try {
                return added.equals(seed.currentOnServer());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(7, popupRows(main).size());
        tapRow("添加宝贝");
        assertEquals("用户最多添加6个", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Opens the baby switcher from the toolbar menu; returns the names its rows show. */
    private static List<String> popupRows(Activity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        await(() -> popup() != null && popup().isShowing());
        List<String> names = new ArrayList<>();
        ViewGroup rows = popup().getContentView().findViewById(R.id.popup);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_baby_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static void tapRow(String name) {
        ViewGroup rows = popup().getContentView().findViewById(R.id.popup);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_baby_name);
            if (text != null && name.equals(text.getText().toString())) {
                tap(rows.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
