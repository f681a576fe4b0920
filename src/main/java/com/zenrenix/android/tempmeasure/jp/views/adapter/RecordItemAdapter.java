/*
 * Binds medicine and nurse records to rows. join() builds each row's content from the record's
 * bit-flag type and its free text. Each row's click passes the row's position and record to the
 * listener. The list is kept as given and only read here, so the owner must notify the adapter
 * after changing it.
 */
package com.zenrenix.android.tempmeasure.jp.views.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.entity.BaseTable;
import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;
import com.zenrenix.android.tempmeasure.jp.db.entity.Nurse;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.views.OnRecordItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Medicine and nurse records, one row each: the kind, the checked items and free text joined with
 * "、", and the record time. A tap hands the row's position and record to the listener.
 */
public class RecordItemAdapter extends RecyclerView.Adapter<RecordItemAdapter.ViewItem> {
    // type 的位依次对应这些项（同 MedRecordActivity、NurseRecordActivity）
    private static final String[] MEDICINES = {"布洛芬", "阿奇霉素", "利巴韦林", "阿莫西林"};
    /**
     * Bit i of a nurse record's type selects NURSES[i]; only the low three bits are read.
     */
    private static final String[] NURSES = {"搓暖手脚心", "温水擦拭", "冷敷额头"};

    private Context context;
    /**
     * The list is used as given, not copied, and null counts as empty in getItemCount.
     */
    private List<BaseTable> records;
    /**
     * Optional; taps are ignored while it is unset.
     */
    private OnRecordItemListener listener;

    public RecordItemAdapter(Context context, List<BaseTable> records) {
        this.context = context;
        this.records = records;
    }

    public void setOnRecordItemListener(OnRecordItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, because RecyclerView attaches
        // rows itself.
        return new ViewItem(LayoutInflater.from(context).inflate(R.layout.chart_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewItem holder, int position) {
        BaseTable record = records.get(position);
        if (record instanceof Medicine) {
            Medicine medicine = (Medicine) record;
            holder.mTitle.setText(R.string.utils_medicine_record);
            holder.mContent.setText(join(MEDICINES, medicine.getType(), medicine.getText()));
            holder.mDate.setText(DateUtils.getRecordDate(medicine.getRecord_date()));
        } else if (record instanceof Nurse) {
            Nurse nurse = (Nurse) record;
            holder.mTitle.setText(R.string.utils_nurse_record);
            holder.mContent.setText(join(NURSES, nurse.getType(), nurse.getText()));
            holder.mDate.setText(DateUtils.getRecordDate(nurse.getRecord_date()));
        }
        // The listener is read when the row is tapped, so setting it after binding still works;
        // the position is the one captured when the row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, record);
            }
        });
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    private static String join(String[] names, int type, String text) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Example: type 5 (binary 101) with text "x" gives "布洛芬、利巴韦林、x"; bits beyond the
            // length of the array are ignored.
            if ((type & (1 << i)) != 0) {
                items.add(names[i]);
            }
        }
        // Null or empty text adds nothing, so type 0 with no text gives an empty string.
        if (!TextUtils.isEmpty(text)) {
            items.add(text);
        }
        return TextUtils.join("、", items);
    }

    /**
     * Finds the row's three text views once, so binding does not have to look them up again.
     */
    static class ViewItem extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mContent;
        TextView mDate;

        ViewItem(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
            mContent = itemView.findViewById(R.id.tv_content);
            mDate = itemView.findViewById(R.id.tv_date);
        }
    }
}
