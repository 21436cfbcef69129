/*
 * Binds a list of SquareGridBean cells to RecyclerView rows and flips a cell's pressed flag on
 * each tap. The bean picks its background, icon and text colour from that flag, so a tap only
 * toggles the flag and asks for that row to be bound again, which reads the new values. The
 * listener hears about it afterwards. The adapter keeps the caller's list itself, not a copy, so
 * changes made to it elsewhere show only after a notify call.
 */
package com.midelia.zhwy.common.squaregrid.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.common.squaregrid.bean.SquareGridBean;

import java.util.List;

/**
 * A grid of cells; a tap toggles the cell's pressed state, redraws it and tells the listener.
 */
public class SquareGridAdapter extends RecyclerView.Adapter<SquareGridAdapter.Holder> {

    public interface OnItemStateChangeListener {
        void onItemStateChange(View view, SquareGridBean bean, int position);
    }

    private final Context context;
    private final List<SquareGridBean> datas;
    private OnItemStateChangeListener listener;

    public SquareGridAdapter(Context context, List<SquareGridBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnItemStateChangeListener(OnItemStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_square_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Background and text colour are colour resource ids resolved through ContextCompat, and
        // the icon is a drawable resource id, each chosen by the bean's current pressed state.
        SquareGridBean bean = datas.get(position);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, bean.getGridBg()));
        holder.icon.setImageResource(bean.getIcon());
        holder.text.setText(bean.getText());
        holder.text.setTextColor(ContextCompat.getColor(context, bean.getTextColor()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder when the tap happens, not taken from the
            // bind-time position, because the row may have moved since it was bound.
            int index = holder.getAdapterPosition();
            SquareGridBean clicked = datas.get(index);
            clicked.setPress(!clicked.isPress());
            // Rebinding this row is how the new pressed or normal colours and icon appear.
            notifyItemChanged(index);
            // The listener is optional and is told after the redraw is requested, with the bean
            // already holding its new state.
            if (listener != null) {
                listener.onItemStateChange(v, clicked, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.square_grid_icon);
            text = (TextView) itemView.findViewById(R.id.square_grid_text);
        }
    }
}
