/*
 * Shows the third and last introduction page by inflating fragment_intro3. ViewPagerAdapter
 * creates it for position 2, where the activity's next button leaves the introduction.
 */
package com.ralriren.tienbac.emoji.Introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.emoji.makeover.playtime.R;

public class IntroFragment3 extends Fragment {

    public IntroFragment3() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance carrying an empty argument Bundle. The pager adapter does not use
     * this factory.
     */
    public static IntroFragment3 newInstance() {
        IntroFragment3 fragment = new IntroFragment3();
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
        return inflater.inflate(R.layout.fragment_intro3, container, false);
    }
}
