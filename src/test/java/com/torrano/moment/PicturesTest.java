/*
 * Drives the picture features of MainActivity under Robolectric and checks the files they write
 * and the messages logged under the Unity tag. A small content provider is registered under the
 * MediaStore authority and serves the images each test creates, so pick results and the photo
 * selector read real JPEG and PNG files from external storage. setUp creates the storage folders,
 * starts the activity and configures its output paths, names and sizes before each test, then
 * clears the log so unity() holds only that test's messages. The test itself plays the camera and
 * crop apps: it writes the photo or returns a cropped bitmap through receiveResult. Helpers such
 * as await, idle and tap pump the main looper so that background work and posted callbacks finish
 * before anything is asserted.
 */
package com.torrano.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bxfr.online.R;
import com.torrano.moment.imageloader.PhotoSelectorActivity;
import com.torrano.moment.photo.WebViewActivity;
import com.torrano.unity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import kyserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PicturesTest {
	/**
	 * Started afresh in setUp for each test, so no picked or selected state carries over between
	 * tests.
	 */
	private MainActivity main;
	/**
	 * Output folder passed to the Init calls; every saved image, square and head icon the tests
	 * check is expected here.
	 */
	private File dir;
	/**
	 * Source folder for the test images; the selector test expects its folder to be listed as
	 * Camera.
	 */
	private File photos;

	/** The device's MediaStore: rows inserted by the test, files opened by path. */
	public static class Media extends ContentProvider {
		/**
		 * One entry per insert, as {id, path, mime}; the id is the entry's index, so a row is
		 * found by list position and never by searching.
		 */
		final List<String[]> rows = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues v) {
			// The id is taken before the add, so the first row gets 0 and matches the index that
			// row() later reads back.
			rows.add(new String[] {"" + rows.size(), v.getAsString("_data"), v.getAsString("mime_type")});
			return ContentUris.withAppendedId(uri, rows.size() - 1);
		}
		/**
		 * Projection, selection and sort order are ignored: every caller gets all rows in insert
		 * order, with the same three columns.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "mime_type"});
			for (String[] r : rows) c.addRow(r);
			return c;
		}
		/**
		 * The MIME type comes from the stored row rather than the file, which lets a text file be
		 * offered as text/plain for the refused-pick case.
		 */
		@Override public String getType(Uri uri) { return row(uri)[2]; }
		/**
		 * Opens the real file behind the row read-only, so the code under test decodes the bytes
		 * jpeg() wrote.
		 */
		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(new File(row(uri)[1]), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		/**
		 * parseId reads the trailing id of the uri; an id beyond the list throws
		 * IndexOutOfBoundsException rather than returning null.
		 */
		String[] row(Uri uri) { return rows.get((int) ContentUris.parseId(uri)); }
		/**
		 * Rows are never removed or changed, so ids stay equal to list positions.
		 */
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		LocalServer.point();
		// Must run before the activity is built so that any MediaStore query made from then on
		// reaches Media instead of an empty provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		dir = new File(Environment.getExternalStorageDirectory(), "game");
		photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// Both folders are created before any test writes into them, since FileOutputStream does
		// not create missing parents.
		dir.mkdirs();
		photos.mkdirs();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The output names the tests expect (img_3.jpg, img_rect_3.jpg) come from the "img" prefix
		// and ".jpg" suffix passed here.
		main.InitMomentPath(dir + "/", dir + "/", "img", ".jpg");
		main.InitMomentNames("temp", "_rect", "headIconSmall", "headIconBig");
		// The 128 and 200 here match the 128x128 squares and the 200x200 head icon and crop size
		// that the tests assert.
		main.InitMomentParams(500, 128, 200, 200, 80);
		main.InitPhoto("jpg", "_thumb", "_rect", "false", "false", 80);
		// Lets startup work posted to the main looper run now, so its log lines are removed by the
		// clear below and not counted by a test.
		idle();
		ShadowLog.clear();
	}

	static void idle() {
		// Runs every task posted to the main looper up to now; results posted back from worker
		// threads only arrive through such calls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String unity() {
		List<String> m = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Unity")) m.add(i.msg);
		// Messages are joined in logged order, so the tests' exact-string assertions also check
		// the order of the callbacks.
		return TextUtils.join("\n", m);
	}

	static File jpeg(File f, int w, int h) throws Exception {
		// A solid single-colour bitmap; the tests only compare pixel sizes, so the content does
		// not matter.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
		// Returns the same file so that a call can be nested inside media() or a path lookup.
		return f;
	}

	static String size(File f) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the header is read, so the width and height are known without decoding the pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		return o.outWidth + "x" + o.outHeight;
	}

	Uri media(File f, String mime) {
		ContentValues v = new ContentValues();
		v.put("_data", f.getPath());
		v.put("mime_type", mime);
		// Goes through the resolver so the row lands in Media; the returned uri carries the row
		// index as its id.
		return main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	static void await(BooleanSupplier done) throws Exception {
		// Polls up to 1000 times, sleeping 10 ms and idling the looper on each pass, so a slow
		// background job gets about ten seconds.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		// Checked once more after the loop, so a timeout fails here rather than in a later, less
		// clear assertion.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void showPhotoSavesPickedJpegAndRefusesTextAndCancel() throws Exception {
		Uri jpg = media(jpeg(new File(photos, "a.jpg"), 900, 600), "image/jpeg");
		File txt = new File(photos, "a.txt");
		new FileOutputStream(txt).close();
		Uri text = media(txt, "text/plain");
		// Three rounds: a JPEG picked with OK, a text file picked with OK, and a cancel with no
		// data.
		int[] codes = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED};
		Uri[] picked = {jpg, text, null};
		for (int i = 0; i < 3; i++) {
			// Each round starts its own GET_CONTENT pick, and the result is delivered against that
			// pick's intent.
			main.ShowPhoto(dir.getPath(), "pic", 300, 128, 200);
			Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			shadowOf(main).receiveResult(pick, codes[i], new Intent().setData(picked[i]));
		}
		// Only the JPEG round writes files: the 900x600 source is expected at 450x300 (half of
		// each side), the thumb at 400x200 and the square at 200x200.
		assertEquals("450x300", size(new File(dir, "pic.jpg")));
		assertEquals("400x200", size(new File(dir, "pic_thumb.jpg")));
		assertEquals("200x200", size(new File(dir, "pic_rect.jpg")));
		// The text pick is expected to give PHOTO_ERROR_NOT_IMAGE, and the cancel is expected to
		// give PHOTO_ERROR_INTNET_FAIL.
		assertEquals("OnSaveImageSuccess PHOTO_THUMB\nOnSaveImageSuccess PHOTO_RECT\n"
				+ "OnPhotoError PHOTO_ERROR_NOT_IMAGE\nOnPhotoError PHOTO_ERROR_INTNET_FAIL", unity());
	}

	@Test
	public void showPhotoSavesAPngThatNoQualityBringsUnderTheLimit() throws Exception {
		// Switches the saved format to PNG, which changes the expected output from big.jpg to
		// big.png.
		main.InitPhoto("png", "_thumb", "_rect", "false", "false", 80);
		// A fixed seed gives the same random pixels on every run; random pixels barely compress,
		// so the PNG stays large even at quality 100.
		int[] noise = new Random(7).ints(600 * 600).toArray();
		Bitmap b = Bitmap.createBitmap(noise, 600, 600, Bitmap.Config.ARGB_8888);
		File png = new File(photos, "noise.png");
		try (OutputStream o = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
		main.ShowPhoto(dir.getPath(), "big", 300, 128, 200);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media(png, "image/png")));
		// The 600x600 noise image is expected at 300x300, half of each side, and is still reported
		// as a success.
		assertEquals("300x300", size(new File(dir, "big.png")));
		assertEquals("OnSaveImageSuccess PHOTO_THUMB\nOnSaveImageSuccess PHOTO_RECT", unity());
	}

	PhotoSelectorActivity openSelector(int max) throws Exception {
		// The second argument is the most images the selector will accept.
		main.SelectImage(1, max);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Built with the started intent so that the selector sees the extras SelectImage put on
		// it.
		final PhotoSelectorActivity sel = Robolectric.buildActivity(PhotoSelectorActivity.class, intent)
				.setup().get();
		final GridView grid = sel.findViewById(R.id.id_gridView);
		// The adapter is set only after the image scan finishes, so the grid has no items to tap
		// until then.
		await(() -> grid.getAdapter() != null);
		// One more idle lays out the grid children that tap() looks up by position.
		idle();
		return sel;
	}

	static void tap(PhotoSelectorActivity sel, int position) {
		GridView grid = sel.findViewById(R.id.id_gridView);
		// getChildAt returns null for a position that is not laid out, so taps only work on items
		// visible in the grid.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void selectImageShowsFoldersAndSendsTheTwoChosen() throws Exception {
		File shots = new File(Environment.getExternalStorageDirectory(), "Pictures/Shots");
		shots.mkdirs();
		// Two images go in DCIM/Camera and one in Pictures/Shots, so the selector is expected to
		// list two folders.
		media(jpeg(new File(photos, "c1.jpg"), 1200, 800), "image/jpeg");
		media(jpeg(new File(shots, "s1.jpg"), 600, 1000), "image/jpeg");
		media(jpeg(new File(photos, "c2.jpg"), 800, 800), "image/jpeg");
		PhotoSelectorActivity sel = openSelector(2);
		assertEquals("Camera", text(sel, R.id.id_choose_dir));
		assertEquals("2 images", text(sel, R.id.id_total_count));

		// The bottom bar opens the folder popup, which is read back as the latest popup window.
		sel.findViewById(R.id.id_bottom_ly).performClick();
		idle();
		ListView dirs = shadowOf(sel.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.id_list_dir);
		assertEquals(2, dirs.getAdapter().getCount());
		// Item 1 is expected to be Shots, whose only image is tapped next.
		dirs.performItemClick(null, 1, 1);
		idle();
		assertEquals("Shots", text(sel, R.id.id_choose_dir));
		assertEquals("1 images", text(sel, R.id.id_total_count));
		tap(sel, 0);

		sel.findViewById(R.id.id_bottom_ly).performClick();
		idle();
		// Returning to folder 0 keeps the Shots pick, as the 2/2 counter below shows.
		dirs.performItemClick(null, 0, 0);
		idle();
		tap(sel, 0);
		// The counter reads chosen/maximum.
		assertEquals("OK (2/2)", text(sel, R.id.sureText));
		sel.findViewById(R.id.sureText).performClick();
		await(sel::isFinishing);

		// Indices follow the tap order: s1 is written as index 0 unchanged at 600x1000, and the
		// Camera item at position 0 is expected at 600x400, which is c1's 1200x800 halved.
		assertEquals("OnSelectImage 1&0\nOnSelectImage 1&1", unity());
		assertEquals("600x1000", size(new File(dir, "img_0.jpg")));
		assertEquals("128x128", size(new File(dir, "img_rect_0.jpg")));
		assertEquals("600x400", size(new File(dir, "img_1.jpg")));
		assertEquals("128x128", size(new File(dir, "img_rect_1.jpg")));
	}

	@Test
	public void selectingMoreThanTheMaximumIsRefused() throws Exception {
		for (int i = 0; i < 3; i++) media(jpeg(new File(photos, i + ".jpg"), 300, 300), "image/jpeg");
		PhotoSelectorActivity sel = openSelector(2);
		tap(sel, 0);
		tap(sel, 1);
		// The third tap is over the maximum of 2 and is expected to be refused with a toast,
		// leaving the count at 2.
		tap(sel, 2);
		assertEquals("You can choose at most 2 images", ShadowToast.getTextOfLatestToast());
		assertEquals("OK (2/2)", text(sel, R.id.sureText));
		// Tapping a chosen item clears it, and that freed slot is then taken by item 2, so the
		// count stays at 2/2.
		tap(sel, 0);
		tap(sel, 2);
		assertEquals("OK (2/2)", text(sel, R.id.sureText));
	}

	@Test
	public void gridLoadsImagesThroughViewHolderAndImageLoader() throws Exception {
		media(jpeg(new File(photos, "big.jpg"), 1600, 1200), "image/jpeg");
		PhotoSelectorActivity sel = openSelector(3);
		final ImageView image = ((ViewGroup) ((GridView) sel.findViewById(R.id.id_gridView))
				.getChildAt(0)).findViewById(R.id.id_item_image);
		// The image loads off the main thread and is set later, so the test polls until a
		// BitmapDrawable is shown.
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The shown bitmap is expected to be smaller than the 1600-pixel source but no narrower
		// than the view, so it is downsampled yet still fills the cell.
		assertTrue(shown.getWidth() < 1600 && shown.getWidth() >= image.getWidth());
	}

	@Test
	public void compressImageWritesTheFileAndItsSquare() throws Exception {
		// Called without await: the test expects the files and the log line to exist as soon as
		// the call returns.
		main.CompressImage(jpeg(new File(photos, "c.jpg"), 1000, 2000).getPath(), 3);
		assertEquals("OnEndCompress 3", unity());
		// The 1000x2000 source is expected at 500x1000, and the index 3 appears in both file names
		// and in the message.
		assertEquals("500x1000", size(new File(dir, "img_3.jpg")));
		assertEquals("128x128", size(new File(dir, "img_rect_3.jpg")));
	}

	@Test
	public void compressImgByScaleWritesTheScaledFile() throws Exception {
		String out = new File(dir, "scaled.jpg").getPath();
		main.CompressImgByScale(jpeg(new File(photos, "s.jpg"), 1200, 800).getPath(), out, 300, 300, 80);
		assertEquals("OnImgScaleCompressReturn " + out, unity());
		// The 1200x800 source with bounds 300, 300 is expected at 600x400, half of each side.
		assertEquals("600x400", size(new File(out)));
	}

	WebViewActivity web() {
		// Builds the WebViewActivity from the intent the last main call started, so the extras
		// that call set reach it.
		return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	static IntentForResult camera(WebViewActivity web, int result) throws Exception {
		IntentForResult cam = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		// The output uri's path is used directly as a file path, so the test can write the photo
		// where the activity will read it.
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", out.getScheme());
		jpeg(new File(out.getPath()), 640, 480);
		// Data is null because the photo was written to EXTRA_OUTPUT, not returned in the intent.
		shadowOf(web).receiveResult(cam.intent, result, null);
		return cam;
	}

	static void crop(WebViewActivity web, String path, int side) {
		Intent crop = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(path, crop.getData().getPath());
		// The crop request is expected to ask for 200 pixels across, matching the 200 given to
		// InitMomentParams.
		assertEquals(200, crop.getIntExtra("outputX", 0));
		shadowOf(web).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void takePhotoCapturesCropsAndCreatesHeadIcons() throws Exception {
		main.TakePhoto();
		WebViewActivity web = web();
		camera(web, Activity.RESULT_OK);
		// The camera's 640x480 photo is expected to be saved under the temp name before the crop
		// starts.
		assertEquals("640x480", size(new File(dir, "temp.jpg")));
		crop(web, dir + "/temp.jpg", 200);
		// The head-icon message carries an empty argument, so only the trailing space follows the
		// method name.
		assertEquals("OnCreateHeadIcon ", unity());
		assertEquals("200x200", size(new File(dir, "headIconBig.jpg")));
		assertEquals("128x128", size(new File(dir, "headIconSmall.jpg")));
		assertTrue(web.isFinishing());
	}

	@Test
	public void takePhotoOnlyReturnsThePhotoPath() throws Exception {
		String path = new File(photos, "only.jpg").getPath();
		// Unlike TakePhoto, this path is expected to stop after the camera, with no crop request
		// and no head icons.
		main.TakePhotoOnly(path);
		camera(web(), Activity.RESULT_OK);
		assertEquals("OnTakePhotoReturn " + path, unity());
		assertEquals("640x480", size(new File(path)));
	}

	@Test
	public void cropSelectImgCropsToCropSize() throws Exception {
		String path = jpeg(new File(photos, "cut.jpg"), 500, 500).getPath();
		main.CropSelectImg(path);
		// A 400-pixel crop is still expected to give a 200x200 big icon and a 128x128 small icon.
		crop(web(), path, 400);
		assertEquals("OnCreateHeadIcon ", unity());
		assertEquals("200x200", size(new File(dir, "headIconBig.jpg")));
		assertEquals("128x128", size(new File(dir, "headIconSmall.jpg")));
	}

	@Test
	public void cancelledCameraSendsMomentError() throws Exception {
		main.TakePhoto();
		WebViewActivity web = web();
		// A cancelled camera is expected to log one error and close the WebViewActivity without
		// starting a crop.
		camera(web, Activity.RESULT_CANCELED);
		assertEquals("OnMomentErr 1", unity());
		assertTrue(web.isFinishing());
	}
}
