/*
 * Sets up the main screen and the rating prompt, then hands the loading work to a
 * LoadImageFromSdcard task. That task gets an empty URL list, an adapter over that same list, and
 * the gallery and zoom views. The options menu's single item opens CustomDialog's pair dialog.
 */
package beautiful.wallpapers.picture.hd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import beautiful.wallpapers.picture.hd.AppRatingManager.AppRating;
import beautiful.wallpapers.picture.hd.CustomDialog.CustomDialog;
import beautiful.wallpapers.picture.hd.GalleryAdapter.GalleryImageAdapter;
import beautiful.wallpapers.picture.hd.sdcardimageload.LoadImageFromSdcard;

import java.util.ArrayList;

public class MainActivity extends Activity {

	/**
	 * Static so other classes can read the last selected position and its bitmap; nothing in this
	 * class sets them.
	 */
	public static int selectedPOS;
	public static Bitmap currentBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		new AppRating().setRateAlert(this);

		// One list object is shared by the adapter and the task, so the task's additions are what
		// the gallery shows.
		ArrayList<String> arrayList = new ArrayList<String>();
		new LoadImageFromSdcard(this, new GalleryImageAdapter(this, arrayList), arrayList,
				findViewById(R.id.gallery),
				findViewById(R.id.zoom)).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.download_pair_title);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only one item is ever added, so every selection opens this dialog.
		new CustomDialog(this).DownloadPairSetCustomDialog(item.getTitle().toString());
		return true;
	}
}
