/*
 * Displays NotiMsg entries as rows with title, description, date and an unread marker. A tap marks
 * the message read and hands the position, URL and message to one OnItemClickListener. The list
 * passed in is used directly and must be non-null, because getItemCount calls size on it.
 */
package com.zenrenix.android.tempmeasure.jp.views.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrenix.android.tempmeasure.jp.R;
import com.zenrenix.android.tempmeasure.jp.db.entity.NotiMsg;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ItemHolder> {

    private List<NotiMsg> list;
    private OnItemClickListener listener;

    public MsgAdapter(List<NotiMsg> list) {
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String link, NotiMsg notiMsg);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_msg_item_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, final int position) {
        final NotiMsg notiMsg = list.get(position);
        holder.mTitle.setText(notiMsg.getTitle());
        holder.mMsg.setText(notiMsg.getDescription());
        // State 0 shows the tv_state marker. Any other value, such as the 1 set on click, hides it
        // with GONE so it takes no space.
        if (notiMsg.getState() == 0) {
            holder.mState.setVisibility(View.VISIBLE);
        } else {
            holder.mState.setVisibility(View.GONE);
        }
        holder.mDate.setText(notiMsg.getDate());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This changes only the in-memory object. tv_state's visibility is recomputed from
                // getState the next time this position is bound.
                notiMsg.setState(1);
                if (listener != null) {
                    // The listener gets the position captured at bind time together with the
                    // message's URL.
                    listener.onItemClick(position, notiMsg.getUrl(), notiMsg);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mMsg;
        TextView mState;
        TextView mDate;
        View mView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
            mMsg = itemView.findViewById(R.id.tv_msg);
            mState = itemView.findViewById(R.id.tv_state);
            mDate = itemView.findViewById(R.id.tv_date);
            // The whole row is the click target.
            mView = itemView;
        }
    }

}
