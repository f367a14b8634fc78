/*
 * Lists languages as rows with a name and a checkbox, keeping at most one row checked through
 * checkIndex. A tap logs an event and shows a medium native ad; if it lands on a different row,
 * both the old and new rows are rebound and the new position goes to IClickItemLanguage. Binding
 * colours the checked row's name with colorPrimary and the rest black.
 */
package com.ralriren.tienbac.emoji.language;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.emoji.makeover.playtime.R;
import com.ralriren.tienbac.emoji.ultis.AdsUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private final IClickItemLanguage iClickItemLanguage;
    private final Context mContext;
    private final ArrayList<LanguageObject> mListLanguage;
    /**
     * Position of the checked row, or -1 for none; the constructor overwrites this initial value.
     */
    private int checkIndex = -1;
    private final Activity myActivity;

    public LanguageAdapter(Context context, Activity myActivity, ArrayList<LanguageObject> lists, int checkIndex, IClickItemLanguage clickItemLanguage) {
        mContext = context;
        this.myActivity = myActivity;
        // Keeps the caller's list rather than a copy.
        mListLanguage = lists;
        iClickItemLanguage = clickItemLanguage;
        this.checkIndex = checkIndex;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_language;
        private final CheckBox check;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_language = itemView.findViewById(R.id.tv_language);
            check = itemView.findViewById(R.id.check);

            // Reads getAdapterPosition at tap time, so a recycled holder reports the row it
            // currently shows.
            itemView.setOnClickListener(view -> {

                Bundle bundle = new Bundle();
                FirebaseAnalytics.getInstance(myActivity).logEvent("Language_OnClick", bundle);

                // The ad comes before the early return, so even tapping the already checked row
                // shows it.
                new AdsUtils(myActivity).showNativeAdsMedium(myActivity);

                if (checkIndex == getAdapterPosition()) {
                    return;
                }

                // refresh the previously checked row and the new one
                if (checkIndex != -1) {
                    notifyItemChanged(checkIndex);
                }

                // For example, with row 2 checked and a tap on row 5: row 2 rebinds unchecked,
                // checkIndex becomes 5, row 5 rebinds checked and the callback gets 5.
                checkIndex = getAdapterPosition();
                notifyItemChanged(checkIndex);
                iClickItemLanguage.onClickItemLanguage(checkIndex);
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageAdapter.ViewHolder holder, int position) {

        final LanguageObject language = mListLanguage.get(position);
        if (language == null) {
            return;
        }

        holder.tv_language.setText(language.getLang());

        // Both branches set the checkbox and colour because holders are recycled; skipping the
        // else would let a reused row keep an old check.
        if (position == checkIndex) {
            holder.check.setChecked(true);
            holder.tv_language.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            holder.check.setChecked(false);
            holder.tv_language.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (mListLanguage != null) {
            return mListLanguage.size();
        }
        return 0;
    }


}
