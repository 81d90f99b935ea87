/*
 * The two content editions; BundledContentManager chooses one from the app's package name.
 */
package de.prinorel.speaker;

public enum Edition {
	GERMAN,
	US
}
