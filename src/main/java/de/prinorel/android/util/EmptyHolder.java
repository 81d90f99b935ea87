/*
 * Declares a package-private class with no fields or methods.
 */
package de.prinorel.android.util;

class EmptyHolder {
}
