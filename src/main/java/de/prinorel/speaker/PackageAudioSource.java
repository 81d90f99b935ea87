/*
 * Plays a package's preview audio from a local file, using the application's shared temporary
 * audio file.
 */
package de.prinorel.speaker;

import java.io.File;

import de.prinorel.android.cdf.image.FilePlayerSource;

class PackageAudioSource extends FilePlayerSource {
	final PackageInfoActivity activity;

	PackageAudioSource(PackageInfoActivity activity, File localFile,
			boolean streamingMode) {
		// PackageInfoActivity passes false for streamingMode, so playback uses the local file.
		super(localFile, streamingMode);
		this.activity = activity;
	}

	@Override
	protected File getTempFile() {
		return BSApplication.getTempAudioFile();
	}
}
