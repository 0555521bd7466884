/*
 * Serves a fixed list of fragments as ViewPager pages and supplies tab titles from a parallel
 * string array; both are kept as the references the caller passed in.
 */
package com.melvalia.artful.photoeditor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MustFragAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments=null;
    private String[] titles;
    public MustFragAdapter(FragmentManager fm,List<Fragment> fg,String[] titles) {
        super(fm);
        this.fragments=fg;
        this.titles=titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end falls back to the first fragment instead of throwing; an empty
        // list would still throw here.
        return position < fragments.size() ? fragments.get(position) : fragments.get(0);
    }

    /**
     * 每个tab标签的字标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.length > 0) {
            // Titles are indexed by page position, so a non-empty array needs at least getCount()
            // entries.
            return titles[position];
        } else {
            return null;
        }
    }
}
