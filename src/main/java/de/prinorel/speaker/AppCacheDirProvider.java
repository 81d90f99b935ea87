package de.prinorel.speaker;

import java.io.File;

import de.prinorel.android.cdf.DefaultFileLocations;

class AppCacheDirProvider extends DefaultFileLocations {
	
	final BSApplication application2;

	AppCacheDirProvider(BSApplication application) {
		super(application);
		application2 = application;
	}
	
	@Override
	public File getTempFile() {
		return BSApplication.getExternalDataDir();
	}

}
