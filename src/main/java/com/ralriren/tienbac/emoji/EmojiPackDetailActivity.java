/*
 * Shows one sticker pack taken from the launching intent and offers two jobs on it. Adding
 * downloads the last sticker's image as a 96x96 tray PNG, stores the pack in the Hawk list, then
 * fetches every sticker on the thread pool into the app's files folder, turning GIFs into animated
 * WebP. Once the shared counters show every file done, it fires the enable-sticker-pack intent,
 * and the local pack folder is deleted when that intent returns. Downloading instead copies each
 * sticker to the public Pictures folder as PNG or GIF. The static mainPath is set in onCreate and
 * must be set before the static save methods run.
 */
package com.ralriren.tienbac.emoji;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralriren.tienbac.emoji.adapter.EmojiPackDetailAdapter;
import com.ralriren.tienbac.emoji.item.Sticker;
import com.ralriren.tienbac.emoji.item.StickerPack;
import com.ralriren.tienbac.emoji.ultis.UltilsMethod;
import com.ralriren.tienbac.emoji.webp.graphics.WebpBitmapEncoder;
import com.orhanobut.hawk.Hawk;
import com.waynejo.androidndkgif.GifDecoder;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

/**
 * The add job tracks its state in progress, resized and gifNumber; the export job uses only
 * download_progress.
 */
public class EmojiPackDetailActivity extends AppCompatActivity {
	private static final String TAG = "emojiDetail";
	Toolbar toolbar;
	StickerPack stickerPack;
	private static final int ADD_PACK = 200;
	public static String path;
	/**
	 * Set in onCreate to the files folder plus stickers_asset; each pack is written under
	 * mainPath/identifier, with its tray image one level deeper in try.
	 */
	public static String mainPath;
	RecyclerView recyclerView;
	// Tasks on the pool threads add to these counts under the activity's lock.
	private volatile int progress = 0, download_progress = 0;
	/**
	 * GIFs converted to animated WebP in the current add attempt; changed only in onPostExecute
	 * callbacks, which run on the main thread.
	 */
	private int resized = 0;
	/**
	 * Stickers whose URL ends in gif, counted once in onCreate; zero sends every sticker down the
	 * static WebP path.
	 */
	private int gifNumber = 0;

	private GridLayoutManager gridLayoutManager;
	EmojiPackDetailAdapter adapter;


	private LinearLayout linear_layout_add_to_whatsapp, linear_layout_progress;
	private ProgressBar progress_bar_pack, progress_download;
	private RelativeLayout download;
	private ImageView download_icon;
	private UltilsMethod ultilsMethod;
	private UltilsMethod ultils;
	private FrameLayout frAds;
	private ShimmerFrameLayout shimmerFrameLayout;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_emoji_pack_detail);

		ultilsMethod = new UltilsMethod(EmojiPackDetailActivity.this);
		ultils = new UltilsMethod(EmojiPackDetailActivity.this);
		mainPath = getFilesDir() + "/stickers_asset";

		// The intent must carry the pack under sticker_pack; without it the loop below throws.
		stickerPack = getIntent().getParcelableExtra("sticker_pack");
		for (Sticker sticker :stickerPack.getStickers()) {
			if (sticker.imageFileUrl.endsWith("gif")) {
				gifNumber++;
			}
		}
		Log.d(TAG, stickerPack.trayImageFile+ "/animated: " + stickerPack.animated);

		toolbar = findViewById(R.id.toolbar);
		ImageView trayImage = findViewById(R.id.pack_try_image);

		TextView pack_name = findViewById(R.id.item_pack_name);
		TextView pack_publisher = findViewById(R.id.item_pack_publisher);
		TextView pack_create = findViewById(R.id.text_view_create_pack);
		TextView pack_downloads = findViewById(R.id.text_view_downloads_pack);
		TextView pack_size = findViewById(R.id.text_view_size_pack);
		linear_layout_add_to_whatsapp = findViewById(R.id.linear_layout_add_to_whatsapp);
		linear_layout_progress = findViewById(R.id.linear_layout_progress);
		progress_bar_pack = findViewById(R.id.progress_bar_pack);
		download = findViewById(R.id.download);
		download_icon = findViewById(R.id.download_icon);
		progress_download = findViewById(R.id.progress_download);


		// The header picture is the pack's last sticker, the same image the tray task later
		// downloads.
		Glide.with(EmojiPackDetailActivity.this).load(stickerPack.getStickers().get(stickerPack.getStickers().size()-1).imageFileUrl).into(trayImage);
		pack_name.setText(stickerPack.name);
		pack_publisher.setText(stickerPack.licenseAgreementWebsite);

		// These two numbers are drawn at random on each creation, not read from the pack:
		// nextInt(2000)+100+1 gives 101 to 2100, and nextInt(600)+200+1 gives 201 to 800.
		Random rand = new Random();
		int n1 = rand.nextInt(2000) + 100;
		int count1 = 1 + n1;
		pack_create.setText(""+count1);

		int n2 = rand.nextInt(600) + 200;
		int count2 = 1 + n2;
		pack_downloads.setText(""+count2);
		pack_size.setText((stickerPack.size) + " " + getString(R.string.emoji));

		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setTitle(stickerPack.name);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		recyclerView = findViewById(R.id.recyclerView);
		adapter = new EmojiPackDetailAdapter(EmojiPackDetailActivity.this, stickerPack.getStickers());

		// Four columns; nested scrolling is off so the grid scrolls with its parent.
		gridLayoutManager = new GridLayoutManager(EmojiPackDetailActivity.this, 4);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setNestedScrollingEnabled(false);



		linear_layout_add_to_whatsapp.setOnClickListener(v -> {
			NewAddPack();
		});

		// Export: one task per sticker index, each adding one to download_progress whether it
		// succeeds or not, so the spinner stops after all have been tried.
		download.setOnClickListener(v -> {
			progress_download.setVisibility(View.VISIBLE);
			download_icon.setVisibility(View.GONE);
			download_progress = 0;
			for(int i=0; i< stickerPack.getStickers().size(); i++)
			{
				// executeOnExecutor with the thread pool runs the tasks in parallel rather than
				// one after another.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new DownloadEmojiFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i + "");
				} else {
					new DownloadEmojiFromURL().execute(i + "");
				}
			}
		});
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Resets progress and starts only the tray task; the sticker tasks are launched from its
	 * onPostExecute, so the tray always counts first.
	 */
	private void NewAddPack() {
		linear_layout_add_to_whatsapp.setVisibility(View.GONE);
		linear_layout_progress.setVisibility(View.VISIBLE);
		progress = 0;

		new DownloadTrayImageFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Export of a still sticker: the name's webp becomes png, e.g. a.webp to a.png, and any older
	 * file of that name is replaced before the PNG is written.
	 */
	private void SaveBitmap(Bitmap bitmap, String filename) {
		String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).
				toString() + "/" + "emoji_makeover" + "/" + "emoji_makeover";
		File dir = new File(root);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		filename = filename.replace("webp", "png");
		File file = new File(dir, filename);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
 			ultilsMethod.refreshGallery(EmojiPackDetailActivity.this, file);
		} catch (Exception e) {

		}
	}

	/**
	 * Puts the add button back, then asks the external app, through the enable-sticker-pack
	 * action, for the pack's identifier, this app's provider authority and its name. The reply
	 * arrives in onActivityResult under ADD_PACK; if no app handles the action, a toast is shown
	 * instead.
	 */
	public void AddToWhatsapp() {
		linear_layout_add_to_whatsapp.setVisibility(View.VISIBLE);
		linear_layout_progress.setVisibility(View.GONE);
		Log.d(TAG, " AddToWhatsapp");

		Intent intent = new Intent();
		intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
		intent.putExtra("sticker_pack_id", stickerPack.identifier);
		intent.putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITY);
		intent.putExtra("sticker_pack_name", stickerPack.name);

		try {
			Log.d(TAG, " AddToWhatsapp startActivityForResult");
			startActivityForResult(intent, ADD_PACK);
		}catch (ActivityNotFoundException ex){
			Toasty.info(EmojiPackDetailActivity.this,"WhatsApp Application not installed on this device" , Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A file of the pack could not be fetched or written: the pack is not sent, and the add button
	 * comes back so that the user can try again. Callable from any thread.
	 */
	private void packFailed() {
		runOnUiThread(() -> {
			linear_layout_add_to_whatsapp.setVisibility(View.VISIBLE);
			linear_layout_progress.setVisibility(View.GONE);
			Toast.makeText(EmojiPackDetailActivity.this, "Could not get every sticker of the pack, try again", Toast.LENGTH_SHORT).show();
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, requestCode + "/" + resultCode);
		if(requestCode == ADD_PACK){
			// The local copy of the pack is deleted whatever the result code is.
			File fdelete = new File(mainPath + "/" + stickerPack.identifier);
			if(ultilsMethod.deleteRecursive(fdelete)){
				Log.d(TAG, "deleted " + mainPath + "/" + stickerPack.identifier);
			}
			else
				Log.d(TAG, "delete fail " + mainPath + "/" + stickerPack.identifier);
		}
	}

	/**
	 * Static, so it relies on mainPath already being set. The extension becomes png, e.g.
	 * tray.webp to tray.png, or tray.gif to tray.png.
	 */
	public static void SaveTrayImage(Bitmap bitmap, String filename, String pack_id) {
		String folderPath = mainPath + "/" + pack_id;
		File newPath = new File(folderPath + "/try");
		newPath.mkdirs();
		if (filename.endsWith("gif")){
			filename = filename.replace("gif", "png");
		} else {
			filename = filename.replace("webp", "png");
		}
		File file = new File(newPath, filename);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Android ignores the quality value for PNG, so 40 has no effect on size. The tray
			// image is written at 96x96 under the pack's try folder.
			bitmap.compress(Bitmap.CompressFormat.PNG, 40, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a still sticker as WEBP at quality 70, e.g. a.png to a.webp. isExport switches the
	 * folder from the pack's folder to the public Pictures path.
	 */
	public static void SaveImage(Bitmap bitmap, String filename, String pack_id, boolean isExport) {
		String folderPath = mainPath + "/" + pack_id;
		if (isExport) {
			folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).
					toString() + "/" + "emoji_makeover" + "/" + "emoji_makeover";
		}
		File newPath = new File(folderPath);
		newPath.mkdirs();
		filename = filename.replace("png", "webp");
		File file = new File(newPath, filename);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.WEBP, 70, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * submit only starts the download and returns at once, so callers count the sticker before the
	 * GIF file exists. Failures end the add attempt through packFailed but are ignored on export.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void saveGif(String url, String fileName, String packId, boolean isExport) {
		Glide.with(this)
				.download(url)
				.apply(new RequestOptions().override(512, 512))
				.listener(new RequestListener<File>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<File> target, boolean b) {
						Log.d("gifLoader","fail");
						if (!isExport) packFailed();
						// Returning false lets Glide go on with its own failure handling.
						return false;
					}
					@Override
					public boolean onResourceReady(File file, Object o, Target<File> target, DataSource dataSource, boolean b) {
						try {
							saveGifImage(getBytesFromFile(file),fileName,packId, isExport);
							Log.d("gifLoader","resource");
						} catch (IOException e) {
							e.printStackTrace();
							if (!isExport) packFailed();
						}
						// Returning true keeps the file from being passed on to the target.
						return true;
					}
				})
				.submit();
	}



	/**
	 * Reads the whole file into one array, looping because read may return fewer bytes than asked.
	 * A file shorter than its reported length throws, and a 0-byte file yields an empty array.
	 */
	public byte[] getBytesFromFile(File file) throws IOException {
		long length = file.length();
		if (length > Integer.MAX_VALUE) {
			throw new IOException("File is too large!");
		}
		byte[] bytes = new byte[(int) length];
		int offset = 0;
		int numRead = 0;
		InputStream is = new FileInputStream(file);
		try {
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
		} finally {
			is.close();
		}
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file " + file.getName());
		}
		return bytes;
	}

	/**
	 * Writes the raw GIF bytes, replacing any file of that name, and registers it in MediaStore
	 * with its absolute path and image/gif type. Only for the add job does it then start the WebP
	 * conversion.
	 */
	public void saveGifImage(byte[] imageBytes, String filename, String pack_id, boolean isExport) {
		try {
			File parentFolder;
			if (!isExport) {
				parentFolder = new File(mainPath + "/" + pack_id);
			} else {
				String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).
						toString() + "/" + "emoji_makeover" + "/" + "emoji_makeover";
				parentFolder = new File(root);
			}
			if (!parentFolder.exists()) {
				parentFolder.mkdirs();
			}
			if (parentFolder.exists()) {
				File imgFile = new File(parentFolder, filename);
				if (imgFile.exists()) {
					imgFile.delete();
				}
				FileOutputStream out = new FileOutputStream(imgFile);
				out.write(imageBytes);
				out.flush();
				out.close();

				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, imgFile.getName());
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imgFile.getName());
				values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/gif");
				values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
				values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
				values.put(MediaStore.MediaColumns.DATA, imgFile.getAbsolutePath());

				getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Log.d("gifLoader","success");
				if (!isExport) {
					new ResizeGifTask(imgFile).execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!isExport) packFailed();
		}
	}

	/**
	 * Runs resizeGif on one GIF that has been written, then counts it in resized on the main
	 * thread.
	 */
	class ResizeGifTask extends AsyncTask<Void, Void, Void> {
		private final File imgFile;

		ResizeGifTask(File imgFile) {
			this.imgFile = imgFile;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// The conversion runs on the background thread.
			resizeGif(imgFile);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			Log.d(TAG, "resize done: " + imgFile.getName());
			resized++;
			// gifNumber is counted once in onCreate from URLs ending in gif, and resized is reset
			// when the tray image task finishes. A pack with GIFs is sent to WhatsApp only after
			// every GIF has been converted and every sticker written. A GIF that never reaches
			// saveGifImage never counts here; packFailed has then ended the attempt.
			if (resized == gifNumber && progress == stickerPack.getStickers().size() + 1) {
				AddToWhatsapp();
			}
		}
	}

	/**
	 * Decodes the GIF with the native decoder and writes the frames, each resized to 512x512 at
	 * quality 50, to a looping animated WebP beside it, e.g. x.gif becomes x.webp. A failed decode
	 * or encode ends the attempt through packFailed.
	 */
	private void resizeGif(File imgFile) {
		Log.d(TAG, "resize");
		GifDecoder decode = new GifDecoder();
		boolean decodeStatus = decode.load(imgFile.getPath());
		File file = new File(imgFile.getPath().replace(".gif", ".webp"));
		if (decodeStatus) {
			try {
				WebpBitmapEncoder encoder =
						new WebpBitmapEncoder(file);
				encoder.setLoops(0);
				encoder.setDuration(100);
				Log.d(TAG, "decode success:" + decode.frameNum());
				// Long GIFs are thinned. 60 frames keeps indices 0, 4 … 56, which is 15 frames; 40
				// frames keeps every second one, which is 20 frames; 30 or fewer keeps all of
				// them.
				if (decode.frameNum() > 50) {
					for (int i = 0; i < decode.frameNum(); i++) {
						if (i % 4 == 0) {
							Bitmap bmp = decode.frame(i);
							bmp = ultilsMethod.bitmapResize(bmp, 512, 512);
							encoder.writeFrame(bmp, 50);
						}

					}
				} else if (decode.frameNum() > 30) {
					for (int i = 0; i < decode.frameNum(); i++) {
						if (i % 2 == 0) {
							Bitmap bmp = decode.frame(i);
							bmp = ultilsMethod.bitmapResize(bmp, 512, 512);
							encoder.writeFrame(bmp, 50);
						}
					}
				} else {
					for (int i = 0; i < decode.frameNum(); i++) {
						Bitmap bmp = decode.frame(i);
						bmp = ultilsMethod.bitmapResize(bmp, 512, 512);
						encoder.writeFrame(bmp, 50);
					}
				}

				encoder.close();

			} catch (IOException e) {
				Log.d(TAG, e.getMessage());
				packFailed();
			}
		} else {
			packFailed();
		}

	}

	/**
	 * Used for still stickers in a pack that also has GIFs, so that they too are saved as animated
	 * WebP.
	 */
	private void convertBitmapToAnimatedWebp(Bitmap bmp, String filename, String packId) {
		bmp = ultilsMethod.bitmapResize(bmp, 512, 512);
		File parentFolder = new File(mainPath + "/" + packId);
		if (!parentFolder.exists()) {
			parentFolder.mkdirs();
		}
		filename = filename.replace(".png", ".webp");
		File file = new File(parentFolder, filename);
		try {
			WebpBitmapEncoder encoder =
					new WebpBitmapEncoder(file);
			encoder.setLoops(0);
			encoder.setDuration(100);
			// Two identical frames at quality 70 turn the still picture into an animated file.
			for (int i = 0; i < 2; i++) {
				encoder.writeFrame(bmp, 70);
			}
			encoder.close();
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
		}
	}



	/**
	 * Background Async Task to download Tray Image
	 */
	class DownloadTrayImageFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {
			try {
				System.out.println("Downloading Try Image");
				// Downloads the last sticker's image; trayImageFile is used only as the saved
				// name.
				URL url = new URL(stickerPack.getStickers().get(stickerPack.getStickers().size()-1).imageFileUrl);
				URLConnection conection = url.openConnection();
				conection.connect();
 				// input stream to read file - with 8k buffer
 				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				// decodeStream returns null for data it can't decode, and the scaling then throws
				// into the catch below.
				Bitmap bmp = BitmapFactory.decodeStream(input);
				input.close();
				// The tray image is cut to 96x96 and saved under the tray file name that the pack reports.
				SaveTrayImage(Bitmap.createScaledBitmap(bmp, 96, 96, false), stickerPack.trayImageFile, String.valueOf(stickerPack.identifier));
				System.out.println("Try Image has been downloaded");

				synchronized (EmojiPackDetailActivity.this) {
					progress++;
				}
				// Integer percent of the sticker count: with 30 stickers, 1*100/30 gives 3.
				publishProgress("" + progress * 100 / stickerPack.getStickers().size());

			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
				// Tells onPostExecute that the tray image is missing.
				return e.toString();
			}

			return null;
		}

		/**
		 * Updating progress bar
		 */
		protected void onProgressUpdate(String... progress) {
			progress_bar_pack.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * Stores the pack in the saved list and starts downloading its stickers
		 **/
		@Override
		protected void onPostExecute(String file_url) {
			// A non-null result is the error text returned above, so the pack is neither saved nor
			// sent.
			if (file_url != null) {
				packFailed();
				return;
			}
			// A new attempt begins, so GIFs converted in an earlier attempt must not count.
			resized = 0;

			// Replaces any stored pack with the same identifier, then appends this one and saves
			// the list.
			ArrayList<StickerPack> listOfStickerPacks = Hawk.get("whatsapp_sticker_packs", new ArrayList<StickerPack>());
			if (listOfStickerPacks == null) {
				listOfStickerPacks = new ArrayList<>();
			}
			Log.d(TAG, listOfStickerPacks.size() + "");
			for(int i=0; i< listOfStickerPacks.size(); i++) {
				if(listOfStickerPacks.get(i).identifier.equals(stickerPack.identifier)) {
					listOfStickerPacks.remove(i);
					Log.e(TAG, "DELETED");
					// Stepping back after a removal keeps the element that has shifted into index
					// i from being skipped.
					i--;
				}
			}
			listOfStickerPacks.add(stickerPack);
			Hawk.put("whatsapp_sticker_packs", listOfStickerPacks);
			for (int i=0; i< listOfStickerPacks.size(); i++) {
				Log.d(TAG, listOfStickerPacks.get(i).identifier + " / " + listOfStickerPacks.get(i).name);
			}

			for(int i=0; i< stickerPack.getStickers().size(); i++) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new DownloadOneStickerFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i + "");
				} else {
					new DownloadOneStickerFileFromURL().execute(i + "");
				}
			}
		}

	}


	/**
	 * Background Async Task to download One File of Stickers
	 */
	class DownloadOneStickerFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {
			try {
				// The index arrives as a string, built from the loop counter in the tray task.
				Sticker sticker = stickerPack.getStickers().get(Integer.parseInt(f_url[0]));
 				// No GIFs at all: each sticker is saved as a static 512x512 WebP.
 				if (gifNumber==0) {
					Log.d(TAG, sticker.imageFileUrl + " Downloading png");
					URL url = new URL(sticker.imageFileUrl);
					URLConnection conection = url.openConnection();
					conection.connect();
					// input stream to read file - with 8k buffer
					InputStream input = new BufferedInputStream(url.openStream(), 8192);
					Bitmap bmp = BitmapFactory.decodeStream(input);
					input.close();
					SaveImage(Bitmap.createScaledBitmap(bmp, 512, 512, false), sticker.imageFileName, stickerPack.identifier, false);
				} else {
					if (sticker.imageFileUrl.endsWith("gif")) {
						Log.d(TAG, sticker.imageFileUrl+ " Downloading gif");
						// The GIF is saved under the sticker's name with webp swapped for gif,
						// e.g. a.webp to a.gif, so that resizeGif writes a.webp back.
						saveGif(sticker.imageFileUrl, sticker.imageFileName.replace("webp", "gif"), stickerPack.identifier, false);
					} else{
						Log.d(TAG, sticker.imageFileUrl+ " Downloading png");
						URL url = new URL(sticker.imageFileUrl);
						URLConnection conection = url.openConnection();
						conection.connect();
						// input stream to read file - with 8k buffer
						InputStream input = new BufferedInputStream(url.openStream(), 8192);
						Bitmap bmp = BitmapFactory.decodeStream(input);
						input.close();
						convertBitmapToAnimatedWebp(bmp, sticker.imageFileName, stickerPack.identifier);
					}
				}

				// Counts the sticker even for a GIF whose download has only been submitted; the
				// send waits on resized for those.
				synchronized (EmojiPackDetailActivity.this) {
					progress++;
				}
				publishProgress("" + progress * 100 / stickerPack.getStickers().size());

			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
				packFailed();
			}

			return null;
		}

		/**
		 * Updating progress bar
		 */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			progress_bar_pack.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * Sends the pack to WhatsApp once every sticker is saved and every GIF converted
		 **/
		@Override
		protected void onPostExecute(String file_url) {
			// progress is shared with the tray image task, which adds one before any sticker
			// starts, so every sticker is written once it is one more than the sticker count. A
			// sticker whose download throws does not add to it, and packFailed ends the attempt.
			if(progress ==  stickerPack.getStickers().size()+1) {
				// With 30 stickers and 3 GIFs, the send needs progress 31 and resized 3. The check
				// here and the one in ResizeGifTask both run on the main thread, so whichever
				// finishes last fires it.
				if (resized == gifNumber) {
					AddToWhatsapp();
				}
			}
		}

	}



	/**
	 * Background Async Task to download Sticker Files
	 */
	class DownloadEmojiFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {
			try {
				Sticker sticker = stickerPack.getStickers().get(Integer.parseInt(f_url[0]));
				if (sticker.imageFileUrl.endsWith("gif")) {
					Log.d(TAG, sticker.imageFileUrl+ " Downloading gif");
					// With isExport true the GIF is copied as it is, with no conversion and no
					// change to the add counters.
					saveGif(sticker.imageFileUrl, sticker.imageFileName.replace("webp", "gif"), stickerPack.identifier, true);
				} else{
					Log.d(TAG, sticker.imageFileUrl+ " Downloading png");
					URL url = new URL(sticker.imageFileUrl);
					URLConnection conection = url.openConnection();
					conection.connect();
					// input stream to read file - with 8k buffer
					InputStream input = new BufferedInputStream(url.openStream(), 8192);
					Bitmap bmp = BitmapFactory.decodeStream(input);
					input.close();
					SaveBitmap(bmp, sticker.imageFileName);
				}
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}

			// Runs after the catch, so a failed sticker still counts towards finishing the export.
			synchronized (EmojiPackDetailActivity.this) {
				download_progress++;
			}

			return null;
		}


		/**
		 * Restores the download button when the download count is reached
		 **/
		@Override
		protected void onPostExecute(String file_url) {
			// Every sticker has been attempted once the count reaches the number of stickers.
			if (download_progress == stickerPack.getStickers().size()) {
				download_icon.setVisibility(View.VISIBLE);
				progress_download.setVisibility(View.GONE);
				Toast.makeText(EmojiPackDetailActivity.this, "Download finished!", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
