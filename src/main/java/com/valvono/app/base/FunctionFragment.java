/*
 * Fragment base on RxFragment with helpers that switch to another fragment and back through the
 * fragment manager. forward either hides this fragment and adds the new one, or replaces the
 * container's content. It always adds the transaction to the back stack, so popBackStack in
 * backward undoes it.
 */
package com.valvono.app.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.trello.rxlifecycle3.components.support.RxFragment;

public class FunctionFragment extends RxFragment {

    /**
     * 在当前fragment所在的容器中切换fragment
     * @param fragment 页面
     */
    public void forward(Fragment fragment, boolean iShowCurrent) {
        // getId() is the container this fragment sits in, so the new fragment lands in the same
        // place, with no back-stack name.
        forward(getId(), fragment, null, iShowCurrent);
    }

    /**
     * fragment切换
     * @param containerViewId 容器ID
     * @param fragment        fragment
     * @param tag             tag
     * @param iShowCurrent    iShowCurrent
     */
    public void forward(int containerViewId, Fragment fragment, String tag, boolean iShowCurrent) {
        if (getFragmentManager() != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Hiding keeps this fragment's view and state in place; replace removes it from the
            // container.
            if (iShowCurrent) {
                transaction.hide(this);
                transaction.add(containerViewId, fragment);
            } else {
                transaction.replace(containerViewId, fragment);
            }
            transaction.addToBackStack(tag);
            // commitAllowingStateLoss does not throw when called after state is saved, but the
            // transaction can then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 返回上一个fragment
     */
    public void backward() {
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }
}
