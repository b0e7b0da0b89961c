/*
 * Shows a paged list of audio samples, plays one sample at a time through the static MediaPlayer
 * held by MainActivity, and saves a sample to the phone after storage permission is granted. Page
 * 1 loads on resume while nothing has loaded yet, and further pages load when the list is scrolled
 * near its end. Saving runs from permission grant through downloadTts, which may first post
 * START_FOR_2 on EventBus and resume when FREE_URI_2 comes back. The download runs on a worker
 * thread and reports on the UI thread.
 */
package com.valvono.app.fragment;

import android.Manifest;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.valvono.app.MainActivity;
import com.valvono.app.R;
import com.valvono.app.adapter.SampleItemAdapter;
import com.valvono.app.adapter.listener.AnchorItemAdapterListener;
import com.valvono.app.base.BaseFragment;
import com.valvono.app.biz.AppBiz;
import com.valvono.app.common.CommonDef;
import com.valvono.app.databinding.FragmentSampleBinding;
import com.valvono.app.dialog.LoadingDialog;
import com.valvono.app.https.RetrofitCallback;
import com.valvono.app.model.MessageEvent;
import com.valvono.app.model.SampleItemModel;
import com.valvono.app.utils.HttpDownloader;
import com.valvono.app.utils.MusicUtils;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.utils.ThreadUtils;
import com.valvono.app.utils.ToastMsg;
import com.permissionx.guolindev.PermissionX;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SampleFragment extends BaseFragment {
    private SampleItemAdapter sampleItemAdapter;
    private List<SampleItemModel> sampleItemModels = new ArrayList<>();
    /**
     * Index of the row whose audio is playing or preparing, -1 for none; it is copied into the
     * adapter's own curPlayIndex so the row can show its state.
     */
    private int curPlayIndex = -1;
    /**
     * Keeps initView from running again on later resumes, so the adapter and scroll listener are
     * attached once per fragment instance.
     */
    private boolean isInit = false;
    FragmentSampleBinding binding;
    private boolean isLoading = false;
    /**
     * curPage moves only when a full page arrives. For example, page 1 returning PAGE_SIZE items
     * sets curPage to 1, equal to reqPage, so scrolling may ask for page 2. While page 2 is
     * pending, reqPage is 2 and no further request starts.
     */
    int curPage = 0; // 当前已经获取的数据所在页
    int reqPage = 0; // 请求下一页时页数，以防止反复请求一页网络


    public static SampleFragment getInstance() {
        return new SampleFragment();
    }

    public static SampleFragment newInstance(String param1, String param2) {
        SampleFragment fragment = new SampleFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sample;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSampleBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // view is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            isInit = true;
            initView();
            initListener();
        }
        // Runs on every resume but only requests data while no full page has been stored yet.
        initData();
    }

    @Override
    protected void initView() {
        binding.rvSample.setLayoutManager(new LinearLayoutManager(getContext()));
        sampleItemAdapter = new SampleItemAdapter(sampleItemModels);
        binding.rvSample.setAdapter(sampleItemAdapter);

        binding.rvSample.setOverScrollMode(View.OVER_SCROLL_NEVER);

        sampleItemAdapter.listener = new AnchorItemAdapterListener() {
            @Override
            public void onPlayClick(boolean isPlaying, int position) {
                // isPlaying comes from the adapter's row state, so a second tap on a playing row
                // stops it instead of restarting it.
                if (isPlaying) {
                    stopAudio();
                } else {
                    playAudio(position);
                }
            }

            @Override
            public void onSelectClick(int position) {
                // Taps on positions past the list are ignored before any permission prompt is
                // shown.
                if(position >= sampleItemModels.size()) return;
                permissionsRequest(position);
            }
        };

        binding.rvSample.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // 判断是否滑动到了底部
                    if (lastVisibleItemPosition >= totalItemCount - 2 && curPage == reqPage) {
                        loadData(curPage + 1);
                    }
                }
            }
        });
    }

    private LoadingDialog loadingDialog;

    private void downloadTts(int index) {
        // Without a connection no folder or permission step happens.
        if (!MusicUtils.isConnectNetword(getContext())) {
            ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
            return;
        }
        // Without a granted folder, MainActivity asks for one and answers FREE_URI_2 with this index.
        if (SPUtils.getInstance().getString("freeUri").isEmpty()) {
            EventBus.getDefault().post(new MessageEvent("START_FOR_2", index));
            return;
        }
        SampleItemModel model = sampleItemModels.get(index);
        if (model.getUrl() == null) {
            ToastMsg.showToast("无播放链接，无法下载");
            return;
        }

        // The dialog is built once and reused for later downloads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext()).builder();
            loadingDialog.setTitle("正在下载");
        }
        loadingDialog.show();
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                HttpDownloader uDownloader = new HttpDownloader();
                // The return code is handed to endDownload, which treats 1 as a bad link, -1 as a
                // save failure and any other value as success.
                int ret = uDownloader.downloadFile(model.getUrl(), model.getTitle(), model.getFormat(), getContext());
                endDownload(ret);
            }
        });
    }

    private void endDownload(int ret) {

        // endDownload is called from the worker thread, so dismissing the dialog and showing the
        // toast are moved to the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (ret == 1) {
                    ToastMsg.showToast("音频链接异常");
                } else if(ret == -1) {
                    ToastMsg.showToast("保存文件异常");
                } else {
                    ToastMsg.showToast("已保存至手机");
                }
            }
        });
    }

    private void permissionsRequest(int index) {
        PermissionX.init(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                    scope.showRequestReasonDialog(deniedList, "即将申请访问SD卡的权限", "我已明白");
                }).onForwardToSettings((scope, deniedList) -> {
                    ToastMsg.showToast("没有访问SD卡的权限，请在权限管理中开启");
                })
                .setDialogTintColor(R.color.white, R.color.font_black)
                .request((allGranted, grantedList, deniedList) -> {
                    // Only a full grant of both storage permissions starts the download.
                    if (allGranted) {
                        downloadTts(index);
                    } else {
                        ToastMsg.showToast("没有访问SD卡的权限，请在权限管理中开启");
                    }
                });
    }

    private void loadData(int page) {
        // Drops any page not newer than the last one asked for, so repeated scroll events cannot
        // request the same page twice.
        if (page <= reqPage) return;
        reqPage = page;
        AppBiz.getSample(reqPage, new RetrofitCallback<List<SampleItemModel>>() {
            @Override
            public void onSuccess(List<SampleItemModel> data) {
                super.onSuccess(data);
                // The callback reads the field reqPage, not the page passed in; a page-1 result
                // replaces the list instead of adding to it.
                if (reqPage == 1) {
                    sampleItemModels.clear();
                }
                if (data != null) {
                    sampleItemModels.addAll(data);
                    // A full page means more may follow. A shorter page gets an empty model
                    // appended and leaves curPage behind reqPage, which stops further scroll
                    // loading.
                    if (data.size() == CommonDef.PAGE_SIZE) {
                        curPage = reqPage;
                    } else {
                        SampleItemModel emptyModel = new SampleItemModel();
                        sampleItemModels.add(emptyModel);
                    }
                } else {
                    if (reqPage == 1) {
                        reqPage = 0; // 第一页仍然没有数据，取消第一页请求限制
                    }
                    // A null result also ends the list with an empty model.
                    SampleItemModel emptyModel = new SampleItemModel();
                    sampleItemModels.add(emptyModel);
                }
                sampleItemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        if (curPage == 0) {
            loadData(1);
        }
    }

    private void stopAudio() {
        // The shared player is released whether it plays or is still preparing. The marked row is
        // cleared in every case.
        if (MainActivity.mediaPlayer != null) {
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
            }
            MainActivity.mediaPlayer.reset();
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
        }
        curPlayIndex = -1;
        sampleItemAdapter.curPlayIndex = -1;
        sampleItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback on the static player in MainActivity, or its preparation, stops when this
        // fragment leaves the foreground.
        if (MainActivity.mediaPlayer != null) {
            stopAudio();
        }
    }

    // 播放音频
    private void playAudio(int index) {
        // Only one sample plays at a time, so any earlier player is stopped and released before a
        // new one is built.
        if (MainActivity.mediaPlayer != null) {
            curPlayIndex = -1;
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
            }
            MainActivity.mediaPlayer.reset();
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;

        }

        if (!MusicUtils.isConnectNetword(getContext())) {
            ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
            // Refreshes the rows so any row marked by the player just released loses its mark.
            sampleItemAdapter.notifyDataSetChanged();
            return;
        }

        // The player is created even when index is out of range; in that case curPlayIndex stays
        // -1 and no row is marked.
        MainActivity.mediaPlayer = new MediaPlayer();
        if (index < sampleItemModels.size()) {
            curPlayIndex = index;
            SampleItemModel missionsModel = sampleItemModels.get(index);
            try {
                MainActivity.mediaPlayer.setDataSource(getContext(), Uri.parse(missionsModel.getUrl()));
                // Preparation is asynchronous, so playback starts in the prepared listener, not
                // here.
                MainActivity.mediaPlayer.prepareAsync();
                MainActivity.mediaPlayer.setLooping(false);
                MainActivity.mediaPlayer.setScreenOnWhilePlaying(true);
                MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Finishing playback clears the marked row but keeps the player in
                        // MainActivity until the next play or stop.
                        curPlayIndex = -1;
                        sampleItemAdapter.curPlayIndex = -1;
                        sampleItemAdapter.notifyDataSetChanged();
                    }
                });
                MainActivity.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false lets MediaPlayer call the completion listener after an
                        // error, which clears the marked row.
                        return false;
                    }
                });
                MainActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        MainActivity.mediaPlayer.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // A data source that cannot be set leaves no row marked.
                curPlayIndex = -1;
            }
        }
        // The adapter gets the final index, -1 if nothing started.
        sampleItemAdapter.curPlayIndex = curPlayIndex;
        sampleItemAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        String action = event.getAction();
        switch (action) {
            case "FREE_URI_2":
                // The event carries the row index as text; a non-numeric message makes
                // Integer.parseInt throw NumberFormatException.
                downloadTts(Integer.parseInt(event.getMessage().toString()));
                break;
        }

    }
}
