/*
 * Backs a gallery with wallpaper URLs. Each view it hands out is filled from a local file named by
 * the URL's last path segment. When that file is absent, a background task downloads it, then
 * decodes it onto the same ImageView on the main thread. Count and items are read from the
 * caller's list on every call, so the adapter always reflects that list as it currently stands.
 */
package beautiful.wallpapers.picture.hd.GalleryAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import beautiful.wallpapers.picture.hd.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Shows each URL's wallpaper from the external-storage folder named after the package, downloading
 * it there first when it is missing. The "first" sentinel shows the tile that loads more.
 */
public class GalleryImageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference: whatever the caller adds or removes shows on the next layout.
	 */
	private ArrayList<String> arrayList;

	public GalleryImageAdapter(Context context, ArrayList<String> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is never reused, so every call inflates a fresh view; a missing file can start a
	 * second download of the same URL.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		String url = arrayList.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (url.equals("first")) {
			return inflater.inflate(R.layout.load_more, parent, false);
		}
		ImageView image = (ImageView) inflater.inflate(R.layout.gallery_item, parent, false);
		// Example: ".../host/FOLDER_ID/3.jpg" maps to <external storage>/<package name>/3.jpg, so
		// two URLs ending in the same name share one file.
		File file = new File(new File(Environment.getExternalStorageDirectory(), context.getPackageName()), Uri.parse(url).getLastPathSegment());
		if (file.exists()) {
			image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} else {
			// The view is returned empty and filled in later by onPostExecute.
			new DownloadImage(image, file).execute(url);
		}
		return image;
	}

	/** Saves the URL's file into the folder, unless an earlier download did, and decodes it. */
	private static class DownloadImage extends AsyncTask<String, Void, Bitmap> {

		private ImageView image;
		private File file;

		DownloadImage(ImageView image, File file) {
			this.image = image;
			this.file = file;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			// Written whole under another name first, so that getView never decodes half a file.
			File part = new File(file.getPath() + ".part");
			try {
				// Checked again because another task for the same file may have finished since
				// getView looked.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					try (InputStream in = new URL(urls[0]).openStream()) {
						Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					part.renameTo(file);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Removes the partial download, so the final name is never left holding part of a
				// file.
				part.delete();
			}
			// Runs even after a failure; with no usable file the decode gives null.
			return BitmapFactory.decodeFile(file.getPath());
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Null leaves the view as it was, with no placeholder set.
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
		}
	}
}
