/*
 * One Matrix is the image's only transform. fit() rewrites it to a centred whole-image fit
 * whenever the bitmap or the view size changes. Each pinch step then multiplies it around the
 * fingers' focus point. Because fit() replaces the matrix outright, any zoom is lost on a new
 * bitmap or a resize.
 */
package beautiful.wallpapers.picture.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its bitmap whole and centred, and scales it around the fingers with a two-finger pinch.
 */
public class ZoomableImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only takes effect in MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// postScale compounds: two steps of 1.1 give 1.21 times the scale before them.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		// Until a drawable is set the matrix is left unchanged.
		if (getDrawable() != null) {
			// Example: a 1000x500 bitmap in a 320x480 view scales by 0.32 to 320x160 and shifts
			// down (480-160)/2 = 160 to sit centred.
			matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events go only to the scale detector; ImageView's own touch handling is never called.
		return scaleDetector.onTouchEvent(event);
	}
}
