/*
 * Static fields shared by activities: the ad unit ids, plus bitmaps and paths handed from one
 * screen to the next instead of intent extras.
 */
package com.dorralin.backgroundchanger;

import android.graphics.Bitmap;

public class Glob {

	public static Bitmap img_cut = null;
	public static String BANNER_AD_PUB_ID = "YOUR_BANNER_AD_UNIT_ID";
	public static String AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	public static Bitmap bitErase;
	public static String pass;
	public static Bitmap bmp;
	
	public static String pass_st;
	public static Bitmap pass_bm;

}
