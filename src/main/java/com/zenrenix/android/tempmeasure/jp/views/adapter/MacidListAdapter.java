/*
 * Shows scanned BluetoothDevice entries as rows labelled with their addresses, and reports a
 * tapped device to one OnRVItemClickListener. addItem feeds the list during scanning, keeping one
 * row per address and refreshing the whole list on each call.
 */
package com.zenrenix.android.tempmeasure.jp.views.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrenix.android.tempmeasure.jp.R;

import java.util.ArrayList;
import java.util.List;

public class MacidListAdapter extends RecyclerView.Adapter<MacidListAdapter.ViewItem> {

    private Context context;
    private List<BluetoothDevice> macidItems;
    private OnRVItemClickListener listener;

    public MacidListAdapter(Context context, List<BluetoothDevice> macidItems) {
        this.context = context;
        if (macidItems != null) {
            this.macidItems = macidItems;
        }
    }

    @Override
    public ViewItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewItem(LayoutInflater.from(context).inflate(R.layout.item_macid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewItem holder, final int position) {
        final BluetoothDevice macidItem = macidItems.get(position);
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The device is looked up again at click time, using the position captured at
                    // bind time.
                    listener.onClick(macidItems.get(position));
                }
            }
        });
        // The row text is the fixed "体温贴：" prefix followed by the device's hardware address.
        holder.tvMacid.setText("体温贴：" + macidItem.getAddress());
    }

    @Override
    public int getItemCount() {
        if (macidItems == null) {
            return 0;
        }
        return macidItems.size();
    }

    static class ViewItem extends RecyclerView.ViewHolder {
        TextView tvMacid;
        ConstraintLayout mItemView;

        public ViewItem(@NonNull View itemView) {
            super(itemView);
            tvMacid = itemView.findViewById(R.id.tv_macid);
            mItemView = itemView.findViewById(R.id.mItemView);
        }
    }

    public void setOnRVItemClickListener(OnRVItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a device only if no listed device has an equal address. macid and its address must be
     * non-null, because getAddress().equals is called on them. Example: with devices A and B
     * listed, adding another object with B's address leaves two rows, while adding C makes three.
     */
    public void addItem(BluetoothDevice macid) {
        // The list is created here when the constructor received null, so addItem works on an
        // adapter built without a list.
        if (macidItems == null) {
            macidItems = new ArrayList<>();
        }
        BluetoothDevice scannedMacid = null;
        for (BluetoothDevice item : macidItems) {
            if (macid.getAddress().equals(item.getAddress())) {
                scannedMacid = item;
            }
        }
        if (scannedMacid == null) {
            macidItems.add(macid);
        }
        // This runs even when the device was a duplicate, so every scan result triggers a full
        // rebind.
        notifyDataSetChanged();
    }

}
