/*
 * Main screen with three tabs, kept in step through currentTabPosition by a ViewPager and a
 * CommonTabLayout that update each other. It listens on EventBus: START_FOR events open the system
 * folder picker, and TAB_JUMP switches tabs. When the picker returns, the granted tree URI is made
 * persistent, saved as "freeUri", and reported back as a FREE_URI event that carries the original
 * message. On resume it requests app settings again while the shared static copy is still null.
 */
package com.valvono.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.valvono.app.adapter.CustomPagerAdapter;
import com.valvono.app.base.BaseActivity;
import com.valvono.app.biz.AppBiz;
import com.valvono.app.databinding.ActivityMainBinding;
import com.valvono.app.fragment.HomeFragment;
import com.valvono.app.fragment.SampleFragment;
import com.valvono.app.fragment.WorksFragment;
import com.valvono.app.https.RetrofitCallback;
import com.valvono.app.listener.OnViewPagerChangeListener;
import com.valvono.app.model.AppSettingModel;
import com.valvono.app.model.MessageEvent;
import com.valvono.app.model.TabEntityCustom;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.utils.StatusBarUtils;
import com.valvono.app.utils.ToastMsg;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import u6e6u6d6u6eb.u6e6u6d6u6eb.u6e6u6d6u6e8.AppInitializer;

public class MainActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the folder picker's result.
     */
    private static int REQUEST_CODE_FOR_DIR = 1001;

    ActivityMainBinding binding;

    /**
     * Restored from "index" in saved state and from new intents, and written back in
     * onSaveInstanceState.
     */
    private int currentTabPosition = 0;

    /**
     * Filled by LaunchActivity; being static, it outlives this activity's instances within the
     * process.
     */
    public static AppSettingModel appSettingModel;
    private boolean isSample = false;// true 时对应 START_FOR_2 / FREE_URI_2

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive and unregistered in onDestroy, so events are
        // handled only while this instance exists.
        EventBus.getDefault().register(this);

        requestOrientation();
        if (savedInstanceState != null) {
            currentTabPosition = savedInstanceState.getInt("index", 0);
        }
        setSwipeBackEnable(false);
        immersionBarWhiteInit();
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initView();
        initListener();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Actions not listed here are ignored.
        switch (event.getAction()) {
            case "START_FOR_1":
                // EXTRA_INITIAL_URI needs API 26, so on older versions the request is dropped and
                // no FREE_URI event is ever posted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    isSample = false;
                    // The message is kept so that onActivityResult can echo it back in the
                    // FREE_URI event.
                    startForIndex = event.getMessage().toString();
                    startFor(this);
                }
                break;
            case "START_FOR_2":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    isSample = true;
                    startForIndex = event.getMessage().toString();
                    startFor(this);
                }
                break;
            case "TAB_JUMP":
                // The message must be an integer string; otherwise parseInt throws
                // NumberFormatException before the tab changes.
                currentTabPosition = Integer.parseInt(event.getMessage().toString());
                binding.viewPager.setCurrentItem(currentTabPosition, false);
                ToastMsg.showToast("提交成功，1~10分钟左右完成");
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // An intent without "index" resets the screen to the first tab.
            currentTabPosition = intent.getIntExtra("index", 0);
            binding.commonTabLayout.setCurrentTab(currentTabPosition);
            binding.viewPager.setCurrentItem(currentTabPosition, false);
        }

    }

    protected void initView() {
        AppInitializer.init(this);

        // The order here must match getFragments and getTabEntity, because all three are indexed
        // by the same position, 0 to 2.
        String[] mTitles = {"首页", "我的作品", "语音样例"};

        binding.viewPager.setAdapter(new CustomPagerAdapter(getSupportFragmentManager(),
                getFragments(),
                mTitles));

        // 给ViewPager设置相应的间距
        int topBar = StatusBarUtils.getHeight(this);
        // The pager is pushed down by the status bar height so that its content starts below the
        // status bar; when the height is 0 the layout is left alone.
        if (topBar > 0) {
            ConstraintLayout.LayoutParams vpParams = (ConstraintLayout.LayoutParams) binding.viewPager.getLayoutParams();
            vpParams.topMargin = topBar;

            binding.viewPager.setLayoutParams(vpParams);
        }
        binding.commonTabLayout.setTabData(getTabEntity(mTitles));
        // The dimension resource is read in pixels and converted to dp before being passed to the
        // tab layout.
        binding.commonTabLayout.setTextsize(SizeUtils.px2dp(ResUtil.getDimen(R.dimen.dp_16)));
        // A limit of 3 covers both neighbours of every page, so all three fragments stay alive.
        binding.viewPager.setOffscreenPageLimit(3);
        binding.commonTabLayout.setCurrentTab(currentTabPosition);
    }

    private void initListener() {
        // Swipes move the tab indicator and tab taps move the pager; each path records the
        // position so that the saved state matches the last selection.
        binding.viewPager.addOnPageChangeListener(new OnViewPagerChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTabPosition = position;
                binding.commonTabLayout.setCurrentTab(currentTabPosition);
            }
        });

        binding.commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                binding.viewPager.setCurrentItem(position, false);
                currentTabPosition = position;

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        binding.commonTabLayout.setCurrentTab(currentTabPosition);
    }

    public void initData() {


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only runs while LaunchActivity has not stored settings, for example after its request
        // failed, and is attempted on every resume until the field is set.
        if (appSettingModel == null) {
            AppBiz.getAppSetting(new RetrofitCallback<AppSettingModel>() {
                @Override
                public void onSuccess(AppSettingModel t) {
                    super.onSuccess(t);

                }
            });
        }


    }

    public static MediaPlayer mediaPlayer;

    private String startForIndex;

    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> mFragments = new ArrayList<>(3);
        mFragments.add(HomeFragment.getInstance());
        mFragments.add(WorksFragment.getInstance());
        mFragments.add(SampleFragment.getInstance());
        return mFragments;
    }

    private ArrayList<CustomTabEntity> getTabEntity(String[] mTitles) {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntityCustom(mTitles[0], R.mipmap.tab_home, R.mipmap.tab_home_un));
        mTabEntities.add(new TabEntityCustom(mTitles[1], R.mipmap.tab_record, R.mipmap.tab_record_un));
        mTabEntities.add(new TabEntityCustom(mTitles[2], R.mipmap.tab_sample, R.mipmap.tab_sample_un));
        return mTabEntities;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab index so onCreate can reselect it after the activity is recreated.
        if (binding.commonTabLayout != null) {
            outState.putInt("index", currentTabPosition);
        }
    }

    /**
     * 获取文件访问权限 Android
     */
    public static void startFor(Activity activity) {
        // The picker is opened at primary storage's Android/data tree; DocumentFile supplies the
        // URI passed as the initial location.
        DocumentFile file = DocumentFile.fromTreeUri(activity, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"));
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Asks for read and write access that is persistable and covers the whole subtree under
        // the chosen folder.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, file.getUri());
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_DIR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so nothing is stored and no event is posted.
        if (requestCode == REQUEST_CODE_FOR_DIR && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                int takeFlags = data.getFlags();
                // Only the read and write bits are kept, because takePersistableUriPermission
                // accepts just those. For example, returned flags of read|write|persistable are
                // reduced to read|write.
                takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
                // Each grant overwrites the previously stored URI.
                SPUtils.getInstance().put("freeUri", uri.toString());
                // isSample chooses the event name, and startForIndex carries the original message
                // back to the subscriber.
                EventBus.getDefault().post(new MessageEvent(isSample ? "FREE_URI_2" : "FREE_URI_1", startForIndex));
            }
        }
    }
}
