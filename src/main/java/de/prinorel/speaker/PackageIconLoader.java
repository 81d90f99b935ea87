/*
 * Connects icon loading to the AsyncViewTasks base: loadData decodes the icon stream that the
 * store manager opens, and deliver puts the resulting drawable into the item's ImageView. With the
 * color filter enabled, icons of packages the store manager does not report as downloaded are
 * drawn gray.
 */
package de.prinorel.speaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.util.AsyncViewTasks;
import de.prinorel.android.util.BitmapUtils;
import de.prinorel.cdf.cache.model.ContentPackage;
import de.calnovan.StreamUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class PackageIconLoader extends AsyncViewTasks {
	final private boolean applyColorFilter;

	public PackageIconLoader(boolean applyColorFilter) {
		super();
		this.applyColorFilter = applyColorFilter;
	}

	/**
	 * Returns null when no icon stream exists or the icon file is missing. The stream is closed
	 * once decoding ends, even if decoding throws.
	 */
	public Drawable loadDrawable(ContentPackage item) {
		Drawable result = null;
		InputStream inputStream = null;
		try {
			inputStream = CDFApplication.getInstance().getStoreManager().openPackageIcon(item);
			if (inputStream == null) return null; // wenn kein Bild mitgeliefert ist
			try {
				final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				result = new BitmapDrawable(bitmap);
				if (applyColorFilter) {
					if ( ! CDFApplication.getInstance().getStoreManager().isDownloaded(item.getProductId())) {
						result.setColorFilter(BitmapUtils.grayFilter);
					}
				}
			} finally {
			    StreamUtils.closeQuietly(inputStream);
			}
		} catch (FileNotFoundException ex) {
			Log.e("PackagesAdapter", ex.getMessage());
		}
		return result;
	}

	@Override
	public Object loadData(final Object item) {
		return this.loadDrawable((ContentPackage) item);
	}

	/**
	 * A view that is not an ImageView throws a ClassCastException, which is logged rather than
	 * propagated. A null drawable clears the image.
	 */
	public void showDrawable(View itemView, Drawable result) {
		try {
			final ImageView iconView = (ImageView) itemView;
			iconView.setImageDrawable(result);
		} catch (Exception ex) {
			Log.e(PackageListAdapter.TAG, ex.getMessage(), ex);
		}
	}

	@Override
	public void deliver(final View itemView, final Object result) {
		showDrawable(itemView, (Drawable) result);
	}

}
