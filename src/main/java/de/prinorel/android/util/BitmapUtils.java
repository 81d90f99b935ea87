package de.prinorel.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import de.calnovan.StreamUtils;
import de.prinorel.android.cdf.StringIds;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

      private static final String tag = BitmapUtils.class.getName();

	  /**
	   * Grayscale filter that also scales alpha down, for drawing disabled images.
	   */
	  public static final ColorMatrixColorFilter grayFilter;

	  static {
		  ColorMatrix cm = new ColorMatrix();
		  cm.setSaturation(0);
          // scale the alpha channel to 70%
          float m = 0.7f;
          float[] mat = cm.getArray();

          // In the 4x5 matrix, row 3 (indices 15 to 19) computes alpha, and index 18 is its alpha
          // coefficient. 0.7 therefore scales the existing alpha rather than adding an offset.
          mat[18] = m;
          cm.set(mat);
		  grayFilter = new ColorMatrixColorFilter(cm);
	  }

	  /**
       * Calculates a sample size which is power of 2 to reduce the dimensions of an image to match
       * requested dimensions as close as possible.
       * The calculated value can be used to decode the images with reduced memory usage.
       * The image with the sample size applied will be the biggest matching image scaled down by a
       * power of 2 (1, 2, 4, 8,...).
       * The sample size will never be smaller than 1, e.g. an image which
       * width and height is smaller than or equals the requested size will result in sample size 1.
       * The typical usage of the result will be reducing memory usage. E.g. if you have an image with
       * 1000x1000 px, and apply a sample size of 4, the resulting bitmap will have a size of
       * 250x250 px, which is only 6,25% of the size of the original bitmap.
       * @param options    the options to determine dimensions of the input data
       * @param reqWidth   Requested width of the output image.
       * @param reqHeight  Requested height of the output image.
       * @return The calculated sample size.
       */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
         // reqWidth and reqHeight must be greater than 0, or the loop condition cannot become
         // false. If the bounds decode failed and the outWidth and outHeight are negative, the
         // result stays 1.
         int ss = 1;

         // Keeps halving while either dimension would still reach its request, so the other may
         // end up smaller. Example: a 4000x1000 image requested at 500x500 gives 8, which decodes
         // to 500x125.
         while (options.outWidth / ss / 2 >= reqWidth || options.outHeight / ss / 2 >= reqHeight) {
             ss *= 2;
         }
         return ss;
    }

	/**
	 * Loads a large {@linkplain android.graphics.Bitmap picture} in a memory efficient way.
	 *
	 * @param src the bitmap source
	 * @param reqwidth the requested width
	 * @param reqheight the requested height
	 * @return the resulting bitmap or {@code null}, if the picture could not be loaded
	 * @throws IOException a stream error occurred
	 */
    public static Bitmap decodeSampledBitmap(StreamSource src, int reqwidth, int reqheight) throws IOException {
        // The source is opened twice, once to read bounds and once to decode.
        int ss = computeSampleSize(src, reqwidth, reqheight);
        return decodeBitmapSampled(src.openStream(), ss);
    }

    /**
     * Loads a large {@linkplain android.graphics.Bitmap picture} in a memory efficient way.
     *
     * @param stream The source input stream.
     * @param inSampleSize The size factor.
     * @param inPreferredConfig config option
     * @return The resulting bitmap. Can be {@code null} if the source stream was {@code null} or the
     *         picture could not be loaded.
     */
    public static Bitmap decodeBitmap(InputStream stream, int inSampleSize, Bitmap.Config inPreferredConfig) {
        if (stream == null) {
            return null;
        }
        // Any Throwable, including OutOfMemoryError, is logged and yields null.
        try {
            // With no sampling and no config, the decode needs no options.
            if (inSampleSize > 1 || inPreferredConfig != null) {
                final BitmapFactory.Options options = new BitmapFactory.Options();

                options.inSampleSize = inSampleSize;
                if (inPreferredConfig != null) {
                    options.inPreferredConfig = inPreferredConfig;
                }
                return BitmapFactory.decodeStream(stream, null, options);
            } else {
               return BitmapFactory.decodeStream(stream);
            }
        } catch (Throwable th) {
            Log.d(tag, th.toString());
        } finally {
            // The stream is closed on success and failure alike. Callers must not reuse it.
            StreamUtils.closeQuietly(stream);
        }
        return null;
    }

    public static BitmapDrawable loadDrawable(StreamSource src, int size) {
        return loadDrawable(src, size, null);
    }

	/**
	 * A size of 0 or less decodes at full size. An IOException from opening the source is logged
	 * and yields null.
	 */
	public static BitmapDrawable loadDrawable(StreamSource src, int size, Resources resources) {
        BitmapDrawable drawable = null;
        try {
            if (size > 0) {
                int ss = computeSampleSize(src, size, size);
                drawable = decodeDrawable(src.openStream(), ss, resources);
            } else {
                drawable = decodeDrawable(src.openStream(), 1, resources);
            }
        } catch (IOException e) {
            Log.e(tag, e.getMessage(), e);
        }
        return drawable;
    }

	public static BitmapDrawable decodeDrawable(InputStream stream) {
		return decodeDrawable(stream, 1);
	}

	public static BitmapDrawable decodeDrawable(InputStream stream, int inSampleSize) {
		return decodeDrawable(stream, inSampleSize, null);
	}

	private static BitmapDrawable decodeDrawable(InputStream stream, int inSampleSize, Resources resources) {
		return decodeDrawableWithConfig(stream, inSampleSize, resources, null);
	}

	private static BitmapDrawable decodeDrawableWithConfig(InputStream stream, int inSampleSize, Resources resources, Bitmap.Config preferredConfig) {
    	Bitmap bmp = decodeBitmap(stream, inSampleSize, preferredConfig);
        BitmapDrawable drawable;
    	try {
    		// Without Resources, the drawable does not get the resources' display density.
    		drawable = bmp != null ? resources != null ? new BitmapDrawable(resources, bmp) : new BitmapDrawable(bmp) : null;
		} catch (OutOfMemoryError e) {
			// This needs MessageService.setContext to have been called.
			MessageService.showFormattedToast(Toast.LENGTH_LONG, StringIds.error_not_enough_memory);
			drawable = null;
		}
        return drawable;
	}

	private static int computeSampleSize(StreamSource src, int reqwidth, int reqheight) throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();

        // In bounds-only mode nothing is decoded. Only outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;
        InputStream in = src.openStream();
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            StreamUtils.closeQuietly(in);
        }
        return BitmapUtils.calculateSampleSize(options, reqwidth, reqheight);
	}

	public static Bitmap decodeBitmapSampled(InputStream stream, int inSampleSize) {
        return decodeBitmap(stream, inSampleSize, null);
    }
}
