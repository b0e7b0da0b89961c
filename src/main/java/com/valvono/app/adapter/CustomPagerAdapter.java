/*
 * Serves a fixed list of fragments to a ViewPager, with optional page titles. Titles passed as
 * null or empty are replaced with an empty array, so the titles field is never null.
 */
package com.valvono.app.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valvono.app.utils.EmptyUtils;

import java.util.ArrayList;

public class CustomPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public CustomPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> list) {
        this(fm, list,null);
    }

    public CustomPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> list, String[] titles) {
        // With this behavior only the visible fragment is moved to RESUMED, while the other
        // fragments stop at STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = list;
        if (EmptyUtils.isEmpty(titles)){
            this.titles = new String[0];
        }else {
            this.titles = titles;
        }

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read by position straight from the array, so one title per fragment is
        // expected.
        return titles[position];
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE reports every page as changed, so notifyDataSetChanged makes the
        // pager rebuild its pages rather than keep their old positions.
        return POSITION_NONE;
    }

    // Fragments are kept alive instead of being destroyed when paged away
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

}
