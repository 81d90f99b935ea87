/*
 * A FilePlayerSource for a local file that takes its temporary file from
 * BSApplication.getTempAudioFile().
 */
package de.prinorel.speaker;

import de.prinorel.android.cdf.image.FilePlayerSource;

import java.io.File;

final class LocalFileMediaSource extends FilePlayerSource {

	LocalFileMediaSource(File f) {
		super(f);
	}

	@Override
	protected File getTempFile() {
		return BSApplication.getTempAudioFile();
	}


}
