/*
 * Empty final class that declares no identifiers and holds no state.
 */
package de.prinorel.bs.res;

public final class Attr {
}
