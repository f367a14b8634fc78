/*
 * Fullscreen screen that lists sticker packs in a RecyclerView through PackAdapter, which reads
 * stickerPacks directly. Packs arrive two ways: onListLoaded parses a JSON object with a
 * "sticker_packs" array, and the scroll listener appends pages of ten packs from listAllPack once
 * the last row is fully visible. For each pack up to 30 stickers are built into the mStickers
 * buffer, stored with Hawk under the pack id, read back into the pack and then cleared, while
 * every image URL is added to mDownloadFiles. Each append is followed by an adapter notify call so
 * the rows appear.
 */
package com.ralriren.tienbac.emoji;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralriren.tienbac.emoji.adapter.PackAdapter;
import com.ralriren.tienbac.emoji.callbacks.GetStickers;
import com.ralriren.tienbac.emoji.item.EmojiPack;
import com.ralriren.tienbac.emoji.item.Sticker;
import com.ralriren.tienbac.emoji.item.StickerPack;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiPackActivity extends AppCompatActivity implements GetStickers.Callbacks {

    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    public static final String EXTRA_STICKER_PACK = "sticker_pack";
    private static final String TAG = "EmojiPack";


    /**
     * Backing list of the adapter; both loaders append to it, and its last index drives the scroll
     * check.
     */
    ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    private RecyclerView rvPack;
    PackAdapter adapter;
    /**
     * Source for the scroll pages; index is the position in it where the next page starts.
     */
    private final List<EmojiPack> listAllPack = new ArrayList<>();
    public static String path;

    List<Sticker> mStickers;
    List<String> mEmojis;
    /**
     * Gathers the image URL of every sticker from both loaders and is never cleared here.
     */
    List<String> mDownloadFiles;
    private ShimmerFrameLayout shimmer;
    private RelativeLayout include;
    private LinearLayoutManager layoutManager;
    private int index = 0;
    private final int count = 10;
    private final int limit = 30;
    /**
     * Guards the scroll listener so a page is not posted again while one waits in the Handler.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pack_emoji);
        mStickers = new ArrayList<>();
        mEmojis = new ArrayList<>();
        mDownloadFiles = new ArrayList<>();
        // Holds one entry, and this same list is passed to every Sticker as its emoji list.
        mEmojis.add("");
        rvPack = findViewById(R.id.rv_pack_emoji);
        layoutManager = new LinearLayoutManager(this);
        rvPack.setLayoutManager(layoutManager);
        // Given the stickerPacks reference itself, so appends to it show up after the notify
        // calls.
        adapter = new PackAdapter(this, stickerPacks, PackAdapter.PackType.DOWNLOAD);
        rvPack.setAdapter(adapter);

        findViewById(R.id.imgBack).setOnClickListener(view -> {
            finish();
        });
        rvPack.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A new page starts only when the last item is fully visible, no page is in
                // progress and listAllPack has packs left.
                boolean lastItem = layoutManager.findLastCompletelyVisibleItemPosition() == stickerPacks.size() - 1;
                if (!isLoading && lastItem && index < listAllPack.size()) {
                    // Set before the page is posted, so later scroll events post no second page.
                    isLoading = true;
                    new Handler().postDelayed(() -> {
                        // Reads listAllPack from index to index + count - 1, or to its end when
                        // fewer packs are left.
                        int end = Math.min(index + count, listAllPack.size());
                        for (int i = index; i < end; i++) {
                            EmojiPack emojiPack = listAllPack.get(i);
                            Log.d("EmojiPack", "onScrolled: " + emojiPack.getName());
                            // The tray name is the last path segment of the pack's last emoji URL
                            // with spaces as underscores, and the count string is capped: 45
                            // emojis give "30", 12 give "12".
                            StickerPack pack = new StickerPack("" + emojiPack.getId(),
                                    emojiPack.getName(), "emoji.gg",
                                    getLastBitFromUrl(emojiPack.getEmojis().get(emojiPack.getEmojis().size() - 1)).replace(" ", "_"),
                                    emojiPack.getEmojis().get(emojiPack.getEmojis().size() - 1),
                                    emojiPack.getEmojis().size() < 30 ? "" + emojiPack.getEmojis().size() : "30",
                                    emojiPack.getDownload(), "premium", "trusted",
                                    "created", "user", "user image", "user id", "publisher email",
                                    "publisher website", "privacy policy website",
                                    emojiPack.getDescription());
                            stickerPacks.add(pack);
                            List<String> emojisLink = emojiPack.getEmojis();
                            int limit = Math.min(emojisLink.size(), 30);
                            for (int j = 0; j < limit; j++) {
                                String emojiApi = emojisLink.get(j);
                                // The file name swaps .png or .gif for .webp, so "a/b/party.gif"
                                // gives "party.webp", and the sticker is marked animated because
                                // the URL ends with "gif".
                                Sticker sticker = new Sticker(emojiApi, emojiApi,
                                        getLastBitFromUrl(emojiApi).replace(".png", ".webp").replace(".gif", ".webp"),
                                        mEmojis, emojiApi.endsWith("gif"));
                                mStickers.add(sticker);
                                mDownloadFiles.add(emojiApi);
                            }
                            // mStickers is a reused buffer: stored under the pack id, read back
                            // into the pack just added, then cleared.
                            Hawk.put("" + emojiPack.getId(), mStickers);
                            pack.setStickers(Hawk.get("" + emojiPack.getId(), new ArrayList<>()));
                            pack.setAnimated(isAnimated(Hawk.get("" + emojiPack.getId(), new ArrayList<>())));
                            Log.d("EmojiPack", "" + isAnimated(Hawk.get("" + emojiPack.getId(), new ArrayList<>())));
                            mStickers.clear();
                        }
                        // Announces only the new rows: with 10 packs shown and 25 in listAllPack,
                        // the page index 10 to 20 appends 10 packs, inserting 10 items at position
                        // 10; the last page appends 5.
                        adapter.notifyItemRangeInserted(stickerPacks.size() - (end - index), end - index);
                        isLoading = false;
                        // Moves by count even after a short page: 20 becomes 30, which is not
                        // below 25, so no more pages start.
                        index += count;
                        Log.d("EmojiPack", "" + stickerPacks.size());

                    }, 500);
                }
            }
        });


    }

    /**
     * A null json is skipped and headOnly is not read; a parse error ends the loop, leaving
     * earlier packs in the list without the notifyDataSetChanged call.
     */
    @Override
    public void onListLoaded(String json, boolean headOnly) {
        if (json != null) {
            try {
                try {
                    Log.d(TAG, "onListLoaded1: " + json);
                    JSONObject jsonObj = new JSONObject(json);
                    Log.d(TAG, "onListLoaded2: " + jsonObj);
                    Log.d(TAG, jsonObj.toString());
                    // optJSONArray gives null when the key is missing, so the length call throws
                    // and the outer catch logs it.
                    JSONArray jsonArray = jsonObj.optJSONArray("sticker_packs");
                    Log.d(TAG, "onListLoaded3: " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        Log.d(TAG, "onListLoaded4: " + row.getString("name"));
                        // Unlike the scroll path, the animated flag comes from the JSON row rather
                        // than from the sticker URLs.
                        stickerPacks.add(new StickerPack(row.getString("identifier"),
                                row.getString("name"), row.getString("publisher"),
                                getLastBitFromUrl(row.getString("tray_image_file")).replace(" ", "_"),
                                row.getString("publisher_email"), row.getString("publisher_website"),
                                row.getString("privacy_policy_website"), row.getString("license_agreement_website"),
                                row.getBoolean("animated_sticker_pack")
                        ));
                        JSONArray arrStickers = row.getJSONArray("stickers");
                        Log.d(TAG, "onListLoaded5: " + arrStickers.length());

                        // At most 30 stickers per pack are built, as in the scroll path.
                        int limit = 30;
                        if (arrStickers.length() < limit) {
                            limit = arrStickers.length();
                        }
                        for (int j = 0; j < limit; j++) {
                            JSONObject sticker = arrStickers.getJSONObject(j);
                            mStickers.add(new Sticker(sticker.getString("image_file"),
                                    sticker.getString("image_file"), getLastBitFromUrl(sticker.getString("image_file")).replace(".png", ".webp").replace(".gif", ".webp"),
                                    mEmojis, sticker.getString("image_file").endsWith("gif")));
                            mDownloadFiles.add(sticker.getString("image_file"));

                        }
                        row.remove("stickers");
                        row.put("stickers", mStickers);
                        Log.d(TAG, "onListLoaded6: " + mStickers.size());
                        // Stored under the pack's identifier, so a later pack with the same
                        // identifier replaces the earlier list.
                        Hawk.put(row.getString("identifier"), mStickers);
                        // The pack just added is the last one, whatever the list held before.
                        stickerPacks.get(stickerPacks.size() - 1).setStickers(Hawk.get(row.getString("identifier"), new ArrayList<>()));
                        mStickers.clear();
                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }

            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
        Log.d(TAG, "onListLoaded7: " + stickerPacks.size());


    }


    /**
     * The greedy pattern keeps the text after the last slash up to any query: "a/b/smile.png?x=1"
     * gives "smile.png"; a string with no slash does not match and comes back unchanged.
     */
    private static String getLastBitFromUrl(final String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    /**
     * Returns true at the first sticker whose URL ends with "gif"; an empty list gives false.
     */
    private boolean isAnimated(List<Sticker> stickers) {
        for (Sticker sticker : stickers) {
            if (sticker.imageFileUrl.endsWith("gif")) {
                return true;
            }
        }
        return false;
    }


}
