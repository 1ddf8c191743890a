/*
 * Draws one fixed bitmap through a transformation matrix that touch gestures edit, with an
 * optional brightness filter on the paint. One finger translates the matrix by the change since
 * lastX/lastY. When a second finger lands, the current matrix and the finger spacing are saved.
 * Each later move rebuilds the matrix as that saved one, scaled by the ratio of new to starting
 * spacing around the fingers' midpoint.
 */
package com.dorralin.backgroundchanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the cut-out bitmap, which one finger drags and two fingers pinch larger or smaller.
 */
public class SandboxView extends View {

	private final Bitmap bitmap;
	/**
	 * FILTER_BITMAP_FLAG smooths the bitmap whenever the matrix scales it.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when the second finger goes down. Every pinch move scales from it, so scale
	 * factors never compound from one move to the next.
	 */
	private final Matrix savedMatrix = new Matrix();
	private float lastX, lastY, startSpacing;

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	/**
	 * Adds progress, -255 to 255, to the red, green and blue of every drawn pixel.
	 */
	public void setBrightProgress(int progress) {
		// The fifth column is an offset added to the 0-255 channel value, and the result is
		// clamped to that range; alpha passes through unchanged. Example: a grey channel of 0x88
		// becomes 0xA8 with progress 0x20, and 0x68 with -0x20.
		paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[] {
				1, 0, 0, 0, progress,
				0, 1, 0, 0, progress,
				0, 0, 1, 0, progress,
				0, 0, 0, 1, 0 })));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// POINTER_DOWN only fires once a second pointer exists, so spacing can read pointers 0
			// and 1 here.
			startSpacing = spacing(event);
			savedMatrix.set(matrix);
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on dragging from where it is.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;

		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				// The ratio of current to starting spacing. Fingers 20 apart that move to 40 apart
				// give a scale of 2.
				float scale = spacing(event) / startSpacing;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
			} else {
				// Only the change since the last event is added, so a drag builds up step by step
				// in the matrix. A drag from x = 10 to x = 110 moves the bitmap 100 to the right.
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			invalidate();
			break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		// Distance between the first two pointers. It is only reached when at least two are down.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
