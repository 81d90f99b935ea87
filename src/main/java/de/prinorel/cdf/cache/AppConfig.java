/*
 * Process-wide, mutable settings that ApiClient reads on every request: the host, the API key, the
 * gzip and list-mode flags and the base query parameters.
 */
package de.prinorel.cdf.cache;

import de.calnovan.Strings;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

  private static AppConfig instance = new AppConfig();

  private String deviceId;

  private String schemaVersion = "0";

  private boolean isUseGzip = true;

  private String listMode = "java_objects";

  private String clientType = "2";

  private String appId = "APP_ID_PLACEHOLDER";

  private String baseUrl = "http://www.content-host.example";

  private String apiKey = null;

  private String locale = "de";

  private AppConfig() {
  }

  public static AppConfig getInstance() {
    return instance;
  }

  public void setSchemaVersion(int schemaVersion) {
    this.schemaVersion = Integer.toString(schemaVersion);
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  /**
   * Builds a new map on each call, so callers may add to it freely. did and locale are added only
   * when non-null, and schema_version only when it is not the default "0"; setSchemaVersion(3)
   * adds schema_version=3.
   */
  public Map buildParams() {
    Map params = new HashMap(8);
    params.put("app", appId);
    params.put("client_type", clientType);
    params.put("mode", "java");
    params.put("content_link_format", "android");

    if (deviceId != null) {
      params.put("did", deviceId);
    }

    if (locale != null) {
      params.put("locale", locale);
    }

    if (!"0".equals(getSchemaVersion())) {
      params.put("schema_version", getSchemaVersion());
    }

    return params;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setBaseUrl(String baseUrl) {
    // buildUrl appends /CDFAction/ directly to this value, so the base is stored after
    // removeSuffix with a slash.
    this.baseUrl = Strings.removeSuffix(baseUrl, "/");
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public String getApiKey() {
    return apiKey;
  }

  public String getSchemaVersion() {
    return schemaVersion;
  }

  public boolean isUseGzip() {
    return isUseGzip;
  }

  public String getListMode() {
    return listMode;
  }

}
