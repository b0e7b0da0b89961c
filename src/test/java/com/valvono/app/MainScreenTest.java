/*
 * Checks that the tab bar and the pager stay in step in both directions and that a TAB_JUMP event
 * moves both. It also checks that back must be pressed twice to leave.
 */
package com.valvono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.valvono.app.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/**
 * The three tabs, the jump to a tab, and leaving with two back presses.
 */
public class MainScreenTest extends PhoneTest {

    @Test
    public void tabsAndPagerMoveTogetherAndBackTwiceLeaves() {
        openHome();
        ViewPager pager = phone.view("viewPager");
        CommonTabLayout tabs = phone.view("common_tab_layout");

        phone.tap("语音样例");
        assertEquals(2, pager.getCurrentItem());
        // The samples page fills from the server, so its text is polled for.
        assertTrue(phone.waitFor(() -> phone.texts().contains("新闻播报"), 10));
        phone.tap("我的作品");
        assertEquals(1, pager.getCurrentItem());
        assertTrue(phone.texts().contains("没有更多了"));

        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());

        // A TAB_JUMP with value 2 switches to the third tab and shows the submit-success toast.
        // The short wait lets the event reach the screen.
        EventBus.getDefault().post(new MessageEvent("TAB_JUMP", 2));
        phone.waitSeconds(0.1);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getCurrentTab());
        assertEquals("提交成功，1~10分钟左右完成", phone.lastToast());

        // The first back press only shows the exit prompt and keeps home open.
        phone.back();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("再按一次退出应用", phone.lastToast());
        phone.back();
        assertEquals("(app closed)", phone.screenName());
    }
}
