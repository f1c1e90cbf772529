/*
 * Shows a fixed list of fragments in a ViewPager without removing them: a page entering range is
 * added once and later re-attached, and a page leaving range is only detached, so its instance and
 * state survive. Changes from one ViewPager update are queued in one shared transaction that
 * finishUpdate commits. primary tracks the current page so only it has menu and user-visible hint
 * switched on.
 */
package com.obtevan.poetry.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的页面是 android.app.Fragment：页面加到 ViewPager 里，滑出缓存范围时 detach，
 * 标题给 TabLayout 用
 */
public class MainPagerAdapter extends PagerAdapter {

    private FragmentManager fm;
    private List<Fragment> fragments;
    private List<String> titles;
    private FragmentTransaction transaction;
    private Fragment primary;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this.fm = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the transaction an earlier call in this update opened, so all page changes commit
        // together.
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        Fragment fragment = fragments.get(position);
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(container.getId(), fragment);
        }
        // Pages built ahead of the swipe start hidden, so they add no menu items and do not act
        // visible.
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fm.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
                primary.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Runs synchronously so fragment views exist before ViewPager calls isViewFromObject;
            // the state-loss form avoids an exception after state is saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
