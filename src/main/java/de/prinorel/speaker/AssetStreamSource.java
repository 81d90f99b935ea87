/*
 * Adapts an asset path to StreamSource: each openStream call opens that path from the
 * application's assets, and the caller closes the stream.
 */
package de.prinorel.speaker;

import de.prinorel.android.util.StreamSource;

import java.io.IOException;
import java.io.InputStream;

final class AssetStreamSource implements StreamSource {

	final String path;
	AssetStreamSource(String path) {
		this.path = path;
	}
	@Override
	public InputStream openStream() throws IOException {
		return BSApplication.getAppAssets().open(path);
	}

}
