/*
 * Shows the user's saved speech works in a list and lets each row be played, saved to the phone,
 * shared as a text link or deleted. Rows are reloaded from WorksInfoHelper on every resume, with
 * one empty model appended at the end. A row whose audio URL is not yet known is resolved through
 * CheckComplete, which queries the asynchronous speech endpoint on a worker thread and persists
 * the returned address before calling back. Playback goes through the single MediaPlayer held in
 * MainActivity.mediaPlayer, and curPlayIndex is copied into the adapter so it can mark the playing
 * row. Saving needs storage permission and a granted folder, which MainActivity obtains and
 * reports back through EventBus.
 */
package com.valvono.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.valvono.app.MainActivity;
import com.valvono.app.R;
import com.valvono.app.adapter.WorksItemAdapter;
import com.valvono.app.adapter.listener.WorksItemAdapterListener;
import com.valvono.app.base.BaseFragment;
import com.valvono.app.databinding.FragmentWorksBinding;
import com.valvono.app.dialog.EnsureDialog;
import com.valvono.app.dialog.LoadingDialog;
import com.valvono.app.dialog.ShareDialog;
import com.valvono.app.helper.WorksInfoHelper;
import com.valvono.app.https.RetrofitCallback;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.model.MessageEvent;
import com.valvono.app.model.OssTokenModel;
import com.valvono.app.model.WorksItemModel;
import com.valvono.app.utils.HttpDownloader;
import com.valvono.app.utils.MusicUtils;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.utils.ThreadUtils;
import com.valvono.app.utils.ToastMsg;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Supplies its own view through view binding in onCreateView; initView and initListener run on the
 * first resume, when the binding already exists.
 */
public class WorksFragment extends BaseFragment {

    FragmentWorksBinding binding;

    private WorksItemAdapter worksItemAdapter;
    /**
     * Backing list shared with the adapter, changed only in place through clear, addAll, add and
     * remove, so the adapter keeps seeing the same instance.
     */
    private List<WorksItemModel> worksItemModels = new ArrayList<>();

    /**
     * Set on the first resume so the RecyclerView and the adapter listener are built once; later
     * resumes only reload the data.
     */
    private boolean isInit = false;
    /**
     * Index of the row whose audio is loaded in the shared player, or -1 for none; it is copied to
     * the adapter's field of the same name so the row can show its state.
     */
    private int curPlayIndex = -1;
    private OssTokenModel ossTokenModel = null;
    /**
     * Created on the first download and reused for later ones; endDownload dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Dismissed and cleared on every resume.
     */
    private ShareDialog shareDialog = null;

    public static WorksFragment getInstance() {
        WorksFragment fragment = new WorksFragment();
        return fragment;
    }

    public static WorksFragment newInstance(String param1, String param2) {
        WorksFragment fragment = new WorksFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_works;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWorksBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so a FREE_URI_1 event still
        // reaches this fragment while it is paused.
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
        // Building the list and listener needs the binding from onCreateView, which is in place by
        // the first resume.
        if (!isInit) {
            isInit = true;
            initView();
            initListener();
        }

        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        // The list is rebuilt from storage on every resume, so URLs persisted by CheckComplete are
        // read back into fresh models.
        initData();
    }

    @Override
    protected void initView() {
        binding.rvWorks.setLayoutManager(new LinearLayoutManager(getContext()));
        worksItemAdapter = new WorksItemAdapter(worksItemModels);
        binding.rvWorks.setAdapter(worksItemAdapter);
        binding.rvWorks.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // works_expires must be a decimal integer string or parseInt throws; it is divided by 24
        // with integer division to show whole days, so "72" gives 3 and "30" gives 1.
        if (MainActivity.appSettingModel != null) {
            binding.tvTip.setText(
                "作品仅保留" + Integer.parseInt(MainActivity.appSettingModel.getWorks_expires()) / 24 + "天，请及时保存！");
        }

        worksItemAdapter.listener = new WorksItemAdapterListener() {
            @Override
            public void onPlayClick(boolean isPlaying, int index) {
                // The adapter reports whether the tapped row is playing; true stops and releases
                // the shared player, false plays the tapped index, and playAudio releases any
                // earlier player itself.
                if (isPlaying) {
                    stopAudio();
                } else {
                    playAudio(index);
                }
            }

            @Override
            public void onSaveClick(int index) {
                // The bound counts the empty placeholder row that initData appends.
                if (index < worksItemModels.size()) {
                    permissionsRequest(index);
                }
            }

            @Override
            public void onShareClick(int index) {
                if (!MusicUtils.isConnectNetword(getContext())) {
                    ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
                    return;
                }

                if (index < worksItemModels.size()) {
                    WorksItemModel model = worksItemModels.get(index);
                    String token = SPUtils.getInstance().getString("SPU_TOKEN_CONTENT");
                    // Sharing needs a usable URL, so CheckComplete resolves it first; share runs
                    // only on a true result, and a false result has already shown a toast.
                    CheckComplete(MainActivity.appSettingModel.getTts_async_url(), MainActivity.appSettingModel.getTts_key(),
                        token, model, index, new RetrofitCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                super.onSuccess(result);
                                if (result)  share(model);
                            }
                        });
                }
            }

            private void share(WorksItemModel model) {
                // Shares plain text made of title, a dot, the type as an extension, a newline and
                // the URL; a title "a" with type "wav" gives "a.wav" followed by the link on the
                // next line.
                String content = model.getTitle() + "." + model.getType() + "\n" + model.getUrl();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_SEND);// 设置分享行为
                intent.putExtra(Intent.EXTRA_TEXT, content);// 分享内容
                intent.setType("text/*");// 设置分享内容的类型
                startActivity(Intent.createChooser(intent, "分享到："));
            }

            @Override
            public void onDeleteClick(int index) {
                if (index < worksItemModels.size()) {
                    // Nothing is removed until the user confirms in the dialog.
                    EnsureDialog ensureDialog = new EnsureDialog(getContext()).builder();
                    ensureDialog.setTitle("确认删除？");
                    ensureDialog.setPositiveButton("确认", new OnNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            ensureDialog.dismiss();
                            // Any playing row is stopped, not only the deleted one, so the
                            // adapter's curPlayIndex cannot point at a row that shifts after the
                            // removal.
                            if (curPlayIndex != -1) {
                                if (MainActivity.mediaPlayer.isPlaying()) {
                                    MainActivity.mediaPlayer.stop();
                                }
                                MainActivity.mediaPlayer.reset();
                                MainActivity.mediaPlayer.release();
                                MainActivity.mediaPlayer = null;
                                curPlayIndex = -1;
                                worksItemAdapter.curPlayIndex = -1;
                            }
                            // The model is found with the index captured at click time, removed
                            // from storage by its task id and then from the list; the whole list
                            // is redrawn because every later row moves up by one.
                            WorksItemModel model = worksItemModels.get(index);
                            WorksInfoHelper.deleteByTaskId(getContext(), model.getTaskId());
                            worksItemModels.remove(index);
                            worksItemAdapter.notifyDataSetChanged();
                        }
                    });
                    ensureDialog.show();
                }
            }
        };
    }

    @Override
    protected void initData() {
        // Clearing before addAll keeps a second resume from duplicating rows.
        worksItemModels.clear();
        worksItemModels.addAll(WorksInfoHelper.getWorksList(getContext()));
        // After this add the list holds one more element than the stored works, and the size
        // checks in the click handlers include that extra row.
        worksItemModels.add(new WorksItemModel()); // 预留空间
        worksItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

    }

    private void stopAudio() {
        // Releases the player whether it plays or is still preparing. The highlighted row is
        // cleared in every case.
        if (MainActivity.mediaPlayer != null) {
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
            }
            MainActivity.mediaPlayer.reset();
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
        }

        this.curPlayIndex = -1;
        worksItemAdapter.curPlayIndex = -1;
        worksItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A player that is playing or still preparing is released here.
        if (MainActivity.mediaPlayer != null) {
            stopAudio();
        }
    }

    /**
     * Downloads a model whose URL is already resolved, showing the loading dialog until
     * endDownload reports; without app settings it returns before showing anything.
     */
    private void beginDown(WorksItemModel model) {
        if(MainActivity.appSettingModel == null){
            return;
        }

        // 尝试直接下载
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext()).builder();
            loadingDialog.setTitle("正在下载");
        }
        loadingDialog.show();
        // downloadFile returns its int result only after the transfer ends, so it runs on a worker
        // thread and endDownload moves the outcome back to the UI thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                String filePath = model.getUrl();
                if (filePath != null) {
                    HttpDownloader httpDownloader = new HttpDownloader();
                    int result = httpDownloader.downloadFile(filePath, model.getTitle(), model.getType(), getContext());
                    endDownload(result);
                }
            }
        });
    }

    /**
     * Reached after storage permission is granted and again when MainActivity answers FREE_URI_1;
     * both paths pass the row index.
     */
    private void downloadTts(int index) {
        if (!MusicUtils.isConnectNetword(getContext())) {
            ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
            return;
        }

        // Without a granted folder, MainActivity asks for one and answers FREE_URI_1 with this index.
        if (SPUtils.getInstance().getString("freeUri").isEmpty()) {
            EventBus.getDefault().post(new MessageEvent("START_FOR_1", index));
            return;
        }

        // The index is checked again here because the user may have tapped before a resume changed
        // the list.
        if (index < worksItemModels.size()) {
            String token = SPUtils.getInstance().getString("SPU_TOKEN_CONTENT");
            WorksItemModel model = worksItemModels.get(index);

            // 获取播放地址
            CheckComplete(MainActivity.appSettingModel.getTts_async_url(), MainActivity.appSettingModel.getTts_key(),
                token, model, index, new RetrofitCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        super.onSuccess(result);
                        // The row is looked up again by index instead of reusing model, and the
                        // bound is checked once more, because initData may have rebuilt the list
                        // with new model objects while the query ran.
                        if (result && index < worksItemModels.size()) beginDown(worksItemModels.get(index)); //下载
                    }
                });
        }
    }

    /**
     * Result codes from HttpDownloader: 1 shows an audio link error, -1 a file saving error, and
     * any other value the saved-to-phone message.
     */
    private void endDownload(int ret) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (ret == 1) {
                    ToastMsg.showToast("音频链接异常");
                } else if (ret == -1) {
                    ToastMsg.showToast("保存文件异常");
                } else {
                    ToastMsg.showToast("已保存至手机");
                }
            }
        });
    }

    /**
     * Asks PermissionX for storage read and write access and starts downloadTts for the row only
     * when both are granted; a denial only shows a toast.
     */
    private void permissionsRequest(int index) {
        PermissionX.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                @Override
                public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                    // Shows a dialog explaining why the listed permissions are needed, with a
                    // single acknowledge button.
                    scope.showRequestReasonDialog(deniedList, "即将申请访问SD卡的权限", "我已明白");
                }
            })
            .onForwardToSettings(new ForwardToSettingsCallback() {
                @Override
                public void onForwardToSettings(ForwardScope scope, List<String> list) {
                    // When PermissionX reports that the permissions can only be granted from
                    // system settings, a toast is shown and no settings page is opened.
                    ToastMsg.showToast("没有访问SD卡的权限，请在权限管理中开启");
                }
            })
            .setDialogTintColor(R.color.white, R.color.font_black)
            .request(new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                    if (allGranted) {
                        downloadTts(index);
                    } else {
                        ToastMsg.showToast("没有访问SD卡的权限，请在权限管理中开启");
                    }
                }
            });
    }

    private void playAudio(int index) {
        // Only one player exists at a time; the earlier one is stopped if playing, then reset and
        // released before any new one is made.
        if (MainActivity.mediaPlayer != null) {
            this.curPlayIndex = -1;
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
            }
            MainActivity.mediaPlayer.reset();
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
        }

        // When offline the earlier player is already gone, so the list is redrawn and no new
        // player is created.
        if (!MusicUtils.isConnectNetword(getContext())) {
            ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
            worksItemAdapter.notifyDataSetChanged();
            return;
        }

        // A fresh player is created before the URL is known; player keeps this call's instance for
        // the identity check in the query callback below.
        MainActivity.mediaPlayer = new MediaPlayer();
        MediaPlayer player = MainActivity.mediaPlayer;
        if (index < worksItemModels.size()) {
            WorksItemModel model = worksItemModels.get(index);

            // 如果尚存在资源，则直接进行播放
            if (model.getUrl() != null) {
                this.curPlayIndex = index;
                worksItemAdapter.curPlayIndex = index;
                worksItemAdapter.notifyDataSetChanged();

                play(model);
            }
            // 尝试重新请求资源并播放
            else {
                String token = SPUtils.getInstance().getString("SPU_TOKEN_CONTENT");
                CheckComplete(MainActivity.appSettingModel.getTts_async_url(), MainActivity.appSettingModel.getTts_key(),
                    token, model, index, new RetrofitCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            super.onSuccess(result);
                            // Plays the model that was asked for, which now holds its URL, and only
                            // if no other play, stop or pause came since.
                            if (result && index < worksItemModels.size() && player == MainActivity.mediaPlayer) {
                                play(model);

                                curPlayIndex = index;
                                worksItemAdapter.curPlayIndex = curPlayIndex;
                                worksItemAdapter.notifyDataSetChanged();
                            }
                        }
                    });
            }
        }
    }

    /**
     * Resolves the audio URL of initModel and reports it through callback. The fast path calls
     * back true at once on the caller's thread; otherwise callback runs on the UI thread, true
     * only after the URL was stored, false after a toast. Nothing is called back when the request
     * throws, or when index is out of range by the time the answer arrives.
     */
    private void CheckComplete(String tts_async_url, String tts_key, String token, WorksItemModel initModel, int index, RetrofitCallback<Boolean> callback) {
        // 若已有有效的链接则直接返回成功
        if (initModel.getUrl() != null && initModel.getUrl().startsWith("http")) {
            callback.onSuccess(true);
            return;
        }

        // The query string is concatenated without URL encoding: app key, task id, token and
        // request id.
        String url = tts_async_url + "?appkey=" + tts_key + "&task_id=" + initModel.getTaskId() + "&token=" + token + "&request_id=" + initModel.getRequestId();
        // The logged form holds only the endpoint and the task id.
        System.out.println("query url = " + tts_async_url + "?task_id=" + initModel.getTaskId());
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).get().build();
                try {
                    // execute() blocks until the response arrives, which is why this runs on a
                    // worker thread; the body is read into a string before the response is closed.
                    Response response = new OkHttpClient().newCall(request).execute();
                    String content = response.body().string();
                    response.close();

                    JSONObject jsonObject = JSON.parseObject(content);
                    // Only error_code 20000000 with a non-null data.audio_address counts as
                    // finished. Under that code, error_message RUNNING means still synthesizing
                    // and any other message is a failure; a missing or different error_code is
                    // also reported as still synthesizing.
                    if (jsonObject.containsKey("error_code") && jsonObject.getIntValue("error_code") == 20000000) {
                        if (jsonObject.containsKey("data") && jsonObject.getJSONObject("data").getString("audio_address") != null) {
                            String audio_url = jsonObject.getJSONObject("data").getString("audio_address");
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Writes the URL onto the model that was queried and persists
                                    // it by its task id. The next initData reload then keeps it and
                                    // skips the query through the fast path above.
                                    if (index < worksItemModels.size()) {
                                        initModel.setUrl(audio_url);
                                        WorksInfoHelper.updateOssUrl(getContext(), initModel.getTaskId(), audio_url);
                                        callback.onSuccess(true);
                                    }
                                }
                            });
                        } else {
                            if (jsonObject.containsKey("error_message") && jsonObject.getString("error_message").equals("RUNNING")) {
                                // 等待合成完成
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastMsg.showToast("正在合成中，请稍后再试");
                                        callback.onSuccess(false);
                                    }
                                });
                            } else {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastMsg.showToast("查询失败，请稍后再试");
                                        callback.onSuccess(false);
                                    }
                                });
                            }
                        }
                    } else {
                        // 等待合成完成
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastMsg.showToast("正在合成中，请稍后再试");
                                callback.onSuccess(false);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while requesting, reading or parsing ends here; only connection
                    // and unknown-host errors get the network toast, others get the system error
                    // toast, and callback is not called.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (e instanceof ConnectException || e instanceof UnknownHostException) {
                                ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
                            } else {
                                ToastMsg.showToast("系统错误，请联系客服");
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the model's URL into the current shared player and prepares it asynchronously; the
     * player loops and keeps the screen on while playing, and an IOException from setDataSource is
     * only printed.
     */
    private void play(WorksItemModel model) {
        try {
            MainActivity.mediaPlayer.setDataSource(getContext(), Uri.parse(model.getUrl()));
            MainActivity.mediaPlayer.prepareAsync();
            MainActivity.mediaPlayer.setLooping(true);
            MainActivity.mediaPlayer.setScreenOnWhilePlaying(true);

            // set listeners
            MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clears the mark on the list when the player reports completion.
                    curPlayIndex = -1;
                    worksItemAdapter.curPlayIndex = curPlayIndex;
                    worksItemAdapter.notifyDataSetChanged();
                }
            });
            MainActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // prepareAsync returns before the player is ready, so start is called only
                    // from this prepared callback.
                    MainActivity.mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Subscribe()
    public void onMessageEvent(MessageEvent event) {
        switch (event.getAction()) {
            case "FREE_URI_1":
                downloadTts(Integer.parseInt(event.getMessage().toString()));
                break;
            default:
                break;
        }
    }
}
