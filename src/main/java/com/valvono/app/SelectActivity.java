/*
 * Shows one list in a single RecyclerView: either anchors fetched page by page from the server
 * (type 1) or local music tracks (any other type). Each row can be previewed through the static
 * MediaPlayer kept on MainActivity. Choosing a row posts a MessageEvent on EventBus and closes the
 * screen. The type value picks which adapter initView builds, and later methods branch on the same
 * value, so they rely on that adapter being non-null. Before a new preview player is created, any
 * existing one is always released. curPlayIndex is copied into the active adapter so the list can
 * mark the playing row.
 */
package com.valvono.app;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.blankj.utilcode.util.SPUtils;
import com.valvono.app.R;
import com.valvono.app.adapter.AnchorItemAdapter;
import com.valvono.app.adapter.BgmItemAdapter;
import com.valvono.app.adapter.listener.AnchorItemAdapterListener;
import com.valvono.app.base.BaseActivity;
import com.valvono.app.biz.AppBiz;
import com.valvono.app.common.CommonDef;
import com.valvono.app.databinding.ActivitySelectBinding;
import com.valvono.app.https.RetrofitCallback;
import com.valvono.app.model.AnchorItemModel;
import com.valvono.app.model.BgmItemModel;
import com.valvono.app.model.MessageEvent;
import com.valvono.app.utils.MusicUtils;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.utils.ToastMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectActivity extends BaseActivity {

    /**
     * A value of 1 selects anchor mode, and every other value, including the default 0, selects
     * background-music mode.
     */
    @Autowired
    int type;

    ActivitySelectBinding binding;

    /**
     * After a page that is short or null, an empty AnchorItemModel is appended as a trailing row.
     */
    private List<AnchorItemModel> anchorItemModels = new ArrayList<>();
    private AnchorItemAdapter anchorItemAdapter = null;

    /**
     * Static, so the scanned track list and its trailing empty model outlive this activity;
     * initData rescans only when the list is empty.
     */
    public static List<BgmItemModel> bgmItemModels = new ArrayList<>();
    private BgmItemAdapter bgmItemAdapter = null;

    /**
     * -1 means no row is marked as playing.
     */
    private int curPlayIndex = -1;

    /**
     * curPage is the last page that came back full, and reqPage is the last page requested. Both
     * start at 0, loadData(1) sets reqPage to 1, and a full reply sets curPage to 1, which lets
     * the next scroll ask for page 2.
     */
    int curPage = 0;
    int reqPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        requestOrientation();
        setSwipeBackEnable(true);
        immersionBarWhiteInit();
        resetSdTitleBar();

        //初始化
        initView();

        //初始化侦听器
        initListener();

        //初始化数据
        initData();
    }

    private void initView() {
        binding.rvAnchor.setLayoutManager(new LinearLayoutManager(this));
        if (type == 1) {
            binding.titleLayout.getRoot().setTitle("选择主播");
            anchorItemAdapter = new AnchorItemAdapter(anchorItemModels);
            binding.rvAnchor.setAdapter(anchorItemAdapter);
            binding.rvAnchor.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // A play click on a playing row stops it; on any other row it starts a preview of that
            // row.
            anchorItemAdapter.listener = new AnchorItemAdapterListener() {
                @Override
                public void onPlayClick(boolean isPlaying, int index) {
                    if (isPlaying)
                        stopAudio();
                    else
                        playAudio(index);
                }

                @Override
                public void onSelectClick(int index) {
                    // The bounds check ignores clicks on an index past the loaded rows.
                    if (index < anchorItemModels.size()) {
                        AnchorItemModel anchorItemModel = anchorItemModels.get(index);
                        EventBus.getDefault().post(new MessageEvent("ANCHOR_SELECT_MODEL", anchorItemModel));
                        finish();
                    }
                }
            };

            // Near-end check, for example: with count 20 and last fully visible position 18, 18 >=
            // 18 loads the next page. Loading happens only while curPage equals reqPage, meaning
            // no request is pending and the last page was full.
            binding.rvAnchor.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        int count = linearLayoutManager.getItemCount();
                        int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                        if (last >= count - 2) {
                            if (curPage == reqPage) {
                                //到下一页
                                loadData(curPage + 1);
                            }
                        }
                    }
                }
            });
        } else {
            binding.titleLayout.getRoot().setTitle("选择背景音乐");
            bgmItemAdapter = new BgmItemAdapter(bgmItemModels);
            binding.rvAnchor.setAdapter(bgmItemAdapter);

            bgmItemAdapter.listener = new AnchorItemAdapterListener() {
                @Override
                public void onPlayClick(boolean isPlaying, int index) {
                    if (isPlaying)
                        stopAudio();
                    else
                        playAudio(index);
                }

                @Override
                public void onSelectClick(int index) {
                    // A negative index means no music: the stored path is removed and a null model
                    // is posted.
                    if (index < 0) {
                        SPUtils.getInstance().remove("SPU_BGM_PATH");
                        EventBus.getDefault().post(new MessageEvent("BGM_SELECT_MODEL", null));
                        finish();
                    } else if (index < bgmItemModels.size()) {
                        BgmItemModel bgmItemModel = bgmItemModels.get(index);
                        // The chosen path is saved under SPU_BGM_PATH before the event is posted,
                        // so readers of the preference see the new value.
                        SPUtils.getInstance().put("SPU_BGM_PATH", bgmItemModel.getPath());
                        EventBus.getDefault().post(new MessageEvent("BGM_SELECT_MODEL", bgmItemModel));
                        finish();
                    }
                }
            };
        }
        binding.titleLayout.getRoot().setTitleColor(ResUtil.getColor(R.color.white));
    }

    //初始化侦听器
    private void initListener() {
    }

    /**
     * Pages at or below reqPage are ignored, so repeated scroll events cannot send the same
     * request twice.
     */
    private void loadData(int page) {
        if (page <= reqPage)
            return;

        // Set before the call, which makes curPage != reqPage until a full page returns or the
        // request fails.
        reqPage = page;

        // The request asks for 20 items, while completeness is judged against CommonDef.PAGE_SIZE
        // below.
        AppBiz.getAnchor(reqPage, 20, new RetrofitCallback<List<AnchorItemModel>>() {
            @Override
            public void onSuccess(List<AnchorItemModel> data) {
                super.onSuccess(data);

                // Page 1 replaces the list rather than appending to it.
                if (reqPage == 1)
                    anchorItemModels.clear();

                if (data != null) {
                    anchorItemModels.addAll(data);
                    // Only a full page advances curPage; after a short page, curPage stays behind
                    // reqPage and the scroll listener stops requesting.
                    if (data.size() == CommonDef.PAGE_SIZE) {
                        curPage = reqPage;
                    } else {
                        // The empty model added here acts as the end-of-list row.
                        anchorItemModels.add(new AnchorItemModel());
                    }
                } else {
                    anchorItemModels.add(new AnchorItemModel());
                }
                anchorItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // A page that failed is asked for again on the next scroll.
                reqPage = curPage;
            }
        });
    }

    //初始化数据
    public void initData() {
        // When offline, a toast is shown and nothing is requested, so the anchor list stays empty.
        if (type == 1) {
            if (!MusicUtils.isConnectNetword(this)) {
                ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
                return;
            }
            curPage = 0;
            loadData(1);
        } else {
            if (bgmItemModels.size() == 0)
                getMusicList();
        }
    }

    //获取Mp3列表
    private void getMusicList() {
        // The trailing empty BgmItemModel is appended only when at least one track was found.
        List<BgmItemModel> bgmItemModelList = MusicUtils.getMusicData(this);
        if (bgmItemModelList.size() > 0) {
            bgmItemModels.addAll(bgmItemModelList);
            bgmItemModels.add(new BgmItemModel());
            bgmItemAdapter.notifyDataSetChanged();
        }
    }

    //停止播放
    private void stopAudio() {
        // The shared player is released whether it plays or is still preparing. After this,
        // curPlayIndex is always reset.
        if (MainActivity.mediaPlayer != null) {
            if (MainActivity.mediaPlayer.isPlaying())
                MainActivity.mediaPlayer.stop();              //停止音频的播放
            MainActivity.mediaPlayer.reset();             //重置为刚刚创建的状态
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
        }
        curPlayIndex = -1;

        // The adapter of the current mode gets the reset index and redraws, clearing the playing
        // mark.
        if (type == 1) {
            anchorItemAdapter.curPlayIndex = curPlayIndex;
            anchorItemAdapter.notifyDataSetChanged();
        } else {
            bgmItemAdapter.curPlayIndex = curPlayIndex;
            bgmItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The shared player is released here so a preview does not keep playing after the screen
     * closes; the adapter is refreshed only when a player existed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MainActivity.mediaPlayer != null) {
            if (MainActivity.mediaPlayer.isPlaying())
                MainActivity.mediaPlayer.stop();              //停止音频的播放
            MainActivity.mediaPlayer.reset();             //重置为刚刚创建的状态
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
            curPlayIndex = -1;
            if (type == 1) {
                anchorItemAdapter.curPlayIndex = curPlayIndex;
                anchorItemAdapter.notifyDataSetChanged();
            } else {
                bgmItemAdapter.curPlayIndex = curPlayIndex;
                bgmItemAdapter.notifyDataSetChanged();
            }
        }
    }

    //播放
    private void playAudio(int index) {
        // Any earlier preview is torn down first, because only one shared player exists.
        if (MainActivity.mediaPlayer != null) {
            curPlayIndex = -1;
            if (MainActivity.mediaPlayer.isPlaying())
                MainActivity.mediaPlayer.stop();              //停止音频的播放
            MainActivity.mediaPlayer.reset();             //重置为刚刚创建的状态
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
        }

        // For anchors, which stream from a URL, the method stops here when offline: it refreshes
        // the adapter with curPlayIndex and creates no player.
        if (type == 1 && !MusicUtils.isConnectNetword(this)) {
            ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
            anchorItemAdapter.curPlayIndex = curPlayIndex;
            anchorItemAdapter.notifyDataSetChanged();
            return;
        }

        // The player is created before the index is checked, so an out-of-range index leaves an
        // unprepared player in MainActivity.mediaPlayer.
        MainActivity.mediaPlayer = new MediaPlayer();
        if (type == 1) {
            if (index < anchorItemModels.size()) {
                curPlayIndex = index;
                AnchorItemModel anchorItemModel = anchorItemModels.get(index);
                try {
                    MainActivity.mediaPlayer.setDataSource(this, Uri.parse(anchorItemModel.getAudition_url()));
                    // prepareAsync returns at once; playback begins only in the prepared listener
                    // below.
                    MainActivity.mediaPlayer.prepareAsync();
                    MainActivity.mediaPlayer.setLooping(false);
                    MainActivity.mediaPlayer.setScreenOnWhilePlaying(true);
                    // When playback finishes, the playing mark is cleared.
                    MainActivity.mediaPlayer.setOnCompletionListener((mp) -> {
                        curPlayIndex = -1;
                        anchorItemAdapter.curPlayIndex = curPlayIndex;
                        anchorItemAdapter.notifyDataSetChanged();
                    });

                    // Returning false from the error listener makes MediaPlayer call the
                    // completion listener, which clears the playing mark.
                    MainActivity.mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        return false;
                    });

                    MainActivity.mediaPlayer.setOnPreparedListener((mp) -> {
                        MainActivity.mediaPlayer.start();        //开始播放
                    });
                } catch (IOException e) {
                    // If the data source cannot be set, curPlayIndex goes back to -1 so no row is
                    // marked.
                    e.printStackTrace();
                    curPlayIndex = -1;
                }
            }
        } else {
            // The music branch sets no error listener and otherwise mirrors the anchor branch,
            // using the local file path as the data source.
            if (index < bgmItemModels.size()) {
                curPlayIndex = index;
                BgmItemModel bgmItemModel = bgmItemModels.get(index);
                try {
                    MainActivity.mediaPlayer.setDataSource(this, Uri.parse(bgmItemModel.getPath()));
                    MainActivity.mediaPlayer.prepareAsync();
                    MainActivity.mediaPlayer.setLooping(false);
                    MainActivity.mediaPlayer.setScreenOnWhilePlaying(true);
                    MainActivity.mediaPlayer.setOnCompletionListener((mp) -> {
                        curPlayIndex = -1;
                        bgmItemAdapter.curPlayIndex = curPlayIndex;
                        bgmItemAdapter.notifyDataSetChanged();
                    });

                    MainActivity.mediaPlayer.setOnPreparedListener((mp) -> {
                        MainActivity.mediaPlayer.start();        //开始播放
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    curPlayIndex = -1;
                }
            }
        }

        // The adapter always gets the final curPlayIndex: the chosen index if setup succeeded, or
        // -1.
        if (type == 1) {
            anchorItemAdapter.curPlayIndex = curPlayIndex;
            anchorItemAdapter.notifyDataSetChanged();
        } else {
            bgmItemAdapter.curPlayIndex = curPlayIndex;
            bgmItemAdapter.notifyDataSetChanged();
        }
    }

}
