/*
 * Edits one baby record on a single screen: nickname, gender, birthday, height, weight, avatar and
 * a bound mac id. When the intent's id matches a stored record, the form is filled from it;
 * otherwise a blank Baby is used. Every picker and input dialog writes into the shared baby field
 * and updates its row, and seeIsClickable enables the save button once nickname, gender and
 * birthday are filled. Saving sends the nickname to a server keyword check, stores the record
 * through DbOperationService and then opens the main screen or posts a SwitchBabyEvent. Deleting
 * removes the record locally in guest mode or through a server request, then posts a
 * DeleteBabyEvent; the channel extra decides the toolbar, the delete button and where saving
 * leads.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.DBManager;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Baby;
import com.zenrenix.android.tempmeasure.jp.http.NetWorkManager;
import com.zenrenix.android.tempmeasure.jp.http.request.DeleteBabyReq;
import com.zenrenix.android.tempmeasure.jp.http.request.SensitiveCheckReq;
import com.zenrenix.android.tempmeasure.jp.http.response.ResponseTransformer;
import com.zenrenix.android.tempmeasure.jp.utils.ActivityUtils;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.utils.Enums;
import com.zenrenix.android.tempmeasure.jp.utils.EventBusBeans;
import com.zenrenix.android.tempmeasure.jp.utils.ImageLoader;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.utils.ToastUtls;
import com.zenrenix.android.tempmeasure.jp.utils.selectphoto.ImageLoaderUtils;
import com.zenrenix.android.tempmeasure.jp.utils.selectphoto.PicassoEngine;
import com.zenrenix.android.tempmeasure.jp.views.CombineItemView;
import com.zenrenix.android.tempmeasure.jp.views.ItemTextView;
import com.zenrenix.android.tempmeasure.jp.views.LogoutDialog;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class BabyInfoActivity extends BaseActivity {

    /**
     * Intent extra key for the id of the baby to edit; a missing id, or one with no stored record,
     * makes init start from a new blank Baby.
     */
    public static final String BABYID = "babyId";

    /**
     * Intent extra key for an int code that is compared with the Enums.BabyInfoActivityChannel
     * codes; a missing extra reads as 0.
     */
    public static final String CHANNEL = "channel";

    /**
     * Log tag, used when the keyword check fails during save.
     */
    private String TAG = BabyInfoActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_title)
    TextView mTitle;


    /**
     * Nickname input; a text watcher re-runs seeIsClickable on every change, so the save button
     * follows what is typed.
     */
    @BindView(R.id.et_nick_name)
    EditText mBabyNickName;

    /**
     * Birthday row. seeIsClickable reads its displayed value, not baby's birthday, and treats
     * "必填信息" as unset.
     */
    @BindView(R.id.tv_birthday)
    ItemTextView mBabyBirthday;

    @BindView(R.id.btn_save)
    Button mSave;

    @BindView(R.id.btn_delete)
    Button mDelete;

    /**
     * Gender row; as with birthday, its displayed text is what the save check reads.
     */
    @BindView(R.id.tv_baby_gender)
    ItemTextView mBabyGender;

    /**
     * Height row, written with setItemValue by the picker, the custom input dialog and
     * initBabyInfo.
     */
    @BindView(R.id.tv_baby_high)
    CombineItemView mBabyHigh;

    @BindView(R.id.tv_baby_weight)
    CombineItemView mBabyWeight;

    @BindView(R.id.civ_avatar)
    CircleImageView mAvatar;

    /**
     * Each picker below is built the first time its row is tapped and reused after that; the reuse
     * path only resets the selected entry.
     */
    private OptionsPickerView<Object> genderPicker;

    private OptionsPickerView<Object> weightPicker;

    private OptionsPickerView<Object> highPicker;

    private TimePickerView birthdayPicker;

    /**
     * Id from the intent; besides the initial lookup it is the id passed to the database when the
     * mac id is unbound.
     */
    private String babyId;

    /**
     * The record being edited. Pickers and dialogs write into it directly, and saving persists it;
     * initBabyInfo swaps in the stored record when one exists.
     */
    private Baby baby;

    //渠道信息 默认为0
    private int channel;

    /**
     * Shared loading dialog for save and delete. It is shown only while null and set back to null
     * after dismissal, so overlapping requests never stack two dialogs.
     */
    private WaitDialog waitDialog;

    private InputMethodManager imm;

    /**
     * Weight labels: index 0 is the R.string.zidingyi entry, index 1 the R.string.baomi entry,
     * then "2.0kg", "2.5kg" and so on up to "150.0kg".
     */
    private ArrayList<Object> weightItems;

    /**
     * Mac id row views: the id text, the unbind link and the whole row, which is hidden for a new
     * record.
     */
    @BindView(R.id.tv_baby_macid)
    TextView tvBabyMacid;

    @BindView(R.id.tv_baby_macid_unbind)
    TextView tvBabyMacidUnbind;
    @BindView(R.id.ll_baby_macid)
    LinearLayout llBabyMacid;

    /**
     * Height labels: the same two header entries, then "30cm" through "200cm", so "30cm" sits at
     * index 2.
     */
    private List<Object> hihtItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_baby_info);
        // Views must be bound before init(), which reads and configures them right away.
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        // Kept for onViewClick, which hides the keyboard before every action.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mTitle.setText(getString(R.string.title_beiceren));
        babyId = getIntent().getStringExtra(BABYID);
        // A missing channel extra gives 0, which is then compared with the enum codes.
        channel = getIntent().getIntExtra(BabyInfoActivity.CHANNEL, 0);
        // Only the add, baby-info and visitor-login channels get a toolbar with a back arrow;
        // other channels, such as registration, leave it unset.
        if (channel == Enums.BabyInfoActivityChannel.CHANNEL_FROM_ADD.getCode() ||
                channel == Enums.BabyInfoActivityChannel.CHANNEL_FROM_BABYINFO.getCode() ||
                channel == Enums.BabyInfoActivityChannel.CHANNEL_FROM_VISTORLOGIN.getCode()) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.utils_fanhui);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channel == Enums.BabyInfoActivityChannel.CHANNEL_FROM_VISTORLOGIN.getCode()) {
                        //从游客模式登陆进入，点返回直接退到登陆页面
                        ActivityUtils.loginExpaired();
                    }
                    // Back closes this screen in every case, after sending visitor-mode users to
                    // login first.
                    finish();
                }
            });
        }
        //从新增宝宝，没有删除按钮，都有保存按钮
        if (channel == Enums.BabyInfoActivityChannel.CHANNEL_FROM_BABYINFO.getCode()) {
            // Only the baby-info channel shows delete; adding and the other channels can only
            // save.
            mDelete.setVisibility(View.VISIBLE);
        } else {
            mDelete.setVisibility(View.GONE);
        }
        mBabyNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks on every keystroke, so clearing the name disables save at once.
                seeIsClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A stored record fills the form. A null id, or one with no record, starts a blank Baby,
        // leaves save disabled and hides the mac id row.
        if (babyId != null && DbOperationService.getByBabyId(babyId) != null) {
            initBabyInfo(DbOperationService.getByBabyId(babyId));
        } else {
            baby = new Baby();
            seeIsClickable();
            llBabyMacid.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ll_avatar, R.id.tv_baby_gender,
            R.id.tv_birthday, R.id.tv_baby_weight,
            R.id.tv_baby_high, R.id.btn_save, R.id.btn_delete})
    public void onViewClick(View view) {
        //将键盘收起
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mBabyNickName.getWindowToken(), 0);
        }
        switch (view.getId()) {
            case R.id.btn_save:
                saveBabyInfo();
                break;
            case R.id.ll_avatar:
                selectAvatar();
                break;
            case R.id.btn_delete:
                deleteBabyInfo();
                break;
            case R.id.tv_baby_gender:
                snapGenderPicker();
                break;
            case R.id.tv_birthday:
                snapBirthdayPicker();
                break;
            case R.id.tv_baby_weight:
                snapWeightPicker();
                break;
            case R.id.tv_baby_high:
                snapHighPicker();
                break;
        }
    }

    /**
     * 保存宝宝资料
     */
    private void saveBabyInfo() {
        //先检测敏感词
        String babyName = mBabyNickName.getText().toString();
        SensitiveCheckReq req = new SensitiveCheckReq();
        req.setKey_word(babyName);
        // Request chain: check the keyword, unwrap the result with handleResult, switch threads
        // with applySchedulers, and show the loading dialog on subscribe. Nothing is written until
        // the check succeeds.
        Disposable disposable = NetWorkManager.getRequest()
                .checkKeyWord(req)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .doOnSubscribe(disposable1 -> {
                    // Guards against a second dialog when save is tapped again while a request is
                    // running.
                    if (null == waitDialog) {
                        waitDialog = WaitDialog.show(getString(R.string.loading));
                    }
                })
                .subscribe(response -> {
                    // Only the nickname is copied here; the other fields were written into baby
                    // when their pickers or dialogs closed.
                    baby.setNick_name(babyName);
                    // Dismissing and navigating wait for this callback, so the screen closes only
                    // after the store call reports it has finished.
                    DbOperationService.insertOrReplaceBabyInfo(baby, objects -> {
                        if (waitDialog != null) {
                            waitDialog.doDismiss();
                            waitDialog = null;
                        }
                        // Registration and visitor login both go straight to the main screen. Any
                        // other channel announces the saved id with a SwitchBabyEvent and then
                        // just closes.
                        if (Enums.BabyInfoActivityChannel.CHANNEL_FROM_REGISTER.getCode() == channel) {
                            //从用户注册流程中进入  直接进入首页
                            ActivityUtils.enterMain();
                            finish();
                        } else if (Enums.BabyInfoActivityChannel.CHANNEL_FROM_VISTORLOGIN.getCode() == channel) {
                            //从游客登陆流程中进入  直接进入首页
                            ActivityUtils.enterMain();
                            finish();
                        } else {
                            EventBusBeans.SwitchBabyEvent event = new EventBusBeans.SwitchBabyEvent();
                            event.setBabyId(baby.getBaby_id());
                            EventBus.getDefault().post(event);
                            finish();
                        }
                    });

                }, throwable -> {
                    // A failed check closes the loading dialog and says the save failed. Nothing is
                    // stored, and the screen stays open with the edits.
                    Log.d(TAG, throwable.toString());
                    if (waitDialog != null) {
                        waitDialog.doDismiss();
                        waitDialog = null;
                    }
                    ToastUtils.showShort("保存失败");
                });
        // Kept in mDisposable with this screen's other subscriptions.
        mDisposable.add(disposable);
    }

    /**
     * 删除baby
     */
    private void deleteBabyInfo() {
        // The confirmation text names the baby by its current nickname. The real work happens only
        // on the OK button.
        MessageDialog.show("删除用户", "将用户" + baby.getNick_name() + "删除，同时删除该用户的测温记录。", "删除用户", "取消")
                .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        // A false user_status means guest mode, so the record is deleted locally
                        // with no server call. When true, the server delete runs with the stored
                        // auth token.
                        Boolean userStatus = SPUtils.getInstance().getBoolean("user_status");
                        if (!userStatus) {
                            //游客模式
                            DBManager.getDaoInstance().getBabyDao().deleteInTx(baby);
                            sendDeleteBabyEvent();
                        } else {
                            // The request carries the saved auth_token and the baby's id.
                            DeleteBabyReq req = new DeleteBabyReq();
                            req.setToken(SPUtils.getInstance().getString("auth_token"));
                            req.setBaby_id(baby.getBaby_id());
                            // Same pattern as save, but with applyIoSchedulers. The loading dialog
                            // is again shown only when none is open.
                            Disposable disposable = NetWorkManager.getRequest()
                                    .deleteBaby(req)
                                    .compose(ResponseTransformer.handleResult())
                                    .compose(schedulerProvider.applyIoSchedulers())
                                    .doOnSubscribe(disposable1 -> {
                                        if (null == waitDialog) {
                                            waitDialog = WaitDialog.show(getString(R.string.loading));
                                        }
                                    })
                                    .subscribe(response -> {
                                        // A successful server delete ends on the same path as the
                                        // guest delete.
                                        sendDeleteBabyEvent();
                                    }, throwable -> {
                                        // A failed server delete closes the loading dialog, shows
                                        // a toast and leaves the record and the screen as they are.
                                        if (waitDialog != null) {
                                            waitDialog.doDismiss();
                                            waitDialog = null;
                                        }
                                        ToastUtils.showShort("删除失败");
                                    });
                            mDisposable.add(disposable);
                        }

                        // Returning false lets the dialog close after the delete has started.
                        return false;
                    }
                })
                .setCancelButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        return false;
                    }
                });
    }

    //通知baby列表页面
    private void sendDeleteBabyEvent() {
        // Both delete paths end here: a toast, a DeleteBabyEvent carrying the baby id, and the
        // screen closes.
        ToastUtils.showShort("删除成功");
        EventBusBeans.DeleteBabyEvent event = new EventBusBeans.DeleteBabyEvent();
        event.setBabyId(baby.getBaby_id());
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * 宝宝体重
     */
    private void snapWeightPicker() {
        // Reuse path. It rebuilds only the label for the current weight, so the picker opens on
        // the stored value.
        if (weightPicker != null) {
            String weight = "";
            if (!TextUtils.isEmpty(baby.getWeight())) {
                // "-1" is what the R.string.baomi choice stores. "-1.0" is matched as well, and
                // both select that entry.
                if (baby.getWeight().equals("-1.0") || baby.getWeight().equals("-1")) {
                    weight = getString(R.string.baomi);
                } else {
                    // Values that are not a multiple of 0.5 are truncated to whole kilograms to
                    // find a label. For example, "3.7" becomes 3 and looks up "3.0kg", while "3.5"
                    // looks up "3.5kg".
                    if (Float.parseFloat(baby.getWeight()) % 0.5 != 0) {
                        weight = (int) Float.parseFloat(baby.getWeight()) + ".0kg";
                    } else {
                        weight = baby.getWeight() + "kg";
                    }
                }
            }
            // A weight with no matching label opens the picker on index 0, the R.string.zidingyi
            // entry.
            int index = weightItems.indexOf(weight);
            if (index == -1) {
                index = 0;
            }
            weightPicker.setSelectOptions(index);
            weightPicker.show();
            return;
        }

        // The list has 2 header entries, 149 whole values and 148 half values, 299 entries in all.
        weightItems = new ArrayList<>();
        weightItems.add(getString(R.string.zidingyi));
        weightItems.add(getString(R.string.baomi));
        for (int i = 2; i <= 150; i++) {
            weightItems.add(i + ".0" + "kg");
            if (i < 150) {
                // i + 0.5 is added as a double before joining the text, so i = 2 gives "2.5kg".
                // The last whole value, 150, gets no half step.
                weightItems.add(i + 0.5 + "kg");
            }
        }
        String weight = "";
        if (!TextUtils.isEmpty(baby.getWeight())) {
            if (baby.getWeight().equals("-1.0") || baby.getWeight().equals("-1")) {
                weight = getString(R.string.baomi);
            } else {
                if (Float.parseFloat(baby.getWeight()) % 0.5 != 0) {
                    weight = (int) Float.parseFloat(baby.getWeight()) + ".0kg";
                } else {
                    weight = baby.getWeight() + "kg";
                }
            }
        }
        int index = weightItems.indexOf(weight);
        if (index == -1) {
            index = 0;
        }
        weightPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The chosen label without "kg" is compared with the two header strings. "2.5kg"
                // becomes "2.5" and is stored as text.
                String weight = ((String) weightItems.get(options1)).replace("kg", "");
                if (getString(R.string.baomi).equals(weight)) {
                    // R.string.baomi is stored as "-1", and the row shows the literal "保密".
                    baby.setWeight("-1");
                    mBabyWeight.setItemValue("保密");
                } else if (getString(R.string.zidingyi).equals(weight)) {
                    // The custom entry stores nothing here. The input dialog sets the weight only
                    // if the user confirms a valid number.
                    BabyInfoActivity.this.customInputWeight();
                } else {
                    baby.setWeight(weight);
                    mBabyWeight.setItemValue(weight + "kg");
                }
            }
        }).setSelectOptions(index)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBackgroundId(0)
                .build();
        // The labels are attached after build. The selection passed to the builder picks the
        // starting entry among them.
        weightPicker.setPicker(weightItems);
        weightPicker.show();
    }

    /**
     * 自定义输入宝宝体重
     */
    private void customInputWeight() {
        new InputDialog("用户体重", "请输入用户体重", "确定", "取消", "")
                .setOkButton(new OnInputDialogButtonClickListener<InputDialog>() {
                    @Override
                    public boolean onClick(InputDialog baseDialog, View v, String inputStr) {
                        try {
                            // Any parse failure falls to the catch below, which shows a toast and
                            // keeps the dialog open.
                            Double weight = Double.parseDouble(inputStr);
                            // Same inclusive 2 to 150 range as the picker list.
                            if (weight >= 2 && weight <= 150) {
                                // Rounded to one decimal with the default locale; 3.26 becomes
                                // "3.3".
                                String formattedNumber = String.format("%.1f", weight);
                                baby.setWeight(formattedNumber);
                                mBabyWeight.setItemValue(formattedNumber + "kg");
                                // Returning false closes the dialog on valid input. The true
                                // returns below keep it open for another try.
                                return false;
                            } else {
                                ToastUtls.show("体重范围为2-150kg");
                                return true;
                            }
                        } catch (Exception e) {
                            ToastUtls.show("请输入数字");
                            return true;
                        }
                    }
                })
                .show();
    }

    /**
     * 身高
     */
    private void snapHighPicker() {
        if (highPicker != null) {
            String hight = "";
            // A height of 0 means unset and matches no label, so the picker opens on index 0; -1
            // selects the R.string.baomi entry.
            if (baby.getHeight() != 0) {
                if (baby.getHeight() == -1) {
                    hight = getString(R.string.baomi);
                } else {
                    hight = baby.getHeight() + "cm";
                }
            }
            // The index of "Ncm" is N - 30 + 2, so 100cm is found at index 72.
            int index = hihtItems.indexOf(hight);
            if (index == -1) {
                index = 0;
            }
            highPicker.setSelectOptions(index);
            highPicker.show();
            return;
        }
        //身高列表（30cm到200cm）数字选择框
        hihtItems = new ArrayList<>();
        // 2 header entries plus 171 values from 30 to 200, 173 in all.
        hihtItems.add(getString(R.string.zidingyi));
        hihtItems.add(getString(R.string.baomi));
        for (int i = 30; i <= 200; i++) {
            hihtItems.add(i + "cm");
        }
        String hight = "";
        if (baby.getHeight() != 0) {
            if (baby.getHeight() == -1) {
                hight = getString(R.string.baomi);
            } else {
                hight = baby.getHeight() + "cm";
            }
        }
        int index = hihtItems.indexOf(hight);
        if (index == -1) {
            index = 0;
        }
        highPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The label without "cm" is compared with the headers. Any other label is all
                // digits, so the parseInt below cannot fail.
                String hight = ((String) hihtItems.get(options1)).replace("cm", "");
                if (getString(R.string.baomi).equals(hight)) {
                    // R.string.baomi stores -1, the same marker the reuse path and initBabyInfo
                    // look for.
                    baby.setHeight(-1);
                    mBabyHigh.setItemValue("保密");
                } else if (getString(R.string.zidingyi).equals(hight)) {
                    customInputHeight();
                } else {
                    baby.setHeight(Integer.parseInt(hight));
                    mBabyHigh.setItemValue(hight + "cm");
                }
            }
        }).setSelectOptions(index)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBackgroundId(0)
                .build();
        highPicker.setPicker(hihtItems);
        highPicker.show();
    }

    /**
     * 自定义输入身高
     */
    private void customInputHeight() {
        new InputDialog("用户身高", "请输入用户身高", "确定", "取消", "")
                .setOkButton(new OnInputDialogButtonClickListener<InputDialog>() {
                    @Override
                    public boolean onClick(InputDialog baseDialog, View v, String inputStr) {
                        // Only ASCII digits pass this check, so empty input, signs, spaces and
                        // decimals get the "digits only" toast.
                        if (inputStr.matches("\\d+")) {
                            Integer hight = Integer.parseInt(inputStr);
                            // Inclusive 30 to 200, the same range as the picker list.
                            if (hight >= 30 && hight <= 200) {
                                baby.setHeight(hight);
                                mBabyHigh.setItemValue(hight + "cm");
                                return false;
                            } else {
                                ToastUtls.show("身高范围为30-200cm");
                                return true;
                            }
                        } else {
                            ToastUtls.show("身高只能为数字");
                            return true;
                        }
                    }
                })
                .show();
    }

    /**
     * 宝宝生日
     */
    private void snapBirthdayPicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        //时间选择器
        if (birthdayPicker != null) {
            // Reuse path: the picker is reset to the stored birthday, or to today when none is
            // set.
            if (!TextUtils.isEmpty(baby.getBirthday())) {
                try {
                    // The stored text is parsed with DateUtils. A ParseException is rethrown as an
                    // unchecked RuntimeException.
                    selectedDate.setTime(DateUtils.parseDate(baby.getBirthday()));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                selectedDate.setTime(new Date());
            }
            birthdayPicker.setDate(selectedDate);
            birthdayPicker.show();
            return;
        }

        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 January 1920. The end of the range is the
        // current date and time.
        startDate.set(1920, 0, 1);
        //系统时间
        Calendar endDate = Calendar.getInstance();
        birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The row shows DateUtils.date2String, while baby stores DateUtils.getDate. The
                // two helpers produce the displayed and the stored form.
                mBabyBirthday.setValue(DateUtils.date2String(date));
                baby.setBirthday(DateUtils.getDate(date));
                // Birthday is a required field, so the save state is re-checked.
                seeIsClickable();
            }
        }).setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.base_custom_picker_date, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout provides its own buttons. Finish calls returnData,
                        // which runs onTimeSelect above, and then dismisses; cancel only
                        // dismisses.
                        TextView tvFinish = v.findViewById(R.id.tv_finish);
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                birthdayPicker.returnData();
                                birthdayPicker.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                birthdayPicker.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.lable_year),
                        getString(R.string.lable_month),
                        getString(R.string.lable_day),
                        getString(R.string.lable_hour),
                        getString(R.string.lable_minite),
                        getString(R.string.lable_secound))
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false).build();
        // The first opening gets the same starting date as the reuse path above.
        if (!TextUtils.isEmpty(baby.getBirthday())) {
            try {
                selectedDate.setTime(DateUtils.parseDate(baby.getBirthday()));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } else {
            selectedDate.setTime(new Date());
        }
        birthdayPicker.setDate(selectedDate);
        birthdayPicker.show();
    }

    /**
     * 宝宝性别
     */
    private void snapGenderPicker() {
        // Reuse path: the picker opens on whatever it last showed.
        if (genderPicker != null) {
            genderPicker.show();
            return;
        }
        genderPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Option index 0 is male and 1 is female, and the index itself is stored as the
                // gender.
                mBabyGender.setValue(options1 == 0 ? getString(R.string.gender_male) : getString(R.string.gender_female));
                baby.setGender(options1);
                seeIsClickable();
            }
        }).setSelectOptions(baby.getGender())
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBackgroundId(0)
                .build();
        List<Object> genderList = new ArrayList<>();
        genderList.add(getString(R.string.gender_male));
        genderList.add(getString(R.string.gender_female));
        genderPicker.setPicker(genderList);
        genderPicker.show();
    }

    /**
     * 选择头像
     */
    private void selectAvatar() {
        // Menu index 0 is the album and index 1 the camera. Returning false lets the menu close
        // after either choice.
        BottomMenu.show(new String[]{getString(R.string.album), getString(R.string.takephoto)})
                .setMessage(getString(R.string.title_select_photo))
                .setCancelButton(getString(R.string.txt_cancel))
                .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                    @Override
                    public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
                        switch (index) {
                            case 0:
                                //相册
                                List<String> requestListAlbum = new ArrayList<>();
                                // On API 33 and above, album access needs READ_MEDIA_IMAGES; below
                                // that it needs READ_EXTERNAL_STORAGE.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    if (PermissionX.isGranted(BabyInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                                        takeAlbum();
                                    } else {
                                        requestListAlbum.add(Manifest.permission.READ_MEDIA_IMAGES);
                                    }
                                } else {
                                    if (PermissionX.isGranted(BabyInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                        takeAlbum();
                                    } else {
                                        requestListAlbum.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                    }
                                }
                                // The list is empty only when the permission was already granted
                                // and the album is already open, so the explanation dialog appears
                                // only when something is missing.
                                if (!requestListAlbum.isEmpty()) {
                                    new LogoutDialog(BabyInfoActivity.this)
                                            .setDialogTitle("请求相册权限")
                                            .setDialogMsg("为了能够上传照片，我们需要您授予“相册”的权限。")
                                            .setNegBtn(R.string.utils_cancel, new LogoutDialog.DialogClickInterface() {
                                                @Override
                                                public void onClick() {

                                                }
                                            })
                                            .setPosBtn(R.string.utils_done, new LogoutDialog.DialogClickInterface() {
                                                @Override
                                                public void onClick() {
                                                    // After the user agrees, PermissionX asks the
                                                    // system. A full grant opens the album; anything
                                                    // less shows a toast and opens this app's settings
                                                    // page.
                                                    PermissionX.init(BabyInfoActivity.this)
                                                            .permissions(requestListAlbum)
                                                            .request(new RequestCallback() {
                                                                @Override
                                                                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                                    if (allGranted) {
                                                                        takeAlbum();
                                                                    } else {
                                                                        ToastUtls.showLong("选择头像功能需要使用存储权限和相册权限");
                                                                        PermissionUtils.launchAppDetailsSettings();
                                                                    }
                                                                }
                                                            });
                                                }
                                            })
                                            .show();
                                }
                                break;
                            case 1:
                                //拍照
                                List<String> requestListPhoto = new ArrayList<>();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    // The camera path needs image access and CAMERA on API 33 and
                                    // above. If either is missing, both are requested together.
                                    if (PermissionX.isGranted(BabyInfoActivity.this, Manifest.permission.READ_MEDIA_IMAGES) && PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                                        takePhoto();
                                    } else {
                                        requestListPhoto.add(Manifest.permission.READ_MEDIA_IMAGES);
                                        requestListPhoto.add(Manifest.permission.CAMERA);
                                    }
                                } else {
                                    // Below API 33, read storage, write storage and camera must
                                    // all be granted, or all three are requested.
                                    if (PermissionX.isGranted(BabyInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            && PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                                        takePhoto();
                                    } else {
                                        requestListPhoto.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                                        requestListPhoto.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        requestListPhoto.add(Manifest.permission.CAMERA);
                                    }
                                }
                                if (!requestListPhoto.isEmpty()) {
                                    new LogoutDialog(BabyInfoActivity.this)
                                            .setDialogTitle("请求拍照权限")
                                            .setDialogMsg("为了能够拍照，我们需要您授予“拍照”的权限。")
                                            .setNegBtn(R.string.utils_cancel, new LogoutDialog.DialogClickInterface() {
                                                @Override
                                                public void onClick() {

                                                }
                                            })
                                            .setPosBtn(R.string.utils_done, new LogoutDialog.DialogClickInterface() {
                                                @Override
                                                public void onClick() {
                                                    PermissionX.init(BabyInfoActivity.this)
                                                            .permissions(requestListPhoto)
                                                            .request(new RequestCallback() {
                                                                @Override
                                                                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                                    if (allGranted) {
                                                                        takePhoto();
                                                                    } else {
                                                                        ToastUtls.showLong("拍照上传头像功能需要使用存储权限和拍照权限");
                                                                        PermissionUtils.launchAppDetailsSettings();
                                                                    }
                                                                }
                                                            });
                                                }
                                            })
                                            .show();
                                }
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * 相册
     */
    private void takeAlbum() {
        // Opens the gallery for exactly one image, with no camera tile and Picasso thumbnails. The
        // image then goes through the compress and crop engines below before reaching forResult.
        PictureSelector.create(BabyInfoActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .setMinSelectNum(1)
                .isDisplayCamera(false)
                .setImageEngine(PicassoEngine.createPicassoEngine())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // Luban compresses each source and leaves files under 100 KB alone.
                        Luban.with(context).load(source).ignoreBy(100)
                                .setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        if (call != null) {
                                            // The compressed file's path is passed back under its
                                            // source key. On error, null is passed for that
                                            // source.
                                            call.onCallback(source, compressFile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String source, Throwable e) {
                                        if (call != null) {
                                            call.onCallback(source, null);
                                        }
                                    }
                                }).launch();
                    }
                })
                .setCropEngine(new CropFileEngine() {
                    @Override
                    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                        UCrop.Options options = new UCrop.Options();
                        // Crop uses default UCrop options and the selector's destination URI and
                        // data source list.
                        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
                        uCrop.withOptions(options);
                        uCrop.setImageEngine(new UCropImageEngine() {
                            @Override
                            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                                // Loads the image as a bitmap for the crop screen and passes it
                                // on, or passes null if loading fails.
                                Picasso.get().load(url).into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        if (call != null) {
                                            call.onCall(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        if (call != null) {
                                            call.onCall(null);
                                        }
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                });
                            }

                            @Override
                            public void loadImage(Context context, String url, ImageView imageView) {
                                // Skips the load when ImageLoaderUtils rejects the context.
                                if (!ImageLoaderUtils.assertValidRequest(context)) {
                                    return;
                                }
                                Picasso.get().load(url).into(imageView);
                            }
                        });
                        // The crop result comes back to the selector's fragment under its request
                        // code.
                        uCrop.start(fragment.requireActivity(), fragment, requestCode);
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The first result's compressed path becomes the avatar, and the preview
                        // is redrawn with the record's gender.
                        if (result != null && result.size() > 0) {
                            baby.setAvatar(result.get(0).getCompressPath());
                            ImageLoader.loadAvatar(baby.getAvatar(), baby.getGender(), mAvatar);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Same compress, crop and result pipeline as the album, but it starts from the camera and
        // sets no selection counts.
        PictureSelector.create(BabyInfoActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // Same Luban settings as the album path: files under 100 KB are left
                        // uncompressed.
                        Luban.with(context).load(source).ignoreBy(100)
                                .setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        if (call != null) {
                                            call.onCallback(source, compressFile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String source, Throwable e) {
                                        if (call != null) {
                                            call.onCallback(source, null);
                                        }
                                    }
                                }).launch();
                    }
                })
                .setCropEngine(new CropFileEngine() {
                    @Override
                    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                        UCrop.Options options = new UCrop.Options();
                        UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
                        uCrop.withOptions(options);
                        uCrop.setImageEngine(new UCropImageEngine() {
                            @Override
                            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                                Picasso.get().load(url).into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        if (call != null) {
                                            call.onCall(bitmap);
                                        }
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        if (call != null) {
                                            call.onCall(null);
                                        }
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                });
                            }

                            @Override
                            public void loadImage(Context context, String url, ImageView imageView) {
                                if (!ImageLoaderUtils.assertValidRequest(context)) {
                                    return;
                                }
                                Picasso.get().load(url).into(imageView);
                            }
                        });
                        // The cropped photo is returned the same way as in the album path.
                        uCrop.start(fragment.requireActivity(), fragment, requestCode);
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null && result.size() > 0) {
                            // As with the album, the compressed path is stored and the avatar
                            // preview is reloaded.
                            baby.setAvatar(result.get(0).getCompressPath());
                            ImageLoader.loadAvatar(baby.getAvatar(), baby.getGender(), mAvatar);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 是否能够点击
     */
    private void seeIsClickable() {
        // Save needs a nickname plus gender and birthday rows that are neither empty nor the
        // "必填信息" placeholder. Height, weight and avatar are optional.
        if (TextUtils.isEmpty(mBabyNickName.getText()) ||
                TextUtils.isEmpty(mBabyGender.getValue()) || "必填信息".equals(mBabyGender.getValue()) ||
                TextUtils.isEmpty(mBabyBirthday.getValue()) || "必填信息".equals(mBabyBirthday.getValue())) {
            // Save is disabled and greyed with profile_b2; the other branch enables it and turns
            // the text white.
            mSave.setClickable(false);
            mSave.setTextColor(ContextCompat.getColor(this, R.color.profile_b2));
        } else {
            mSave.setClickable(true);
            mSave.setTextColor(ContextCompat.getColor(this, R.color.profile_white));
        }
    }

    private void initBabyInfo(Baby baby) {
        // From here on, every picker and the save write into the stored record itself.
        this.baby = baby;
        ImageLoader.loadAvatar(baby.getAvatar(), baby.getGender(), mAvatar);
        ImageLoader.invalide(baby.getAvatar());
        mBabyNickName.setText(baby.getNick_name());
        // A gender of 0 shows "男"; any other value shows "女".
        mBabyGender.setValue(baby.getGender() == 0 ? "男" : "女");
        mBabyBirthday.setValue(baby.getBirthday());
        // A height of 0 leaves the row as it is; -1 shows "保密".
        if (baby.getHeight() != 0) {
            if (baby.getHeight() == -1) {
                mBabyHigh.setItemValue("保密");
            } else {
                mBabyHigh.setItemValue(String.valueOf(baby.getHeight()) + "cm");
            }
        }
        // A null weight leaves the row as it is. "-1" or "-1.0" shows "保密"; any other value gets a
        // "Kg" suffix.
        if (baby.getWeight() != null) {
            if (baby.getWeight().equals("-1.0") || baby.getWeight().equals("-1")) {
                mBabyWeight.setItemValue("保密");
            } else {
                mBabyWeight.setItemValue(baby.getWeight() + "Kg");
            }
        }
        // Runs after the fields are filled, so an existing record with name, gender and birthday
        // opens with save enabled.
        seeIsClickable();
        // A non-empty mac id is shown with the unbind link. A null or empty one shows "未绑定" and
        // hides the link.
        if (baby.getMacid() != null && !"".equals(baby.getMacid())) {
            tvBabyMacid.setText(baby.getMacid());
            tvBabyMacidUnbind.setVisibility(View.VISIBLE);
            tvBabyMacidUnbind.setOnClickListener(v -> {
                // show dialog
                MessageDialog.show(R.string.title_dialog_unbind, R.string.content_dialog_unbind, R.string.txt_ok, R.string.txt_cancel)
                        .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog baseDialog, View v) {
                                // Uses the static WaitDialog from DialogX, not the waitDialog
                                // field, and dismisses it as soon as unbindMacId returns.
                                WaitDialog.show(getString(R.string.loading));
                                unbindMacId();
                                WaitDialog.dismiss();
                                return false;
                            }
                        })
                        .setCancelButton(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog baseDialog, View v) {
                                return false;
                            }
                        });
            });
        } else {
            tvBabyMacid.setText("未绑定");
            tvBabyMacidUnbind.setVisibility(View.GONE);
        }
    }

    private void unbindMacId() {
        // Unbinds by the intent's babyId. The UI, the in-memory record and the event are updated
        // only in the finish callback.
        DbOperationService.unbindMacId(babyId, new DbOperationService.OnDboperationFinishedListener() {
            @Override
            public void onFinish(Object... objects) {
                // change ui
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvBabyMacidUnbind.setVisibility(View.GONE);
                        tvBabyMacid.setText("未绑定");
                    }
                });
                // Clears the mac id on the in-memory record so it matches the cleared row.
                baby.setMacid("");
                // send unbind event
                EventBusBeans.UnbindMacidEvent event = new EventBusBeans.UnbindMacidEvent();
                event.setBabyId(baby.getBaby_id());
                EventBus.getDefault().post(event);
            }
        });
    }

}
