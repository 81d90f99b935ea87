/*
 * An empty package-private class with no members.
 */
package de.prinorel.cdf.cache.model;

class Placeholder {
}
