/*
 * Binds BgmItemModel rows into the same layout the anchor list uses, with the avatar hidden and
 * the subtitle showing size and format. A null name turns the row into a "no more" footer. The
 * play icon is selected when the row's position equals curPlayIndex. The select button is compared
 * against the path stored under "SPU_BGM_PATH" in SPUtils, so only the row matching that path
 * offers cancel. Play taps and select taps go to the listener with the row index.
 */
package com.valvono.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvono.app.R;
import com.valvono.app.adapter.listener.AnchorItemAdapterListener;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.model.BgmItemModel;

import java.util.List;

public class BgmItemAdapter extends BaseQuickAdapter<BgmItemModel, BaseViewHolder> {
    private int type;
    /**
     * Position of the row whose play icon shows as selected, or -1 for none.
     */
    public int curPlayIndex = -1;
    public AnchorItemAdapterListener listener;

    public BgmItemAdapter(List<BgmItemModel> data) {
        super(R.layout.adapter_anchor_item, data);
    }

    public void setType(int type){
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, BgmItemModel item) {
        ImageView ivHead = holder.findView(R.id.iv_head);
        TextView tvTitle = holder.findView(R.id.tv_title);
        TextView tvSub = holder.findView(R.id.tv_sub);
        ImageView ivPlay = holder.findView(R.id.iv_play);
        TextView tvSelect = holder.findView(R.id.tv_select);

        TextView tvNoMore = holder.findView(R.id.tv_no_more);
        RelativeLayout layout = holder.findView(R.id.rl_content);
        View vBottomLine = holder.findView(R.id.v_bottom_line);
        // The avatar view from the shared layout is hidden on every bind, footer rows included.
        ivHead.setVisibility(View.GONE);
        if (null == item.getName()){
            tvNoMore.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            vBottomLine.setVisibility(View.GONE);
        }else {
            tvNoMore.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            vBottomLine.setVisibility(View.VISIBLE);

            tvTitle.setText(item.getName());
            // The size is divided by 1024 twice, so 3145728 prints as 3.00 followed by M.
            tvSub.setText(String.format("大小：%.2fM    格式：%s", item.getSize() / 1024f / 1024f, item.getType()));

            // Captured at bind time, and both click handlers report it, so rows need rebinding
            // after items move.
            final int index = getItemPosition(item);
            if (curPlayIndex != -1 && getItemPosition(item) == curPlayIndex) {
                ivPlay.setSelected(true);
            } else {
                ivPlay.setSelected(false);
            }


            // The stored path is read on every bind, so the caller must refresh the list after
            // changing it for the select buttons to update.
            String bgmPath = SPUtils.getInstance().getString("SPU_BGM_PATH");
            if (bgmPath != null && bgmPath.equals(item.getPath())){
                tvSelect.setSelected(true);
                tvSelect.setText("取消");
            }else {
                tvSelect.setSelected(false);
                tvSelect.setText("选择");
            }

            ivPlay.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null){
                        listener.onPlayClick(ivPlay.isSelected(), index);
                    }

                }
            });

            tvSelect.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null){
                        // A selected button means this row is the stored choice, so -1 is sent to
                        // signal deselection. Otherwise the row index is sent.
                        if (tvSelect.isSelected()){
                            listener.onSelectClick(-1);
                        }else {
                            listener.onSelectClick(index);
                        }

                    }
                }
            });

        }



    }


}
