/*
 * Shows the first introduction page as a fragment with no state of its own that only inflates
 * fragment_intro1. ViewPagerAdapter builds it directly for position 0 and for any position other
 * than 1 or 2.
 */
package com.ralriren.tienbac.emoji.Introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.emoji.makeover.playtime.R;

public class IntroFragment1 extends Fragment {

    public IntroFragment1() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty Bundle, so getArguments() returns a non-null bundle with no keys. The
     * adapter uses the constructor instead, so pages it builds have no arguments set.
     */
    public static IntroFragment1 newInstance() {
        IntroFragment1 fragment = new IntroFragment1();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_intro1, container, false);
    }
}
