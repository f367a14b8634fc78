package com.ralriren.tienbac.emoji.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralriren.tienbac.emoji.R;
import com.ralriren.tienbac.emoji.item.ItemPhoto;

import java.util.ArrayList;

public class PhotoShowPager extends PagerAdapter {
    private ArrayList<ItemPhoto> arrPhoto;
    private Context context;
    public PhotoShowPager(Context context, ArrayList<ItemPhoto> arrPhotos) {
        arrPhoto = arrPhotos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrPhoto.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_pager, container, false);

        container.addView(view);

        final ImageView imageView = view.findViewById(R.id.im_item_photo);
        imageView.setImageURI(Uri.parse(arrPhoto.get(position).getLink()));
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
        // changes to the list always show.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This matches because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
