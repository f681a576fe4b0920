/*
 * Creates, edits or deletes a single nursing record. When the record arrives as a Parcelable
 * extra, the screen fills the check items, time and note from it and keeps a copy in originNurse.
 * Otherwise it starts an empty Nurse and hides the delete action. The time picker writes
 * record_date on the shared nurse object, and the save menu item packs the three check items into
 * a bit mask with the note and stores it. Delete builds the same fields before removing the
 * record, and both save and delete then finish the screen.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.DbOperationService;
import com.zenrenix.android.tempmeasure.jp.db.entity.Nurse;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.views.OnPickerTimeSelectListener;
import com.zenrenix.android.tempmeasure.jp.views.PickerTimeDialog;
import com.zenrenix.android.tempmeasure.jp.views.RecordCheckItemView;

import java.util.Date;

public class NurseRecordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.riv_heart_hand)
    RecordCheckItemView mHeartHand;
    @BindView(R.id.riv_warm_water)
    RecordCheckItemView mWarmWater;
    @BindView(R.id.riv_forehead)
    RecordCheckItemView mForehead;
    @BindView(R.id.et_other_method)
    EditText mOtherMoethod;
    @BindView(R.id.tv_nurse_time)
    TextView mNurseTime;
    @BindView(R.id.tv_delete)
    TextView mDelete;
    @BindView(R.id.rl_time)
    RelativeLayout mTime;
    @BindView(R.id.rl_temp_guide)
    RelativeLayout rlTempGuide;


    /**
     * The record being edited. After initView it is never null, because a new one is made when no
     * extra is given.
     */
    Nurse nurse;
    /**
     * A field-by-field copy of the incoming record, built before the user can edit anything. It
     * stays null for a new record and is passed to insertOrReplaceNurseInfo together with the
     * edited record.
     */
    Nurse originNurse;
    /**
     * The key under which the caller puts the Nurse Parcelable in the starting intent.
     */
    public static final String INTENT_FLAG_NURSE = "nurse";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nurse_activity_nurse_record);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.utils_fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText(getString(R.string.utils_nurse_record));

        // This is null when the screen is opened to make a new record, which selects the else
        // branch below.
        nurse = getIntent().getParcelableExtra(INTENT_FLAG_NURSE);


        mTime.setOnClickListener(this);
        if (nurse != null) {
            originNurse = new Nurse();
            originNurse.setId(nurse.getId());
            originNurse.setRecord_date(nurse.getRecord_date());
            originNurse.setEdit_date(nurse.getEdit_date());
            originNurse.setBaby_id(nurse.getBaby_id());
            originNurse.setText(nurse.getText());
            originNurse.setTAG(nurse.getTAG());
            originNurse.setType(nurse.getType());
            originNurse.setUser_id(nurse.getUser_id());

            mDelete.setVisibility(View.VISIBLE);
            mDelete.setOnClickListener(this);
            // record_date is held as a string, so it is converted to milliseconds and then to a
            // Date before being formatted for display.
            mNurseTime.setText(DateUtils.getRecorDate(new Date(DateUtils.getMillSeconds(nurse.getRecord_date()))));
            // type is a bit mask: bit 0 for mHeartHand, bit 1 for mWarmWater and bit 2 for
            // mForehead. For example, type 5 (binary 101) checks mHeartHand and mForehead and
            // leaves mWarmWater unchecked.
            int type = nurse.getType();
            if ((type & 0x01) == 0x01) {
                mHeartHand.setCheck(true);
            }
            if ((type & 0x02) == 0x02) {
                mWarmWater.setCheck(true);
            }
            if ((type & 0x04) == 0x04) {
                mForehead.setCheck(true);
            }
            mOtherMoethod.setText(nurse.getText());
        } else {
            // A fresh record has no record date, so saving does nothing until a time is picked.
            nurse = new Nurse();
            mDelete.setVisibility(View.GONE);
        }

        rlTempGuide.setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, the first item's title is set to the save label.
        menu.findItem(R.id.action1).setTitle(R.string.profile_save);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Any menu item selection reaches this method. The view state is copied into nurse before any
     * check, so nurse is updated even when an early return stores nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int heart = mHeartHand.isCheck() ? 0x01 : 0x00;
        int warm = mWarmWater.isCheck() ? 0x01 : 0x00;
        int forehead = mForehead.isCheck() ? 0x01 : 0x00;
        nurse.setUser_id(SPUtils.getInstance().getInt("user_id"));
        nurse.setBaby_id(DbOperationService.getCurrentBabyInfo().getBaby_id());
        // Each check item gives 0 or 1, shifted to its own bit. Heart alone gives 1, warm water
        // plus forehead gives 2|4 = 6, and all three give 7.
        int type = heart | (warm << 0x01) | (forehead << 0x02);
        nurse.setType(type);
        nurse.setText(mOtherMoethod.getText().toString());
        // Saving needs a picked time. Without one, the tap is consumed and nothing is stored.
        if (nurse.getRecord_date() == null) {
            return true;
        }

        // A record with no item checked and an empty note is not stored either.
        if (nurse.getType() == 0 && TextUtils.isEmpty(nurse.getText())) {
            return true;
        }
        String current = DateUtils.getCurrentDate();
        // Only an empty, non-null record date reaches this replacement, since null returned above.
        // edit_date is set to the current time on every save.
        if (TextUtils.isEmpty(nurse.getRecord_date())) {
            nurse.setRecord_date(current);
        }
        nurse.setEdit_date(current);
        DbOperationService.insertOrReplaceNurseInfo(originNurse, nurse);
        finish();
        return true;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_time) {
            // The picker opens at the current record_date. A selection updates the displayed time
            // and nurse.record_date, but nothing is stored until save is chosen from the menu.
            new PickerTimeDialog(this).setTimeSelectListener(new OnPickerTimeSelectListener() {
                @Override
                public void onSelectDate(Date date) {
                    mNurseTime.setText(DateUtils.getRecorDate(date));
                    nurse.setRecord_date(DateUtils.getDateTime(date));
                }
            }).setSelectDate(nurse.getRecord_date()).show();
        } else if (id == R.id.rl_temp_guide) {
            startActivity(new Intent(this, TempGuideActivity.class));

        } else if (id == R.id.tv_delete) {
            // Delete copies the same fields as save but skips the date and content checks, then
            // passes the record to deleteNurse. mDelete is visible only when a record was passed
            // in.
            int heart = mHeartHand.isCheck() ? 0x01 : 0x00;
            int warm = mWarmWater.isCheck() ? 0x01 : 0x00;
            int forehead = mForehead.isCheck() ? 0x01 : 0x00;
            nurse.setUser_id(SPUtils.getInstance().getInt("user_id"));
            nurse.setBaby_id(DbOperationService.getCurrentBabyInfo().getBaby_id());
            int type = heart | (warm << 0x01) | (forehead << 0x02);
            nurse.setType(type);
            nurse.setText(mOtherMoethod.getText().toString());
            DbOperationService.deleteNurse(nurse);
            finish();

        }

    }
}
