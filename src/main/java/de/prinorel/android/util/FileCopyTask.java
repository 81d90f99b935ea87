/*
 * Copies one file to another on an AsyncTask background thread, counting the bytes read to report
 * percentage progress to a ProgressCallback on the UI thread. copyFile returns the destination
 * file on success, or null after an IOException. wrapStream lets subclasses put their own stream
 * between reading and copying.
 */
package de.prinorel.android.util;

import android.os.AsyncTask;

import de.calnovan.StreamUtils;
import de.brisarex.util.io.CountingInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopyTask extends AsyncTask {

	/**
	 * Highest percentage published so far; CopyProgressListener reads it and raises it.
	 */
	int progress = 0;
	private final ProgressCallback listener = null;

    protected File copyFile(File... params) {
        // Expects params[0] as the source and params[1] as the destination.
        File src = params[0];
        File dest = params[1];
        // The length is read before opening and serves as the total for the percentage.
        long fileSize = src.length();
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            if (listener != null) {
               in = new CountingInputStream(in, new CopyProgressListener(this, fileSize));
            }

            in = wrapStream(in);
            FileOutputStream out = new FileOutputStream(dest);

            StreamUtils.copyOrThrow(in, out);
        } catch (IOException e) {
            if (in != null) {
                StreamUtils.closeQuietly(in);
            }
            return null;
        }
        if (listener != null) {
            listener.onComplete();
        }
        return dest;
    }

    public InputStream wrapStream(InputStream in) {
        return in;
    }

    protected void reportProgress(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    // lets the progress listener reach the protected publishProgress
    void publishProgressValue(int value) {
        // Wraps the value in an Integer[] so that the cast in onProgressUpdate succeeds.
        publishProgress(new Integer[]{value});
    }

    @Override
	protected Object doInBackground(Object[] file) {
		// Callers must pass a File[] to execute; separate arguments would arrive as an Object[]
		// and fail this cast.
		return copyFile((File[])file);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		reportProgress((Integer[])values);
	}
}
