/*
 * Binds SpeechShowData items to rows with a title, a time label, the spoken text and the response.
 * Like the other speech adapters, it stores the constructor's list by reference, and its add and
 * clear methods do not notify RecyclerView. Binding a row reads the item above it in dataList, so
 * each row's time label depends on the order of the list.
 */
package com.midelia.zhwy.modules.speech.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.speech.domain.SpeechShowData;

import java.util.List;

public class SpeechDetailsAdapter extends RecyclerView.Adapter {

    private List<SpeechShowData> dataList;

    // The time label is hidden when an item follows the previous one within this interval (ms)
    private final int TIME_DIFFERENCE = 10 * 60 * 1000;

    public SpeechDetailsAdapter(@NonNull List<SpeechShowData> data) {
        this.dataList = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpeechShowItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_speech_item_speech_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpeechShowItemViewHolder) {
            SpeechShowItemViewHolder speechShowItemViewHolder = (SpeechShowItemViewHolder) holder;
            speechShowItemViewHolder.setData(dataList.get(position));
        }
    }


    public void addItemData(SpeechShowData data) {
        this.dataList.add(data);
    }

    public void addListData(List<SpeechShowData> data) {
        this.dataList.addAll(data);
    }

    public void clearData() {
        this.dataList.clear();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class SpeechShowItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvSpeech;
        private TextView tvSpeechRespond;

        private SpeechShowItemViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvSpeech = itemView.findViewById(R.id.tv_speech);
            tvSpeechRespond = itemView.findViewById(R.id.tv_speech_respond);
        }

        public void setData(SpeechShowData data) {
            tvTitle.setVisibility(TextUtils.isEmpty(data.getTitle()) ? View.GONE : View.VISIBLE);
            tvTitle.setText(data.getTitle());

            // The time label is shown for the first row and when the holder's position is unknown
            // (getAdapterPosition returns -1). Otherwise it is shown only if this item is at least
            // TIME_DIFFERENCE later than the previous one. Example: previous 1,000 ms and current
            // 301,000 ms give 300,000 < 600,000, so the label is hidden; current 721,000 ms gives
            // 720,000, so it shows.
            if (getAdapterPosition() > 0) {
                SpeechShowData preData = dataList.get(getAdapterPosition() - 1);
                // A negative difference, from items out of time order, is also below the limit and
                // hides the label.
                if (data.getCurrentTimeMillis() - preData.getCurrentTimeMillis() < TIME_DIFFERENCE) {
                    tvTime.setVisibility(View.GONE);
                } else {
                    tvTime.setVisibility(TextUtils.isEmpty(data.getTime()) ? View.GONE : View.VISIBLE);
                    tvTime.setText(data.getTime());
                }
            } else {
                tvTime.setVisibility(TextUtils.isEmpty(data.getTime()) ? View.GONE : View.VISIBLE);
                tvTime.setText(data.getTime());
            }
            // Speech and response follow the same rule as the title: GONE when null or empty.
            tvSpeech.setVisibility(TextUtils.isEmpty(data.getSpeechText()) ? View.GONE : View.VISIBLE);
            tvSpeech.setText(data.getSpeechText());
            tvSpeechRespond.setVisibility(TextUtils.isEmpty(data.getSpeechRespond()) ? View.GONE : View.VISIBLE);
            tvSpeechRespond.setText(data.getSpeechRespond());
        }
    }

}
