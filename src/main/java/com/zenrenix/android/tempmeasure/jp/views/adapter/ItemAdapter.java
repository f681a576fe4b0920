/*
 * Lists history groups as rows, each showing a date range, a day count and a nested
 * NoTouchRecyclerView of the group's contents through HistoryDetailAdapter. A tap on the row
 * container or on the nested list calls the one OnHistoryRVItemClickListener with that group. The
 * listener field is read at click time, so a listener set after binding still receives clicks.
 */
package com.zenrenix.android.tempmeasure.jp.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.http.response.HistoryGroupResp;
import com.zenrenix.android.tempmeasure.jp.utils.DateUtils;
import com.zenrenix.android.tempmeasure.jp.views.NoTouchRecyclerView;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewItem> {

    static class ViewItem extends RecyclerView.ViewHolder {
        NoTouchRecyclerView detailItemHistory;
        TextView mDate;
        TextView mDay;
        LinearLayoutCompat clItem;

        public ViewItem(@NonNull View itemView) {
            super(itemView);
            detailItemHistory = itemView.findViewById(R.id.detail_item_history);
            mDate = itemView.findViewById(R.id.tv_date);
            mDay = itemView.findViewById(R.id.tv_day);
            clItem = itemView.findViewById(R.id.cl_item);
        }
    }

    private Context context;
    private List<HistoryGroupResp.GroupsBean> groups;
    private OnHistoryRVItemClickListener listener;

    public ItemAdapter(Context context, List<HistoryGroupResp.GroupsBean> groups) {
        this.context = context;
        // A null list stays null, and getItemCount then returns 0.
        if (groups != null) {
            this.groups = groups;
        }
    }

    @Override
    public ViewItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewItem(LayoutInflater.from(context).inflate(R.layout.chart_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewItem holder, final int position) {
        final HistoryGroupResp.GroupsBean group = groups.get(position);
        // The listener is read when the click happens, not when the row is bound, so it may still
        // be null at bind time.
        holder.clItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(groups.get(position));
                }
            }
        });
        // A tap on the nested list is reported the same way as a tap on the row, passing the whole
        // group rather than one content entry.
        holder.detailItemHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(groups.get(position));
                }
            }
        });
        // Both ends go through DateUtils.dateLine and are joined with "~": start text A and end
        // text B show as "A~B".
        holder.mDate.setText(DateUtils.dateLine(group.getStart()) + "~" + DateUtils.dateLine(group.getEnd()));
        // The day count is shown with the literal suffix "天" appended.
        holder.mDay.setText(group.getIntervalDays() + "天");

        // The nested list is only set up when the group has contents. A null list clears the
        // adapter the recycled holder may carry from another group.
        if (group.getContentList() != null) {
            // A new layout manager and a new HistoryDetailAdapter are made on every bind, so a
            // recycled holder shows the current group's contents.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            holder.detailItemHistory.setLayoutManager(linearLayoutManager);
            HistoryDetailAdapter historyDetailAdapter = new HistoryDetailAdapter(context, group.getContentList());
            holder.detailItemHistory.setAdapter(historyDetailAdapter);
        } else {
            holder.detailItemHistory.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    public void setOnRVItemClickListener(OnHistoryRVItemClickListener listener) {
        this.listener = listener;
    }
}
