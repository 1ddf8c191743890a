/*
 * Lets a caller configure a scratch-off view. The cover is set as a bitmap, drawable or overlay
 * color, along with the reveal size, anti-aliasing, whether scratching or scratch-all is on, and a
 * callback. The caller can reset the view and read how much has been scratched, optionally with a
 * sample size.
 */
package com.dorralin.backgroundchanger;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Interface for scratch view. Provide methods for configuring scratch view.
 * 
 */
public interface IWScratchView {

	public void setScratchBitmap(Bitmap bitmap);

	public void setScratchDrawable(Drawable drawable);

	public void setOverlayColor(int color);

	public void setBackgroundClickable(boolean clickable);

	public void setRevealSize(int size);

	public void setScratchable(boolean flag);

	public void setScratchAll(boolean flag);

	public void setOnScratchCallback(WScratchView.OnScratchCallback callback);

	public void resetView();

	public void setAntiAlias(boolean flag);

	public float getScratchedRatio();

	public float getScratchedRatio(int sampleSize);

	public boolean isScratchable();

}
