/*
 * Binds each SpeechShowData to a row showing the spoken text and its response. The adapter works
 * directly on the list passed to its constructor, so the caller's list and the adapter's contents
 * are the same object. The add and clear methods only change that list and never notify
 * RecyclerView, so callers must trigger a refresh themselves.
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

public class SpeechAutoShowAdapter extends RecyclerView.Adapter {

    private List<SpeechShowData> dataList;

    public SpeechAutoShowAdapter(@NonNull List<SpeechShowData> data) {
        this.dataList = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpeechAutoShowItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_speech_item_speech_auto_show, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpeechAutoShowItemViewHolder) {
            SpeechAutoShowItemViewHolder speechAutoShowItemViewHolder = (SpeechAutoShowItemViewHolder) holder;
            speechAutoShowItemViewHolder.setData(dataList.get(position));
        }
    }

    /**
     * The new item appears on screen only after the caller calls one of RecyclerView's notify
     * methods.
     */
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

    private class SpeechAutoShowItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSpeech;
        private TextView tvSpeechRespond;

        private SpeechAutoShowItemViewHolder(View itemView) {
            super(itemView);

            tvSpeech = itemView.findViewById(R.id.tv_speech);
            tvSpeechRespond = itemView.findViewById(R.id.tv_speech_respond);
        }

        /**
         * Each TextView becomes GONE when its string is null or empty, so a row with only a
         * response collapses the speech line entirely. The text is still set in every case, so a
         * recycled holder does not keep an old value.
         */
        public void setData(SpeechShowData data) {
            tvSpeech.setVisibility(TextUtils.isEmpty(data.getSpeechText()) ? View.GONE : View.VISIBLE);
            tvSpeech.setText(data.getSpeechText());
            tvSpeechRespond.setVisibility(TextUtils.isEmpty(data.getSpeechRespond()) ? View.GONE : View.VISIBLE);
            tvSpeechRespond.setText(data.getSpeechRespond());
        }
    }
}
