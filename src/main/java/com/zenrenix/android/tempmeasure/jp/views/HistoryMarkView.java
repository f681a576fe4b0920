/*
 * Chart marker for the history screen, where the entry's data decides the text. A Medicine or
 * Nurse record becomes its selected items plus note and its record date via getText. A DeviceTemp
 * becomes its time and temperature, and any other data leaves both texts empty. The marker's width
 * is then chosen from the text length, and one of two circle views is shown depending on whether
 * the marker fits above the point.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.ble.DeviceTemp;
import com.zenrenix.android.tempmeasure.jp.db.entity.BaseTable;
import com.zenrenix.android.tempmeasure.jp.db.entity.Medicine;
import com.zenrenix.android.tempmeasure.jp.db.entity.Nurse;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据的标点view样式处理
 */
public class HistoryMarkView extends NewMarkerView {
    private final TextView mDate;
    private final TextView mTemp;
    private LinearLayout llMarker;
    private Context context;
    private RelativeLayout.LayoutParams params;
    private RelativeLayout blackcircleBottom;
    private RelativeLayout blackcircleTop;

    public HistoryMarkView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        this.mDate = findViewById(R.id.tv_marker_date);
        this.mTemp = findViewById(R.id.tv_marker_temp);
        this.blackcircleBottom=findViewById(R.id.blackcircle_bottom);
        this.blackcircleTop=findViewById(R.id.blackcircle_top);
        this.llMarker=findViewById(R.id.ll_marker);
        // The marker row's params are kept and changed on every refresh, so ll_marker must sit in
        // a RelativeLayout.
        this.params = (RelativeLayout.LayoutParams)llMarker.getLayoutParams();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlightObject) {
        super.refreshContent(e, highlightObject);
        setVisibility(View.VISIBLE);
        Object entry = e.getData();
        String dateStr = "";
        String tempStr = "";
        if (entry != null &&entry instanceof BaseTable) {
            String[] texts = getText((BaseTable) entry);
            // Index 1 holds the joined items and index 2 the date; the title at index 0 is not
            // shown here.
            tempStr = texts[1];
            dateStr = texts[2];
        } else if (entry != null && entry instanceof DeviceTemp) {
            DeviceTemp temp = (DeviceTemp) entry;
            dateStr = DateUtils.getDateTime(temp.getTimeMills());

            Float realTemp = temp.getRealTemp();
            // Without a real temperature the plotted y value stands in, and it goes through the
            // same range checks.
            if (realTemp == null) {
                realTemp = e.getY();
            }
            if (realTemp < 32) {
                tempStr = context.getString(R.string.home_low_temp);

            } else if (realTemp > 42.99f) {
                tempStr = context.getString(R.string.home_high_temp);
            } else {
                // ".00" requires no integer digit, but values reaching here are at least 32, so
                // 36.5 becomes "36.50".
                DecimalFormat df1 = new DecimalFormat(".00");
                tempStr += df1.format(realTemp);
            }
        }
        // 根据文字长度调整标记宽度
        if(tempStr.length()<10){
            params.width=200;
        }else if(tempStr.length()<50){
            params.width=300;
        }else if(tempStr.length()<100){
            params.width=400;
            dateStr=dateStr.replace("\n","");
        }else if(tempStr.length()<150){
            params.width=500;
            dateStr=dateStr.replace("\n","");
        }else {
            params.width=600;
            dateStr=dateStr.replace("\n","");
        }
        llMarker.setLayoutParams(params);
        mDate.setText(dateStr);
        mTemp.setText(tempStr);
        // Shows the top circle when the marker's height does not fit above the touched point, and
        // the bottom circle otherwise.
        if (highlightObject.getDrawY() - getHeight() <= 0) {
            blackcircleBottom.setVisibility(View.GONE);
            blackcircleTop.setVisibility(View.VISIBLE);
        } else {
            blackcircleBottom.setVisibility(View.VISIBLE);
            blackcircleTop.setVisibility(View.GONE);
        }
        if (getChartView() != null) {
            getChartView().invalidate();
        }
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * Returns {title, items joined with 、, record date}. For a BaseTable that is neither a
     * Medicine nor a Nurse, title and date stay null and the items are empty.
     */
    private String[] getText(BaseTable entry) {
        String[] texts = new String[3];
        StringBuilder sb = new StringBuilder();
        List<String> list = new ArrayList<>();
        if (entry instanceof Medicine) {
            Medicine medicine = (Medicine) entry;
            int type = medicine.getType();
            // type is a bit set with one fixed label per bit: type 5 (1 | 4) adds the first and
            // third labels.
            if ((type & 1) == 1) {
                list.add("布洛芬");
            }
            if ((type & 2) == 2) {
                list.add("阿奇霉素");
            }
            if ((type & 4) == 4) {
                list.add("利巴韦林");
            }
            if ((type & 8) == 8) {
                list.add("阿莫西林");
            }
            // A free-text note, when present, is added after the checked items.
            if (!TextUtils.isEmpty(medicine.getText())) {
                list.add(medicine.getText());
            }
            // Items are joined with 、: [A, B] gives "A、B", and an empty list gives "".
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    sb.append(list.get(i));
                } else {
                    sb.append("、").append(list.get(i));
                }
            }
            texts[2] = medicine.getRecord_date();
            texts[0] = "用药记录";
        } else if (entry instanceof Nurse) {
            Nurse nurse = (Nurse) entry;
            int type = nurse.getType();
            // Uses the same bit scheme with three labels; type 3 adds the first two.
            if ((type & 1) == 1) {
                list.add("搓暖手脚心");
            }
            if ((type & 2) == 2) {
                list.add("温水擦拭");
            }
            if ((type & 4) == 4) {
                list.add("冷敷额头");
            }
            if (!TextUtils.isEmpty(nurse.getText())) {
                list.add(nurse.getText());
            }
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    sb.append(list.get(i));
                } else {
                    sb.append("、").append(list.get(i));
                }
            }
            texts[0] = "护理记录";
            texts[2] = nurse.getRecord_date();

        }
        texts[1] = sb.toString();
        return texts;
    }
}
