/*
 * Keeps an off-screen ARGB bitmap the size of the view and draws it over whatever lies beneath.
 * resetView fills it from the drawable or the overlay colour. Finger moves draw round-capped
 * strokes in CLEAR mode into that bitmap, punching fully transparent holes. getScratchedRatio
 * counts the transparent pixels, and the optional callback is told that share on every move.
 * Anything that changes the content calls resetView, which also runs when the size changes, so
 * content set before layout appears once the view has a size.
 */
package com.dorralin.backgroundchanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws an overlay (a bitmap or drawable fitted into the view, else a plain colour) that a finger
 * clears along its path, so that whatever lies beneath shows through.
 */
public class WScratchView extends View implements IWScratchView {

	public interface OnScratchCallback {
		public void onScratch(float ratio);
	}

	private Drawable mScratchDrawable;
	private int mOverlayColor = Color.GRAY;
	/**
	 * The off-screen layer. It is null until the view first has a non-zero size, and
	 * mOverlayCanvas always draws into it.
	 */
	private Bitmap mOverlay;
	private Canvas mOverlayCanvas;
	private final Paint mErasePaint = new Paint();
	private boolean mScratchable = true;
	/**
	 * When set, onDraw skips the overlay and the ratio reads as 1, without mOverlay being touched;
	 * resetView clears the flag.
	 */
	private boolean mScratchAll;
	private boolean mBackgroundClickable;
	private OnScratchCallback mCallback;
	/**
	 * The previous finger position, where the next erase segment starts.
	 */
	private float mLastX, mLastY;

	public WScratchView(Context context) {
		this(context, null);
	}

	public WScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CLEAR makes every pixel under the stroke fully transparent instead of painting a colour,
		// so strokes remove overlay pixels.
		mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mErasePaint.setStyle(Paint.Style.STROKE);
		mErasePaint.setStrokeCap(Paint.Cap.ROUND);
		mErasePaint.setStrokeJoin(Paint.Join.ROUND);
		mErasePaint.setStrokeWidth(30);
		mErasePaint.setAntiAlias(true);
	}

	@Override
	public void setScratchBitmap(Bitmap bitmap) {
		setScratchDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	@Override
	public void setScratchDrawable(Drawable drawable) {
		mScratchDrawable = drawable;
		resetView();
	}

	@Override
	public void setOverlayColor(int color) {
		mOverlayColor = color;
		resetView();
	}

	@Override
	public void setBackgroundClickable(boolean clickable) {
		mBackgroundClickable = clickable;
	}

	@Override
	public void setRevealSize(int size) {
		mErasePaint.setStrokeWidth(size);
	}

	@Override
	public void setScratchable(boolean flag) {
		mScratchable = flag;
	}

	@Override
	public void setScratchAll(boolean flag) {
		mScratchAll = flag;
		invalidate();
	}

	@Override
	public void setOnScratchCallback(OnScratchCallback callback) {
		mCallback = callback;
	}

	/**
	 * Redraws the whole overlay. The drawable keeps its aspect ratio and is centred; the rest of
	 * the view stays clear.
	 */
	@Override
	public void resetView() {
		// A reset always turns scratch-all off, even before the view has a size.
		mScratchAll = false;
		int w = getWidth(), h = getHeight();
		// Before layout there is nothing to draw into; onSizeChanged calls back here once a size
		// is known.
		if (w == 0 || h == 0) {
			return;
		}
		// The bitmap is kept while the size matches, so a reset only refills it.
		if (mOverlay == null || mOverlay.getWidth() != w || mOverlay.getHeight() != h) {
			mOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mOverlayCanvas = new Canvas(mOverlay);
		}
		if (mScratchDrawable == null) {
			mOverlay.eraseColor(mOverlayColor);
		} else {
			mOverlay.eraseColor(Color.TRANSPARENT);
			int dw = mScratchDrawable.getIntrinsicWidth(), dh = mScratchDrawable.getIntrinsicHeight();
			if (dw > 0 && dh > 0) {
				// The smaller factor makes the drawable fit both ways. Example: 50 x 25 in a 100 x
				// 100 view gives min(2, 4) = 2, a size of 100 x 50 and bounds (0, 25, 100, 75),
				// leaving half the overlay clear.
				float scale = Math.min((float) w / dw, (float) h / dh);
				dw = Math.round(dw * scale);
				dh = Math.round(dh * scale);
				mScratchDrawable.setBounds((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
			} else {
				// Drawables with no intrinsic size are stretched over the whole view.
				mScratchDrawable.setBounds(0, 0, w, h);
			}
			mScratchDrawable.draw(mOverlayCanvas);
		}
		invalidate();
	}

	@Override
	public void setAntiAlias(boolean flag) {
		mErasePaint.setAntiAlias(flag);
	}

	@Override
	public float getScratchedRatio() {
		return getScratchedRatio(1);
	}

	/**
	 * The share of clear overlay pixels, counting every sampleSize-th pixel in each direction.
	 */
	@Override
	public float getScratchedRatio(int sampleSize) {
		if (mScratchAll) {
			return 1f;
		}
		if (mOverlay == null) {
			return 0f;
		}
		int w = mOverlay.getWidth(), h = mOverlay.getHeight();
		// All w * h pixels are copied even when sampling, so sampleSize only cuts the counting,
		// not the copy.
		int[] pixels = new int[w * h];
		mOverlay.getPixels(pixels, 0, w, 0, 0, w, h);
		int total = 0, clear = 0;
		// Counts the points whose x and y are multiples of sampleSize. In a 100 x 100 overlay with
		// sampleSize 25, that is 16 points; a 20-wide horizontal stroke through y = 50 clears the
		// 4 on that row, giving 0.25.
		for (int y = 0; y < h; y += sampleSize) {
			for (int x = 0; x < w; x += sampleSize) {
				total++;
				// Only fully transparent pixels count. Anti-aliased stroke edges with partial
				// alpha do not.
				if (Color.alpha(pixels[y * w + x]) == 0) {
					clear++;
				}
			}
		}
		return (float) clear / total;
	}

	@Override
	public boolean isScratchable() {
		return mScratchable;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Until the first reset with a size there is no overlay, so the view shows nothing of its
		// own.
		if (!mScratchAll && mOverlay != null) {
			canvas.drawBitmap(mOverlay, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With scratching off, the overlay is never changed. The touch is consumed unless
		// background clicks are allowed.
		if (!mScratchable) {
			// Unconsumed touches go on to the views beneath.
			return !mBackgroundClickable;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = x;
			mLastY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mOverlay != null) {
				// Joining the previous point to this one leaves a continuous line even for fast
				// moves. The ratio passed to the callback is recounted over the whole overlay on
				// every move.
				mOverlayCanvas.drawLine(mLastX, mLastY, x, y, mErasePaint);
				invalidate();
				if (mCallback != null) {
					mCallback.onScratch(getScratchedRatio());
				}
			}
			// Updated even when there is no overlay, so the next segment starts from the latest
			// point.
			mLastX = x;
			mLastY = y;
			break;
		}
		return true;
	}
}
