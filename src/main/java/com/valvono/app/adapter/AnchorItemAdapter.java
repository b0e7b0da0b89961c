/*
 * Binds AnchorItemModel rows into list items, each showing a name, an intro and an avatar loaded
 * with Glide. A row with a null name is drawn as a "no more" footer instead of content. The public
 * curPlayIndex field decides which row's play icon appears selected. Play and select taps are
 * forwarded to the public listener together with the row's position.
 */
package com.valvono.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvono.app.R;
import com.valvono.app.adapter.listener.AnchorItemAdapterListener;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.model.AnchorItemModel;

import java.util.List;

public class AnchorItemAdapter extends BaseQuickAdapter<AnchorItemModel, BaseViewHolder> {
    private int type;
    /**
     * Position of the row whose play icon shows as selected, or -1 for none; the caller sets it
     * and refreshes the rows so that the highlight moves.
     */
    public int curPlayIndex = -1;
    public AnchorItemAdapterListener listener;

    public AnchorItemAdapter(List<AnchorItemModel> data) {
        super(R.layout.adapter_anchor_item, data);
    }

    public void setType(int type){
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, AnchorItemModel item) {
        ImageView ivHead = holder.findView(R.id.iv_head);
        TextView tvTitle = holder.findView(R.id.tv_title);
        TextView tvSub = holder.findView(R.id.tv_sub);
        ImageView ivPlay = holder.findView(R.id.iv_play);
        TextView tvSelect = holder.findView(R.id.tv_select);

        TextView tvNoMore = holder.findView(R.id.tv_no_more);
        RelativeLayout layout = holder.findView(R.id.rl_content);
        View vBottomLine = holder.findView(R.id.v_bottom_line);
        // Both branches set all three visibilities because a recycled holder keeps whatever the
        // previous row left on it.
        if (null == item.getName()){
            tvNoMore.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            vBottomLine.setVisibility(View.GONE);
        }else {
            tvNoMore.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            vBottomLine.setVisibility(View.VISIBLE);

            tvTitle.setText(item.getName());
            tvSub.setText(item.getIntro());

            Glide.with(getContext())
                    .load(item.getAvatar_url())
                    .into(ivHead);
            // The position is captured when the row is bound, and both click handlers report this
            // value, so rows must be rebound after items move for it to stay correct.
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
                        // The icon's current selected state is passed along so the listener can
                        // tell a tap on the playing row (stop) from a tap on any other row (play).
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
