/*
 * Walks the baby edit, delete and unbind flows from the main screen, with the account and babies
 * set up by Seed on the backend. Each test signs in through Seed, opens BabyInfoActivity from the
 * drawer avatar, taps buttons and dialog texts, and waits with await for work that finishes after
 * the tap. Results are checked both on screen and in the server's records read back through
 * seed.babies(). delete opens the info screen, confirms deletion and waits for the screen to
 * close.
 */
package com.zenrenix.android.tempmeasure.jp.mainscreen;

import static com.zenrenix.android.tempmeasure.jp.Host.await;
import static com.zenrenix.android.tempmeasure.jp.Host.tap;
import static com.zenrenix.android.tempmeasure.jp.mainscreen.Seed.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenrenix.android.tempmeasure.jp.Backend;
import com.zenrenix.android.tempmeasure.jp.Host;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.activity.BabyInfoActivity;
import com.zenrenix.android.tempmeasure.jp.activity.LoginActivity;
import com.zenrenix.android.tempmeasure.jp.activity.MainActivity;
import com.zenrenix.android.tempmeasure.jp.utils.selectphoto.PicassoEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BabyInfoTest {

    /** Edit channel: from the drawer's avatar, a new nickname and an album picture are saved, shown and uploaded. */
    @Test
    public void editingWithAnAlbumPictureUploadsIt() throws Exception {
        Seed seed = new Seed("Alice");
        Activity main = seed.signIn();
        tap(main.findViewById(R.id.iv_avatar));
        Activity info = Host.settle();
        assertEquals("Alice", ((EditText) info.findViewById(R.id.et_nick_name)).getText().toString());
        // Granting image reading up front means the picker is started without asking for that
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tap(info.findViewById(R.id.ll_avatar));
        tap(info, "相册");
        // Only the picker's start is checked; its screen is not run, so the test plays the
        // picker's part below with the config it left behind.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity",
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // 相册里选了一张图：PictureSelector 先交给 app 的压缩引擎，再把结果交回
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        assertTrue(config.imageEngine instanceof PicassoEngine);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64 by 64 JPEG, so the compression engine gets an image it can decode.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String[] compressed = new String[1];
        // The engine reports the compressed path through the callback, which can come later, so
        // the path is awaited before use.
        config.compressFileEngine.onStartCompress(info, new ArrayList<>(java.util.List.of(Uri.fromFile(picture))),
                (source, path) -> compressed[0] = path);
        await(() -> compressed[0] != null);
        LocalMedia media = new LocalMedia();
        media.setCompressPath(compressed[0]);
        // Handing the compressed path to the result listener is what the picker does on finishing,
        // so the info screen takes it as the new avatar.
        config.onResultCallListener.onResult(new ArrayList<>(java.util.List.of(media)));
        ((EditText) info.findViewById(R.id.et_nick_name)).setText("Alicia");
        tap(info.findViewById(R.id.btn_save));
        await(info::isFinishing);
        // The main screen cuts long nicknames: a six-letter name shows as its first four letters
        // and three dots.
        assertEquals("Alic...", ((TextView) main.findViewById(R.id.tv_nickName)).getText().toString());
        JSONObject baby = seed.babies()[0];
        assertEquals("Alicia", baby.getString("nick_name"));
        // The server stored an avatar URL that serves non-empty content, so the picture was
        // uploaded, not only shown.
        assertTrue(new URL(baby.getString("avatar")).openStream().readAllBytes().length > 0);
    }

    /** Deleting the current baby switches to the other one; deleting the last one leads to the register channel. */
    @Test
    public void deletingBabiesUntilNoneIsLeft() throws Exception {
        Seed seed = new Seed("Alice", "Bob");
        Activity main = seed.signIn();
        delete(main);
        // Deleting the current baby makes the remaining one current on the main screen, and the
        // server holds one baby.
        await(() -> "Bob".contentEquals(((TextView) main.findViewById(R.id.tv_baby_name)).getText()));
        assertEquals(1, seed.babies().length);
        delete(main);
        // Deleting the last baby starts BabyInfoActivity with channel 1, while the server holds no
        // baby.
        Activity info = Host.next();
        assertEquals(BabyInfoActivity.class, info.getClass());
        assertEquals(1, info.getIntent().getIntExtra("channel", -1));
        assertEquals(0, seed.babies().length);
        // Filling a name and saving creates a baby and starts MainActivity with it as current.
        Seed.fill(info, "Cleo");
        tap(info.findViewById(R.id.btn_save));
        Activity next = Host.next();
        assertEquals(MainActivity.class, next.getClass());
        assertEquals("Cleo", ((TextView) next.findViewById(R.id.tv_baby_name)).getText().toString());
        assertEquals(1, seed.babies().length);
    }

    /** A delete the server refuses (the baby was already removed there) closes the loading dialog. */
    @Test
    public void refusedDeleteClosesTheLoadingDialog() throws Exception {
        Seed seed = new Seed("Alice", "Bob");
        Activity main = seed.signIn();
        tap(main.findViewById(R.id.iv_avatar));
        Activity info = Host.settle();
        // Deletes the first baby on the server directly, so the delete tapped next on the
        // still-open screen is refused.
        Backend.start().post("baby/deleteBaby", Map.of("token", seed.token, "baby_id", seed.phone + "-0"));
        tap(info.findViewById(R.id.btn_delete));
        tap(info, "删除用户");
        // The loading text disappearing means the dialog closed after the refusal, and the screen
        // stays open.
        await(() -> !Host.texts(info).contains(info.getString(R.string.loading)));
        assertFalse(info.isFinishing());
    }

    private static void delete(Activity main) throws Exception {
        tap(main.findViewById(R.id.iv_avatar));
        Activity info = Host.settle();
        tap(info.findViewById(R.id.btn_delete));
        tap(info, "删除用户");
        await(info::isFinishing);
    }

    @Test
    public void unbindingTheThermometer() throws Exception {
        Seed seed = new Seed();
        // Seeds the first baby with a thermometer address, so the info screen shows it with the
        // unbind control.
        seed.baby(0, "Alice", "0A:00:00:00:00:01");
        Activity main = seed.signIn();
        tap(main.findViewById(R.id.iv_avatar));
        Activity info = Host.settle();
        assertEquals("0A:00:00:00:00:01", ((TextView) info.findViewById(R.id.tv_baby_macid)).getText().toString());
        tap(info.findViewById(R.id.tv_baby_macid_unbind));
        tap(info, "确定");
        // After confirming, the address text changes to the unbound label and the unbind control
        // is hidden.
        await(() -> "未绑定".contentEquals(((TextView) info.findViewById(R.id.tv_baby_macid)).getText()));
        assertEquals(View.GONE, info.findViewById(R.id.tv_baby_macid_unbind).getVisibility());
        // The main screen's current baby loses its mac id as well, which happens after the info
        // screen changes.
        await(() -> "".equals(((MainActivity) main).getCurrentBaby().getMacid()));
        // Polls the server record until its mac_id is empty; a failed read is rethrown unchecked
        // from inside the lambda.
        await(() -> {
            try {
                return "".equals(seed.babies()[0].optString("mac_id"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Visitor channel: back returns to the login screen. */
    @Test
    public void visitorBackReturnsToLogin() throws Exception {
        // Seed.visitor opens the info screen on the visitor channel, from which back returns to
        // login.
        Activity info = Seed.visitor();
        Seed.back(info);
        assertEquals(LoginActivity.class, Host.settle().getClass());
    }
}
