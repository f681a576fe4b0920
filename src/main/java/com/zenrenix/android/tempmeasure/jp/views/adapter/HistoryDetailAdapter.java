/*
 * Binds a group's content entries into rows of historydetail_rv_item, each row showing one entry's
 * getContent text. ItemAdapter creates one of these for each group's nested list.
 */
package com.zenrenix.android.tempmeasure.jp.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.http.response.HistoryGroupResp;

import java.util.List;

public class HistoryDetailAdapter extends RecyclerView.Adapter<HistoryDetailAdapter.ViewItem> {

    private Context context;
    private List<HistoryGroupResp.GroupsBean.ContentListBean> contentList;

    public HistoryDetailAdapter(Context context, List<HistoryGroupResp.GroupsBean.ContentListBean> contentList) {
        this.context = context;
        // A null list leaves the field null. getItemCount then reports zero rows, so
        // onBindViewHolder is never reached.
        if (contentList != null) {
            this.contentList = contentList;
        }
    }

    @Override
    public ViewItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching it, so RecyclerView can size it
        // with the parent's layout params and add it itself.
        return new ViewItem(LayoutInflater.from(context).inflate(R.layout.historydetail_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewItem holder, final int position) {
        final HistoryGroupResp.GroupsBean.ContentListBean content = contentList.get(position);
        // The content text goes into the view with id tv_date.
        holder.mDate.setText(content.getContent());
    }

    @Override
    public int getItemCount() {
        if (contentList == null) {
            return 0;
        }
        return contentList.size();
    }

    static class ViewItem extends RecyclerView.ViewHolder {

        TextView mDate;
        LinearLayoutCompat clItem;

        public ViewItem(@NonNull View itemView) {
            super(itemView);
            mDate = itemView.findViewById(R.id.tv_date);
            clItem = itemView.findViewById(R.id.cl_item);
        }
    }

}
