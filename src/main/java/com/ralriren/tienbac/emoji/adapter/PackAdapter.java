/*
 * Shows sticker packs as RecyclerView rows inflated from item_pack, in one of two modes fixed at
 * construction. DOWNLOAD mode loads up to five sticker previews and the last sticker from the
 * stickers' URLs, and opens the pack detail screen on tap. OWN mode loads the same previews from
 * files under the app's files directory, shows a delete button, and opens the add-to-WhatsApp
 * screen on tap. Confirming a delete updates the MMKV records, the shared list and the pack
 * folder, then notifies the adapter. Each row slides in the first time a position higher than any
 * earlier one is bound, tracked by lastPosition.
 */
package com.ralriren.tienbac.emoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralriren.tienbac.emoji.AddToWhatsappActivity;
import com.ralriren.tienbac.emoji.EmojiPackDetailActivity;
import com.ralriren.tienbac.emoji.R;
import com.ralriren.tienbac.emoji.item.Sticker;
import com.ralriren.tienbac.emoji.item.StickerPack;
import com.ralriren.tienbac.emoji.ultis.UltilsMethod;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class PackAdapter extends RecyclerView.Adapter<PackAdapter.ViewHolder> {
    Context context;
    List<StickerPack> list;
    private UltilsMethod ultilsMethod;
    /**
     * Holds one of the PackType values. The switch in onBindViewHolder has no default, so any
     * other value leaves rows with only their name set and the animation run.
     */
    private final int TYPE;
    Random random = new Random();
    /**
     * The default MMKV store. It keeps the "idKey" set of pack identifiers and one entry per pack
     * under its identifier; both are edited when a pack is deleted.
     */
    private final MMKV mmkv = MMKV.defaultMMKV();



    public interface PackType {
        int DOWNLOAD = 0;
        int OWN = 1;
    }
    /**
     * The list reference is stored as is, so the removal made by the delete dialog also changes
     * the caller's list.
     */
    public PackAdapter(Context c, List<StickerPack> input, int type) {
        context = c;
        list = input;
        TYPE = type;
        ultilsMethod = new UltilsMethod(context);
    }

    @NonNull
    @Override
    public PackAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pack, parent, false);
        return new PackAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PackAdapter.ViewHolder holder, int position) {
        StickerPack stickerPack = list.get(position);
        holder.item_pack_name.setText(stickerPack.name);
        setAnimation(holder.itemView, position);
        List<Sticker> stickers = stickerPack.getStickers();
        switch (TYPE) {
            case PackType.DOWNLOAD:
                // With a null sticker list the row gets only its name and animation. Publisher,
                // images and click handler are not set.
                if(stickers == null) break;
                // Preview slot i (0 to 4) is filled only when the list has more than i stickers.
                // With 3 stickers, imone, imtwo and imthree load indices 0, 1 and 2, and the tray
                // view loads index 2 (size - 1); imfour and imfive are left untouched.
                if (stickers.size() > 0)
                    Glide.with(context).load(stickers.get(0).imageFileUrl).into(holder.imone);
                if (stickers.size() > 0)
                    Glide.with(context).load(stickers.get(stickers.size() - 1).imageFileUrl).into(holder.pack_try_image);
                if (stickers.size() > 1)
                    Glide.with(context).load(stickers.get(1).imageFileUrl).into(holder.imtwo);
                if (stickers.size() > 1)
                    Log.d("bacdz", stickers.get(1).imageFileUrl);
                if (stickers.size() > 2)
                    Glide.with(context).load(stickers.get(2).imageFileUrl).into(holder.imthree);
                if (stickers.size() > 3)
                    Glide.with(context).load(stickers.get(3).imageFileUrl).into(holder.imfour);
                if (stickers.size() > 4)
                    Glide.with(context).load(stickers.get(4).imageFileUrl).into(holder.imfive);
                holder.item_pack_publisher.setText(stickerPack.publisher);
                // Passes the whole pack as the "sticker_pack" extra, so StickerPack must be one of
                // the types putExtra accepts.
                holder.pick.setOnClickListener(c -> {
                    context.startActivity(new Intent(context, EmojiPackDetailActivity.class).putExtra("sticker_pack", stickerPack));
                });
                break;
            case PackType.OWN:
                if(stickers == null) break;
                // For identifier "abc" this is <filesDir>/stickers_asset/abc/. The trailing slash
                // lets sticker file names be appended directly.
                String path = context.getFilesDir() + "/stickers_asset/" + stickerPack.identifier + "/";
                if (stickers.size() > 0)
                    Glide.with(context).load(path + stickers.get(0).imageFileUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(24))).into(holder.imone);
                // The tray image comes from the "try/" subfolder under the pack's trayImageUrl,
                // not from a sticker, but is still loaded only when at least one sticker exists.
                if (stickers.size() > 0)
                    Glide.with(context).load(path + "try/" + stickerPack.trayImageUrl).into(holder.pack_try_image);
                if (stickers.size() > 1)
                    Glide.with(context).load(path + stickers.get(1).imageFileUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(24))).into(holder.imtwo);
                if (stickers.size() > 2)
                    Glide.with(context).load(path + stickers.get(2).imageFileUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(24))).into(holder.imthree);
                if (stickers.size() > 3)
                    Glide.with(context).load(path + stickers.get(3).imageFileUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(24))).into(holder.imfour);
                if (stickers.size() > 4)
                    Glide.with(context).load(path + stickers.get(4).imageFileUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(24))).into(holder.imfive);


                // Only OWN mode makes this button visible and gives it the delete icon; DOWNLOAD
                // mode leaves it as inflated.
                holder.image_view_item_pack_fav.setVisibility(View.VISIBLE);
                holder.image_view_item_pack_fav.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_delete));
                holder.image_view_item_pack_fav.setOnClickListener(c -> {
                    new AlertDialog.Builder(context)
                            .setTitle("Remove pack")
                            .setMessage("Are you sure you want to remove this pack? This action can not remove the pack you had added to Whatsapp!")
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                // Defaults to an empty set, so a missing key makes the remove
                                // below a no-op before the set is written back.
                                HashSet<String> idKey = (HashSet<String>) mmkv.decodeStringSet("idKey", new HashSet<>());
                                idKey.remove(stickerPack.identifier);
                                mmkv.encode("idKey", idKey);
                                // Drops the per-pack entry stored under the identifier, after the
                                // identifier has been taken out of the index set.
                                mmkv.remove(stickerPack.identifier);
                                // the bound position goes stale after earlier removals
                                int removedAt = list.indexOf(stickerPack);
                                list.remove(stickerPack);
                                // Cutting the trailing slash makes the File point at the pack
                                // folder itself, e.g. ".../stickers_asset/abc".
                                File pathPack = new File(path.substring(0,path.length() - 1));
                                // The delete result is only logged. The MMKV records and the list
                                // are already updated whether or not the folder is removed.
                                if(ultilsMethod.deleteRecursive(pathPack)){
                                    Log.d("bacdz", "deleted " + path.substring(0,path.length() - 1));
                                } else {
                                    Log.d("bacdz", "delete fail " + path.substring(0,path.length() - 1));
                                }
                                // indexOf returns -1 when the pack is no longer in the list, for
                                // example after a second confirm on the same row, and then no
                                // notification is sent.
                                if (removedAt >= 0)
                                    notifyItemRemoved(removedAt);
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setCancelable(true).show();

                });

                // The pack goes to AddToWhatsappActivity under the extra key "1".
                holder.pick.setOnClickListener(c -> {
                    context.startActivity(new Intent(context, AddToWhatsappActivity.class).putExtra("1", stickerPack));
                });
                break;
        }
    }

    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;

    /**
     * A row animates only when its position exceeds lastPosition. After reaching 7, scrolling back
     * to 3 does not replay the slide.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation slideIn = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(slideIn);
            lastPosition = position;
        }
    }

    /**
     * Stops any animation running on the row's layout view when the row leaves the screen, so a
     * recycled holder does not carry it over.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets content.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_pack_publisher, item_pack_name;
        ImageView image_view_item_pack_fav, imone, imtwo, imthree, imfour, imfive, pack_try_image;
        ConstraintLayout layout;
        RelativeLayout pick;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_pack_publisher = itemView.findViewById(R.id.item_pack_publisher);
            item_pack_name = itemView.findViewById(R.id.item_pack_name);
            image_view_item_pack_fav = itemView.findViewById(R.id.image_view_item_pack_fav);
            imone = itemView.findViewById(R.id.sticker_one);
            imtwo = itemView.findViewById(R.id.sticker_two);
            imthree = itemView.findViewById(R.id.sticker_three);
            imfour = itemView.findViewById(R.id.sticker_four);
            imfive = itemView.findViewById(R.id.sticker_five);
            pack_try_image = itemView.findViewById(R.id.pack_try_image);
            pick = itemView.findViewById(R.id.pick_item);
            layout = itemView.findViewById(R.id.layout);
        }
        public void clearAnimation()
        {
            layout.clearAnimation();
        }
    }
}
