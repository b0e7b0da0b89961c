/*
 * Binds SampleItemModel rows into list items showing a title and a duration and format line. A row
 * with a null title becomes a "no more" footer. The play control is selected when the row's
 * position equals curPlayIndex. Taps on play and on the save-labelled button are forwarded to the
 * listener with the row position, the latter as a select event.
 */
package com.valvono.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvono.app.R;
import com.valvono.app.adapter.listener.AnchorItemAdapterListener;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.model.SampleItemModel;

import java.util.List;

public class SampleItemAdapter extends BaseQuickAdapter<SampleItemModel, BaseViewHolder> {
    private int type;
    /**
     * Position of the row whose play icon appears selected, or -1 for none; the caller updates it
     * and refreshes the rows.
     */
    public int curPlayIndex = -1;
    public AnchorItemAdapterListener listener;

    public SampleItemAdapter(List<SampleItemModel> data) {
        super(R.layout.adapter_sample_item, data);
    }

    public void setType(int type){
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, SampleItemModel item) {
        TextView tvTitle = holder.findView(R.id.tv_title);
        TextView tvSub = holder.findView(R.id.tv_sub);
        ImageView ivPlay = holder.findView(R.id.iv_play);
        // The tv_save view acts as the select button here, so its taps reach onSelectClick.
        TextView tvSelect = holder.findView(R.id.tv_save);

        TextView tvNoMore = holder.findView(R.id.tv_no_more);
        RelativeLayout layout = holder.findView(R.id.rl_content);
        View vBottomLine = holder.findView(R.id.v_bottom_line);
        // Every visibility is set in both branches so that a recycled holder drops the state left
        // by its previous row.
        if (null == item.getTitle()){
            tvNoMore.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            vBottomLine.setVisibility(View.GONE);
        }else {
            tvNoMore.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            vBottomLine.setVisibility(View.VISIBLE);

            tvTitle.setText(item.getTitle());
            tvSub.setText(String.format("时长：%s   格式：%s", item.getDuration(), item.getFormat()));

            // Captured when the row is bound, and reported by both handlers, so rows need
            // rebinding after the list changes order.
            final int index = getItemPosition(item);
            if (curPlayIndex != -1 && getItemPosition(item) == curPlayIndex) {
                ivPlay.setSelected(true);
            } else {
                ivPlay.setSelected(false);
            }
            ivPlay.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null){
                        // Sends the play icon's selected state so the listener can choose between
                        // stopping and starting.
                        listener.onPlayClick(ivPlay.isSelected(), index);
                    }

                }
            });

            tvSelect.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null){
                        listener.onSelectClick(index);
                    }
                }
            });

        }



    }


}
