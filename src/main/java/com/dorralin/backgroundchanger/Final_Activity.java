/*
 * Puts a foreground image over a chosen background, lets the user change the foreground's opacity
 * and brightness, and saves or shares a snapshot of the result as a PNG. onCreate reads
 * Glob.bitErase into a SandboxView inside rl_up_img, so that field must be set before the activity
 * starts. It also loads the ads and wires the two seek bars. onbg and btm_onclick take a clicked
 * View and switch on its id: onbg picks a built-in drawable or opens the gallery, whose result
 * comes back through onActivityResult, and btm_onclick toggles the tool panels, navigates, or
 * calls saveimg and shareimg, which both capture the drawing cache of rlsave.
 */
package com.dorralin.backgroundchanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Final_Activity extends Activity {
	
	/**
	 * Background layer, filled either with a built-in drawable from onbg or with the bitmap
	 * decoded in onActivityResult.
	 */
	ImageView iv_back_img;
	Button bsave,bshare;
	/**
	 * Container whose drawing cache saveimg and shareimg turn into the saved or shared PNG.
	 */
	RelativeLayout rlsave;
	/**
	 * Request code passed to startActivityForResult in onbg and matched again in onActivityResult.
	 */
	public final static int PICK_PICTURE = 0;

	/**
	 * Foreground layer; the brightness seek bar sends its offsets here.
	 */
	SandboxView view;

	RelativeLayout rl_up_img, rl_sb_opecity, rl_sb_britnes;
	SeekBar sb_opecity, sb_britnes;
	HorizontalScrollView hs_bg;
	/**
	 * Last decoded gallery image; if a later decode throws FileNotFoundException, this still holds
	 * the previous pick, and that image is shown again.
	 */
	Bitmap bitmap;
	Uri imageUri;
	int progressB, progressC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_activity);
		
		rl_up_img = (RelativeLayout) findViewById(R.id.rl_up_img);
		
		iv_back_img = (ImageView) findViewById(R.id.iv_back_img);
		
		hs_bg = (HorizontalScrollView) findViewById(R.id.hs_bg);
		rlsave = (RelativeLayout) findViewById(R.id.rlsave);
		
		rl_sb_opecity = (RelativeLayout) findViewById(R.id.rl_sb_opecity);
		rl_sb_britnes = (RelativeLayout) findViewById(R.id.rl_sb_brightnes);
		sb_opecity = (SeekBar) findViewById(R.id.sb_opecity);
		sb_britnes = (SeekBar) findViewById(R.id.sb_britness);

		// removeAllViews leaves the SandboxView as the only child of rl_up_img, so the opacity
		// bar's setAlpha on rl_up_img changes just this layer.
		view = new SandboxView(this, Glob.bitErase);
		rl_up_img.removeAllViews();
		rl_up_img.addView(view);
		
		
		// The banner is only created when a network is active; otherwise its container is set to
		// GONE so it takes no layout space.
		if (isOnline()) {
			AdView adview = new AdView(this);
			adview.setAdSize(AdSize.SMART_BANNER);
			adview.setAdUnitId(Glob.BANNER_AD_PUB_ID);

			RelativeLayout adl = (RelativeLayout) findViewById(R.id.adView);
			adl.addView(adview);
			
			AdRequest ar = new AdRequest.Builder().build();
			adview.loadAd(ar);
		} else {
			RelativeLayout adl = (RelativeLayout) findViewById(R.id.adView);
			adl.setVisibility(View.GONE);
		}

		final InterstitialAd interstitialAd = new InterstitialAd(
				Final_Activity.this);
		interstitialAd.setAdUnitId(Glob.AD_UNIT_ID);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();

		interstitialAd.loadAd(adRequest);

		// Loading is asynchronous, so this check only shows an ad that is already loaded; the
		// listener below shows one that arrives later.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		
		// Starting at the maximum gives an alpha of 1.0, matching the fully opaque view.
		sb_opecity.setProgress(sb_opecity.getMax());

		sb_opecity
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The cast to float comes before the division; integer division would give
						// only 0 or 1. Example: progress 50 of max 100 gives alpha 0.5.
						float alphaValue = (float) progress
								/ seekBar.getMax();
						rl_up_img.setAlpha(alphaValue);

					}
				});
		
		
			sb_britnes
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							
							// shift the seek bar range so its midpoint means unchanged brightness
							progressB = progress - 255;

							// Example: progress 100 gives an offset of -155, and progress 300
							// gives +45.
							view.setBrightProgress(progressB);

						}
					});
			
		

	}
	

	public void onbg(View v) {
		switch (v.getId()) {

		case R.id.bbg1:
			iv_back_img.setImageResource(R.drawable.back1);
			break;

		case R.id.bbg2:
			iv_back_img.setImageResource(R.drawable.back2);
			break;
			
		case R.id.bbg3:
			iv_back_img.setImageResource(R.drawable.back3);
			break;
			
		case R.id.bbg4:
			iv_back_img.setImageResource(R.drawable.back4);
			break;
			
		case R.id.bbg5:
			iv_back_img.setImageResource(R.drawable.back5);
			break;
			
		case R.id.bbg6:
			iv_back_img.setImageResource(R.drawable.back6);
			break;
			
		case R.id.bbg7:
			iv_back_img.setImageResource(R.drawable.back7);
			break;
			
		case R.id.bbg8:
			iv_back_img.setImageResource(R.drawable.back8);
			break;
			
		case R.id.bbg9:
			iv_back_img.setImageResource(R.drawable.back9);
			break;
			
		case R.id.bbg10:
			iv_back_img.setImageResource(R.drawable.back10);
			break;
			
		case R.id.bbg11:
			iv_back_img.setImageResource(R.drawable.back11);
			break;
			
		case R.id.bbg12:
			iv_back_img.setImageResource(R.drawable.back12);
			break;
			
		case R.id.bbg13:
			iv_back_img.setImageResource(R.drawable.back13);
			break;
			
		case R.id.bbg14:
			iv_back_img.setImageResource(R.drawable.back14);
			break;
			
		case R.id.bgalalry1:

			Intent iPick = new Intent(Intent.ACTION_GET_CONTENT, null);
			iPick.setType("image/*");
			iPick.putExtra("return-data", true);
			iPick.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivityForResult(iPick, PICK_PICTURE);
			break;

		}

	}
	
	
	public void btm_onclick(View v) {
		switch (v.getId()) {
		case R.id.bback_final:
			// CLEAR_TOP brings back an existing MainActivity and drops the activities above it;
			// finish removes this screen either way.
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);

			break;
			
		case R.id.bhome_final:
			Intent i2 = new Intent(getApplicationContext(), Splash.class);
			i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i2);
			break;
			

		case R.id.ivbg:
			// Opening any one of the three panels hides the other two, so at most one panel is
			// visible at a time; tapping the same icon again closes it.
			if (hs_bg.getVisibility() == View.GONE) {
				rl_sb_britnes.setVisibility(View.GONE);
				rl_sb_opecity.setVisibility(View.GONE);
				hs_bg.setVisibility(View.VISIBLE);
			} else {
				hs_bg.setVisibility(View.GONE);
			}
			break;

		case R.id.ivopecity:
		
			if (rl_sb_opecity.getVisibility() == View.GONE) {
				rl_sb_britnes.setVisibility(View.GONE);
				rl_sb_opecity.setVisibility(View.VISIBLE);
				hs_bg.setVisibility(View.GONE);
			} else {
				rl_sb_opecity.setVisibility(View.GONE);
			}
			break;

		case R.id.ivbritnes:
			if (rl_sb_britnes.getVisibility() == View.GONE) {
				rl_sb_opecity.setVisibility(View.GONE);
				hs_bg.setVisibility(View.GONE);
				rl_sb_britnes.setVisibility(View.VISIBLE);
			} else {
				rl_sb_britnes.setVisibility(View.GONE);
			}
			break;

		case R.id.ivsave:
			
			// All panels are closed before the snapshot is taken.
			rl_sb_britnes.setVisibility(View.GONE);
			rl_sb_opecity.setVisibility(View.GONE);
			hs_bg.setVisibility(View.GONE);
			
			saveimg();
			
			break;
			

		case R.id.ivshare:
			
			rl_sb_britnes.setVisibility(View.GONE);
			rl_sb_opecity.setVisibility(View.GONE);
			hs_bg.setVisibility(View.GONE);
			
			shareimg();
			
			break;

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled pick, are ignored; a null data intent
		// throws inside the outer try and is swallowed there.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case PICK_PICTURE:

				
				try {
					
					imageUri = data.getData();
					

					BitmapFactory.Options options = new BitmapFactory.Options();
					// First pass only reads the image size, through a file path, without
					// allocating pixels.
					options.inJustDecodeBounds = true;
					try {
						BitmapFactory.decodeFile(
								getRealPathFromURI(imageUri), options);
						Display display = getWindowManager()
								.getDefaultDisplay();

						// downsample so the picked image is roughly screen-wide
						int widthi = options.outWidth;
						// Integer division truncates before Math.round sees it. Example: a 3000 px
						// wide image on a 1080 px screen gives 2, which halves each side.
						int widthrate = Math.round(widthi / display.getWidth());

						options.inSampleSize = widthrate;
						// Images narrower than the screen give 0, and a failed bounds read gives 0
						// or less; both are raised to 1, which means decoding at full size.
						if (options.inSampleSize <= 1) {
							options.inSampleSize = 1;
						}

						options.inJustDecodeBounds = false;
						// The real decode reads the content stream, not the file path, so the path
						// only affects the sample size.
						InputStream in = getContentResolver().openInputStream(imageUri);
						bitmap = BitmapFactory.decodeStream(in, null, options);
						in.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					iv_back_img.setImageBitmap(bitmap);

				} catch (Exception e) {

				}
				break;

			default:
				Log.w("ActivityHome",
						"got strange request code from activity: "
								+ requestCode);
				break;
			}
		}
	}

	
	/**
	 * Writes the rlsave snapshot into a Background Changer folder on external storage. The name
	 * includes currentTimeMillis, so each save gets its own file and the exists check rarely
	 * matters.
	 */
	private void saveimg() {

		rlsave.setDrawingCacheEnabled(true);
		
		Bitmap bitmap = rlsave.getDrawingCache();

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Background Changer");
		myDir.mkdirs();
		File file = new File(myDir, "Background "
				+ System.currentTimeMillis() + ".png");

		if (file.exists())
			file.delete();
		try {
			if (!file.exists())
				file.createNewFile();
			FileOutputStream ostream = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 10 does not reduce quality.
			bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);

			ostream.close();
			rlsave.setDrawingCacheEnabled(false);
			Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Like saveimg, but always writes to one fixed file name, so each share overwrites the
	 * previous one. It then offers the file's URI and a text line through a share chooser.
	 */
	private void shareimg() {

		rlsave.setDrawingCacheEnabled(true);

		
		Bitmap bitmap = rlsave.getDrawingCache();

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Background Changer");
		myDir.mkdirs();
		File file = new File(myDir, "Background .png");

		Toast.makeText(getApplicationContext(), "image Share", Toast.LENGTH_SHORT).show();
		
			if (file.exists())
			file.delete();
		try {
			if (!file.exists())
				file.createNewFile();
			FileOutputStream ostream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);

			ostream.close();
			rlsave.setDrawingCacheEnabled(false);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		String storeLink = "https://play.google.com/store/apps/details?id="
				+ "com.dorralin.backgroundchanger";
		String shareText = "Background Changer Create By : " + storeLink;

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		// Points at the file just written; if writing failed, the URI still names that path.
		Uri uri = Uri.fromFile(file);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		Intent chooser = Intent.createChooser(intent, "Share image using");

		startActivity(chooser);
	}
	
	
	/**
	 * Queries the content resolver and reads the DATA column of the first row. If that column is
	 * absent, it returns the literal string "null", which decodeFile can't open; the sample size
	 * then falls back to 1.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		String result = null;
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		cursor.moveToFirst();
		int idx = cursor
				.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		System.out.println("idx = " + idx);
		if (idx == -1)
			result = "null";
		else
			result = cursor.getString(idx);
		cursor.close();
		return result;
	}
	
	/**
	 * True when there is an active network that is connected or connecting; no active network
	 * gives null and false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}
		return false;
	}
	
	/**
	 * Same navigation as the bback_final button.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);

	}
}
