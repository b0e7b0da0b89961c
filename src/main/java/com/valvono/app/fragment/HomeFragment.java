/*
 * Runs the main text-to-speech screen: the user types text with optional pause markers, picks an
 * anchor and optional background music, and sets four sliders. The user then either previews the
 * opening characters or submits the whole text. Both paths end in translateTtsText, which
 * getOssToken and uploadBgm precede when music is chosen. Previews are polled by waitLoop4Complete
 * and played in the player held in MainActivity.mediaPlayer. Texts over the free limit pass
 * through prepay, a payment dialog and checkOrder, which onResume restarts after paying. Anchor
 * and music choices arrive over EventBus, and SPUtils keeps the draft text, the voice and the
 * tokens.
 */
package com.valvono.app.fragment;

import android.Manifest;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.NativeNui;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.valvono.app.MainActivity;
import com.valvono.app.R;
import com.valvono.app.SelectActivity;
import com.valvono.app.base.BaseFragment;
import com.valvono.app.biz.AppBiz;
import com.valvono.app.databinding.FragmentHomeBinding;
import com.valvono.app.dialog.EnsureDialog;
import com.valvono.app.dialog.LoadingDialog;
import com.valvono.app.helper.ARouterHelper;
import com.valvono.app.helper.WorksInfoHelper;
import com.valvono.app.https.RetrofitCallback;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.model.AnchorItemModel;
import com.valvono.app.model.BgmItemModel;
import com.valvono.app.model.MessageEvent;
import com.valvono.app.model.OssTokenModel;
import com.valvono.app.model.PayResult;
import com.valvono.app.model.PrepayResult;
import com.valvono.app.model.TokenModel;
import com.valvono.app.model.WorksItemModel;
import com.valvono.app.utils.AliyunUploadFile;
import com.valvono.app.utils.MusicUtils;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.utils.SimLogUtils;
import com.valvono.app.utils.ThreadUtils;
import com.valvono.app.utils.ToastMsg;
import com.valvono.app.wxpay.PayConfig;
import com.valvono.app.wxpay.WXPayHelper;
import com.google.gson.Gson;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment {

    /**
     * Marker that the pause button inserts into the text. It stays in the text sent for synthesis
     * but is removed before characters are counted against the free and preview limits, so it
     * never counts toward either.
     */
    public static String stopOneSecond = "[停顿0.5秒]";

    /**
     * Anchor whose voice and emotion go into every synthesis request. While it is null, both the
     * preview and the submit buttons refuse to start, and onResume keeps calling initData to load
     * one.
     */
    AnchorItemModel anchorItemModel = null;
    /**
     * Chosen background music, or null for none. When it is set, each request first obtains a
     * storage token and makes sure the file is uploaded, so its remote path can go with the
     * request.
     */
    BgmItemModel bgmItemModel = null;

    String asset_path;
    NativeNui nui_tts_instance = null;
    boolean initialized = false;
    private OutputStream output_file = null;
    private boolean b_savewav = false;

    /**
     * Labels of the anchor, its description and the music at the time of the last preview request.
     * The preview button compares them with the current labels to decide whether the cached audio
     * still matches.
     */
    private String anchorOld;
    private String emotionOld;
    private String bgmOld;
    /**
     * State of a paid submission, carried from prepay through the payment dialog to checkOrder:
     * the full text, the order number returned by prepay and the amount charged.
     */
    private String transTextContent;
    private String transTextOrder;
    private Double transTextMoney;
    /**
     * Makes onResume run initView, initListener and initData only on the first resume of this
     * instance.
     */
    private boolean isInit = false;
    private boolean isLoading = false;

    private AnchorItemModel selectAnchor = null;
    /**
     * Token passed to synthesis requests and status polls. getToken fills it from the SPUtils
     * cache or from the server.
     */
    private String ttsToken = null;

    /**
     * Single progress dialog shared by preview and submission. Each request start dismisses any
     * previous one before showing a new one, and the result and error handlers dismiss it.
     */
    LoadingDialog loadingDialog = null;
    /**
     * Maximum text length shown in the counter; initView replaces it with the configured word
     * number.
     */
    private int totalInput = 5000;

    /**
     * Address of the last preview audio, plus the text and slider values it was made from. A
     * repeat preview with identical inputs plays this address instead of synthesizing again.
     */
    private String first20Url = null;
    private String first20Content = null;
    private int first20Speed = 5;
    private int first20pitch = 5;
    private int first20Volume = 5;
    private int bgmVolumOld = 2;

    /**
     * True while the pending request is a preview. It tells translateTtsText to poll for audio,
     * and waitLoop4Complete starts playback only if it is still true when the audio is ready.
     * Starting a submission or leaving the page therefore cancels the autoplay.
     */
    private boolean first20 = false;
    /**
     * Text and short title of the current request. transText sets both, while a preview replaces
     * only the text.
     */
    private String ttsContent = null;
    private String ttsName = null;

    /**
     * Storage credentials used by uploadBgm, loaded from the cache or the server by getOssToken.
     */
    private OssTokenModel ossTokenModel = null;
    /**
     * Progress dialog shown while the payment status is polled; it is created once and reused.
     */
    private LoadingDialog loadingPayDialog = null;
    /**
     * Number of payment status queries made since onResume last reset it; checkOrder gives up
     * after three.
     */
    private int checkOrderSum = 0;
    /**
     * Set once the payment app has been launched, so the next onResume starts checking the order.
     */
    private boolean paying = false;

    FragmentHomeBinding binding;

    public HomeFragment() {
    }

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Only inflates the binding. Views are configured later, because initView and initListener run
     * from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        SimLogUtils.d(TAG, "onCreateView() " + this.toString());


        return binding.getRoot();
    }

    /**
     * Registers for EventBus here and unregisters in onDestroy. Anchor and music selections made
     * on other screens therefore reach onMessageEvent for the whole life of the fragment, not only
     * while its view is visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册
        EventBus.getDefault().register(this);

        String workpath = CommonUtils.getModelPath(getContext());
        Log.i(TAG, "workpath = " + workpath);
        asset_path = workpath;
        SPUtils.getInstance().remove("SPU_BGM_PATH");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the views are set up and data is loaded. Later resumes skip this, so
        // listeners are not attached twice.
        if (!isInit) {
            isInit = true;
            initView();
            initListener();
            initData();
        }

        // initData fetches only when no anchor is set, so every resume asks again until an anchor
        // reply has arrived.
        if (anchorItemModel == null) {
            initData();
        }


        // Reuses the cached synthesis token if it is still valid and otherwise requests a new one,
        // so a token that expired while paused is renewed on return.
        getToken();

        // paying is set right after WXPayHelper.doPay. Coming back from the payment screen
        // therefore triggers up to three status checks, starting with a fresh counter.
        if (paying) {
            paying = false;
            checkOrderSum = 0;
            checkOrder();
        }
    }


    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册
        EventBus.getDefault().unregister(this);

    }


    /**
     * Reports whether the text box has content to scroll; the content height minus the visible
     * height gives the scrollable distance. Example: 1000 px of content in a 400 px box gives 600,
     * so at scrollY 0 the check 0 < 599 is true. Content that fits gives 0 or less, and at scrollY
     * 0 the result is false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Attaches all the controls' listeners. It is called once from onResume, after initView has
     * set the initial state.
     */
    @Override
    protected void initListener() {
        // 选择主播
        binding.tvChange.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ARouterHelper.goSelectActivity(1);

            }
        });
        // 选音乐
        binding.tvChangeMusic.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The music picker opens only after permissionsRequest reports both storage
                // permissions granted.
                permissionsRequest();

            }
        });

        // 清空文字
        binding.tvClean.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // An empty box skips the confirmation. Otherwise clearing waits for the dialog's
                // confirm button, and the resulting empty text also deletes the saved draft
                // through the text watcher.
                if (binding.etContent.getText().toString().length() > 0) {
                    EnsureDialog ensureDialog = new EnsureDialog(getContext()).builder();
                    ensureDialog.setTitle("确认清空文字？");
                    ensureDialog.setPositiveButton("确认", new OnNoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            ensureDialog.dismiss();
                            binding.etContent.setText("");
                        }
                    });
                    ensureDialog.show();
                }

            }
        });
        // 试听前20字
        binding.tvFirst20.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!MusicUtils.isConnectNetword(getContext())) {
                    ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
                    return;
                }

                // Preview length comes from the settings, or 20 when there are none; the same
                // number labels the button.
                int maxLimit = 20;
                if (MainActivity.appSettingModel != null) {
                    maxLimit = MainActivity.appSettingModel.getAudition_word_number();
                }
                // 按钮文字有二种，一种是播放前20字，一种是停止播放
                if (binding.tvFirst20.isSelected()) {
                    // The selected state means a preview is playing or loading, so this press
                    // stops it and restores the label.
                    binding.tvFirst20.setText("试听前" + maxLimit + "字");
                    binding.tvFirst20.setSelected(false);

                    // Releases the shared player whether it plays or is still preparing. After
                    // that, a new preview creates a new player.
                    if (MainActivity.mediaPlayer != null) {
                        if (MainActivity.mediaPlayer.isPlaying()) {
                            MainActivity.mediaPlayer.stop();
                        }
                        MainActivity.mediaPlayer.reset();
                        MainActivity.mediaPlayer.release();
                        MainActivity.mediaPlayer = null;
                    }
                } else {
                    String txtContent = binding.etContent.getText().toString();
                    if (txtContent.length() <= 0) {
                        ToastMsg.showToast("请输入文字内容");
                        return;
                    }
                    // Builds the preview text by taking up to maxLimit characters while copying
                    // pause markers whole without counting them. Example with a limit of 20, text
                    // "ab", one marker and 30 letters: the first pass copies "ab" and the marker
                    // and counts 2. No marker remains, so the tail step appends 18 letters, for 20
                    // counted characters.
                    String convertText = "";
                    int textNumes = 0;
                    int stopLen = stopOneSecond.length();
                    int firstIndex = txtContent.indexOf(stopOneSecond);
                    boolean isStop = false;

                    while (textNumes < maxLimit) {
                        int last = maxLimit - textNumes;
                        // A marker beyond the remaining budget is never reached, so the text is
                        // cut before it. A marker starting exactly at the budget falls to the next
                        // branch and is copied, leaving the count at the limit.
                        if (firstIndex > last) {
                            convertText += txtContent.substring(0, last);
                            textNumes += last;
                            break;
                        } else if (firstIndex >= 0) {
                            // Copies the text up to and including the marker, counts only the
                            // characters before it, and continues searching in the rest.
                            convertText += txtContent.substring(0, firstIndex + stopLen);
                            textNumes += firstIndex;

                            txtContent = txtContent.substring(firstIndex + stopLen);
                            firstIndex = txtContent.indexOf(stopOneSecond);
                        } else {
                            // No more markers remain; the plain remainder is handled after the
                            // loop.
                            isStop = true;
                            break;
                        }
                    }
                    // Only the marker-free tail reaches this step, and it is cut to the unused
                    // budget.
                    if (isStop && txtContent.length() > 0) {
                        if (txtContent.length() > (maxLimit - textNumes)) {
                            int last = maxLimit - textNumes;
                            convertText += txtContent.substring(0, last);
                            textNumes = maxLimit;
                        } else {

                            convertText += txtContent;
                            textNumes += txtContent.length();
                        }
                    }

                    // A text made only of markers yields zero counted characters and is rejected.
                    if (textNumes == 0) {
                        ToastMsg.showToast("请输入正确的文字内容");
                        return;
                    }

                    // Same text as the last preview. Its audio is reused only if the sliders, the
                    // anchor labels and the music label are unchanged and, when music is chosen,
                    // the music volume is too.
                    if (convertText.equals(first20Content)) {
                        // Uses the same slider-to-value mapping as translateTtsText, so these
                        // values compare directly with those it stored for the last preview.
                        int newVolume = (binding.seekBarVal.getProgress() + 1) * 10;
                        int newSpeed = (binding.seekBarSpeed.getProgress() + 1) * 100 - 500;
                        int newPitch = (binding.seekBarHigh.getProgress() + 1) * 100 - 500;
                        int newBgmVolume = (binding.seekBarMusic.getProgress() + 1) * 10;

                        // "请选择" is the label updateBgm shows when no music is chosen; in that case
                        // the music volume does not matter.
                        if (first20Url != null && first20Volume == newVolume && first20Speed == newSpeed && first20pitch == newPitch && binding.tvChangeMusic.getText().toString().equals(bgmOld) && binding.tvName.getText().toString().equals(anchorOld) && binding.tvDesc.getText().toString().equals(emotionOld) && (bgmOld.equals("请选择") || newBgmVolume == bgmVolumOld)) {
                            first20 = false;
                            binding.tvFirst20.setText("停止播放");
                            binding.tvFirst20.setSelected(true);
                            playAudio(first20Url);
                            return;
                        }
                    }
                    // From here a new preview is synthesized. Its text and the labels below become
                    // the reference for the next repeat check, while translateTtsText records the
                    // slider values.
                    first20Content = convertText;
                    // The cached audio belongs to the request this one replaces.
                    first20Url = null;

                    ttsContent = convertText;
                    first20 = true;

                    anchorOld = binding.tvName.getText().toString();
                    emotionOld = binding.tvDesc.getText().toString();
                    bgmOld = binding.tvChangeMusic.getText().toString();

                    // Any dialog still open from an earlier request is closed before the checks,
                    // so a rejected press leaves none showing.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (MainActivity.appSettingModel == null) {
                        ToastMsg.showToast("配置文件错误！！！");
                        return;
                    }

                    if (anchorItemModel == null) {
                        ToastMsg.showToast("没有主播！！！");
                        return;
                    }

                    loadingDialog = new LoadingDialog(getContext()).builder();
                    loadingDialog.show();

                    // With music, the request waits for the storage token and the upload; a null
                    // order is passed because previews are not paid.
                    if (bgmItemModel != null) {
                        getOssToken(null);
                    } else {
                        translateTtsText(ttsName, ttsContent, first20, null);
                    }
                }

            }
        });

        // 生成转换文字
        binding.tvStartTts.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Submission checks run in order: network, non-empty text, settings and anchor.
                // Last comes the WorksInfoHelper.countIn30Minutes count against the configured
                // submit_frequency.
                if (!MusicUtils.isConnectNetword(getContext())) {
                    ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
                    return;
                }

                String txtContent = binding.etContent.getText().toString();
                if (txtContent.length() <= 0) {
                    ToastMsg.showToast("请输入文字内容");
                    return;
                }

                if (MainActivity.appSettingModel == null) {
                    ToastMsg.showToast("配置文件错误！！！");
                    return;
                }

                if (anchorItemModel == null) {
                    ToastMsg.showToast("没有主播！！！");
                    return;
                }
                if (MainActivity.appSettingModel != null && WorksInfoHelper.countIn30Minutes(getContext()) >= Integer.parseInt(MainActivity.appSettingModel.getSubmit_frequency())) {
                    ToastMsg.showToast("操作过于频繁，请稍后再试");
                    return;
                }

                int feeLimit = 20;
                if (MainActivity.appSettingModel != null) {
                    feeLimit = MainActivity.appSettingModel.getFree_word_number();
                }

                // The free allowance counts characters with markers removed, but the text sent
                // keeps them. Example: with a limit of 20, 18 letters plus two markers count as 18
                // and go straight to transText.
                String content = txtContent.replace(stopOneSecond, "");
                int textCount = content.length();

                if (textCount == 0) {
                    ToastMsg.showToast("请输入正确的文字内容");
                    return;
                }

                if (textCount <= feeLimit) {
                    transText(txtContent, null);
                } else {
                    // 文字超出限制，需要付费
                    transTextContent = txtContent;
                    // The text is saved before the request because the prepay result, the payment
                    // check and the final transText all read it from the field.
                    AppBiz.prepay(txtContent, new RetrofitCallback<PrepayResult>() {
                        @Override
                        public void onSuccess(PrepayResult obj) {
                            super.onSuccess(obj);
                            // A positive amount needs payment: its order and amount are kept for
                            // the pay call, and the dialog is shown on the main thread. A zero
                            // amount submits at once without an order.
                            if (obj.getAmount() > 0) {
                                transTextOrder = obj.getOrder_sn();
                                transTextMoney = obj.getAmount();
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPayDialog(obj.getLength(), obj.getAmount());
                                    }
                                });
                            } else {
                                transText(transTextContent, null);
                            }
                        }
                    });
                }


            }
        });

        // 点击加停顿一秒
        binding.tvInputStop.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Inserts the pause marker at the cursor. With no cursor, or with the cursor at
                // the end, the marker is appended and the cursor moves to the end.
                int start = binding.etContent.getSelectionStart();

                if (start < 0 || start >= binding.etContent.length()) {
                    binding.etContent.setText(binding.etContent.getText().toString() + stopOneSecond);
                    binding.etContent.setSelection(binding.etContent.getText().length());
                } else {
                    // setText replaces the whole content, so the text watcher saves the new draft
                    // and updates the counter.
                    String txt = binding.etContent.getText().toString();
                    binding.etContent.setText(txt.substring(0, start) + stopOneSecond + txt.substring(start));

                    // The length limit may have cut the marker short, so the cursor stays inside
                    // the text.
                    binding.etContent.setSelection(Math.min(start + stopOneSecond.length(), binding.etContent.length()));
                }
            }
        });

        // 处理EditText滚动条
        binding.etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the text box can scroll, the parent is told not to intercept, so drags
                // scroll the text instead of the surrounding page. Releasing this on ACTION_UP
                // hands later gestures back to the parent.
                if (view.getId() == R.id.et_content) {
                    if (canVerticalScroll(binding.etContent)) {
                        // 允许点击上下翻动
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                    }
                }
                // Returning false leaves the event to the text box itself, so taps and cursor
                // placement still work.
                return false;
            }
        });

        // Caps input at the configured word number, the same value initView puts in the counter.
        // Without settings no cap is added here, and the counter uses 5000.
        if (MainActivity.appSettingModel != null) {
            binding.etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MainActivity.appSettingModel.getWord_number())});
        }
        // 控制输入字数的监听
        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit refreshes the counter and saves the draft under SPU_CONTENT_SAVE,
                // which initView restores on the next start. Clearing the box deletes the saved
                // draft.
                binding.tvCount.setText(String.format("%d/%d", binding.etContent.getText().toString().length(), totalInput));
                if (binding.etContent.getText().toString().length() > 0) {
                    SPUtils.getInstance().put("SPU_CONTENT_SAVE", binding.etContent.getText().toString());
                } else {
                    SPUtils.getInstance().remove("SPU_CONTENT_SAVE");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 调节音量
        binding.seekBarVal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows progress plus one, and translateTtsText derives the request
                // volume from the same progress, so label 5 means volume 50.
                binding.tvVolume.setText(seekBar.getProgress() + 1 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 调节音速
        binding.seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Label 5 here corresponds to a request speed of 0, since translateTtsText sends
                // (progress + 1) * 100 - 500.
                binding.tvSpeed.setText(seekBar.getProgress() + 1 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 调节音调
        binding.seekBarHigh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.tvPitch.setText(seekBar.getProgress() + 1 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 调节BGM音量
        binding.seekBarMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.tvBgmVolume.setText(seekBar.getProgress() + 1 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 选择MP3格式
        binding.llRadioMp3.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The two format options act as radio buttons through their selected state.
                // translateTtsText reads only the MP3 icon, so wav is used whenever that icon is
                // not selected.
                binding.ivRadioMp3.setSelected(true);
                binding.ivRadioWav.setSelected(false);
            }
        });
        binding.llRadioWav.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                binding.ivRadioWav.setSelected(true);
                binding.ivRadioMp3.setSelected(false);
            }
        });

        // 关于协议
        binding.tvAgreement.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ARouterHelper.goCommonInfoActivity(1);
            }
        });
        binding.tvPrivacy.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ARouterHelper.goCommonInfoActivity(2);
            }
        });
        binding.tvContract.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Without settings there is no contact to copy. Otherwise the configured contact
                // is copied, and the toast appears only when ResUtil.copyStr reports success.
                if (MainActivity.appSettingModel == null) {
                    ToastMsg.showToast("未获取当前哦客服微信");
                } else {
                    if (ResUtil.copyStr(getContext(), MainActivity.appSettingModel.getContact_wechat())) {
                        ToastMsg.showToast("复制成功，请打开微信添加客服为好友");
                    }
                }
            }
        });
    }

    /**
     * Starts a full submission, free or paid; orderid is null for free text. It clears any preview
     * state so the result is saved as a work rather than played, derives the title and shows
     * progress. When music is chosen, the upload runs first.
     */
    private void transText(String ttsContent, String orderid) {

        int feeLimit = 20;
        if (MainActivity.appSettingModel != null) {
            feeLimit = MainActivity.appSettingModel.getAudition_word_number();
        }

        // With first20 false, translateTtsText saves a work and switches tab instead of polling
        // for preview audio.
        first20 = false;
        binding.tvFirst20.setText("试听前" + feeLimit + "字");
        binding.tvFirst20.setSelected(false);

        this.ttsContent = ttsContent;
        // The title is the first 10 characters of the text without markers, trimmed. Example:
        // "Hello world again" gives "Hello worl", which translateTtsText later shortens to 8
        // characters for the work title.
        String content = ttsContent.replace(stopOneSecond, "");
        if (content.length() > 10) {
            ttsName = content.substring(0, 10);
        } else {
            ttsName = content;
        }
        ttsName = ttsName.trim();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(getContext()).builder();
        loadingDialog.show();

        if (bgmItemModel != null) {
            getOssToken(orderid);
        } else {
            translateTtsText(ttsName, this.ttsContent, first20, orderid);
        }
    }

    /**
     * Shows the character count and the price with the amount in red. Only the confirm button
     * continues; closing the dialog any other way leaves the order unpaid.
     */
    private void showPayDialog(int wordNum, double payMoney) {
        String tip = "共" + wordNum + "个字符，需支付";

        // Example: 1234 characters at 12.5 give "共1234个字符，需支付¥12.50元". The span starts after the
        // prefix and ends one character short of the end, so "¥12.50" is red and the final
        // character is not.
        String money = String.format("¥%.2f元", payMoney);
        SpannableString tipTxt = new SpannableString(tip + money);  // 需要显示的文本和分段显示的内容；
        tipTxt.setSpan(new ForegroundColorSpan(Color.RED), tip.length(), tip.length() + money.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        EnsureDialog ensureDialog = new EnsureDialog(getContext()).builder();

        ensureDialog.setTitle(tipTxt);
        ensureDialog.setPositiveButton("微信支付", new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ensureDialog.dismiss();
                // The pay call uses the amount and order kept from prepay, not the dialog's
                // arguments. Its result configures WXPayHelper, and paying makes the next onResume
                // check the order.
                AppBiz.pay(transTextMoney, transTextOrder, new RetrofitCallback<PayConfig>() {
                    @Override
                    public void onSuccess(PayConfig obj) {
                        super.onSuccess(obj);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WXPayHelper wxPayHelper = new WXPayHelper(getContext(), obj.getAppId());
                                wxPayHelper.doPay(obj);
                                paying = true;
                            }
                        });
                    }
                });
            }
        });
        ensureDialog.show();

    }

    /**
     * The paying dialog is built once and reused for every status check.
     */
    private void showPayingDialog() {
        if (loadingPayDialog == null) {
            loadingPayDialog = new LoadingDialog(getContext()).builder();
            loadingPayDialog.setTitle("请稍后...");
        }
        loadingPayDialog.show();
    }

    /**
     * Keeps the paying dialog visible and schedules the next status check one second later through
     * the text box's post, which runs it on the main thread.
     */
    private void checkPayStatus() {
        if (loadingPayDialog == null || !loadingPayDialog.isShowing()) {
            showPayingDialog();
        }

        binding.etContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOrder();
            }
        }, 1000);
    }

    /**
     * Queries the payment state of the current order at most three times per reset of
     * checkOrderSum. Traced from onResume, the counter goes 0 to 1, 1 to 2 and 2 to 3 over three
     * queries a second apart; a fourth call finds 3 and reports failure. A matching SUCCESS hides
     * the dialog and submits the paid text with its order, and a reply for another order ends the
     * checks.
     */
    private void checkOrder() {
        if (checkOrderSum > 2) {
            ToastMsg.showToast("支付失败");
            loadingPayDialog.dismiss();
            return;
        }
        checkOrderSum++;

        AppBiz.checkPay(transTextOrder, new RetrofitCallback<PayResult>() {
            @Override
            public void onSuccess(PayResult obj) {
                super.onSuccess(obj);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (obj.getOut_trade_no().equals(transTextOrder)) {
                            if (obj.getTrade_state().equals("SUCCESS")) {
                                if (loadingPayDialog != null) {
                                    if (loadingPayDialog.isShowing()) {
                                        loadingPayDialog.dismiss();
                                    }

                                }
                                transText(transTextContent, transTextOrder);
                            } else {
                                checkPayStatus();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests both storage permissions through PermissionX, explaining first when needed and
     * showing a toast when they must be enabled in settings. Only full approval opens the picker
     * with argument 2.
     */
    private void permissionsRequest() {

        PermissionX.init(HomeFragment.this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                        scope.showRequestReasonDialog(deniedList, "即将申请访问SD卡的权限", "我已明白");
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                        ToastMsg.showToast("没有访问SD卡的权限，请在权限管理中开启");
                    }
                })
                .setDialogTintColor(R.color.white, R.color.font_black)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            ARouterHelper.goSelectActivity(2);
                        } else {
                            ToastMsg.showToast("没有访问SD卡的权限，请在权限管理中开启");
                        }
                    }
                });
    }


    /**
     * Makes sure the chosen music has a remote path, then continues with translateTtsText; orderid
     * is only passed through. A file uploaded earlier keeps its path, so it is not uploaded again.
     */
    private void uploadBgm(String orderid) {
        if (MainActivity.appSettingModel == null) {
            return;
        }

        if (bgmItemModel.getOssPath() != null) {
            translateTtsText(ttsName, ttsContent, first20, orderid);
        } else {
            AliyunUploadFile aliyun = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadListener() {
                @Override
                public void UploadSuccess(String path1) {
                    // The path is stored on both the current model and the matching entry in
                    // SelectActivity.bgmItemModels, found by local path, so choosing the same file
                    // again from that list skips the upload.
                    bgmItemModel.setOssPath(path1);
                    for (int i = 0; i < SelectActivity.bgmItemModels.size(); i++) {
                        BgmItemModel selectModel = SelectActivity.bgmItemModels.get(i);
                        if (selectModel.getPath().equals(bgmItemModel.getPath())) {
                            selectModel.setOssPath(path1);
                            break;
                        }
                    }
                    translateTtsText(ttsName, ttsContent, first20, orderid);
                }

                @Override
                public void Uploaddefeated(String info) {
                    // Upload failures are reported on the main thread and close the progress
                    // dialog, which ends the request.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastMsg.showToast(info);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                        }
                    });
                }
            });

            // Needs ossTokenModel from getOssToken. The object key is "bgm/" plus a random UUID
            // with the file's type as extension, so each upload gets its own key.
            aliyun.UploadFile(getContext(), ossTokenModel.getAccessKeyId(), ossTokenModel.getAccessKeySecret(), ossTokenModel.getSecurityToken(), MainActivity.appSettingModel.getOss_endpoint_url(), MainActivity.appSettingModel.getOss_bucket(), "bgm/" + UUID.randomUUID().toString() + "." + bgmItemModel.getType(), bgmItemModel.getPath());
        }

    }

    /**
     * Sets the initial view state from the settings and the saved draft. It runs before
     * initListener, so restoring the draft does not pass through the text watcher.
     */
    @Override
    protected void initView() {
        if (MainActivity.appSettingModel != null) {
            totalInput = MainActivity.appSettingModel.getWord_number();
            if (MainActivity.appSettingModel.getApp_name() != null && MainActivity.appSettingModel.getApp_name().length() > 0) {
                binding.tvTitle.setText(MainActivity.appSettingModel.getApp_name());
            }
        }

        binding.tvCount.setText(String.format("0/%d", totalInput));
        binding.ivRadioMp3.setSelected(true);

        String txtSave = SPUtils.getInstance().getString("SPU_CONTENT_SAVE");

        if (txtSave != null && txtSave.length() > 0) {
            binding.etContent.setText(txtSave);
            binding.etContent.setSelection(binding.etContent.getText().length());
            // The counter is set by hand because the watcher that normally updates it is not
            // attached yet.
            binding.tvCount.setText(String.format("%d/%d", binding.etContent.getText().toString().length(), totalInput));
        }

        // These labels are the baseline for the first preview's repeat check.
        anchorOld = binding.tvName.getText().toString();
        emotionOld = binding.tvDesc.getText().toString();
        bgmOld = binding.tvChangeMusic.getText().toString();
        // A configured preview length of 0 or less keeps the layout's label.
        if (MainActivity.appSettingModel != null) {
            int feeLimit = MainActivity.appSettingModel.getAudition_word_number();
            if (feeLimit > 0) {
                binding.tvFirst20.setText("试听前" + feeLimit + "字");
            }
        }

        // The version text is best effort; a failure leaves the label unchanged.
        try {
            String v = getversioncode();
            binding.tvVersion.setText("版本：" + v);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a preview, playing or still preparing, when leaving the page and resets the
        // button. A setting of 0 or less falls back to 20, as initView does.
        if (MainActivity.mediaPlayer != null) {
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
            }
            MainActivity.mediaPlayer.reset();
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
        }

        // Clearing first20 also stops a preview still being synthesized from starting playback
        // after this page is left, since waitLoop4Complete checks the flag.
        first20 = false;
        int feeLimit = 20;
        if (MainActivity.appSettingModel != null) {
            feeLimit = MainActivity.appSettingModel.getAudition_word_number();
            if (feeLimit <= 0) {
                feeLimit = 20;
            }
        }
        binding.tvFirst20.setText("试听前" + feeLimit + "字");
        binding.tvFirst20.setSelected(false);
    }


    /**
     * Plays a preview address in the player shared through MainActivity. Any previous player is
     * released first, so only one preview plays at a time. Playback starts asynchronously once the
     * player is prepared.
     */
    private void playAudio(String localurl) {
        if (MainActivity.mediaPlayer != null) {
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
            }
            MainActivity.mediaPlayer.reset();
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
        }

        if (!MusicUtils.isConnectNetword(getContext())) {
            ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
            return;
        }

        {
            MainActivity.mediaPlayer = new MediaPlayer();
            try {
                //设置声音资源，可以是R文件，多媒体id，uri
                MainActivity.mediaPlayer.setDataSource(getContext(), Uri.parse(localurl));
                //准备资源
                MainActivity.mediaPlayer.prepareAsync();
                MainActivity.mediaPlayer.setLooping(false);
                MainActivity.mediaPlayer.setScreenOnWhilePlaying(true);
                MainActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //开始播放
                        MainActivity.mediaPlayer.start();
                    }
                });

                // When playback ends on its own, the button returns to its preview label.
                MainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //结束播放
                        first20 = false;
                        int feeLimit = 20;
                        if (MainActivity.appSettingModel != null) {
                            feeLimit = MainActivity.appSettingModel.getAudition_word_number();
                        }
                        binding.tvFirst20.setText("试听前" + feeLimit + "字");
                        binding.tvFirst20.setSelected(false);
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    // 等待TTS服务处理结束，长文本一般需要等待较长时间。
    private void waitLoop4Complete(String url, String appKey, String ttsToken, String taskId, String requestId) {
        // 构建请求查询状态的URL
        String queryUrl = url + "?"
                + "appkey=" + appKey
                + "&task_id=" + taskId
                + "&token=" + ttsToken
                + "&request_id=" + requestId;
        System.out.println("query url = " + url + " task_id = " + taskId);

        // One client serves all polls. Each request is synchronous, and the loop sleeps three
        // seconds between polls, so this method blocks its caller until a reply ends the task and
        // must not run on the main thread.
        OkHttpClient client = new OkHttpClient();
        while (true) {
            Request request = new Request.Builder()
                    .url(queryUrl)
                    .get()
                    .build();

            try {
                // 发送请求并获取响应
                Response response = client.newCall(request).execute();
                // The body is read before the response is closed, because it cannot be read
                // afterwards.
                String resp = response.body().string();

                // 关闭响应
                response.close();

                System.out.println("waitLoop4Complete = " + resp);

                // 解析JSON响应
                JSONObject json = JSON.parseObject(resp);

                // 检查是否处理完成
                if ((json.containsKey("error_code") && json.getIntValue("error_code") == 20000000)
                        && (json.containsKey("data"))
                        && ((json.getJSONObject("data")).getString("audio_address")) != null) {
                    // 处理完成，获取音频地址
                    JSONObject data = json.getJSONObject("data");
                    String audioAddress = data.getString("audio_address");
                    // Storing the address lets a repeat preview with the same inputs replay it
                    // without a new request.
                    first20Url = audioAddress;

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Playback starts only if the preview is still wanted; a submission or
                            // onPause in the meantime clears first20.
                            if (first20) {
                                binding.tvFirst20.setText("停止播放");
                                binding.tvFirst20.setSelected(true);
                                playAudio(first20Url);
                            }
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    break; // 退出循环
                }
                // Any other code means the task failed, and polling it again cannot help.
                if (!json.containsKey("error_code") || json.getIntValue("error_code") != 20000000) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastMsg.showToast("系统异常，请联系客服");
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    });
                    break;
                }

                // 处理未完成，等待一段时间后继续查询
                LogUtils.i("Tts Queuing...");
                // Reaching this point means the success code came back without an audio address
                // yet, so the task is still running.
                Thread.sleep(3000); // 每3秒查询一次
            } catch (Exception e) {
                e.printStackTrace();
                // A failed query waits as long as an unfinished one before asking again.
                SystemClock.sleep(3000);
            }
        }
    }

    /**
     * Sends one synthesis request built from the sliders, the anchor, the format and the optional
     * music path. isAll marks a preview: its settings are recorded for the repeat check, and the
     * reply is polled for audio. Otherwise the task is saved as a work and the tab switches.
     */
    private void translateTtsText(String ttsName, String content, boolean isAll, String orderid) {
        // Progress p maps to volume (p+1)*10 and to speed and pitch (p+1)*100-500. Example: p = 4
        // gives volume 50 with speed and pitch 0, and p = 0 gives 10 and -400.
        int volume = (binding.seekBarVal.getProgress() + 1) * 10;
        int speed = (binding.seekBarSpeed.getProgress() + 1) * 100 - 500;
        int pitch = (binding.seekBarHigh.getProgress() + 1) * 100 - 500;
        int volumnBgm = (binding.seekBarMusic.getProgress() + 1) * 10;
        if (isAll) {
            first20Volume = volume;
            first20Speed = speed;
            first20pitch = pitch;
            bgmVolumOld = volumnBgm;
        }

        String voice = anchorItemModel.getVoice();
        String emotion = anchorItemModel.getEmotion();
        String serialNum = Build.SERIAL;
        String token = ttsToken;
        // Output is WAV unless the MP3 option is selected; initView selects MP3 by default.
        String outType = "wav";
        if (binding.ivRadioMp3.isSelected()) {
            outType = "mp3";
        }

        // Stays null when no music is chosen or no upload has stored a path.
        String bgmOssPath = null;

        if (bgmItemModel != null) {
            bgmOssPath = bgmItemModel.getOssPath();
        }

        AppBiz.ttsText(voice, emotion, orderid, content, serialNum, token, volume, speed, pitch, outType, bgmOssPath, volumnBgm, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                // The request counts as accepted only with error_code 20000000; its task id and
                // request id are needed to poll or to store the work.
                JSONObject json = JSON.parseObject(obj);
                if ((json.containsKey("error_code") && json.getIntValue("error_code") == 20000000)) {
                    JSONObject data = json.getJSONObject("data");
                    String taskId = data.getString("task_id");
                    String requestId = json.getString("request_id");

                    // The preview poll runs inside this callback and blocks whichever thread
                    // delivers it until the audio is ready.
                    if (isAll) {
                        // 取第一段文字，进行试听
                        waitLoop4Complete(MainActivity.appSettingModel.getTts_async_url(), MainActivity.appSettingModel.getTts_key(), ttsToken, taskId, requestId);

                    } else {
                        String name = ttsName;

                        // Example: ttsName "Hello worl" becomes "Hello wo", giving a title of the
                        // anchor name followed by "-Hello wo".
                        if (ttsName.length() > 8) {
                            name = ttsName.substring(0, 8);
                        }

                        String title = anchorItemModel.getName() + "-" + name;
                        WorksItemModel modelInfo = new WorksItemModel();
                        modelInfo.setTaskId(taskId);
                        modelInfo.setRequestId(requestId);
                        modelInfo.setTitle(title);
                        // Dividing back gives progress plus one, the number shown on each slider's
                        // label: volume 50 stores 5, and speed 0 stores 5.
                        modelInfo.setVolume(volume / 10);
                        modelInfo.setSpeed((speed + 500) / 100);
                        modelInfo.setPitch((pitch + 500) / 100);
                        modelInfo.setAnchor(anchorItemModel.getName());

                        if (binding.ivRadioMp3.isSelected()) {
                            modelInfo.setType("mp3");
                        } else {
                            modelInfo.setType("wav");
                        }
                        if (orderid != null) {
                            modelInfo.setOrderid(orderid);
                        }

                        // The work is saved before the TAB_JUMP event is posted on the main
                        // thread.
                        WorksInfoHelper.saveWorks(getContext(), modelInfo);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new MessageEvent("TAB_JUMP", 1));

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });

                    }
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastMsg.showToast("系统异常，请联系客服");
                            // Removing the cached token makes the getToken call below request a
                            // fresh one instead of reusing it.
                            SPUtils.getInstance().remove("SPU_TOKEN_CONTENT");
                            getToken();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                        }
                    });

                }
            }

            @Override
            public void onError(String obj) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastMsg.showToast(obj);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                    }
                });
            }
        });

        if (nui_tts_instance == null) {
            nui_tts_instance = new NativeNui(Constants.ModeType.MODE_TTS);
        }

        nui_tts_instance.startTts("1", "", content);
    }

    /**
     * Last fallback: takes the first anchor that AppBiz.getAnchor(1, 1) returns. An empty reply
     * leaves the anchor null, so requests stay blocked until a later resume or a selection.
     */
    private void getOneAnchor() {
        AppBiz.getAnchor(1, 1, new RetrofitCallback<List<AnchorItemModel>>() {
            @Override
            public void onSuccess(List<AnchorItemModel> objs) {
                super.onSuccess(objs);
                if (objs != null && objs.size() > 0) {
                    AnchorItemModel anchorSave = objs.get(0);
                    updateAnchor(anchorSave);
                }
            }
        });
    }

    /**
     * Second fallback, used only when settings exist: it asks for the configured default voice and
     * picks an entry whose emotion equals the configured one, or an entry with no emotion when
     * none is configured. Without a match it takes the first entry, and an empty reply falls back
     * to getOneAnchor.
     */
    private void getDefaultAnchor() {
        // 采用设置中的默认主播和情感
        if (MainActivity.appSettingModel != null) {
            String emotion = MainActivity.appSettingModel.getDefault_voice_emotion();
            AppBiz.getAnchorByVoice(MainActivity.appSettingModel.getDefault_voice(), MainActivity.appSettingModel.getDefault_voice_emotion(), new RetrofitCallback<List<AnchorItemModel>>() {
                @Override
                public void onSuccess(List<AnchorItemModel> objs) {
                    super.onSuccess(objs);

                    if (objs != null && objs.size() > 0) {
                        AnchorItemModel anchorSave = objs.get(0);

                        // The loop does not stop at a match, so when several entries match, the
                        // last one wins.
                        for (AnchorItemModel anchorItemModel1 : objs) {
                            if (emotion != null && emotion.length() > 0) {

                                if (!emotion.equals(anchorItemModel1.getEmotion())) {
                                    continue;
                                }

                            } else if (anchorItemModel1.getEmotion() != null && anchorItemModel1.getEmotion().length() != 0) {
                                continue;
                            }

                            anchorSave = anchorItemModel1;
                        }

                        updateAnchor(anchorSave);
                    } else {
                        getOneAnchor();
                    }

                }
            });
        }
    }

    /**
     * Restores the anchor when none is set, trying three sources in turn: the voice and emotion
     * saved by onMessageEvent, the default from the settings, and finally the first anchor on the
     * server.
     */
    @Override
    protected void initData() {
        if (anchorItemModel == null) {
            // 页面销毁后，刚打开时默认化主播信息，先从保存中获取，无保存时，采用设置中的默认声音，无配置时，就只能获取服务器第一个

            String voiceSave = SPUtils.getInstance().getString("SPU_SELECT_ANCHOR", "");
            String emotion = SPUtils.getInstance().getString("SPU_SELECT_EMOTION", "");
            // An empty saved emotion matches only entries with no emotion. The first match wins,
            // and no match moves on to the configured default.
            if (voiceSave.length() > 0) {
                AppBiz.getAnchorByVoice(voiceSave, emotion, new RetrofitCallback<List<AnchorItemModel>>() {
                    @Override
                    public void onSuccess(List<AnchorItemModel> objs) {
                        super.onSuccess(objs);

                        if (objs != null && objs.size() > 0) {
                            AnchorItemModel anchorSave = null;

                            for (AnchorItemModel anchorItemModel1 : objs) {
                                if (emotion != null && emotion.length() > 0) {

                                    if (emotion.equals(anchorItemModel1.getEmotion())) {
                                        anchorSave = anchorItemModel1;
                                        break;
                                    }

                                } else if (anchorItemModel1.getEmotion() == null || anchorItemModel1.getEmotion().length() == 0) {
                                    anchorSave = anchorItemModel1;
                                    break;
                                }

                            }

                            if (anchorSave != null) {
                                updateAnchor(anchorSave);
                                return;
                            }
                        }

                        getDefaultAnchor();

                    }
                });
            } else {
                getDefaultAnchor();
            }

        }

    }

    /**
     * Sets the anchor used by requests and shows its avatar, name and intro; the name and intro
     * labels feed the preview repeat check.
     */
    private void updateAnchor(AnchorItemModel anchorItemModel1) {
        anchorItemModel = anchorItemModel1;

        Glide.with(getContext()).load(anchorItemModel.getAvatar_url()).into(binding.ivHead);
        binding.tvName.setText(anchorItemModel.getName());
        binding.tvDesc.setText(anchorItemModel.getIntro());

    }

    private void updateBgm(BgmItemModel model) {
        bgmItemModel = model;
        if (bgmItemModel != null) {
            binding.tvChangeMusic.setText(bgmItemModel.getName());
        } else {
            binding.tvChangeMusic.setText("请选择");
        }

    }

    /**
     * Handles selection events. An anchor choice is applied, and its voice and emotion are saved
     * for initData on a later start. A music event sets the music, or clears it when the message
     * is not a music model.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent mssageEvent) {
        String flag = mssageEvent.getAction();
        switch (flag) {
            case "ANCHOR_SELECT_MODEL":
                if (mssageEvent.getMessage() instanceof AnchorItemModel) {
                    AnchorItemModel anchorItemModel1 = (AnchorItemModel) mssageEvent.getMessage();
                    updateAnchor(anchorItemModel1);
                    SPUtils.getInstance().put("SPU_SELECT_ANCHOR", anchorItemModel1.getVoice());

                    // An anchor without emotion removes the saved emotion, so initData later looks
                    // for the entry with no emotion.
                    if (anchorItemModel1.getEmotion() != null && anchorItemModel1.getEmotion().length() > 0) {
                        SPUtils.getInstance().put("SPU_SELECT_EMOTION", anchorItemModel1.getEmotion());
                    } else {
                        SPUtils.getInstance().remove("SPU_SELECT_EMOTION");

                    }

                }

                break;
            case "BGM_SELECT_MODEL":
                if (mssageEvent.getMessage() instanceof BgmItemModel) {
                    BgmItemModel bgmItemModel1 = (BgmItemModel) mssageEvent.getMessage();
                    updateBgm(bgmItemModel1);
                } else {
                    updateBgm(null);
                }
                break;
        }
    }

    /**
     * Fills ttsToken from the SPUtils cache while its stored expiry is in the future; otherwise it
     * asks the server and caches the new token with its expiry. The request is asynchronous, so
     * ttsToken keeps its old value until the reply arrives.
     */
    private void getToken() {
        String tokenContent = SPUtils.getInstance().getString("SPU_TOKEN_CONTENT");

        int headExpire = SPUtils.getInstance().getInt("SPU_TOKEN_EXPIRE", 0);
        int timeNow = (int) (System.currentTimeMillis() / 1000L);
        // The cached token is reused only while the stored expiry, in epoch seconds, is later than
        // now. SPUtils answers "" for a removed token, which is no token either.
        if (null != tokenContent && !tokenContent.isEmpty() && headExpire > timeNow) {
            ttsToken = tokenContent;
            return;
        }

        AppBiz.getToken(new RetrofitCallback<TokenModel>() {
            @Override
            public void onSuccess(TokenModel obj) {
                super.onSuccess(obj);
                ttsToken = obj.getId();
                SPUtils.getInstance().put("SPU_TOKEN_CONTENT", obj.getId());
                SPUtils.getInstance().put("SPU_TOKEN_EXPIRE", obj.getExpireTime());
            }

        });
    }

    /**
     * Applies the same expiry caching as getToken to the storage credentials, which are kept as
     * JSON. Either path then calls uploadBgm with the order id, and a server error shows its
     * message and closes the progress dialog.
     */
    private void getOssToken(String orderid) {
        String tokenContent = SPUtils.getInstance().getString("SPU_OSS_TOKEN_CONTENT");

        int headExpire = SPUtils.getInstance().getInt("SPU_OSS_TOKEN_EXPIRE", 0);
        int timeNow = (int) (System.currentTimeMillis() / 1000L);
        if (null != tokenContent && headExpire > timeNow) {
            Gson gson = new Gson();
            // The cached JSON is what toJSONString wrote after the last successful fetch.
            ossTokenModel = gson.fromJson(tokenContent, OssTokenModel.class);
            uploadBgm(orderid);
            return;
        }

        AppBiz.getOssToken(new RetrofitCallback<OssTokenModel>() {
            @Override
            public void onSuccess(OssTokenModel obj) {
                super.onSuccess(obj);
                ossTokenModel = obj;
                SPUtils.getInstance().put("SPU_OSS_TOKEN_CONTENT", JSONObject.toJSONString(obj));
                SPUtils.getInstance().put("SPU_OSS_TOKEN_EXPIRE", obj.getExpiration());
                uploadBgm(orderid);
            }

            @Override
            public void onError(String message) {
                ToastMsg.showToast(message);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns the version name of the installed package for initView. Lookup failures propagate to
     * the caller, which ignores them.
     */
    private String getversioncode() throws Exception {
        return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
    }

    /**
     * Returns fragment_home, the same layout that FragmentHomeBinding inflates in onCreateView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }
}
