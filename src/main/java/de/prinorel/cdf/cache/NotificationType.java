/*
 * Lists two notification kinds: purchase-package and push.
 */
package de.prinorel.cdf.cache;

public enum NotificationType {

  PURCHASE_PACKAGE,

  PUSH

}
