package de.prinorel.speaker;

import de.prinorel.cdf.cache.EncodingResolver;

/**
 * Returns "hexl" for jpg, png and mp3 files of premium users, with the extension matched
 * regardless of case. All other cases return null.
 */
class MediaHexlPolicy implements EncodingResolver {
	
	final BSApplication application;
	
	MediaHexlPolicy(BSApplication application) {
		this.application = application;
	}
	
	@Override
	public String resolveEncoding(String fileName) {
		// images and audio files use the "hexl" encoding for premium users
		final String f2 = fileName.toLowerCase();
		if (BSApplication.isPremium() && (f2.endsWith(".jpg") || f2.endsWith(".png")  || f2.endsWith(".mp3"))) return "hexl";
		return null;
	}

}
