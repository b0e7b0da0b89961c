/*
 * Adapts a title and two icon ids to the CustomTabEntity interface used by the flyco tab layout.
 * The getters read the public fields, so a change to a field after construction changes what later
 * reads return.
 */
package com.valvono.app.model;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntityCustom implements CustomTabEntity {
    public String titleStr;
    public int tabSelectedIconId;
    public int tabUnSelectedIconId;

    public TabEntityCustom(String titleStr, int tabSelectedIconId, int tabUnSelectedIconId) {
        this.titleStr = titleStr;
        this.tabSelectedIconId = tabSelectedIconId;
        this.tabUnSelectedIconId = tabUnSelectedIconId;
    }

    @Override
    public String getTabTitle() {
        return titleStr;
    }

    @Override
    public int getTabSelectedIcon() {
        return tabSelectedIconId;
    }

    @Override
    public int getTabUnselectedIcon() {
        return tabUnSelectedIconId;
    }
}
