/*
 * A screen for creating or editing a baby's profile: nickname, gender, birthday, height, weight
 * and avatar. It reads "babyId" and "channel" from the launching intent. Given an id, it asks
 * BabyInfoPresenter to load the baby and fills the views in onBabyInfoLoaded; otherwise it
 * generates a new id. Pickers and the avatar flow write straight into the shared baby field, and
 * the save button passes that field to presenter.saveBaby. The avatar flow chains activity
 * results: camera (10) or gallery (11) feeds a crop (13), whose bitmap is written to avatarFile.
 * showError is the presenter callback: a message opens a dialog, and null leaves the screen.
 */
package com.zenrenix.android.profilelib.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zenrenix.android.baselib.dialog.ActionSheetDialog;
import com.zenrenix.android.baselib.dialog.AlertDialogBuilder;
import com.zenrenix.android.baselib.dialog.LoadingDialog;
import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.basewidget.CombineItemView;
import com.zenrenix.android.baselib.basewidget.picker.OnValueSelectedListener;
import com.zenrenix.android.baselib.basewidget.picker.ValuePicker;
import com.zenrenix.android.baselib.session.UserSession;
import com.zenrenix.android.baselib.db.entity.Baby;
import com.zenrenix.android.baselib.toast.ToastUtils;
import com.zenrenix.android.baselib.utils.AvatarLoader;
import com.zenrenix.android.baselib.utils.BitmapUtils;
import com.zenrenix.android.baselib.utils.DateUtils;
import com.zenrenix.android.baselib.utils.IdGenerator;
import com.zenrenix.android.profilelib.R;
import com.zenrenix.android.profilelib.contract.BabyInfoContract;
import com.zenrenix.android.profilelib.presenter.BabyInfoPresenter;
import com.zenrenix.android.profilelib.widget.ItemTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class BabyInfoActivity extends BaseActivity implements View.OnClickListener, BabyInfoContract.BabyInfoView {

	private BabyInfoPresenter presenter;
	private LoadingDialog loadingDialog;

	/**
	 * Destination for the current avatar pick. Each avatar tap creates a new random-named .jpg in
	 * avatarDir, and both the camera output and the cropped bitmap are written here.
	 */
	private File avatarFile;
	private File avatarDir;
	private String babyId;
	/**
	 * Working copy that the pickers edit and that is sent to saveBaby. onBabyInfoLoaded replaces
	 * it, so listeners always read the field rather than keeping the first object.
	 */
	private Baby baby = new Baby();
	/**
	 * Snapshot of the loaded values, compared with baby on save in channel 3 to skip saving an
	 * unchanged profile.
	 */
	private Baby originalBaby = new Baby();
	/**
	 * Launch mode from the intent, default 0. Channel 1 blocks the back key, channel 3 may finish
	 * without saving, and channels 0 and 1 go to MainActivity when showError gets null.
	 */
	private int channel;

	private OptionsPickerView genderPicker;
	private ArrayList<String> genderOptions = new ArrayList<>();
	private TimePickerView birthdayPicker;
	private ValuePicker measurePicker;
	private InputMethodManager inputMethodManager;

	private CircleImageView avatarView;
	private EditText nickNameEdit;
	private ItemTextView genderItem;
	private ItemTextView birthdayItem;
	private CombineItemView heightItem;
	private CombineItemView weightItem;
	private Button saveButton;

	@Override
	protected int getLayoutId() {
		return R.layout.profile_activity_baby_info;
	}

	@Override
	protected void initViews() {
		super.initViews();
		((LinearLayout) findViewById(R.id.ll_avatar)).setOnClickListener(this);
		avatarView = findViewById(R.id.civ_avatar);
		nickNameEdit = findViewById(R.id.et_nick_name);
		genderItem = findViewById(R.id.tv_baby_gender);
		genderItem.setOnClickListener(this);
		birthdayItem = findViewById(R.id.tv_birthday);
		birthdayItem.setOnClickListener(this);
		heightItem = findViewById(R.id.tv_baby_high);
		heightItem.setOnClickListener(this);
		weightItem = findViewById(R.id.tv_baby_weight);
		weightItem.setOnClickListener(this);
		saveButton = findViewById(R.id.btn_save);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setTitleText("被测人信息");
		loadingDialog = new LoadingDialog(this);
		presenter = new BabyInfoPresenter(this);
		babyId = getIntent().getStringExtra("babyId");
		channel = getIntent().getIntExtra("channel", 0);
		// Only channel 1 replaces the navigation icon, and its click handler has an empty body.
		if (channel != 0) {
			if (channel == 1) {
				setNavigationAction(R.drawable.profile_tran, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		}

		// Re-checking on every text change keeps the save button in step with the nickname field.
		nickNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSaveButton();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Avatars go in an "avatars" folder under the app's external pictures directory, created
		// the first time it is needed.
		avatarDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatars");
		if (!avatarDir.exists()) {
			avatarDir.mkdir();
		}

		// With an id, the views are filled later by onBabyInfoLoaded. Without one, a fresh id is
		// set on baby so the new record is saved under it.
		if (!TextUtils.isEmpty(babyId)) {
			presenter.loadBaby(babyId);
		} else {
			babyId = IdGenerator.generate();
			baby.setBaby_id(babyId);
		}

		// Both pickers take their starting positions from baby's gender and birthday as they stand
		// at build time.
		initGenderPicker();
		initBirthdayPicker();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		measurePicker = new ValuePicker();
	}

	/**
	 * Copies the six editable fields into originalBaby before adopting the loaded object, so later
	 * edits to baby never reach the snapshot.
	 */
	@Override
	public void onBabyInfoLoaded(Baby baby) {
		originalBaby.setAvatar(baby.getAvatar());
		originalBaby.setNick_name(baby.getNick_name());
		originalBaby.setGender(baby.getGender());
		originalBaby.setBirthday(baby.getBirthday());
		originalBaby.setHeight(baby.getHeight());
		originalBaby.setWeight(baby.getWeight());

		this.baby = baby;
		AvatarLoader.load(baby.getAvatar(), baby.getGender(), avatarView);
		nickNameEdit.setText(baby.getNick_name());
		// Gender 0 shows 男 and any other value shows 女, matching the option index used by the
		// gender picker.
		genderItem.setValue(baby.getGender() == 0 ? "男" : "女");
		birthdayItem.setValue(baby.getBirthday());
		// A height of 0 leaves the item untouched and -1 shows 保密. For example, 95 shows "95cm".
		if (baby.getHeight() != 0) {
			heightItem.setItemValue(baby.getHeight() == -1 ? "保密" : String.valueOf(baby.getHeight()) + "cm");
		}
		// Weight is kept as a string and "-1.0" means 保密. For example, "12.5" shows "12.5Kg".
		if (baby.getWeight() != null) {
			weightItem.setItemValue(baby.getWeight().equals("-1.0") ? "保密" : baby.getWeight() + "Kg");
		}

		// setText already ran the watcher, but before gender and birthday were set, so the button
		// is re-evaluated here with every field in place.
		updateSaveButton();
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard first so it does not cover the sheet or picker that follows.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
		}
		int id = v.getId();
		if (id == R.id.ll_avatar) { //修改头像
			// A fresh file per tap gives every capture or crop its own path, which openCamera and
			// the crop result then use.
			avatarFile = new File(avatarDir, UUID.randomUUID().toString() + ".jpg");
			new ActionSheetDialog(this).builder()
				.addSheetItem("拍照", new ActionSheetDialog.OnItemClickListener() {

					@Override
					public void onItemClick() {
						requestCameraPermission();
					}
				})
				.addSheetItem("从相册选取", new ActionSheetDialog.OnItemClickListener() {
					@Override
					public void onItemClick() {
						// The picked image returns under request code 11 and goes on to cropping.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setType("image/*");
						startActivityForResult(intent, 11);
					}
				})
				.show();
		} else if (id == R.id.tv_baby_gender) { //性别
			genderPicker.show();
		} else if (id == R.id.tv_birthday) { //出生日期
			birthdayPicker.show();
		} else if (id == R.id.tv_baby_high) { //身高选项
			measurePicker.showHeightPicker(this, baby.getHeight(), new OnValueSelectedListener() {
				@Override
				public void onValueSelected(String value, String format, String originalValue) {
					// The picker value "29" is treated as the 保密 choice and stored as -1. Any
					// other value is parsed as whole centimetres, so "95" becomes 95.
					if (value.equals("29")) {
						heightItem.setItemValue("保密");
						baby.setHeight(-1);
					} else {
						heightItem.setItemValue(value + "cm");
						baby.setHeight(Integer.valueOf(value));
					}
				}
			});
		} else if (id == R.id.tv_baby_weight) { //体重选项
			measurePicker.showWeightPicker(this, baby.getWeight(), new OnValueSelectedListener() {
				@Override
				public void onValueSelected(String value, String format, String originalValue) {
					// "1.9" is treated as 保密 and stored as "-1.0", the same string
					// onBabyInfoLoaded checks for.
					if (value.equals("1.9")) {
						weightItem.setItemValue("保密");
						baby.setWeight("-1.0");
					} else {
						weightItem.setItemValue(value + "Kg");
						baby.setWeight(value);
					}
				}
			});
		} else if (id == R.id.btn_save) {
			// The nickname is read from the edit text only at save time. The other fields were
			// already written by the pickers.
			baby.setNick_name(nickNameEdit.getText().toString());
			baby.setUser_id(UserSession.userId);
			// In channel 3 an unchanged profile just closes. Otherwise the loading dialog stays up
			// until showError dismisses it.
			if (channel == 3 && originalBaby.isEquals(baby)) {
				finish();
			} else {

				loadingDialog.show();
				presenter.saveBaby(baby);
			}
		}
	}

	@Override
	public void showError(String message) {
		// A null message takes the leave path: channels 0 and 1 open /app/MainActivity as a
		// cleared new task, so this screen is not on the back stack, and other channels simply
		// finish.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (message != null) {
			new AlertDialogBuilder(this).setMessage(message).show();
		} else {
			if (channel == 1 || channel == 0) {
				ARouter.getInstance().build("/app/MainActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
			} else {
				finish();
			}
		}
	}

	private void requestCameraPermission() {
		// Request code 12 ties this request to onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {
				Manifest.permission.CAMERA
			}, 12);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only one permission is requested, so only the first result is checked. A denial shows a
		// toast and opens this app's system settings page.
		if (requestCode == 12 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				ToastUtils.show(this, getString(R.string.utils_camera_permission));
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			}
		}
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			avatarUri = FileProvider.getUriForFile(this, "com.zenrenix.android.tempmeasure.fileProvider", avatarFile);
		} else {
			avatarUri = Uri.fromFile(avatarFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
		this.startActivityForResult(intent, 10);
	}

	/**
	 * Output location of the last camera capture. It is kept because the request-10 handler reads
	 * it back instead of using the result intent.
	 */
	private Uri avatarUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, leaves the avatar unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				cropImage(avatarUri);
			} else if (requestCode == 11) {
				cropImage(data.getData());
			} else if (requestCode == 13) {
				// This branch uses the same model test as cropImage, so the crop is read from
				// wherever it was told to write. Models containing "MI" read cropUri, and the rest
				// read the bitmap from the "data" extra.
				if (Build.MODEL.contains("MI")) {
					try {
						InputStream in = getContentResolver().openInputStream(cropUri);
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						BitmapUtils.saveBitmap(bitmap, avatarFile, Bitmap.CompressFormat.JPEG);
						// Either way, the path of the JPEG written to avatarFile becomes baby's
						// avatar and is shown right away.
						baby.setAvatar(avatarFile.getAbsolutePath());
						AvatarLoader.load(baby.getAvatar(), baby.getGender(), avatarView);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Bundle extras = data.getExtras();
					Bitmap photo = extras.getParcelable("data");
					BitmapUtils.saveBitmap(photo, avatarFile, Bitmap.CompressFormat.JPEG);
					baby.setAvatar(avatarFile.getAbsolutePath());
					AvatarLoader.load(baby.getAvatar(), baby.getGender(), avatarView);
				}
			}
		}
	}

	/**
	 * Set only by the "MI" branch of cropImage and read only by the matching branch of the
	 * request-13 handler.
	 */
	private Uri cropUri;

	/**
	 * Starts the system crop action on the given URI, with read and write grants, asking for a 1:1
	 * crop at 120×120. The result comes back under code 13.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		//设置长宽比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//设置裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		//针对小米型号特殊处理
		if (Build.MODEL.contains("MI")) {
			cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
			//设置输出格式
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		} else {
			// Asks the crop activity to return the bitmap in the "data" extra instead of writing a
			// file.
			intent.putExtra("return-data", true);
		}
		startActivityForResult(intent, 13);
	}

	private void updateSaveButton() {
		// Save is enabled only when the nickname, gender and birthday are all non-empty and
		// neither item still shows the placeholder "必填信息". Height and weight are optional.
		if (!TextUtils.isEmpty(nickNameEdit.getText()) &&
			!TextUtils.isEmpty(genderItem.getValue()) &&
			!"必填信息".equals(genderItem.getValue()) &&
			!TextUtils.isEmpty(birthdayItem.getValue()) &&
			!"必填信息".equals(birthdayItem.getValue())) {
			saveButton.setClickable(true);
			// The click listener is attached only when the button is enabled, so a button that was
			// never enabled stays inert.
			saveButton.setOnClickListener(this);
			saveButton.setTextColor(ContextCompat.getColor(this, R.color.profile_white));
		} else {
			saveButton.setClickable(false);
			saveButton.setTextColor(ContextCompat.getColor(this, R.color.profile_b2));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Channel 1 consumes the back key, so the screen cannot be left with back.
		if (keyCode == KeyEvent.KEYCODE_BACK && channel == 1) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initBirthdayPicker() {
		// The picker starts at baby's yyyy-MM-dd birthday, or today if there is none. A parse
		// failure is logged and also leaves today.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = baby.getBirthday();
		if (date != null) {
			try {
				calendar.setTime(format.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar start = Calendar.getInstance();
		// Calendar months start at 0, so the range runs from 1 January 2000 to now.
		start.set(2000, 0, 1);
		Calendar end = Calendar.getInstance();

		birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// The item shows DateUtils.format(date) while baby stores
				// DateUtils.formatDate(date).
				birthdayItem.setValue(DateUtils.format(date));
				baby.setBirthday(DateUtils.formatDate(date));
				updateSaveButton();
			}
		}).setDate(calendar).setRangDate(start, end).setLayoutRes(R.layout.base_custom_picker_date, new CustomListener() {
			@Override
			public void customLayout(View v) {
				final TextView tvOk = v.findViewById(R.id.tv_finish);
				final TextView tvC = v.findViewById(R.id.tv_cancel);

				tvOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData fires onTimeSelect with the wheel's current date, while
						// cancel only dismisses, leaving baby unchanged.
						birthdayPicker.returnData();
						birthdayPicker.dismiss();
					}
				});
				tvC.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						birthdayPicker.dismiss();
					}
				});
			}
		}).setContentTextSize(18).setType(new boolean[] {
			true,
			true,
			true,
			false,
			false,
			false
		}).setLabel("年", "月", "日", "时", "分", "秒").setTextXOffset(0, 0, 0, 40, 0, -40).isCenterLabel(false).build();
	}

	private void initGenderPicker() {
		// The selected index is stored directly as gender (0 is 男, 1 is 女), which is the same
		// mapping onBabyInfoLoaded uses to read it back.
		genderPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				genderItem.setValue(options1 == 0 ? "男" : "女");
				baby.setGender(options1);
				updateSaveButton();
			}
		}).setSelectOptions(baby.getGender()).isRestoreItem(true).isCenterLabel(false).setBackgroundId(0).build();
		// The two options are added after the picker is built and then handed to it with
		// setPicker.
		genderOptions.add("男");
		genderOptions.add("女");
		genderPicker.setPicker(genderOptions);
	}
}
