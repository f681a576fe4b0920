/*
 * Creates or edits a medicine record. A "med" intent extra fills the form and shows delete;
 * without it a new Medicine is made and the time row opens a date picker. Save and delete are
 * passed to MedicinePresenter, which is handed this activity as its view. buildMedicine collects
 * the form into the record and closeActivity finishes the screen. The record's type is a bit mask
 * with one bit per medicine checkbox, read in initData and written in buildMedicine.
 */
package com.zenrenix.android.medicinelib.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.baselib.baseview.BaseActivity;
import com.zenrenix.android.baselib.basewidget.RecordCheckItemView;
import com.zenrenix.android.baselib.basewidget.dialog.DateTimePickerDialog;
import com.zenrenix.android.baselib.basewidget.dialog.OnDateSelectedListener;
import com.zenrenix.android.baselib.db.entity.Medicine;
import com.zenrenix.android.baselib.global.UserSession;
import com.zenrenix.android.baselib.utils.DateUtils;
import com.zenrenix.android.medicinelib.R;
import com.zenrenix.android.medicinelib.contract.MedicineContract;
import com.zenrenix.android.medicinelib.presenter.MedicinePresenter;

import java.util.Date;

public class MedRecordActivity extends BaseActivity
        implements View.OnClickListener, MedicineContract.MedicineView
{

    private TextView dateText , deleteView;
    private RecordCheckItemView ibuprofenCheck , azithromycinCheck, ribavirinCheck, amoxicillinCheck;
    private EditText otherMethodEdit;

    /**
     * The same instance is edited by the picker and buildMedicine and returned to the presenter.
     */
    private Medicine medicine;
    private MedicinePresenter presenter;
    private RelativeLayout timeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.med_activity_medicime_record;
    }

    @Override
    protected void initViews() {
        super.initViews();
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        dateText = (TextView) findViewById(R.id.tv_medicine_time);
        ibuprofenCheck = (RecordCheckItemView) findViewById(R.id.riv_ibuprofen);
        azithromycinCheck = (RecordCheckItemView) findViewById(R.id.riv_azithromycin);
        ribavirinCheck = (RecordCheckItemView) findViewById(R.id.riv_ribavirin);
        amoxicillinCheck = (RecordCheckItemView) findViewById(R.id.riv_amoxicillin);
        otherMethodEdit = (EditText) findViewById(R.id.et_other_method);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        medicine  = getIntent().getParcelableExtra("med");
        if (medicine != null) {
            deleteView.setVisibility(View.VISIBLE);
            dateText.setText(DateUtils.formatDateTime(new Date(DateUtils.toMillis(medicine.getRecord_date()))));
            // Each set bit checks one box; for example, type 5 (1 | 4) checks ibuprofen and
            // ribavirin.
            int med = medicine.getType();
            if ((med & 1) == 1) ibuprofenCheck.setCheck(true);
            if ((med & 2) == 2) azithromycinCheck.setCheck(true);
            if ((med & 4) == 4) ribavirinCheck.setCheck(true);
            if ((med & 8) == 8) amoxicillinCheck.setCheck(true);

            otherMethodEdit.setText(medicine.getText());
        }else{
            // Only new records get a clickable time row, so an existing record's time cannot be
            // changed here.
            timeLayout.setOnClickListener(this);

                // A new record has no record date until the picker sets one.
                medicine = new Medicine();


            deleteView.setVisibility(View.GONE);
        }

        setTitleRes(R.string.utils_medicine_record);

        presenter = new MedicinePresenter(this);

        setMenuItem("保存", new OnMenuItemListener() {
            @Override public void onItemClick(int position) {
                presenter.save();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.rl_time) { //选日期点击事件
            DateTimePickerDialog pop = new DateTimePickerDialog(this);
            pop.setOnDateSelectedListener(new OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            dateText.setText(DateUtils.formatDateTime(date));
                            // Updates both the shown text and the record's date, so the next
                            // picker opens on this date.
                            medicine.setRecord_date(DateUtils.toRecordDate(date));
                        }
                    })
                    .setSelectedDate(medicine.getRecord_date())
                    .show();
        }else if (resId == R.id.tv_delete) {
            presenter.delete();
        }
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public Medicine buildMedicine() {

        // each checked medicine sets its own bit in the type mask
        int ibuprofen = ibuprofenCheck.isChecked() ? 1: 0;
        int azithromycin = azithromycinCheck.isChecked() ? 1: 0;
        int ribavirin = ribavirinCheck.isChecked() ? 1: 0;
        int amoxicillin = amoxicillinCheck.isChecked() ? 1: 0;

        // Shifts bind tighter than OR, so ibuprofen plus amoxicillin gives 1 | 1<<3 = 9, which
        // initData decodes back into the same two boxes.
        medicine.setType(ibuprofen | azithromycin << 1 | ribavirin << 2 | amoxicillin << 3);

        // Session ids overwrite any ids the record already carried each time the record is built.
        medicine.setUser_id(UserSession.userId);
        medicine.setBaby_id(UserSession.babyId);


        medicine.setText(otherMethodEdit.getText().toString());

        return medicine;
    }
}
