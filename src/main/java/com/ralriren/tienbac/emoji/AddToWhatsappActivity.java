/*
 * Builds or edits a sticker pack of one tray image and several stickers, then hands it to an
 * external messaging app through an intent. Picked images are scaled and held in a map keyed by
 * slot: slot 0 is the tray, and slots 1 and up are the grid positions plus one. A bottom dialog
 * lets the user pick an image for a slot, and onEmojiClick fills that slot. On confirm, a
 * background task writes the bitmaps under the stickers_asset folder, builds StickerPack objects
 * and stores them with Hawk, then sends the enable-pack intent, whose result decides what MMKV
 * records or which files are deleted.
 */
package com.ralriren.tienbac.emoji;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralriren.tienbac.emoji.adapter.AddToWhatsappAdapter;
import com.ralriren.tienbac.emoji.adapter.AlbumAdapter;
import com.ralriren.tienbac.emoji.callbacks.IAddToWhatsappAdapter;
import com.ralriren.tienbac.emoji.item.ItemPhoto;
import com.ralriren.tienbac.emoji.item.Sticker;
import com.ralriren.tienbac.emoji.item.StickerPack;
import com.ralriren.tienbac.emoji.ultis.MyUtil;
import com.ralriren.tienbac.emoji.ultis.UltilsMethod;
import com.orhanobut.hawk.Hawk;
import com.tencent.mmkv.MMKV;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddToWhatsappActivity extends AppCompatActivity implements IAddToWhatsappAdapter, View.OnClickListener, AlbumAdapter.IAlbumListener {
    private static final String TAG = "bacdz";
    private LinearLayout add;
    private RelativeLayout tray;
    private ImageView tray_icon, back;
    private RecyclerView rv_stickers;
    private TextView text;
    private static String mainPath;
    private UltilsMethod ultilsMethod;
    /**
     * Names the pack folder and is the pack id sent in the intent; in edit mode it is taken from
     * the edited pack, so saving overwrites that pack's own folder.
     */
    String identifier;
    /**
     * Both lists are reused across packs: the stickers of one pack are collected, stored, then
     * cleared before the next pack.
     */
    List<String> mDownloadFiles, mEmojis;
    List<Sticker> mStickers;
    ArrayList<StickerPack> stickerPacks = new ArrayList<>();

    private AddToWhatsappAdapter adapter;
    /**
     * File names written by saveImage, in write order; entry 0 is the tray file, so name.size()
     * counts the tray as well as the stickers.
     */
    List<String> name = new ArrayList<>();
    /**
     * Maps slot to scaled bitmap. A deleted slot keeps its key with a null value, so map.size()
     * counts deleted slots and every check must discount the nulls.
     */
    private Map<Integer, Bitmap> map = new HashMap<>();
    /**
     * Holds the packs the external app accepted, each under its identifier, plus the set of their
     * identifiers under "idKey".
     */
    private MMKV mmkv = MMKV.defaultMMKV();

    /**
     * Non-null only when the starting intent carried a pack under extra "1"; it switches the
     * screen to edit mode and drives the version bump.
     */
    private StickerPack editPack = null;
    String packName;
    private EditText emojiPackName;

    private ArrayList<ItemPhoto> arrEmoji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtil.setStatusBar3(this);
        setContentView(R.layout.activity_add_to_whatsapp);
        // initViews must run first, since initComponents writes into text, emojiPackName and
        // rv_stickers.
        initViews();
        initComponents();
        initEvents();
    }

    private void initEvents() {
        back.setOnClickListener(this);
        tray.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    private void initComponents() {
        mStickers = new ArrayList<>();
        mEmojis = new ArrayList<>();
        mDownloadFiles = new ArrayList<>();
        ultilsMethod = new UltilsMethod(this);

        // The activity is passed as listener, so grid taps and deletes come back through
        // OnItemClicked and onDeleted.
        adapter = new AddToWhatsappAdapter(this, 30, this);
        rv_stickers.setLayoutManager(new GridLayoutManager(this, 4));
        rv_stickers.setAdapter(adapter);
        // Static so the static SaveImage and SaveTrayImage can build paths; it must be set here
        // before either runs.
        mainPath = getFilesDir() + "/stickers_asset";

        // Edit mode: the tray is scaled to 96 by 96 and sticker k of the pack (from 0) goes to
        // slot k+1 at 512 by 512, the same sizes onEmojiClick uses; a file that cannot be read
        // leaves its slot empty.
        if (getIntent().getParcelableExtra("1") != null) {
            editPack = getIntent().getParcelableExtra("1");
            identifier = editPack.identifier;
            packName = editPack.name;
            text.setText("Edit Whatsapp Pack");
            emojiPackName.setText(editPack.name);
            // The tray icon of a pack lives under its "try" subfolder, next to the sticker files;
            // see SaveTrayImage.
            if (ultilsMethod.getBitmap(mainPath + "/" + identifier + "/try/" + editPack.trayImageUrl) != null) {
                Log.d(TAG, mainPath + "/" + identifier + "/try/" + editPack.trayImageUrl);
                map.put(0, ultilsMethod.scaleBitmapAndKeepRation(ultilsMethod.getBitmap(mainPath + "/" + identifier + "/try/" + editPack.trayImageUrl), 96, 96));
                Glide.with(this).load(map.get(0)).into(tray_icon);
                tray_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            for (int i = 1; i <= editPack.getStickers().size(); i++) {
                if (ultilsMethod.getBitmap(mainPath + "/" + identifier + "/" + editPack.getStickers().get(i - 1).imageFileUrl) != null) {
                    map.put(i, ultilsMethod.scaleBitmapAndKeepRation(ultilsMethod.getBitmap(mainPath + "/" + identifier + "/" + editPack.getStickers().get(i - 1).imageFileUrl), 512, 512));
                    adapter.setSticker(i, map.get(i));
                }
            }
        } else {
            // An app name "Ab Cd" at time 12345 ms gives "AbCd12345"; the time keeps each new
            // pack's folder distinct.
            identifier = getString(R.string.app_name).replace(" ", "") + System.currentTimeMillis();
        }
        if (arrEmoji == null) {
            arrEmoji = new ArrayList<>();
        } else {
            arrEmoji.clear();
        }
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/emoji_makeover/";
        File directory = new File(path + "emoji_makeover");
        // If the folder does not exist, listFiles returns null and the loop throws; the catch then
        // leaves arrEmoji empty rather than failing the screen.
        try {
            File[] files = directory.listFiles();
            for (File file : files) {
                arrEmoji.add(new ItemPhoto(file.getPath(), false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.reverse(arrEmoji);

        // One AlbumAdapter serves every pick dialog; its item clicks arrive at onEmojiClick.
        adapterEmoji = new AlbumAdapter(this, this);
    }

    private void initViews() {
        tray = findViewById(R.id.tray_icon_layout);
        tray_icon = findViewById(R.id.add_sticker);
        rv_stickers = findViewById(R.id.rv_stickers);

        add = findViewById(R.id.linear_layout_add_to_whatsapp);

        text = findViewById(R.id.add_text);
        back = findViewById(R.id.imgBack);
        emojiPackName = findViewById(R.id.pack_name);
    }

    @Override
    public void OnItemClicked(int index) {
        // Grid positions start at 0 while slot 0 is the tray, so grid item 0 edits slot 1.
        openPickStickerDialog(index + 1);
    }

    @Override
    public void onDeleted(int index) {
        // The slot is set to null rather than removed; saveImage skips null values and the add
        // check subtracts them from the map size.
        map.put(index + 1, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tray_icon_layout:
                openPickStickerDialog(0);
                break;
            case R.id.linear_layout_add_to_whatsapp:
                // Checks run in order: tray first, then at least one filled sticker slot beside
                // the tray (deleted slots hold null), then a pack name.
                if (map.get(0) == null) {
                    Toast.makeText(this, "Please pick tray emoji!", Toast.LENGTH_LONG).show();
                } else if (map.size() - Collections.frequency(map.values(), null) < 2) {
                    Toast.makeText(this, "Select at least 1 emoji to add to Whatsapp!", Toast.LENGTH_LONG).show();
                } else if (emojiPackName.getText().toString().equals("")) {
                    Toast.makeText(this, "Please enter pack name to add to Whatsapp!", Toast.LENGTH_LONG).show();
                } else {
                    // File writing and pack building run off the main thread; the intent goes out
                    // later from onPostExecute.
                    new AddStickersToWhatsApp().execute();
                }
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    public void AddToWhatsapp() {
        if (emojiPackName.getText() != null && !emojiPackName.getText().equals("")) {
            packName = emojiPackName.getText().toString();
            Log.d(TAG, " AddToWhatsapp" + packName);
            Intent intent = new Intent();
            // The receiving app is told the pack id, the content provider authority from
            // BuildConfig and the entered name; request code 200 is what onActivityResult checks
            // for.
            intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            intent.putExtra("sticker_pack_id", identifier);
            intent.putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITY);
            intent.putExtra("sticker_pack_name", packName);
            try {
                Log.d(TAG, " AddToWhatsapp startActivityForResult");
                startActivityForResult(intent, 200);
            } catch (ActivityNotFoundException e) {
                // Show a toast if WhatsApp is not installed
                Toasty.info(this, "WhatsApp Application not installed on this device", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, requestCode + "/" + resultCode);
        // On acceptance the stored id set is read first, so earlier ids survive the merge. On any
        // other result only a new pack's folders are deleted; in edit mode the folder belongs to
        // an already stored pack and stays.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Set<String> temp = mmkv.decodeStringSet("idKey", new HashSet<>());
            for (StickerPack s : stickerPacks) {
                mmkv.encode(s.identifier, s);
                temp.add(s.identifier);
            }
            mmkv.encode("idKey", temp);
        } else if (getIntent().getParcelableExtra("1") == null) {
            // A newly created pack that was not added: drop its files
            for (StickerPack pack : stickerPacks) {
                File file = new File(mainPath + "/" + pack.identifier);
                ultilsMethod.deleteRecursive(file);
                Log.d(TAG, "remove unused file");
            }
        }
        // The screen closes whatever the result.
        finish();
    }

    class AddStickersToWhatsApp extends AsyncTask<String, String, String> {

        public AddStickersToWhatsApp() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // saveImage must run first: it writes the files and fills name, whose entry 0 gives
            // the tray file and whose size gives the sticker count field.
            saveImage();
            //Create StickerPack
            StickerPack stickerPack = new StickerPack(identifier, emojiPackName.getText().toString(), "emoji.gg",
                    getLastBitFromUrl(name.get(0)).replace(" ", "_"), name.get(0), "" + name.size()
                    , "null", "premium", "trusted", "created", "user", "user image",
                    "user id", "publisher email", "publisher website", "privacy policy website",
                    "emojiPack.getLicenseAgreementWebsite()");
            // A new pack starts at version 1; an edit raises the old version by one, e.g. 3
            // becomes 4.
            if (editPack == null) {
                stickerPack.setVersion(1);
            } else {
                stickerPack.setVersion(editPack.getVersion() + 1);
            }

            stickerPacks.add(stickerPack);
            //Create Sticker
            for (int i = 1; i < name.size(); i++) {
                String stickerName = name.get(i);
                mStickers.add(new Sticker("stickerApi.getImageFileThum()", stickerName, getLastBitFromUrl(stickerName).replace(".png", ".webp"), mEmojis, false));
                mDownloadFiles.add(stickerName);
            }
            // The list is stored under the pack identifier and read back into the pack; mStickers
            // is then cleared so the loop below can reuse it.
            Hawk.put(identifier, mStickers);
            stickerPacks.get(0).setStickers(Hawk.get(identifier, new ArrayList<Sticker>()));
            mStickers.clear();
            // Runs once. The string resource is parsed as JSON holding a sticker_packs array; each
            // row adds a pack and its stickers named by image_file, and a JSONException stops
            // parsing but keeps the packs added before it.
            for (int i = 0; i < 1; i++) {
                String jsonString = getString(R.string.app_name);
                try {
                    Log.d(TAG, "onListLoaded: " + jsonString);
                    JSONObject jsonObj = new JSONObject(jsonString);
                    JSONArray jsonArray = jsonObj.optJSONArray("sticker_packs");
                    Log.d(TAG, "onListLoaded: " + jsonArray.length());

                    for (int input = 0; input < jsonArray.length(); ++input) {
                        JSONObject row = jsonArray.getJSONObject(input);
                        Log.d(TAG, "onListLoaded: " + row.getString("name"));
                        stickerPacks.add(new StickerPack(row.getString("identifier"), row.getString("name"), row.getString("publisher"),
                                getLastBitFromUrl(row.getString("tray_image_file")).replace(" ", "_"),
                                row.getString("publisher_email"), row.getString("publisher_website"),
                                row.getString("privacy_policy_website"), row.getString("license_agreement_website"), false));
                        JSONArray arrStickers = row.getJSONArray("stickers");
                        Log.d(TAG, "onListLoaded: " + arrStickers.length());
                        for (int j = 0; j < arrStickers.length(); ++j) {
                            JSONObject sticker = arrStickers.getJSONObject(j);
                            mStickers.add(new Sticker(sticker.getString("image_file"), sticker.getString("image_file"), getLastBitFromUrl(sticker.getString("image_file")).replace(".png", ".webp"), mEmojis, false));
                            mDownloadFiles.add(sticker.getString("image_file"));
                        }
                        Log.d(TAG, "onListLoaded: " + mStickers.size());
                        Hawk.put(row.getString("identifier"), mStickers);
                        stickerPacks.get(input).setStickers(Hawk.get(row.getString("identifier"), new ArrayList<Sticker>()));
                        if (editPack == null) {
                            stickerPacks.get(input).setVersion(1);
                        } else {
                            stickerPacks.get(input).setVersion(editPack.getVersion() + 1);
                        }
                        mStickers.clear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(String... f_url) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread after the background work, so the stored list and the intent
            // both see the finished packs. Packs stored before stay, but for an older entry of
            // this pack, which the new one replaces.
            ArrayList<StickerPack> storedPacks = Hawk.get("whatsapp_sticker_packs", new ArrayList<StickerPack>());
            for (int i = storedPacks.size() - 1; i >= 0; i--) {
                if (storedPacks.get(i).identifier.equals(identifier)) storedPacks.remove(i);
            }
            storedPacks.addAll(stickerPacks);
            Hawk.put("whatsapp_sticker_packs", storedPacks);
            // The intent is sent only when at least one pack was built.
            if (!stickerPacks.isEmpty()) {
                AddToWhatsapp();
            }
        }
    }

    private static String getLastBitFromUrl(final String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    private void saveImage() {
        // index counts only filled slots, so file numbers stay contiguous: {0: tray, 1: null, 2:
        // sticker} writes sticker_0.png and sticker_1.webp. The first filled entry the iteration
        // meets is written as the PNG tray and the rest as WebP stickers.
        int index = 0;
        for (HashMap.Entry<Integer, Bitmap> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                if (index == 0) {
                    SaveTrayImage(entry.getValue(), "sticker_" + index + ".png", identifier);
                    name.add("sticker_" + index + ".png");
                } else {
                    SaveImage(entry.getValue(), "sticker_" + index + ".webp", identifier);
                    name.add("sticker_" + index + ".webp");
                }
                index++;
            }
        }
    }

    /**
     * Writes into the pack's "try" subfolder, creating folders as needed and replacing a file of
     * the same name; exceptions are printed and swallowed, so the caller cannot tell a failed
     * write.
     */
    public static void SaveTrayImage(Bitmap bmp, String fileName, String identifier) {
        String findPath = mainPath + "/" + identifier;
        File file = new File(findPath + "/try");
        file.mkdirs();
        File mypath = new File(file, fileName);
        Log.d(TAG, mypath.getPath());
        if (mypath.exists()) {
            mypath.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stickers go straight into the pack folder, where initComponents reads them back in edit
     * mode; errors are swallowed as in SaveTrayImage.
     */
    public static void SaveImage(Bitmap bmp, String fileName, String identifier) {
        String findPath = mainPath + "/" + identifier;
        File file = new File(findPath);
        file.mkdirs();
        File mypath = new File(file, fileName);
        Log.d(TAG, mypath.getPath());
        if (mypath.exists()) {
            mypath.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bmp.compress(Bitmap.CompressFormat.WEBP, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmojiClick(String path) {
        // position is the slot chosen when the dialog opened. Tray picks are scaled to 96 and
        // shown in tray_icon; sticker picks are scaled to 512 and pushed to the grid. Either way
        // the slot's earlier bitmap is replaced.
        if (position == 0) {
            map.put(position, ultilsMethod.scaleBitmapAndKeepRation(ultilsMethod.getBitmap(path), 96, 96));
            Glide.with(this).load(map.get(position)).into(tray_icon);
            tray_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            map.put(position, ultilsMethod.scaleBitmapAndKeepRation(ultilsMethod.getBitmap(path), 512, 512));
            adapter.setSticker(position, map.get(position));
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * position and dialog are written by openPickStickerDialog and read by onEmojiClick, so a pick
     * always lands in the slot of the latest opened dialog.
     */
    private int position = 0;
    private Dialog dialog = null;

    private AlbumAdapter adapterEmoji;

    private void openPickStickerDialog(int pos) {
        // position is set before the window check, so it changes even when the dialog is never
        // shown.
        position = pos;
        // A fresh dialog each call replaces the field; only the newest one is dismissed by
        // onEmojiClick.
        dialog = new Dialog(AddToWhatsappActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pick_emoji_dialog);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Full width, bottom gravity and a transparent window background let the layout's own
        // background show as a bottom sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        windowAttributes.gravity = Gravity.BOTTOM;
        window.setAttributes(windowAttributes);
        ImageView cancel = window.findViewById(R.id.cancel_pick);
        RecyclerView mRvEmoji = window.findViewById(R.id.rv_emoji);
        mRvEmoji.setLayoutManager(new GridLayoutManager(this, 4));
        mRvEmoji.setAdapter(adapterEmoji);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setCancelable(true);
        dialog.show();
    }
}
