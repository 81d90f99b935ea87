/*
 * Keeps the base class's file locations but answers getPackagesDir with BSApplication's external
 * data directory.
 */
package de.prinorel.speaker;

import java.io.File;

import de.prinorel.android.cdf.DefaultFileLocations;

class AppCacheDirProvider extends DefaultFileLocations {
	
	final BSApplication application;

	AppCacheDirProvider(BSApplication application) {
		super(application);
		this.application = application;
	}
	
	@Override
	public File getPackagesDir() {
		return BSApplication.getExternalDataDir();
	}

}
