/*
 * Shows every file in the app's picture folder on external storage as a grid of thumbnails, and
 * opens a tapped one full screen. onCreate lists and sorts the folder into files once. The
 * anonymous adapter and the click listener both index that array by grid position, so a position
 * always names the same file. A tap decodes the whole file and leaves its path and bitmap in Glob,
 * where Fullview_Activity picks them up.
 */
package com.dorralin.backgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the pictures saved by Final_Activity as thumbnails. A tap opens one in Fullview_Activity.
 */
public class Gridview_Folder_Activity extends Activity {

	File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_folder);

		String root = Environment.getExternalStorageDirectory().toString();
		files = new File(root + "/Background Changer").listFiles();
		// listFiles gives null when the folder is missing.
		if (files == null) {
			files = new File[0];
		}
		// File compares by abstract path, so the grid lists the pictures in name order.
		Arrays.sort(files);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setEmptyView(findViewById(R.id.tvempty));
		gridview.setAdapter(new BaseAdapter() {

			public int getCount() {
				return files.length;
			}

			public Object getItem(int position) {
				return files[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = new ImageView(Gridview_Folder_Activity.this);
				iv.setLayoutParams(new GridView.LayoutParams(100, 100));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 4 decodes a quarter of the width and height, a sixteenth of
				// the pixels, which is plenty for a 100 x 100 cell.
				options.inSampleSize = 4;
				iv.setImageBitmap(BitmapFactory.decodeFile(files[position].getPath(), options));
				return iv;
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The intent carries no extras, so the chosen picture reaches the next screen only
				// through these two Glob fields, and both are set before the start.
				Glob.pass_st = files[position].getPath();
				Glob.pass_bm = BitmapFactory.decodeFile(Glob.pass_st);
				startActivity(new Intent(getApplicationContext(), Fullview_Activity.class));
			}
		});
	}
}
