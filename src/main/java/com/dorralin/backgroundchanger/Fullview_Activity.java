/*
 * Shows one saved image full screen and lets the user delete or share it, or return to the folder
 * grid or the splash screen. The bitmap comes from Glob.pass_bm and the file path from
 * Glob.pass_st, so both must be set before this activity starts. Delete asks for confirmation in a
 * dialog, removes the file, then reopens Gridview_Folder_Activity. Share sends the file at the
 * same path through a chooser.
 */
package com.dorralin.backgroundchanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Fullview_Activity extends Activity{

	ImageView ivfull;
	Button bdelete,bshare;
	ImageView bback,bhome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullview);
		
		ivfull=(ImageView)findViewById(R.id.ivfull);
		bdelete=(Button)findViewById(R.id.bdelete);
		bshare=(Button)findViewById(R.id.bshare);
		bback=(ImageView)findViewById(R.id.bback_fullview);
		bhome=(ImageView)findViewById(R.id.bhome_fullview);
		
		
		// Displays the shared bitmap as given; nothing here reloads it from the file.
		ivfull.setImageBitmap(Glob.pass_bm);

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
				Fullview_Activity.this);
		interstitialAd.setAdUnitId(Glob.AD_UNIT_ID);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();

		interstitialAd.loadAd(adRequest);

		// The ad loads asynchronously; the listener below shows it once it arrives.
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
		
		bdelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Dialog dia;
				// Cancelable, so back or an outside tap closes the dialog without deleting
				// anything.
				dia = new Dialog(Fullview_Activity.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				dia.setCancelable(true);
				dia.setContentView(R.layout.delete_tab_dialog);

				Button bdone = (Button) dia.findViewById(R.id.bdoneee);
				Button bcancel = (Button) dia.findViewById(R.id.bcancelll);

				bdone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent i=new Intent(getApplicationContext(),Gridview_Folder_Activity.class);
						// Deletes the file at Glob.pass_st and ignores the boolean result. The
						// grid is then started without CLEAR_TOP, unlike the back button.
						File f=new File(Glob.pass_st);
						f.delete();
						dia.dismiss();
						finish();
						startActivity(i);
					}
				});

				bcancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dia.dismiss();
					}
				});

				dia.show();
			}
		});
		
		bshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String storeLink = "https://play.google.com/store/apps/details?id="
						+ "com.dorralin.backgroundchanger";
				String shareText = "Background Changer Create By : " + storeLink;

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				// Shares the file on disk, not the displayed bitmap, so it refers to whatever is
				// at pass_st now.
				Uri uri = Uri.fromFile(new File(Glob.pass_st));
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				intent.putExtra(Intent.EXTRA_STREAM, uri);

				Intent chooser = Intent.createChooser(intent, "Share image using");

				startActivity(chooser);
			}
		});
		
		bback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						Gridview_Folder_Activity.class);
				// Returns to an existing folder grid, clearing the activities above it.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(i);

			}
		});
		
		bhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent i2 = new Intent(getApplicationContext(), Splash.class);
				i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(i2);
			}
		});
	}
	
	/**
	 * True only for an active network that is connected or connecting; it decides whether the
	 * banner is loaded or its container hidden.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), Gridview_Folder_Activity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);

	}
	}
