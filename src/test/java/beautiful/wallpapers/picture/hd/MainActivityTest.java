package beautiful.wallpapers.picture.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import beautiful.wallpapers.picture.hd.AppPreferences.AppPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.WallpaperServer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AppPreferences preferences = new AppPreferences(context);
	private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * The folder GalleryImageAdapter reads: external storage plus the package name.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "beautiful.wallpapers.picture.hd");
	/**
	 * Prefix of every wallpaper URL in the list.
	 */
	private static final String URL = "https://googledrive.com/host/FOLDER_ID/";

	/** Puts wallpapers 1.jpg to count.jpg into the external-storage folder. */
	private void putWallpapers(int count) throws Exception {
		folder.mkdirs();
		for (int i = 1; i <= count; i++) {
			// Every wallpaper is a copy of one stub image; Files.copy without options throws if
			// the target already exists.
			Files.copy(new File("stubs/wallpapers/1.jpg").toPath(), new File(folder, i + ".jpg").toPath());
		}
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round so
		// posted results run; then the assert fails the test on a timeout.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Launches MainActivity and waits until its gallery has the list. */
	static Gallery start() throws InterruptedException {
		Gallery gallery = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.gallery);
		// The gallery gets its adapter only after loading, so its presence marks the list ready.
		await(() -> gallery.getAdapter() != null);
		return gallery;
	}

	/** Scrolls the gallery to the item and, once its wallpaper shows, taps it. */
	static View tap(Gallery gallery, int position) throws InterruptedException {
		gallery.setSelection(position);
		// Waits until the selection is the load-more tile (not an ImageView) or its wallpaper is
		// decoded, so a click never reaches an empty thumbnail.
		await(() -> !(gallery.getSelectedView() instanceof ImageView) || ((ImageView) gallery.getSelectedView()).getDrawable() != null);
		View item = gallery.getSelectedView();
		// Position doubles as the id, matching the adapter's getItemId.
		gallery.performItemClick(item, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return item;
	}

	private static String last(Gallery gallery, int fromEnd) {
		// fromEnd 1 is the load-more sentinel, 2 the last wallpaper URL.
		return (String) gallery.getAdapter().getItem(gallery.getAdapter().getCount() - fromEnd);
	}

	@Test
	public void startShowsTheMainScreenAndCountsTheStart() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Right after setup the latest dialog is the startup progress dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Wait..., App Starting..", shadowOf(progress).getMessage());
		await(() -> !progress.isShowing());
		// With fresh preferences this launch is counted as the first start.
		assertEquals(1, preferences.getRateStart());
		// With no local files the list holds only the load-more tile, whose view reads More.
		assertEquals("More", ((TextView) ((Gallery) activity.findViewById(R.id.gallery)).getSelectedView()).getText().toString());
	}

	@Test
	public void listUsesTheCachedTotalOfflineAndWhenTheServerIsDown() throws Exception {
		putWallpapers(3);
		preferences.setDownloadCompleteNumber(7);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network makes ConnectivityManagers report offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The server answers only during the offline start; the second start is online with the
		// server stopped, so the total must come from the cached 7 both times.
		WallpaperServer server = new WallpaperServer(new File("stubs/wallpapers"));
		Gallery gallery;
		try {
			gallery = start();
		} finally {
			server.stop();
		}
		// Three files on disk give three URLs plus the tile, even though the cached total is 7.
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals(URL + "3.jpg", last(gallery, 2));
		assertEquals("first", last(gallery, 1));
		tap(gallery, 3);
		// Tapping the tile extends the list up to the cached total, ending at 7.jpg.
		assertEquals(URL + "7.jpg", last(gallery, 2));

		shadowOf(connectivity).setActiveNetworkInfo(network);
		gallery = start();
		tap(gallery, 3);
		assertEquals(URL + "7.jpg", last(gallery, 2));
		// A failed count request must not overwrite the cached total.
		assertEquals(7, preferences.getDownloadCompleteNumber());
	}

	@Test
	public void tappingAThumbnailSelectsItAndAPinchZoomsIt() throws Exception {
		putWallpapers(2);
		Gallery gallery = start();
		ImageView thumbnail = (ImageView) tap(gallery, 1);
		assertEquals(1, MainActivity.selectedPOS);
		assertSame(((BitmapDrawable) thumbnail.getDrawable()).getBitmap(), MainActivity.currentBitmap);
		ZoomableImageView zoom = gallery.getRootView().findViewById(R.id.zoom);
		assertSame(MainActivity.currentBitmap, ((BitmapDrawable) zoom.getDrawable()).getBitmap());
		assertNull(ShadowToast.getLatestToast());

		// Only the X scale entry of the 3x3 image matrix is compared.
		float[] before = new float[9], after = new float[9];
		zoom.getImageMatrix().getValues(before);
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 20));
		// The second finger goes down as pointer index 1, encoded in the action's index bits.
		zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 20));
		// Spreads of 60, 90, 120 and 150 after the starting 20 widen the span, so each scale
		// factor exceeds 1.
		for (int spread = 60; spread <= 150; spread += 30) {
			zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, spread));
		}
		zoom.getImageMatrix().getValues(after);
		assertTrue(after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X]);
	}

	/** Two fingers spread apart along the view's top edge. */
	private static MotionEvent touch(int action, int fingers, float spread) {
		// Two pointers are always built; fingers sets how many the event reports, so the first
		// event carries only pointer 0.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		ids[1].id = 1;
		// Both pointers sit at y 0, symmetric about x 160, so the span is twice the spread and the
		// focus stays at x 160.
		at[0].x = 160 - spread;
		at[1].x = 160 + spread;
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void loadMorePagesByTheSavedPairNumberUpToTheTotal() throws Exception {
		// Offline with a cached total of 12 and no local files.
		preferences.setDownloadCompleteNumber(12);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Gallery gallery = start();
		// The tile is item 0; one tap makes 11 items, ten URLs plus the tile.
		tap(gallery, 0);
		assertEquals(11, gallery.getAdapter().getCount());
		// A pair number of 1 makes each later tap add one URL: the tile moves from 10 to 11 to 12,
		// and the last URL reaches 12.jpg, the total.
		preferences.saveDownloadPairNumber(1);
		tap(gallery, 10);
		tap(gallery, 11);
		assertEquals(URL + "12.jpg", last(gallery, 2));
		tap(gallery, 12);
		// At the total a further tap adds nothing and shows the toast.
		assertEquals(13, gallery.getAdapter().getCount());
		assertEquals("No more image left to load", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pairDialogSavesANumberRefusesAnEmptyFieldAndCancelKeepsIt() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		setPair(activity, "7", AlertDialog.BUTTON_POSITIVE);
		assertEquals(7, preferences.getDownloadPairNumber());
		assertEquals(context.getString(R.string.downloadpair), ShadowToast.getTextOfLatestToast());
		setPair(activity, "", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Input Are Empty", ShadowToast.getTextOfLatestToast());
		// Eleven digits exceed the int maximum of 2147483647, so the value is refused.
		setPair(activity, "99999999999", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Number Too Large", ShadowToast.getTextOfLatestToast());
		setPair(activity, "3", AlertDialog.BUTTON_NEGATIVE);
		// Cancel leaves the saved 7 untouched.
		assertEquals(7, preferences.getDownloadPairNumber());
	}

	private static void setPair(MainActivity activity, String number, int button) {
		// Selects options-menu item id 0, which is the id menu.add gives MainActivity's only item.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(number);
		click(dialog, button);
	}

	@Test
	public void rateDialogShowsOnTheSixthStartUntilRateOrLater() throws Exception {
		// From a saved count of 4 the fifth start shows no dialog and the sixth does. Later leaves
		// the count at 6; saving 5 then makes the next start the sixth again.
		preferences.saveRateStart(4);
		start();
		assertNull(rateDialog());
		start();
		click(rateDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(6, preferences.getRateStart());
		preferences.saveRateStart(5);
		start();
		// checkActivities(true) makes starting an unresolvable intent throw, so the market launch
		// fails into the app's toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(rateDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("couldnt launch market", ShadowToast.getTextOfLatestToast());
		preferences.saveRateStart(5);
		start();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		click(rateDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=beautiful.wallpapers.picture.hd", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		// After Rate, later starts show no dialog.
		start();
		assertNull(rateDialog());
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs whatever the click handler posted before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rating dialog of the latest start, if it showed one. */
	private static AlertDialog rateDialog() {
		AlertDialog rate = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Keeps the last non-progress dialog shown; the reset means the next call only sees
			// dialogs from later starts.
			rate = dialog instanceof ProgressDialog ? rate : (AlertDialog) dialog;
		}
		ShadowDialog.reset();
		return rate;
	}

	@Test
	public void onlineTheServerGivesTheTotalAndMissingWallpapersAreDownloaded() throws Exception {
		WallpaperServer server = new WallpaperServer(new File("stubs/wallpapers"));
		try {
			Gallery gallery = start();
			// The served folder holds five images, so the count request returns 5 and it is saved.
			assertEquals(5, preferences.getDownloadCompleteNumber());
			tap(gallery, 0);
			// With an empty local folder the tile lists all five URLs plus itself.
			assertEquals(6, gallery.getAdapter().getCount());
			tap(gallery, 1);
			// Selecting item 1 (2.jpg) downloads it; the saved file must match the served bytes
			// exactly.
			assertArrayEquals(Files.readAllBytes(new File("stubs/wallpapers/2.jpg").toPath()), Files.readAllBytes(new File(folder, "2.jpg").toPath()));
		} finally {
			server.stop();
		}
	}
}
