/*
 * End-to-end tests that drive the real activities through Device's media store. Each test writes
 * PNG photos to a temporary folder, goes from launcher to gallery to editor, and then taps
 * controls and checks the bitmap StretchView shows, the help images and the saved file. AsyncTasks
 * run in place and the main looper is idled after each tap, so every check sees the finished
 * result. Native graphics mode gives real bitmaps, so pixel comparison and image coding work.
 */
package com.hd.smartslims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.common.util.concurrent.MoreExecutors;
import com.hd.smartslims.bean.Constant;
import com.hd.smartslims.util.BitmapUtil;
import com.hd.smartslims.view.StretchView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by openEditor. original is the result bitmap first shown, and every pixel check compares
	 * against it.
	 */
	private StretchActivity editor;
	private StretchView view;
	private Bitmap original;

	@Before
	public void runTasksInPlace() {
		// Runs SaveTask's background work on the calling thread, so a save, toast included, is
		// done once tap has idled the looper.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	/** A PNG photo whose rows and columns all differ. */
	private File photo(String name, int width, int height) throws Exception {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// The row number goes from bit 8 up and the low byte of the column goes to blue. Rows
			// always differ, and columns differ up to 256 wide. Pixel (3, 2) is 0xFF000203.
			pixels[i] = 0xFF000000 | (i / width) << 8 | i % width & 0xFF;
		}
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		// Full alpha and lossless PNG, so decoding gives back the exact pixels.
		Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Starts the app on the photos, taps one in the gallery and gives what opens then. */
	private Activity pick(int index, File... photos) throws Exception {
		// Device ignores the sort order, so thumbnails come in argument order and index counts
		// from the first photo.
		Device.register(Arrays.asList(photos));
		Activity launcher = Device.launch();
		Activity gallery = Device.next(launcher);
		LinearLayout thumbnails = (LinearLayout) gallery.findViewById(R.id.layoutGalleryPhoto);
		assertEquals(photos.length, thumbnails.getChildCount());
		thumbnails.getChildAt(index).performClick();
		// Delivers the gallery's result to the launcher, whose onActivityResult then asks for the
		// editor.
		Device.returnResult(gallery, launcher);
		return Device.next(launcher);
	}

	/** Opens the editor on a 240 x 300 photo, which it shows at that size. */
	private void openEditor() throws Exception {
		editor = (StretchActivity) pick(0, photo("photo.png", 240, 300));
		view = (StretchView) editor.findViewById(R.id.custom_view);
		original = view.getResultBitmap();
	}

	private void tap(int... ids) {
		for (int id : ids) {
			editor.findViewById(id).performClick();
			// Idling runs whatever the click posted before the next tap.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Picks a tool and opens its bar, through the help shown the first time. */
	private void openTool(int tool) {
		// Meant for a tool's first use in a test. Later opens skip the help taps, as
		// cancelAndTheBackKeyRestoreTheOriginal does.
		tap(tool, R.id.help_view, R.id.imageView_command, R.id.help_view);
	}

	private void stretchToTop() {
		View bar = editor.findViewById(R.id.scale_verticle_range_bar);
		long now = SystemClock.uptimeMillis();
		// A down at y 0, the very top of the bar, which gives the highest progress.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 0, 0));
		assertEquals(50, ((SeekBar) bar).getProgress());
	}

	private Bitmap shown() throws Exception {
		// Reads StretchView's private mBitmap, the bitmap on screen, which differs from the kept
		// result while an edit is under way.
		Field field = StretchView.class.getDeclaredField("mBitmap");
		field.setAccessible(true);
		return (Bitmap) field.get(view);
	}

	/** Whether a's w x h part at (x, y) is the same as b's at (bx, by). */
	private static boolean same(Bitmap a, int x, int y, Bitmap b, int bx, int by, int w, int h) {
		// Both crops are copied out and compared pixel by pixel.
		return Bitmap.createBitmap(a, x, y, w, h).sameAs(Bitmap.createBitmap(b, bx, by, w, h));
	}

	@Test
	public void galleryHandsThePickedPhotoToTheEditor() throws Exception {
		File second = photo("second.png", 60, 40);
		// Index 1 must give the second photo's path, so it is the tap that decides which photo
		// opens.
		Activity opened = pick(1, photo("first.png", 40, 60), second);
		assertEquals(StretchActivity.class, opened.getClass());
		assertEquals(second.getPath(), opened.getIntent().getStringExtra("path"));
	}

	@Test
	public void galleryClosedWithBackOpensNoEditor() throws Exception {
		Device.register(Arrays.asList(photo("photo.png", 40, 60)));
		Activity launcher = Device.launch();
		Activity gallery = Device.next(launcher);
		// Back cancels the gallery, so the launcher starts nothing and closes.
		Device.pressBack(gallery);
		assertTrue(gallery.isFinishing());
		Device.returnResult(gallery, launcher);
		assertNull(Device.next(launcher));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void photoIsDecodedSubsampledToTheRequestedSize() throws Exception {
		// A null context is enough here, since the file-path branch never uses it.
		Bitmap bitmap = BitmapUtil.getBitmapFromUri(null, 200, 200, true, null,
				photo("big.png", 1000, 800).getPath());
		assertEquals(250, bitmap.getWidth());
		assertEquals(200, bitmap.getHeight());
	}

	@Test
	public void editorFitsThePhotoToThreeQuartersOfTheViewCentred() throws Exception {
		editor = (StretchActivity) pick(0, photo("photo.png", 480, 600));
		view = (StretchView) editor.findViewById(R.id.custom_view);
		// The 480 x 600 file is shown halved, and the result bitmap has the scaled size rather
		// than the file's.
		assertEquals(new RectF(40, 85, 280, 385), view.getPicRect());
		assertEquals(240, view.getResultBitmap().getWidth());
		assertEquals(300, view.getResultBitmap().getHeight());
	}

	@Test
	public void stretchMakesTheMiddleBandTaller() throws Exception {
		openEditor();
		openTool(R.id.layout_stretch);
		stretchToTop();
		Bitmap shown = shown();
		assertEquals(240, shown.getWidth());
		// 25 rows taller. The top 100 rows match, and the bottom 100 rows match shifted down by
		// 25, so only the middle band grew, from 100 to 125.
		assertEquals(325, shown.getHeight());
		assertTrue(same(shown, 0, 0, original, 0, 0, 240, 100));
		assertTrue(same(shown, 0, 225, original, 0, 200, 240, 100));
	}

	@Test
	public void squeezeMakesTheMiddleBandNarrower() throws Exception {
		openEditor();
		openTool(R.id.layout_squeeze);
		((SeekBar) editor.findViewById(R.id.scale_range_bar)).setProgress(0);
		Bitmap shown = shown();
		// 20 columns narrower. The right 80 columns now start at 140 instead of 160, so only the
		// middle band shrank, from 80 to 60.
		assertEquals(220, shown.getWidth());
		assertEquals(300, shown.getHeight());
		assertTrue(same(shown, 0, 0, original, 0, 0, 80, 300));
		assertTrue(same(shown, 140, 0, original, 160, 0, 80, 300));
	}

	@Test
	public void doneKeepsTheResultAsTheNewOriginal() throws Exception {
		openEditor();
		openTool(R.id.layout_stretch);
		stretchToTop();
		Bitmap stretched = shown();
		tap(R.id.imageView_done);
		assertTrue(stretched.sameAs(view.getResultBitmap()));
		assertEquals(StretchView.NONE, view.getStretchType());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.bottombar).getVisibility());
	}

	@Test
	public void compareFlipsBetweenTheOriginalAndTheEdit() throws Exception {
		openEditor();
		openTool(R.id.layout_stretch);
		stretchToTop();
		Bitmap stretched = shown();
		tap(R.id.imageView_compare);
		// assertSame shows that compare swaps the very bitmap objects rather than copies of them.
		assertSame(original, shown());
		tap(R.id.imageView_compare);
		assertSame(stretched, shown());
	}

	@Test
	public void cancelAndTheBackKeyRestoreTheOriginal() throws Exception {
		openEditor();
		openTool(R.id.layout_stretch);
		stretchToTop();
		tap(R.id.imageView_cancel);
		assertSame(original, shown());
		tap(R.id.layout_stretch, R.id.imageView_command);
		stretchToTop();
		Device.pressBack(editor);
		assertSame(original, shown());
		assertEquals(View.GONE, editor.findViewById(R.id.topbar).getVisibility());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void firstUseOfEachToolAndBarShowsItsHelpOnce() throws Exception {
		openEditor();
		ImageView help = (ImageView) editor.findViewById(R.id.help_view);
		// For each tool: its id, the help shown on its first tap, the help shown on its command's
		// first tap, and the bar the command opens.
		int[][] tools = {
				{ R.id.layout_stretch, R.drawable.help_trans_4, R.drawable.help_trans_5, R.id.layout_vericle_scalerange },
				{ R.id.layout_squeeze, R.drawable.help_tran_2, R.drawable.help_trans_3, R.id.layout_scalerange } };
		for (int[] tool : tools) {
			for (int use = 0; use < 2; use++) {
				for (int step = 0; step < 2; step++) {
					tap(step == 0 ? tool[0] : R.id.imageView_command);
					if (use == 0) {
						assertEquals(View.VISIBLE, help.getVisibility());
						// Robolectric records the resource each drawable came from, so the exact
						// help image can be checked.
						assertEquals(tool[1 + step], shadowOf(help.getDrawable()).getCreatedFromResId());
						tap(R.id.help_view);
					}
					assertEquals(View.GONE, help.getVisibility());
				}
				assertEquals(View.VISIBLE, editor.findViewById(tool[3]).getVisibility());
				// Cancel closes the bar, so the next use starts the tool afresh.
				tap(R.id.imageView_cancel);
			}
		}
	}

	@Test
	public void saveWritesTheKeptPictureAndNamesTheFile() throws Exception {
		openEditor();
		openTool(R.id.layout_stretch);
		stretchToTop();
		tap(R.id.imageView_done, R.id.layout_save);
		File[] saved = savedFolder().listFiles();
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// Only sizes are checked, since JPEG does not keep exact pixels.
		assertEquals(240, picture.getWidth());
		assertEquals(325, picture.getHeight());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));
	}

	@Test
	public void saveSaysSoWhenTheFileCannotBeWritten() throws Exception {
		openEditor();
		// A plain file sits where the folder should be, so mkdirs fails, createTempFile throws and
		// SaveTask reports failure.
		savedFolder().getParentFile().mkdirs();
		savedFolder().createNewFile();
		tap(R.id.layout_save);
		assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
	}

	private static File savedFolder() {
		// Must match SaveTask's folder, which is named by the app_name string.
		return new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "SmartSlims");
	}

	@Test
	public void helpShowsItsPagesOneAfterAnother() throws Exception {
		openEditor();
		tap(R.id.imageView_help);
		ViewPager pager = (ViewPager) Device.next(editor).findViewById(R.id.viewpager1);
		assertEquals(Constant.BACKGROUND.length, pager.getAdapter().getCount());
		for (int page = 0; page < 2; page++) {
			// No animation, so the page is in place once the looper is idled.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			ImageView shown = null;
			for (int i = 0; i < pager.getChildCount(); i++) {
				// The pager also keeps the neighbouring pages as children. The page on screen is
				// the one whose left edge equals the scroll position.
				if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
					shown = (ImageView) pager.getChildAt(i);
				}
			}
			assertEquals(Constant.BACKGROUND[page], shadowOf(shown.getDrawable()).getCreatedFromResId());
		}
	}
}
