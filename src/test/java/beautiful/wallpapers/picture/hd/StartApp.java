/*
 * Drives the app through MainActivityTest's start and tap helpers, so it waits for loading and
 * decoding the same way the tests do. Native graphics mode lets draw() produce real pixels from
 * the laid-out views.
 */
package beautiful.wallpapers.picture.hd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.WallpaperServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn test -Dtest=StartApp): MainActivity on the wallpaper server stand-in serving
 * stubs/wallpapers. It taps the load-more tile, selects the first wallpaper and saves a picture of
 * the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		WallpaperServer server = new WallpaperServer(new File("stubs/wallpapers"));
		try {
			Gallery gallery = MainActivityTest.start();
			// The load-more tile is the last item, so this tap loads the first page before item 0
			// is selected.
			MainActivityTest.tap(gallery, gallery.getAdapter().getCount() - 1);
			MainActivityTest.tap(gallery, 0);
			for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
				System.out.println("Wallpaper list: " + gallery.getAdapter().getItem(i));
			}
			View screen = gallery.getRootView();
			// Sized to the root view as laid out; ARGB_8888 keeps full colour and transparency.
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			// The target folder must already exist, as it does under Maven, or FileOutputStream
			// throws.
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} finally {
			// Stopping in finally frees ports 80 and 443 for later runs even when a step fails.
			server.stop();
		}
	}
}
