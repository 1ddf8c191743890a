/*
 * Lets the user pick a photo, erase parts of it by finger, and pass on what is left. The pick
 * button asks the system for any image. onActivityResult decodes the returned stream into photo
 * and loads it into the scratch view. Done works only once photo is set: it snapshots the view's
 * drawing into Glob.bitErase and then opens Final_Activity.
 */
package com.dorralin.backgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picked photo is shown in the WScratchView, where a finger erases its background. Done hands
 * what is left to Final_Activity through Glob.bitErase.
 */
public class MainActivity extends Activity {

	public final static int PICK_PICTURE = 0;

	WScratchView scratch_view;
	Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		scratch_view = (WScratchView) findViewById(R.id.scratch_view);
	}

	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.bpick:
			Intent iPick = new Intent(Intent.ACTION_GET_CONTENT, null);
			iPick.setType("image/*");
			// PICK_PICTURE comes back as the requestCode in onActivityResult, which is how that
			// method tells this result apart.
			startActivityForResult(iPick, PICK_PICTURE);
			break;

		case R.id.bdone:
			if (photo == null) {
				Toast.makeText(getApplicationContext(), "Pick a photo first", Toast.LENGTH_SHORT).show();
				break;
			}
			// The drawing cache is recycled when it is disabled, so a copy is handed on.
			scratch_view.setDrawingCacheEnabled(true);
			// The copy is made as ARGB_8888, which keeps alpha, so erased strokes and the clear
			// margins around the fitted photo stay transparent on the next screen.
			Glob.bitErase = scratch_view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
			scratch_view.setDrawingCacheEnabled(false);

			startActivity(new Intent(getApplicationContext(), Final_Activity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other request code, leaves photo and the view as they were.
		if (resultCode == RESULT_OK && requestCode == PICK_PICTURE) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// If the stream is not a decodable image, decodeStream returns null. Done then
				// still sees photo as null and shows the toast.
				photo = BitmapFactory.decodeStream(in);
				in.close();
				scratch_view.setScratchBitmap(photo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
