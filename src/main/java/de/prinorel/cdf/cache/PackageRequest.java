/*
 * Unpacks a message map into a request naming its source type and id, plus an optional package
 * item, binary item, transcoding map and old directory.
 */
package de.prinorel.cdf.cache;

import de.prinorel.cdf.data.MapHolder;

import java.io.File;
import java.util.Map;

public class PackageRequest {

    private NotificationType sourceType;
    private final Map packageItem, binaryItem;
    private final Integer sourceId;
    private final Map transcodingMap;
	private File oldDir;

    public PackageRequest(Map message) {
        packageItem = (Map) message.get("PACKAGE_ITEM");
        sourceType = (NotificationType) message.get("SOURCE_TYPE");
        // Without SOURCE_TYPE but with a package item, the request counts as a package purchase
        // whose source id is the package's own id. Otherwise SOURCE_ID is read as a number and
        // converted to an Integer.
        if (sourceType == null && packageItem != null) {
            sourceType = NotificationType.PURCHASE_PACKAGE;
            sourceId = (Integer) packageItem.get("id");
        } else {
            sourceId = ((Number) message.get("SOURCE_ID")).intValue();
        }
        binaryItem = (Map) message.get("BINARY_ITEM");
        transcodingMap = (Map) message.get("TRANSCODING_MAP");
        oldDir = (File) message.get("OLD_DIR");
    }

    private Map getPackageItem() {
        return packageItem;
    }

	public NotificationType getSourceType() {
        return sourceType;
    }

	public Integer getSourceId() {
        return sourceId;
    }

	public Map getBinaryItem() {
        return binaryItem;
    }

    public File getOldDir() {
        return oldDir;
    }

	public String getProductId() {
        Map item = getPackageItem();
        return item == null ? null : (String) item.get("product_id");
    }

	public MapHolder getTranscoder() {
        // A new MapHolder is built on each call; the result is null when no transcoding map was
        // given.
        return transcodingMap == null ? null : new MapHolder(transcodingMap);
    }

}
