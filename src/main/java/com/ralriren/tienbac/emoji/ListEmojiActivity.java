/*
 * Shows emoji tiles in a full-screen grid and saves a tapped tile's picture once the user
 * confirms. Tapping an item pulls the bitmap from its ImageView and asks YES/NO; YES goes through
 * savePicture to savePicture_ad, which writes the bitmap with UltilsMethod and updates a save
 * counter in the "name_share" preferences. The same preferences gate a rating prompt: after more
 * than five saves it appears unless "rate_app_diy" is true. findViews must run before the adapter
 * is attached, because it assigns listView and the helpers the save path uses.
 */
package com.ralriren.tienbac.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralriren.tienbac.emoji.adapter.EmojiOnlineAdapter;
import com.ralriren.tienbac.emoji.dialog.DialogLoading;
import com.ralriren.tienbac.emoji.librate.FeedbackDialog;
import com.ralriren.tienbac.emoji.librate.RatingDialog;
import com.ralriren.tienbac.emoji.models.EmojiOnlineObject;
import com.ralriren.tienbac.emoji.ultis.Constant;
import com.ralriren.tienbac.emoji.ultis.UltilsMethod;

import java.util.ArrayList;
import java.util.Random;

public class ListEmojiActivity extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RatingDialog mRatingDialog;
	private FeedbackDialog feedbackDialog;
	public static DialogLoading dialogLoading;
	private RelativeLayout rltMainDiy;
	private ArrayList<EmojiOnlineObject> listData;
	private int emojiClickPosition;
	@SuppressWarnings("unused")
	private LinearLayout  layoutContrainButton;
	private String link = "com.ralriren.tienbac.emoji";
	private GridView listView;
	private EmojiOnlineAdapter emojiAdapter;
	private SharedPreferences sharedPreferences;
	private UltilsMethod ultilsMethod;
	private ImageView imgFlash;
	private int page = 1;
	private ImageView imgAds;
	Activity context;

	/**
	 * Assigns the grid, preferences, UltilsMethod and RatingDialog fields; onCreate and
	 * savePicture_ad dereference them, so this must run first.
	 */
	private void findViews() {
		context = this;
		listView = findViewById(R.id.emoji_list_view);
		listView.setOnItemClickListener(this);
		TextView tvTitle = findViewById(R.id.title);

		sharedPreferences = getSharedPreferences("name_share", Context.MODE_PRIVATE);
		ultilsMethod = new UltilsMethod(this);
		mRatingDialog = new RatingDialog(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework only accepts requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_list_emoji);

		findViews();
		listData=new ArrayList<EmojiOnlineObject>();
		emojiAdapter = new EmojiOnlineAdapter(listData, this);
		listView.setAdapter(emojiAdapter);
	}

	private void savePicture_ad(Bitmap img) {

		try {
			// If saveBitmap throws, the catch below skips the toast and the counter update.
			new UltilsMethod(this).saveBitmap(img, false);

			Toast.makeText(
					this ,
					"Emoji saved to your photo album, Send emoji picture from gallery to friend when you want",
					Toast.LENGTH_LONG).show();
			// Read, increment, write: the sixth save stores 6, the first value that passes the
			// greater-than-five check below.
			int k = sharedPreferences.getInt("number_saved", 0);
			k++;
			ultilsMethod.SaveInt(sharedPreferences, "number_saved", k);
			// Ask for a rating once more than five emojis have been saved and the app is not yet rated
			if (sharedPreferences.getInt("number_saved", 0) > 5) {
				if (sharedPreferences.getBoolean("rate_app_diy", false) == false) {

					mRatingDialog.showDialog(false, this);
					Random random = new Random();
					// nextInt(2) returns 0 or 1, so only the first two entries of each array can
					// be chosen.
					int titleIndex = random.nextInt(2);
					int contentIndex = random.nextInt(2);
					mRatingDialog.changeTitle(Constant.arrTitle[titleIndex],
							Constant.arrContent[contentIndex]);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void savePicture(Bitmap img) {
		savePicture_ad(img);
	}



	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		this.emojiClickPosition = position;

		ImageView imageView = view
				.findViewById(R.id.iv_avatar);
		imageView.invalidate();
		// The tile's drawable must be a BitmapDrawable for this cast; the bitmap is captured as
		// final so the YES handler can save it after the dialog closes.
		final Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
				.getBitmap();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("")
				.setMessage(
						"Do you want add this emoji to your emoji collection ?")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								savePicture(bitmap);
							}
						})
				.setNegativeButton("NO", null).show();

	}

}
