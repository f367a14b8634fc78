/*
 * Shows the second introduction page by inflating fragment_intro2. ViewPagerAdapter creates it for
 * position 1. It keeps no fields, reads no arguments and adds nothing beyond the superclass calls.
 */
package com.ralriren.tienbac.emoji.Introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.emoji.makeover.playtime.R;

public class IntroFragment2 extends Fragment {

    public IntroFragment2() {
        // Required empty public constructor
    }

    /**
     * Same factory pattern as the other intro pages: a fresh instance with an empty argument
     * Bundle attached.
     */
    public static IntroFragment2 newInstance() {
        IntroFragment2 fragment = new IntroFragment2();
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
        return inflater.inflate(R.layout.fragment_intro2, container, false);
    }
    /**
     * Runs after onCreateView returns the inflated layout. Only the superclass call is made, so it
     * is the place where views from fragment_intro2 could be looked up.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
