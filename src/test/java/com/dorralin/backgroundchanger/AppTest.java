/*
 * Robolectric tests that drive the app's screens and custom views as a user would, checking
 * pixels, started intents, toasts and files. The helpers build the pieces. picture writes a solid
 * PNG and returns an intent whose content URI the Gallery provider serves back. compose fills
 * Glob.bitErase and opens Final_Activity. shot renders a view into a bitmap for pixel checks.
 * Tests that save pictures read them back through the grid, so the picture folder's contents
 * decide what each grid position holds.
 */
package com.dorralin.backgroundchanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import java.io.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** The gallery that a pick is answered from: it serves the files that picture() writes. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers any query with one _data row holding the URI's path, for callers that turn a
		 * content URI into a file path.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The URI's path is the temp file's absolute path, so the provider opens that file
			// directly, read-only.
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** What the gallery returns for a 100 x 100 picture of one colour. */
	static Intent picture(int color) throws Exception {
		// Registers Gallery under the authority gallery; this happens on each call, so every test
		// that picks a picture has a provider.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the decoded colour matches the one written exactly.
			solid(100, 100, color).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.parse("content://gallery" + file.getPath()));
	}

	static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static Bitmap shot(View view) {
		// Starts transparent, so pixels the view leaves unpainted read as Color.TRANSPARENT.
		Bitmap bitmap = solid(view.getWidth(), view.getHeight(), Color.TRANSPARENT);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void drag(View view, float x0, float y0, float x1, float y1) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// A single move jumps straight to the end point, so the views see one straight segment.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static Intent assertOpens(Activity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so repeated calls check successive
		// starts in order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static int colour(int drawable) {
		// The colour of a drawable's top-left pixel, used to recognise which background is
		// showing.
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
	}

	/** The compose screen with a grey 50 x 50 cut-out. */
	static Final_Activity compose() {
		// Set before the build, because this field is how MainActivity hands the cut-out to
		// Final_Activity.
		Glob.bitErase = solid(50, 50, Color.GRAY);
		return Robolectric.buildActivity(Final_Activity.class).setup().get();
	}

	static View sandbox(Activity compose) {
		return ((ViewGroup) compose.findViewById(R.id.rl_up_img)).getChildAt(0);
	}

	static GridView grid() {
		return (GridView) Robolectric.buildActivity(Gridview_Folder_Activity.class).setup().get().findViewById(R.id.gridview);
	}

	static Fullview_Activity openSaved(int position) {
		GridView grid = grid();
		shadowOf(grid).performItemClick(position);
		// The full view is built from the very intent the grid started, after the click has filled
		// Glob.
		Intent full = assertOpens((Activity) grid.getContext(), Fullview_Activity.class);
		return Robolectric.buildActivity(Fullview_Activity.class, full).setup().get();
	}

	static void assertSends(Activity activity, String path) {
		// The started activity is a chooser, and its EXTRA_INTENT holds the actual send intent.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Background Changer"));
	}

	@Test
	public void startOpensNewPictureAndSavedPictures() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dorralin.backgroundchanger");
		// The manifest's launcher entry must be Splash.
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		click(splash, R.id.bstart);
		// Each start is checked before the next click, since assertOpens takes them in order.
		assertOpens(splash, MainActivity.class);
		click(splash, R.id.bsaved);
		assertOpens(splash, Gridview_Folder_Activity.class);
	}

	@Test
	public void erasedPhotoGoesToTheComposeScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.bdone);
		// Done with no photo must start nothing and show the toast instead.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Pick a photo first", ShadowToast.getTextOfLatestToast());

		click(main, R.id.bpick);
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picture(Color.RED));
		View scratch = main.findViewById(R.id.scratch_view);
		// A full-width drag along the middle erases a horizontal band through the photo.
		int y = scratch.getHeight() / 2;
		drag(scratch, 0, y, scratch.getWidth(), y);
		click(main, R.id.bdone);

		Intent done = assertOpens(main, Final_Activity.class);
		Bitmap shown = shot(sandbox(Robolectric.buildActivity(Final_Activity.class, done).setup().get()));
		// x = 100 lies on the erased line. 40 pixels above it is outside the default 30-pixel
		// stroke and must still be red.
		assertEquals(Color.TRANSPARENT, shown.getPixel(100, y));
		assertEquals(Color.RED, shown.getPixel(100, y - 40));
	}

	@Test
	public void scratchClearsAlongTheFinger() {
		WScratchView view = new WScratchView(RuntimeEnvironment.getApplication());
		// Layout gives the view its size, which triggers onSizeChanged and the first resetView.
		view.layout(0, 0, 100, 100);
		view.setOverlayColor(Color.GREEN);
		assertEquals(Color.GREEN, shot(view).getPixel(50, 50));
		float[] told = { -1 };
		// A one-element array, so the lambda can record the last ratio it was given.
		view.setOnScratchCallback(ratio -> told[0] = ratio);
		view.setRevealSize(20);
		drag(view, 0, 50, 100, 50);
		// A 20-wide stroke across a 100 x 100 overlay clears about 20 rows, about 0.2; the round
		// caps past the edges are clipped.
		assertEquals(0.2f, view.getScratchedRatio(), 0.01f);
		assertEquals(view.getScratchedRatio(), told[0], 0);
		// Sampling every 25th pixel counts 16 points, 4 of them on the cleared row y = 50, which
		// gives exactly 0.25.
		assertEquals(0.25f, view.getScratchedRatio(25), 0);
		assertEquals(Color.TRANSPARENT, shot(view).getPixel(50, 50));

		// Each pass resets and draws a diagonal stroke. Only with anti-aliasing should row 35 hold
		// partly transparent edge pixels.
		for (boolean antiAlias : new boolean[] { true, false }) {
			view.resetView();
			view.setAntiAlias(antiAlias);
			drag(view, 0, 0, 100, 70);
			int partial = 0;
			for (int x = 0; x < 100; x++) {
				int alpha = Color.alpha(shot(view).getPixel(x, 35));
				partial += alpha > 0 && alpha < 255 ? 1 : 0;
			}
			assertEquals(antiAlias, partial > 0);
		}
	}

	@Test
	public void scratchBitmapIsFittedResetAndScratchAll() {
		WScratchView view = new WScratchView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 100, 100);
		// 50 x 25 fitted into 100 x 100 scales by 2 to 100 x 50, centred over y 25 to 75. So y =
		// 20 is clear, (99, 74) is red, and half the overlay is clear.
		view.setScratchBitmap(solid(50, 25, Color.RED));
		Bitmap shown = shot(view);
		assertEquals(Color.TRANSPARENT, shown.getPixel(50, 20));
		assertEquals(Color.RED, shown.getPixel(99, 74));
		assertEquals(0.5f, view.getScratchedRatio(), 0.01f);

		drag(view, 0, 50, 100, 50);
		// The stroke lies inside the red band, so it adds clear pixels to the half that was
		// already clear.
		assertTrue(view.getScratchedRatio() > 0.6f);
		view.resetView();
		assertEquals(0.5f, view.getScratchedRatio(), 0.01f);
		view.setScratchAll(true);
		assertEquals(1f, view.getScratchedRatio(), 0);
		assertEquals(Color.TRANSPARENT, shot(view).getPixel(50, 50));
		view.resetView();
		// resetView turns scratch-all off and redraws the bitmap.
		assertEquals(Color.RED, shot(view).getPixel(50, 50));

		view.setScratchable(false);
		drag(view, 0, 50, 100, 50);
		// With scratching off, the drag changes nothing.
		assertEquals(0.5f, view.getScratchedRatio(), 0.01f);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0);
		assertTrue(view.onTouchEvent(down));
		view.setBackgroundClickable(true);
		// With background clicks allowed, the view declines the touch so it can reach the views
		// beneath.
		assertFalse(view.onTouchEvent(down));
	}

	@Test
	public void backgroundsComeFromPresetsAndTheGallery() throws Exception {
		Final_Activity fin = compose();
		ImageView back = (ImageView) fin.findViewById(R.id.iv_back_img);
		click(fin, R.id.bbg14);
		assertEquals(colour(R.drawable.back14), shot(back).getPixel(0, 0));

		click(fin, R.id.bgalalry1);
		Intent pick = shadowOf(fin).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
		// A cancelled pick must leave the preset in place.
		shadowOf(fin).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(colour(R.drawable.back14), shot(back).getPixel(0, 0));
		shadowOf(fin).receiveResult(pick, Activity.RESULT_OK, picture(Color.BLUE));
		assertEquals(Color.BLUE, shot(back).getPixel(0, 0));
	}

	@Test
	public void slidersSetOpacityAndBrightness() {
		Final_Activity fin = compose();
		((SeekBar) fin.findViewById(R.id.sb_opecity)).setProgress(50);
		// Progress 50 must show as alpha 0.5 on the cut-out's container.
		assertEquals(0.5f, fin.findViewById(R.id.rl_up_img).getAlpha(), 0.01f);

		SeekBar brightness = (SeekBar) fin.findViewById(R.id.sb_britness);
		assertEquals(Color.GRAY, shot(sandbox(fin)).getPixel(10, 10));
		// The brightness bar's middle, 255, means no change, so 255 + 0x20 adds 0x20 to each
		// channel: grey 0x88 becomes 0xA8, and 255 - 0x20 gives 0x68.
		brightness.setProgress(255 + 0x20);
		assertEquals(0xFFA8A8A8, shot(sandbox(fin)).getPixel(10, 10));
		brightness.setProgress(255 - 0x20);
		assertEquals(0xFF686868, shot(sandbox(fin)).getPixel(10, 10));
	}

	@Test
	public void oneFingerDragsTheCutOutAndTwoPinchIt() {
		View sandbox = sandbox(compose());
		// A drag of 100 to the right moves the 50 x 50 cut-out from x 0..50 to x 100..150.
		drag(sandbox, 10, 10, 110, 10);
		assertEquals(Color.TRANSPARENT, shot(sandbox).getPixel(40, 40));
		assertEquals(Color.GRAY, shot(sandbox).getPixel(140, 40));

		// Two fingers 20 apart, then 40 apart, around x = 100: the cut-out doubles from there.
		sandbox.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_2_DOWN, 10));
		sandbox.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 20));
		// Doubling around (100, 0) stretches the cut-out to x 100..200 and y 0..100, so (190, 90)
		// is grey and (210, 90) lies beyond it.
		assertEquals(Color.GRAY, shot(sandbox).getPixel(190, 90));
		assertEquals(Color.TRANSPARENT, shot(sandbox).getPixel(210, 90));
	}

	static MotionEvent fingers(int action, int spread) {
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		fingers[1].id = 1;
		at[0].x = 100 - spread;
		at[1].x = 100 + spread;
		// Two pointers, ids 0 and 1, both at y = 0 and placed spread apart on either side of x =
		// 100.
		return MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void panelsOpenOneAtATime() {
		Final_Activity fin = compose();
		View[] panels = { fin.findViewById(R.id.hs_bg), fin.findViewById(R.id.rl_sb_opecity), fin.findViewById(R.id.rl_sb_brightnes) };
		int[] buttons = { R.id.ivbg, R.id.ivopecity, R.id.ivbritnes, R.id.ivbg, R.id.ivbg };
		// Each string marks which of the three panels is visible after the matching click. A
		// second click on the open panel closes it.
		String[] open = { "100", "010", "001", "100", "000" };
		for (int i = 0; i < buttons.length; i++) {
			click(fin, buttons[i]);
			String seen = "";
			for (View panel : panels) {
				seen += panel.getVisibility() == View.VISIBLE ? "1" : "0";
			}
			assertEquals(open[i], seen);
		}
	}

	@Test
	public void saveWritesThePictureAndShareSendsIt() throws Exception {
		Final_Activity fin = compose();
		File folder = new File(Environment.getExternalStorageDirectory(), "Background Changer");
		// A plain file where the folder should be keeps the folder from being made, and the save
		// must then show no toast.
		assertTrue(folder.createNewFile());
		click(fin, R.id.ivsave);
		assertNull(ShadowToast.getTextOfLatestToast());
		folder.delete();
		click(fin, R.id.bbg1);
		click(fin, R.id.ivsave);
		assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
		// The PNG must be as tall as rlsave and show the cut-out at the top left, with the preset
		// background further in.
		Bitmap png = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
		assertEquals(fin.findViewById(R.id.rlsave).getHeight(), png.getHeight());
		assertEquals(Color.GRAY, png.getPixel(10, 10));
		assertEquals(colour(R.drawable.back1), png.getPixel(100, 100));

		click(fin, R.id.ivshare);
		// Share writes its picture under this fixed name in the same folder.
		File shared = new File(folder, "Background .png");
		assertTrue(shared.exists());
		assertSends(fin, shared.getPath());
	}

	@Test
	public void backAndHomeLeaveTheScreens() {
		Final_Activity fin = compose();
		click(fin, R.id.bback_final);
		assertOpens(fin, MainActivity.class);
		assertTrue(fin.isFinishing());
		fin = compose();
		fin.onBackPressed();
		assertOpens(fin, MainActivity.class);
		click(fin = compose(), R.id.bhome_final);
		assertOpens(fin, Splash.class);

		// Saves one picture so that the grid has a position 0 to open.
		click(compose(), R.id.ivsave);
		Fullview_Activity full = openSaved(0);
		click(full, R.id.bback_fullview);
		assertOpens(full, Gridview_Folder_Activity.class);
		(full = openSaved(0)).onBackPressed();
		assertOpens(full, Gridview_Folder_Activity.class);
		click(full = openSaved(0), R.id.bhome_fullview);
		assertOpens(full, Splash.class);
	}

	@Test
	public void gridListsTheSavedPicturesAndOpensOne() throws Exception {
		// There is no folder yet, so the grid is empty and shows its empty view.
		assertEquals(View.VISIBLE, grid().getEmptyView().getVisibility());
		for (int back : new int[] { R.id.bbg2, R.id.bbg5 }) {
			Final_Activity fin = compose();
			click(fin, back);
			click(fin, R.id.ivsave);
			// The pause lies between the two saves. Position 1 is then expected to be the back5
			// picture, as checked below.
			Thread.sleep(2);
		}
		GridView grid = grid();
		assertEquals(2, grid.getCount());
		assertEquals(View.GONE, grid.getEmptyView().getVisibility());

		Bitmap shown = shot(openSaved(1).findViewById(R.id.ivfull));
		assertEquals(colour(R.drawable.back5), shown.getPixel(100, 100));
	}

	@Test
	public void fullViewDeletesAfterAskingAndShares() {
		click(compose(), R.id.ivsave);
		Fullview_Activity full = openSaved(0);
		File file = new File(Glob.pass_st);
		click(full, R.id.bshare);
		assertSends(full, file.getPath());

		click(full, R.id.bdelete);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bcancelll).performClick();
		// Cancel must close the dialog and keep the file.
		assertFalse(dialog.isShowing());
		assertTrue(file.exists());
		click(full, R.id.bdelete);
		ShadowDialog.getLatestDialog().findViewById(R.id.bdoneee).performClick();
		// Confirming deletes the file and returns to the grid, which is now empty.
		assertFalse(file.exists());
		assertOpens(full, Gridview_Folder_Activity.class);
		assertEquals(0, grid().getCount());
	}

	@Test
	public void bannerOnlyWhenOnline() {
		// Online by default, so the ad container gets one child. With no active network, it is
		// hidden instead.
		assertEquals(1, ((ViewGroup) compose().findViewById(R.id.adView)).getChildCount());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals(View.GONE, compose().findViewById(R.id.adView).getVisibility());
	}
}
