/*
 * Launch screen that gates startup on privacy consent stored in SharedPreferences under
 * "SPU_AGREE_ED". On first run a dialog either records agreement and continues, or closes the
 * screen when declined. Continuing fetches app settings into a static field on MainActivity.
 * Whether the fetch succeeds or fails, it then opens home and finishes itself.
 */
package com.valvono.app;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.valvono.app.base.BaseActivity;
import com.valvono.app.biz.AppBiz;
import com.valvono.app.databinding.ActivityLaunchBinding;
import com.valvono.app.dialog.PrivDialog;
import com.valvono.app.helper.ARouterHelper;
import com.valvono.app.https.RetrofitCallback;
import com.valvono.app.listener.OnNoDoubleClickListener;
import com.valvono.app.model.AppSettingModel;
import com.valvono.app.utils.ThreadUtils;
import com.valvono.app.utils.ToastMsg;

public class LaunchActivity extends BaseActivity {

    ActivityLaunchBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLaunchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        requestOrientation();
        setSwipeBackEnable(false);
        immersionBarWhiteInit();

        initView();


    }


    /**
     * Called only after consent, either right away or from the dialog's positive button.
     */
    private void initApp() {
        AppBiz.getAppSetting(new RetrofitCallback<AppSettingModel>(){
            @Override
            public void onSuccess(AppSettingModel t) {
                super.onSuccess(t);
                // Shared static that MainActivity.onResume checks; when it is still null there,
                // that method requests the settings again.
                MainActivity.appSettingModel = t;
                // The runnable is handed to ThreadUtils with 1000, so the launch screen stays up
                // before home opens.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ARouterHelper.goHome();
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onError(String msg) {
                // An error still leads to home after the same wait, so a failed settings request
                // never blocks entry; appSettingModel simply stays null.
                ToastMsg.showToast(msg);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ARouterHelper.goHome();
                        finish();
                    }
                }, 1000);
            }
        });
    }

    private void endApp() {
        finish();
    }

    private void initView() {

        // A missing key reads as 0, meaning not yet agreed; only agreement writes 1, so the dialog
        // keeps appearing until the user accepts once.
        int agree = SPUtils.getInstance().getInt("SPU_AGREE_ED", 0);
        if (agree == 0) {
            PrivDialog privDialog = new PrivDialog(LaunchActivity.this).builder();
            privDialog.setPositiveButton(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The flag is written before initApp, so later launches skip the dialog even
                    // if this startup is interrupted.
                    SPUtils.getInstance().put("SPU_AGREE_ED", 1);

                    privDialog.dismiss();
                    initApp();
                }
            });
            privDialog.setNegativeButton(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Declining stores nothing, so the dialog appears again on the next launch.
                    endApp();
                }
            });
            privDialog.show();
        } else {
            initApp();
        }


    }



}
