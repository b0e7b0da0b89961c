/*
 * Binds WorksItemModel rows into items showing a title, a creation date, pitch, volume, speed and
 * format. A null title makes the row a "no more" footer. The play button reads stop or play
 * depending on whether the row's position equals curPlayIndex. Play, save, share and delete taps
 * reach the listener with the row index. A touch handler on the title counts rapid taps using the
 * count and startMillis fields and copies the task id to the clipboard.
 */
package com.valvono.app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvono.app.R;
import com.valvono.app.adapter.listener.WorksItemAdapterListener;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.model.WorksItemModel;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.utils.ToastMsg;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WorksItemAdapter extends BaseQuickAdapter<WorksItemModel, BaseViewHolder> {
    private int type;
    /**
     * Position of the row currently shown as playing, or -1 for none; the caller sets it and
     * refreshes the rows.
     */
    public int curPlayIndex = -1;
    public WorksItemAdapterListener listener;
    /**
     * The tap count and the window start are adapter fields, so taps on titles in different rows
     * add to the same count.
     */
    private int count;
    private long startMillis;

    public WorksItemAdapter(List<WorksItemModel> data) {
        super(R.layout.adapter_works_item, data);
    }

    public void setType(int type){
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, WorksItemModel item) {
        TextView tvTitle = holder.findView(R.id.tv_title);
        TextView tvTime = holder.findView(R.id.tv_time);
        TextView tvPitch = holder.findView(R.id.tv_pitch);
        TextView tvVolume = holder.findView(R.id.tv_volume);
        TextView tvSpeed = holder.findView(R.id.tv_speed);
        TextView tvPlay = holder.findView(R.id.tv_play);
        TextView tvSave = holder.findView(R.id.tv_save);
        TextView tvShare = holder.findView(R.id.tv_share);
        TextView tvDelete = holder.findView(R.id.tv_delete);

        TextView tvNoMore = holder.findView(R.id.tv_no_more);
        TextView tvType = holder.getView(R.id.tv_type);
        RelativeLayout layout = holder.findView(R.id.rl_content);
        View vBottomLine = holder.findView(R.id.v_bottom_line);
        if (null == item.getTitle()){
            tvNoMore.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            vBottomLine.setVisibility(View.GONE);
        }else {
            tvNoMore.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            vBottomLine.setVisibility(View.VISIBLE);

            tvTitle.setText(item.getTitle());
            // createtime is treated as seconds since the epoch and formatted with the device's
            // default time zone.
            String timeStr = secondToDate(item.getCreatetime(), "yyyy-MM-dd");
            // Caps the text at the ten characters that the yyyy-MM-dd pattern produces.
            if (timeStr.length() > 10){
                timeStr = timeStr.substring(0, 10);
            }
            tvTime.setText(timeStr);
            tvPitch.setText("音高：" + item.getPitch());
            tvVolume.setText("音量：" + item.getVolume());
            tvSpeed.setText("语速：" + item.getSpeed());
            tvType.setText("格式：" + item.getType());

            // Captured at bind time and reported by all four click handlers, so rows must be
            // rebound after items move.
            final int index = getItemPosition(item);
            // Besides the selected state, the label switches to stop on the playing row and back
            // to play on every other row.
            if (curPlayIndex != -1 && getItemPosition(item) == curPlayIndex) {
                tvPlay.setSelected(true);
                tvPlay.setText("停止");
            } else {
                tvPlay.setSelected(false);
                tvPlay.setText("播放");
            }
            tvPlay.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null){
                        // Passes whether this row was playing so the listener can decide between
                        // stopping and starting.
                        listener.onPlayClick(tvPlay.isSelected(), index);
                    }

                }
            });

            tvSave.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null){
                        listener.onSaveClick(index);
                    }
                }
            });

            tvShare.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null){
                        listener.onShareClick(index);
                    }
                }
            });

            tvDelete.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null){
                        listener.onDeleteClick(index);
                    }
                }
            });

            // Tapping the title five times within three seconds copies the order and task ids
            tvTitle.setOnTouchListener(new View.OnTouchListener() {
                // Only ACTION_DOWN is counted, so each tap adds one however long the finger stays
                // down.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            long curMillis = System.currentTimeMillis();
                            // The window is measured from the first tap rather than the latest
                            // one. With taps at 0, 500, 1000, 1500 and 2000 ms, count reaches 5 at
                            // 2000 and the copy runs. A tap at 3500 ms is more than 3000 after the
                            // start, so it opens a new window with count 1.
                            if (startMillis == 0 || (curMillis - startMillis) > 3000){
                                startMillis = curMillis;
                                count = 1;
                            }else {
                                count++;
                            }

                            // The check uses equality, so a sixth or later tap in the same window
                            // copies nothing, and a new window is needed.
                            if (count == 5){
                                boolean hasOrderId = false;
                                // The task id is always copied. An order id, when non-empty, is
                                // put in front with its label and a comma.
                                String str = "taskId=" + item.getTaskId();
                                if (item.getOrderid() != null && item.getOrderid().length() > 0){
                                    str = "微信支付订单号=" + item.getOrderid() + "，" + str;
                                    hasOrderId = true;
                                }

                                // A toast is shown only when copyStr reports success, and its
                                // wording depends on whether an order id was included.
                                if (ResUtil.copyStr(getContext(), str)){
                                    if (hasOrderId){
                                        ToastMsg.showToast("微信支付订单号和TaskId复制成功");
                                    }else {
                                        ToastMsg.showToast("TaskId复制成功");
                                    }

                                }
                            }

                            // Consuming the down event keeps the rest of the gesture on the title
                            // view.
                            return true;
                    }
                    return false;
                }
            });

        }
    }

    private String secondToDate(long second,String format){
        Calendar calendar = Calendar.getInstance();
        // Converts seconds to milliseconds before setting the calendar, so a value of 90 becomes
        // 90000.
        calendar.setTimeInMillis(second * 1000L);//注意是豪秒，不是秒
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String timeStr = simpleDateFormat.format(date);
        return timeStr;
    }

}
