package de.prinorel.speaker;

import de.prinorel.android.util.StreamSource;

import java.io.IOException;
import java.io.InputStream;

final class AssetStreamSource implements StreamSource {

	final String _signature;
	AssetStreamSource(String lookfor) {
		_signature = lookfor;
	}
	@Override
	public InputStream openStream() throws IOException {
		return BSApplication.createCacheIndex().open(_signature);
	}

}
