package de.prinorel.speaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * Gallery adapter over the gallery entries of a lesson data map. Every entry is a KeyedValue.
 */
public class ContentGalleryAdapter extends BaseAdapter {
	private List items;

	/** The parent context */
	private Context context;

	/** Saves the 'parent' context and loads the gallery entries of the data map. */
	public ContentGalleryAdapter(Context context, Map dataMap) {
		this.context = context;
		this.items = CdfMediaLoader.getGallery(dataMap);
	}
	
	public KeyedValue getEntry(int position) {
		return (KeyedValue) items.get(position); 
	}

	// Return the number of items in the Adapter
	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	// Return the data item at position
	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	// The position is used as the item ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	// Return a View that displays the data item 
	// at the specified position in the data set
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(context);
		int itemWidth;
		Drawable d;
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ViewGroup.LayoutParams lp = parent.getLayoutParams();
		int height = lp.height;
		// With a fixed parent height, each image is fitted to that height minus the caption
		// height.
		if (height > 0) {
			height = (int) (height - parent.getContext().getResources().getDimension(R.dimen.preview_caption_height));
			d = CdfMediaLoader.loadDrawable(getEntry(position), height);
			// Assumed size of 370 by 240 when the drawable is not a bitmap.
			int width = 370;
			int h = 240;
			if (d instanceof BitmapDrawable) {
				final Bitmap b = ((BitmapDrawable) d).getBitmap();
				width = b.getWidth();
				h = b.getHeight();
			}
			// Item width is 80% of the image width scaled to the available height. For example, a
			// 600x400 bitmap at height 300 gives 600*300*8/10/400 = 360.
			if (h > width) itemWidth = width * height * 8 / 10 / h;
			else itemWidth = width * height * 8 / 10 / h;
		} else {
			// Without a fixed height, the image is loaded at the smaller display dimension. A
			// width of -1 (MATCH_PARENT) is used, and the parent's non-positive height is kept.
			final Display display = ((WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			final int minD = Math.min(display.getHeight(), display.getWidth());
			d = CdfMediaLoader.loadDrawable(getEntry(position), minD);
			itemWidth = -1;
		}
		i.setLayoutParams(new Gallery.LayoutParams(itemWidth, height));

		// Set the icon for the adaper icon
		if (d != null) i.setImageDrawable(d);
		return i;
	}
}
