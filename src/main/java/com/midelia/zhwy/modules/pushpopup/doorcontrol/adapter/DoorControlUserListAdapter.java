/*
 * Shows DoorControlUserBean entries in a RecyclerView. Each row is inflated from
 * item_door_control_user. Holder looks up the name and phone text views once, and onBindViewHolder
 * refills them for the row's position.
 */
package com.midelia.zhwy.modules.pushpopup.doorcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.pushpopup.doorcontrol.bean.DoorControlUserBean;

import java.util.List;

/**
 * The residents of the calling house: a name and a phone number a row.
 */
public class DoorControlUserListAdapter extends RecyclerView.Adapter<DoorControlUserListAdapter.Holder> {
    private final Context context;
    /**
     * Kept by reference, not copied. Later changes to the caller's list appear only after the
     * adapter is notified of them.
     */
    private final List<DoorControlUserBean> datas;

    public DoorControlUserListAdapter(Context context, List<DoorControlUserBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but does not attach, because RecyclerView
        // adds the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_door_control_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(datas.get(position).getName());
        holder.phone.setText(datas.get(position).getPhone());
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list gives no rows.
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_user_name);
            phone = (TextView) itemView.findViewById(R.id.tv_user_phone);
        }
    }
}
