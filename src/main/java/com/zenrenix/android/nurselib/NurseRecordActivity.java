/*
 * Creates or edits one nurse-care record, a Nurse entity, for the session's user and baby.
 * initData picks the mode from the optional "nurse" Parcelable extra: with one, the form is filled
 * from it and delete is shown; without one, a fresh Nurse is created and the time row becomes
 * clickable. The three check views map to bits of the entity's type field, and getNurse packs
 * them, with the free-text note, back into the same Nurse instance. Save and delete go through
 * NurseRecordPresenter, which is built with this activity as its callback, and close() finishes
 * the screen.
 */
package com.zenrenix.android.nurselib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.basewidget.RecordCheckItemView;
import com.zenrenix.android.baselib.basewidget.picker.DateSelectListener;
import com.zenrenix.android.baselib.basewidget.picker.DatePickerBuilder;
import com.zenrenix.android.baselib.session.UserSession;
import com.zenrenix.android.baselib.db.entity.Nurse;
import com.zenrenix.android.baselib.util.DateUtils;
import com.zenrenix.android.nurselib.contract.NurseRecordContract;
import com.zenrenix.android.nurselib.presenter.NurseRecordPresenter;

import java.util.Date;

public class NurseRecordActivity extends BaseActivity implements View.OnClickListener, NurseRecordContract.NurseRecordCallback {

    /**
     * Built at the end of initData; the save menu item and the delete click both call into it.
     */
    private NurseRecordPresenter presenter;
    private TextView nurseTimeText;
    private RecordCheckItemView heartHandView;
    private RecordCheckItemView warmWaterView;
    private RecordCheckItemView foreheadView;
    private EditText otherMethodText;
    /**
     * Either the record passed in for editing or a new one; the date picker and getNurse both
     * write into this same object.
     */
    private Nurse nurse;
    private RelativeLayout timeLayout;
    private TextView deleteText;

    @Override
    protected int getLayoutId() {
        return R.layout.nurse_activity_nurse_record;
    }

    @Override
    protected void initViews() {
        super.initViews();
        RelativeLayout tempGuideLayout = findViewById(R.id.rl_temp_guide);
        tempGuideLayout.setOnClickListener(this);
        timeLayout = findViewById(R.id.rl_time);
        nurseTimeText = findViewById(R.id.tv_nurse_time);
        heartHandView = findViewById(R.id.riv_heart_hand);
        warmWaterView = findViewById(R.id.riv_warm_water);
        foreheadView = findViewById(R.id.riv_forehead);
        otherMethodText = findViewById(R.id.et_other_method);
        deleteText = findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        nurse = intent.getParcelableExtra("nurse");
        if (nurse != null) {
            // 编辑状态
            deleteText.setVisibility(View.VISIBLE);
            // record_date is kept in the entity's record format, so it is turned into millis and
            // then into display text.
            String nurseTime = DateUtils.formatDisplay(new Date(DateUtils.toMillis(nurse.getRecord_date())));
            nurseTimeText.setText(nurseTime);
            int type = nurse.getType();
            // type is a bit mask: 1 = heart-hand, 2 = warm water, 4 = forehead. For example type 5
            // (binary 101) checks heart-hand and forehead and leaves warm water unchecked.
            if ((type&1) == 1) {
                heartHandView.setCheck(true);
            }
            if ((type&2) == 2) {
                warmWaterView.setCheck(true);
            }
            if ((type&4) == 4) {
                foreheadView.setCheck(true);
            }
            otherMethodText.setText(nurse.getText());
        } else {
            // 新建
            timeLayout.setOnClickListener(this);
            nurse = new Nurse();
            deleteText.setVisibility(View.GONE);
        }

        setTitleText(getString(R.string.utils_nurse_record));
        setMenuItem("保存", new OnMenuItemListener() {
            @Override
            public void onMenuItemClick(int id) {
                presenter.save();
            }
        });
        presenter = new NurseRecordPresenter(this);
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * 初始化医护记录实体
     */
    @Override
    public Nurse getNurse() {
        int heart = heartHandView.isChecked() ? 1 : 0;
        int warmWater = warmWaterView.isChecked() ? 1 : 0;
        int forehead = foreheadView.isChecked() ? 1 : 0;
        // Packs the checks into the same bit mask read back in initData, e.g. heart-hand and warm
        // water checked gives 1 | (1 << 1) | (0 << 2) = 3.
        int type = heart | (warmWater << 1) | (forehead << 2);

        // User and baby ids are taken from the session on every call, and the same nurse instance
        // is returned, so a date chosen earlier in the picker is kept.
        nurse.setUser_id(UserSession.userId);
        nurse.setBaby_id(UserSession.babyId);
        nurse.setType(type);
        nurse.setText(otherMethodText.getText().toString());
        return nurse;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_time) {
            // The picker opens at the record's current date; on selection both the label and the
            // entity are updated so the saved record matches what is shown.
            DatePickerBuilder timeDialog = new DatePickerBuilder(this);
            timeDialog.setOnDateSelectListener(new DateSelectListener() {
                @Override
                public void onDateSelected(Date date) {
                    nurseTimeText.setText(DateUtils.formatDisplay(date));
                    nurse.setRecord_date(DateUtils.toRecordDate(date));
                }
            }).setDate(nurse.getRecord_date())
                    .show();
        } else if (id == R.id.rl_temp_guide) {
            Intent intent = new Intent(this, TempGuideActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_delete) {
            // Only reachable in edit mode, since the delete button is hidden for new records.
            presenter.delete();
        }
    }
}
