/*
 * Screen for creating, editing or deleting one medication record for the current baby. An existing
 * record arrives as a Parcelable extra. When it is present, the form is filled from it, a
 * field-by-field copy is kept in originMedicine and the delete option is shown; otherwise a blank
 * record is used and delete is hidden. Four check items map onto bits of the record's type, free
 * text goes into text, and the time picker sets record_date. The save menu item writes the form
 * back and stores it through DbOperationService together with the original copy.
 */
package com.zenrenix.android.tempmeasure.jp.activity;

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
import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.utils.SPUtils;
import com.zenrenix.android.tempmeasure.jp.views.OnPickerTimeSelectListener;
import com.zenrenix.android.tempmeasure.jp.views.PickerTimeDialog;
import com.zenrenix.android.tempmeasure.jp.views.RecordCheckItemView;

import java.util.Date;

public class MedRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass an existing Medicine to edit; leave it out to
     * create a new record.
     */
    public static final String INTENT_FLAG_MED = "med";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_medicine_time)
    TextView mMedicineTime;
    @BindView(R.id.riv_ibuprofen)
    RecordCheckItemView mIbuprofen;
    @BindView(R.id.riv_azithromycin)
    RecordCheckItemView mAzithromycin;
    @BindView(R.id.riv_ribavirin)
    RecordCheckItemView mRibavirin;
    @BindView(R.id.riv_amoxicillin)
    RecordCheckItemView mAmoxicillin;
    @BindView(R.id.et_other_method)
    EditText mOtherMoethod;
    @BindView(R.id.tv_delete)
    TextView mDelete;
    @BindView(R.id.rl_time)
    RelativeLayout mTime;
    /**
     * Record being edited; it is not null after initView, because a new instance replaces a
     * missing extra.
     */
    Medicine medicine;
    /**
     * Snapshot of the record as received, taken before any edits; it stays null for a new record
     * and is passed with the edited record when saving.
     */
    Medicine originMedicine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.med_activity_medicime_record);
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
        tvTitle.setText(R.string.utils_medicine_record);
        medicine = getIntent().getParcelableExtra(INTENT_FLAG_MED);

        mTime.setOnClickListener(this);
        if (medicine != null) {
            // Copies field by field into a separate object, so later setter calls on medicine do
            // not change this snapshot.
            originMedicine = new Medicine();
            originMedicine.setBaby_id(medicine.getBaby_id());
            originMedicine.setUser_id(medicine.getUser_id());
            originMedicine.setRecord_date(medicine.getRecord_date());
            originMedicine.setText(medicine.getText());
            originMedicine.setType(medicine.getType());
            originMedicine.setEdit_date(medicine.getEdit_date());
            originMedicine.setTAG(medicine.getTAG());
            originMedicine.setId(medicine.getId());
            mDelete.setVisibility(View.VISIBLE);
            mDelete.setOnClickListener(this);
            // record_date is held as a string: it is converted to milliseconds, then formatted for
            // the label.
            mMedicineTime.setText(DateUtils.getRecorDate(new Date(DateUtils.getMillSeconds(medicine.getRecord_date()))));
            // Each bit of type marks one item: 1 ibuprofen, 2 azithromycin, 4 ribavirin, 8
            // amoxicillin; for example, type 5 checks only ibuprofen (5&1=1) and ribavirin
            // (5&4=4).
            int type = medicine.getType();
            if ((type & 0x1) == 1) mIbuprofen.setCheck(true);
            if ((type & 0x2) == 2) mAzithromycin.setCheck(true);
            if ((type & 0x4) == 4) mRibavirin.setCheck(true);
            if ((type & 0x8) == 8) mAmoxicillin.setCheck(true);
            mOtherMoethod.setText(medicine.getText());
        } else {
            medicine = new Medicine();
            mDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.base_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The shared menu's first item is relabelled as save for this screen.
        menu.findItem(R.id.action1).setTitle(R.string.profile_save);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every item reaching this method is treated as save.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Rebuilds the bitmask from the check items, the reverse of the decoding in initView:
        // ibuprofen and amoxicillin checked gives 1 + 8 = 9.
        int type = (mIbuprofen.isCheck() ? 1 : 0) + (mAzithromycin.isCheck() ? 1 : 0) * 2 + (mRibavirin.isCheck() ? 1 : 0) * 4 + (mAmoxicillin.isCheck() ? 1 : 0) * 8;
        medicine.setType(type);
        // User and baby ids are refreshed from the stored user_id and the current baby, even for
        // an existing record.
        medicine.setUser_id(SPUtils.getInstance().getInt("user_id"));
        medicine.setBaby_id(DbOperationService.getCurrentBabyInfo().getBaby_id());
        medicine.setText(mOtherMoethod.getText().toString());
        // Nothing is saved and the screen stays open when no time has been picked, or when no item
        // is checked and the text is empty; for a new record, record_date stays null until the
        // time picker sets it.
        if (medicine.getRecord_date() == null || (medicine.getType() == 0 && TextUtils.isEmpty(medicine.getText())))
            return true;
        DbOperationService.insertOrReplaceMedinfo(originMedicine,medicine);
        finish();
        return true;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_time:
                // The picker opens on the record's current date string; the chosen date updates
                // both the label and record_date, which saving requires.
                new PickerTimeDialog(this).setTimeSelectListener(new OnPickerTimeSelectListener() {
                    @Override
                    public void onSelectDate(Date date) {

                        mMedicineTime.setText(DateUtils.getRecorDate(date));
                        medicine.setRecord_date(DateUtils.getDateTime(date));
                    }
                }).setSelectDate(medicine.getRecord_date()).show();
                break;
            case R.id.tv_delete:
                // The record is refreshed from the form before deletion, just as for saving; the
                // delete view gets this listener only when an existing record was passed in.
                int type = (mIbuprofen.isCheck() ? 1 : 0) + (mAzithromycin.isCheck() ? 1 : 0) * 2 + (mRibavirin.isCheck() ? 1 : 0) * 4 + (mAmoxicillin.isCheck() ? 1 : 0) * 8;
                medicine.setType(type);
                medicine.setUser_id(SPUtils.getInstance().getInt("user_id"));
                medicine.setBaby_id(DbOperationService.getCurrentBabyInfo().getBaby_id());
                medicine.setText(mOtherMoethod.getText().toString());
                DbOperationService.deleteMedicine(medicine);
                finish();
                break;
        }
    }
}
