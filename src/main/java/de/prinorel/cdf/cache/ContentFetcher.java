/*
 * Contract for getting a content file for a download within a purchase package.
 */
package de.prinorel.cdf.cache;

import de.prinorel.cdf.data.MapHolder;
import de.brisarex.util.io.ByteCounter;
import de.prinorel.cdf.cache.model.DownloadInfo;

import java.io.File;

public interface ContentFetcher {

  File fetch(DownloadInfo downloadInfo, int purchasePackageId, File destinationPath,
      ByteCounter counter, String mode, MapHolder params);

}
