/*
 * Fragment base that inflates the subclass layout, runs a fixed setup order and offers
 * visibility-driven loading hooks. onActivityCreated marks the view ready, then calls initView,
 * initListener, initData and onVisible in that order. onResume, onPause, onStop and
 * onHiddenChanged maintain a visible flag, and visibleLoad runs only when the view is ready and
 * visible. lazyLoad is called on resume while hasSuccessRequest is false, and the base version
 * sets it on its first call. findViewById searches the inflated root, so it works only after
 * onCreateView.
 */
package com.valvono.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvono.app.utils.SimLogUtils;

public abstract class BaseFragment extends FunctionFragment {
    public static final String TAG = BaseFragment.class.getSimpleName();
    public View rootView;
    /**
     * 视图是否加载完毕
     */
    private boolean isPrepare;
    /**
     * 视图是否可见
     */
    private boolean isVisible;
    /**
     * 是否加载过数据
     */
    protected boolean hasSuccessRequest;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        SimLogUtils.d(TAG, "onCreateView() " + toString());
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SimLogUtils.d(TAG, "onActivityCreated() "+toString());
        // Set before the init calls so that the onVisible call at the end can pass its readiness
        // check.
        isPrepare = true;
        initView();
        initListener();
        initData();
        // isVisible is set only by onResume and onHiddenChanged(false); on a first creation
        // onResume has not run yet, so this call finds it false and skips visibleLoad.
        onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        SimLogUtils.d(TAG, "onResume() "+toString());
        isVisible = true;
        // A subclass overriding lazyLoad without calling super never sets the flag, so its load
        // repeats on every resume.
        if (!hasSuccessRequest) {
            lazyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        SimLogUtils.d(TAG, "onPause() "+toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
        SimLogUtils.d(TAG, "onStop() "+toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SimLogUtils.d(TAG, "onDestroyView() "+toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPrepare = false;
    }

    public <T extends View> T findViewById(int id) {
        // Calling this before onCreateView has set rootView throws instead of returning null.
        if (rootView == null) {
            throw new NullPointerException("rootView is  null");
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) rootView.findViewById(id);
    }

    /**
     * 初始化控件
     */
    protected void initView() {
    }

    /**
     * 初始化事件监听
     */
    protected void initListener() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }


    /**
     * show后被调用
     *
     * @param hidden true 是隐藏 false 是显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            SimLogUtils.d(TAG, "base = hidden =" + hidden);
            isVisible = true;
            onVisible();
        } else {
            SimLogUtils.d(TAG, "base = hidden =" + hidden);
            isVisible = false;
            onInVisible();
        }
    }

    protected void onInVisible() {
        SimLogUtils.d(TAG, "onInVisible() "+toString());
    }


    protected void onVisible() {
        SimLogUtils.d(TAG, "onVisible() "+toString());
        // Both flags must hold; onPause and onStop clear isVisible, and onDestroy clears
        // isPrepare, which stops further loads.
        if (isPrepare && isVisible) {
            visibleLoad();
        }
    }

    /**
     * 首次onResume且尚未加载过数据时调用，用于数据初始化操作
     */
    protected void lazyLoad() {
        hasSuccessRequest = true;
        SimLogUtils.d(TAG, "lazyLoad() "+toString());
    }

    protected void visibleLoad() {
        SimLogUtils.d(TAG, "visibleLoad() "+toString());
    }

}
