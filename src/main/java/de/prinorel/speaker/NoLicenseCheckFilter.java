/*
 * A list filter that delegates to PackageListAdapter.filterLicensed. PackageListAdapter uses it as
 * the filter for its package list.
 */
package de.prinorel.speaker;

import java.util.List;

import de.prinorel.android.cdf.ListFilter;

final class NoLicenseCheckFilter implements ListFilter {
  @Override
  public List filter(final List data) {
    return PackageListAdapter.filterLicensed(data);
  }
}
