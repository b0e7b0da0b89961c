/*
 * Shows either the user agreement or the privacy policy, chosen by the injected type field. It
 * first sets a local title, then fetches the title and HTML body from the server and renders them
 * into the content text view. When there is no network it shows a toast and stops, so only the
 * placeholder title remains. An image getter scales remote images to the screen width, keeping
 * their aspect ratio.
 */
package com.valvono.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.valvono.app.base.BaseActivity;
import com.valvono.app.biz.AppBiz;
import com.valvono.app.databinding.ActivityCommonInfoBinding;
import com.valvono.app.https.RetrofitCallback;
import com.valvono.app.model.TitleContentModel;
import com.valvono.app.utils.MusicUtils;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.utils.ToastMsg;

import java.net.URL;

public class CommonInfoActivity extends BaseActivity {

    /**
     * Compared against type to pick the document; 1 selects the user agreement and 2 the privacy
     * policy.
     */
    public static int COMMON_INFO_USER = 1;
    public static int COMMON_INFO_PRIV = 2;

    ActivityCommonInfoBinding binding;

    /**
     * Set from the "type" intent extra by the injector; any value other than the two constants
     * leaves the title unset and loads no content.
     */
    @Autowired
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCommonInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        requestOrientation();
        setSwipeBackEnable(true);
        immersionBarWhiteInit();
        resetSdTitleBar();

        // initView runs before initData, so a placeholder title is visible while the request is in
        // flight and if it never returns.
        initView();
        initListener();
        initData();

    }

    private void initView() {
        binding.titleLayout.getRoot().setLeftImage(R.mipmap.icon_back_white);
        // Local titles are placeholders that the server title replaces once onSuccess runs.
        if (type == COMMON_INFO_USER) {
            binding.titleLayout.getRoot().setTitle("用户协议");
        } else if (type == COMMON_INFO_PRIV) {
            binding.titleLayout.getRoot().setTitle("隐私政策");
        }
        binding.titleLayout.getRoot().setTitleColor(ResUtil.getColor(R.color.white));

    }

    private void initListener() {
    }

    private void initData() {
        // Without a connection the request is skipped entirely, leaving the content view empty.
        if (!MusicUtils.isConnectNetword(CommonInfoActivity.this)) {
            ToastMsg.showToast(ResUtil.getString(R.string.net_error_tip_msg));
            return;
        }
        if (type == COMMON_INFO_USER) {
            AppBiz.getAgreement( new RetrofitCallback<TitleContentModel>() {
                @Override
                public void onSuccess(TitleContentModel t) {
                    super.onSuccess(t);
                    // The server title overrides the placeholder, and the title color is applied
                    // again afterwards.
                    binding.titleLayout.getRoot().setTitle(t.getTitle());
                    // The body is HTML; LinkMovementMethod on the next line is what makes its
                    // links respond to taps.
                    binding.tvContent.setText(Html.fromHtml(t.getContent()));
                    binding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    binding.titleLayout.getRoot().setTitleColor(ResUtil.getColor(R.color.white));
                }
            });
        }  else if (type == COMMON_INFO_PRIV) {
            AppBiz.getPrivacy( new RetrofitCallback<TitleContentModel>() {
                @Override
                public void onSuccess(TitleContentModel t) {
                    super.onSuccess(t);
                    binding.titleLayout.getRoot().setTitle(t.getTitle());
                    binding.tvContent.setText(Html.fromHtml(t.getContent()));
                    binding.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    binding.titleLayout.getRoot().setTitleColor(ResUtil.getColor(R.color.white));
                }
            });
        }
    }

    /**
     * Loads each image source as a URL and sizes it to the screen width minus 30dp. For example, a
     * 600x300 image on a 1080px-wide screen at density 3 gets a width of 1080-90=990 and a height
     * of 300*990/600=495.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            try {
                url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
            } catch (Exception e) {
                // Any failure, such as a malformed URL or a read error, yields null instead of a
                // drawable.
                return null;
            }
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            int width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);

            // Multiplying by 1.0f makes the arithmetic floating point, so the ratio is not
            // truncated by integer division before scaling.
            height = (int) (height * width * 1.0f / intrinsicWidth);
            // 设置显示图片的位置
            drawable.setBounds(0, 0, width, height);

            return drawable;

        }
    };


}
