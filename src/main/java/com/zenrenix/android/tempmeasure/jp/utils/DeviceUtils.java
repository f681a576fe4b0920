/*
 * Gathers device identity and environment details, and plays an alert that matches the ringer
 * mode. All methods are static and read Build fields or system services of App.instance.
 * getDeviceID prefers the Bluetooth adapter address and otherwise falls back to getUniquePsuedoID,
 * which hashes Build field lengths and the serial into a UUID. The install checks share one
 * private package lookup.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import com.zenrenix.android.tempmeasure.jp.App;

import java.util.UUID;

public class DeviceUtils {

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	public static int getSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Removes all whitespace, not only at the ends, so a model "A B 1" becomes "AB1"; a null model
	 * gives an empty string.
	 */
	public static String getModel() {
		String model = android.os.Build.MODEL;
		if (model != null) {
			model = model.trim().replaceAll("\\s*", "");
		} else {
			model = "";
		}
		return model;
	}

	/**
	 * Joins the manufacturer, the whitespace-free model and the SDK level with underscores, as in
	 * X_AB1_33.
	 */
	public static String getDeviceInfo() {
		return DeviceUtils.getManufacturer() + "_" + DeviceUtils.getModel()
				+ "_" + DeviceUtils.getSDKVersion();

	}

	@SuppressLint("HardwareIds")
	
	public static String getDeviceID() {
		// Uses the Bluetooth address when an adapter gives a real one, otherwise the pseudo ID.
		// Android 6 and later give apps the placeholder 02:00:00:00:00:00 instead.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		String address = adapter != null ? adapter.getAddress() : null;
		if (address != null && !"02:00:00:00:00:00".equals(address)) {
			return address;
		}
		else {
			return getUniquePsuedoID();
		}
	}

	/**
	 * 由Build字段长度和设备序列号生成伪唯一的UUID
	 *
	 * @return a pseudo-unique UUID for this Android device
	 */
	@SuppressLint("NewApi")
	public static String getUniquePsuedoID() {

		// After the fixed 35 prefix, each Build field adds the last decimal digit of its length,
		// so a 7-character BOARD adds 7 and a 12-character BRAND adds 2.
		String m_szDevIDShort = "35"
				+ (Build.BOARD.length() % 10) +

				(Build.BRAND.length() % 10) +
				(Build.CPU_ABI.length() % 10) +
				(Build.DEVICE.length() % 10) +
				(Build.DISPLAY.length() % 10) +
				(Build.HOST.length() % 10) +
				(Build.ID.length() % 10) +
				(Build.MANUFACTURER.length() % 10) +
				(Build.MODEL.length() % 10) +
				(Build.PRODUCT.length() % 10) +
				(Build.TAGS.length() % 10) +
				(Build.TYPE.length() % 10) +
				(Build.USER.length() % 10); //13 digits

		String serial;
		try {
			// SERIAL is read by reflection; any exception, including a null value reaching
			// toString, goes to the fixed fallback below.
			serial = Build.class.getField("SERIAL").get(null).toString();
			// The prefix string's hashCode fills the UUID's high 64 bits and the serial's hashCode
			// fills the low bits, so devices with matching field lengths and serial get the same
			// ID.
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			// 取不到序列号时使用固定值
			return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
		}
	}


	//android ID
	public static String getAndroidId() {
		return Settings.Secure.getString(App.instance.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * isInstallApp:(判断某个包名的App是否存在).
	 * 
	 * @param appPackageName
	 * @return
	 */

	private static boolean isInstallApp(String appPackageName) {
		// Returns true only when getPackageInfo gives back a non-null info; NameNotFoundException
		// means the package is absent and gives false.
		PackageInfo packageInfo = null;
		try {
			packageInfo = App.instance.getPackageManager()
					.getPackageInfo(appPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {

			// 抛出找不到的异常，说明该程序未安装
			e.printStackTrace();
			return false;
		}
		if (packageInfo == null) {
			return false;

		}

		return true;
	}

	/**
	 * isInstallTmall:(判断是否安装了手机天猫).
	 * 
	 * @return
	 */
	public static boolean isInstallTmall() {

		// Each public check asks isInstallApp about one fixed package name.
		return isInstallApp("com.tmall.wireless");
	}

	/**
	 * isIntallJD:(判断是否安装了手机京东).
	 * 
	 * @return
	 */
	public static boolean isIntallJD() {

		return isInstallApp("com.jingdong.app.mall");
	}

	/**
	 * isInallSuning:(判断是否安装了手机苏宁).
	 * 
	 * @return
	 */
	public static boolean isInallSuning() {

		return isInstallApp("com.suning.mobile.ebuy");
	}

	public static void playNotify() {
		AudioManager manager;
		manager = (AudioManager) App.instance
				.getSystemService(Context.AUDIO_SERVICE);
		// 获取系统当前模式
		int status = manager.getRingerMode();
		// Silent mode does nothing, vibrate mode vibrates for 500 ms, and normal mode plays the
		// default notification sound.
		switch (status) {
		// 静音模式
		case AudioManager.RINGER_MODE_SILENT:
			break;
		// 振动模式下,添加上震动效果
		case AudioManager.RINGER_MODE_VIBRATE:

			// From Android O a one-shot VibrationEffect is used, with amplitude 100 on the 1–255
			// scale; older versions use the plain duration call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Vibrator vibrator = (Vibrator) App.instance
						.getSystemService(Context.VIBRATOR_SERVICE);

				final VibrationEffect vibrationEffect = VibrationEffect
						.createOneShot(500, 100);
				vibrator.vibrate(vibrationEffect);

			} else {
				Vibrator vibrator = (Vibrator) App.instance
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}

			break;
		// 普通模式
		case AudioManager.RINGER_MODE_NORMAL:
			Uri uri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// With no default notification URI, no sound is played and the method returns.
			if (uri == null) {
				return;
			}
			Ringtone rt = RingtoneManager.getRingtone(App.instance, uri);
			rt.play();
			break;
		default:
			break;
		}

	}

}
