/*
 * Supplies the three introduction pages to the pager in IntroductionActivity. Each getItem call
 * builds a fresh fragment, and FragmentStatePagerAdapter keeps or restores it by position.
 */
package com.ralriren.tienbac.emoji.Introduction;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public ViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Position 0, and any value other than 1 or 2, yields the first page, so an out-of-range
        // index still returns a fragment.
        switch (position) {
            case 1:
                fragment = new IntroFragment2();
                break;
            case 2:
                fragment = new IntroFragment3();
                break;
            default:
                fragment = new IntroFragment1();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the page positions 0..2 handled in getItem and the bounds used by
        // IntroductionActivity's buttons and listener.
        return 3;
    }
}
