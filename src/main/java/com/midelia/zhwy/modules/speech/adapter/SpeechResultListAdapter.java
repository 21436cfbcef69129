/*
 * Lists ActivityNameVo entries by name and description and forwards taps to the screen's
 * presenter. The constructor keeps both the caller's list and the presenter. An item click looks
 * up the tapped entry in that same list at click time and passes it, with the view's Context, to
 * presenter.onItemClick. The add and clear methods only change the list, so a notify call must
 * follow them.
 */
package com.midelia.zhwy.modules.speech.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorel.lib.restapi.vo.tvbox.ActivityNameVo;
import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.speech.contract.SpeechResultActivityContract;

import java.util.List;

public class SpeechResultListAdapter extends RecyclerView.Adapter {

    private List<ActivityNameVo> dataList;
    /**
     * May be null; clicks are then ignored.
     */
    private SpeechResultActivityContract.Presenter presenter;

    public SpeechResultListAdapter(@NonNull List<ActivityNameVo> data, SpeechResultActivityContract.Presenter iPresenter) {
        this.dataList = data;
        this.presenter = iPresenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpeechResultItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_speech_item_speech_result_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpeechResultItemViewHolder) {
            SpeechResultItemViewHolder supportDMHolder = (SpeechResultItemViewHolder) holder;
            supportDMHolder.setData(dataList.get(position));
        }
    }

    public void addItemData(ActivityNameVo data) {
        this.dataList.add(data);
    }

    public void addListData(List<ActivityNameVo> data) {
        this.dataList.addAll(data);
    }

    public void clearData() {
        this.dataList.clear();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class SpeechResultItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvDesc;

        private SpeechResultItemViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);

            // One listener per holder, set at creation. It resolves the position on each click, so
            // a recycled holder reports the entry it is bound to at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder
                    // has no position, for example during removal, so such clicks are dropped.
                    if (presenter != null && getAdapterPosition() > -1) {
                        presenter.onItemClick(v.getContext(), dataList.get(getAdapterPosition()));
                    }
                }
            });
        }

        public void setData(ActivityNameVo data) {
            // An empty name uses INVISIBLE, keeping the line's space in the layout, while an empty
            // description uses GONE and collapses.
            tvName.setVisibility(TextUtils.isEmpty(data.getName()) ? View.INVISIBLE : View.VISIBLE);
            tvName.setText(data.getName());
            tvDesc.setVisibility(TextUtils.isEmpty(data.getDescription()) ? View.GONE : View.VISIBLE);
            tvDesc.setText(data.getDescription());
        }

    }
}
