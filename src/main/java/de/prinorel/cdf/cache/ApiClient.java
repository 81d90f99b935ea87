/*
 * A client for a signed HTTP content API. Each request method turns alternating key and value
 * arguments into a parameter map, and buildUrl merges it with the AppConfig base parameters and
 * signs it into a URL. openConnection then sends the request with the cookies kept for the
 * configured base URL and maps error statuses to exceptions. The response body then has one of two
 * fates. callAndParse and callObject decode it into an OK/NOK Boolean or one serialized Java
 * object. Otherwise it is copied straight into a file. Cookies live in one static map shared by
 * all calls, and a 404 reaches callers as null or as a FileNotFoundException, not as a status
 * exception.
 */
package de.prinorel.cdf.cache;

import de.prinorel.cdf.UrlSigner;
import de.prinorel.cdf.data.MapHolder;
import de.brisarex.util.io.ByteCounter;
import de.brisarex.util.io.CountingInputStream;
import de.prinorel.cdf.cache.model.DownloadInfo;
import de.prinorel.cdf.cache.model.RecordStream;
import de.calnovan.DateFormatter;
import de.calnovan.StreamUtils;
import de.calnovan.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ApiClient {

  /**
   * Created eagerly; the class keeps no per-instance fields, so all shared state is static.
   */
  private static ApiClient instance = new ApiClient();

  /**
   * Maps base URL to a map of cookie name to value. The outer map is locked only to find or create
   * an inner map, and each inner map is locked while it is read or written.
   */
  private static Map cookies = new HashMap(2);

  private ApiClient() {
  }

  public static ApiClient getInstance() {
    return instance;
  }

  /**
   * Returns the response body for a signed request, or null when openConnection saw a 404. The
   * caller owns and must close the returned stream; this method closes it only if wrapping fails.
   */
  static InputStream openStream(String method,
      boolean isUseGzip, ByteCounter rxCounter, Map params) throws ServiceException, IOException {
    URL url = buildUrl(method, params);
    
    HttpURLConnection con = openConnection(url, isUseGzip);
    if (con == null) {
      return null;
    }
    else {
      con.getHeaderField("Content-Length");
      String contentEncoding = con.getHeaderField("Content-Encoding");

      InputStream is = con.getInputStream();
      try {
        // The counter wraps the raw connection stream before any gunzipping, so it counts bytes as
        // received, not decompressed bytes.
        if (rxCounter != null) {
          is = new CountingInputStream(is, rxCounter);
        }
        
        // Decompress only when gzip was asked for and the server confirms it; a server that
        // ignores Accept-Encoding sends plain bytes, which are returned unwrapped.
        if (isUseGzip && "gzip".equals(contentEncoding)) {
          return new GZIPInputStream(is);
        }
        else {
          return is;
        }
      }
      catch (IOException ioe) {
        StreamUtils.closeQuietly(is);
        throw ioe;
      }
      catch (RuntimeException rte) {
        StreamUtils.closeQuietly(is);
        throw rte;
      }
    }
  }

  /**
   * Unless callAndParse already returned a Boolean marker or null for a 404, this reads exactly
   * one serialized Java object from the body, which the public list methods cast to List. A
   * ClassNotFoundException is rethrown unchecked, and the stream is closed on every path.
   */
  static Object callObject(String method,
      boolean isUseGzip, ByteCounter rxCounter, String... kvps) throws ServiceException, IOException {
    Object result = callAndParse(method, isUseGzip, rxCounter, kvps);

    if (result instanceof InputStream) {
      InputStream is = (InputStream) result;
      try {
        ObjectInputStream ois = new ObjectInputStream(is);
        try {
			result = ois.readObject();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
      }
      finally {
        StreamUtils.closeQuietly(is);
        is.close();
      }
    }

    return result;
  }

  /**
   * Formats the given date and time as required for the 'last_update' query parameter.
   */
  public static String formatDate(Date date) {
    // A null date yields null, which toParamMap drops, so the request carries no last_update
    // parameter at all.
    if (date == null) {
      return null;
    }
    else {
      // The quoted T and Z are literal text, so the Z is written as is and is not a computed zone
      // offset.
      return DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK, date);
    }
  }

  /**
   * Sends the request, since getResponseCode triggers it, and sorts the status. A 200 returns the
   * open connection after saving cookies, and a 404 returns null. A 403 throws ServiceException.
   * Codes other than 200, 403, 404 and 500 throw an IOException that holds the code and the
   * response message.
   */
  private static HttpURLConnection openConnection(URL url, boolean isUseGzip) throws ServiceException, IOException {
    HttpURLConnection con = (HttpURLConnection) url.openConnection();
    // Cookies have to be set before getResponseCode, because request headers can no longer change
    // once the request is sent; the returned map is the one storeCookies later writes to.
    Map cs = applyCookies(con);
    if (isUseGzip) {
      con.setRequestProperty("Accept-Encoding", "gzip");
    }
    int httpCode = con.getResponseCode();
    
    String respErrCode = null;
    String respErrMsg = null;
    if(httpCode == HttpURLConnection.HTTP_FORBIDDEN) {
      // The 403 carries its error code and message in custom response headers; getHeaderField
      // gives null for either one when it is absent.
      respErrCode = con.getHeaderField("X-de.prinorel.cdf-ERROR");
      respErrMsg = con.getHeaderField("X-de.prinorel.cdf-ERROR_MESSAGE");
      
      con.disconnect();
      
      throw new ServiceException(respErrCode, respErrMsg);
    }
    
    if(httpCode == HttpURLConnection.HTTP_INTERNAL_ERROR) { // Server error with api-exception
      respErrCode = con.getHeaderField("X-de.prinorel.cdf-ERROR");
      // Only a 500 that carries the error-code header is turned into an ApiException subtype
      // through fromErrorCode.
      if(respErrCode != null) {
        respErrMsg = con.getHeaderField("X-de.prinorel.cdf-ERROR_MESSAGE");
        
        con.disconnect();
        
        throw ApiException.fromErrorCode(respErrCode, respErrMsg);
      }
    }
    else if (httpCode == HttpURLConnection.HTTP_NOT_FOUND) {
      // A 404 is not treated as an error here: callers read null as missing content and choose
      // themselves, for example FileNotFoundException in downloads or a null result in callObject.
      con.disconnect();
      return null;
    }
    else if (httpCode != HttpURLConnection.HTTP_OK) {
      String msg = con.getResponseMessage();
      con.disconnect();
      throw new IOException("Open Connection failed. Response code " + httpCode + ". Message: " + msg);
    }
    // The error branches above disconnect and leave before this point, so their Set-Cookie headers
    // are never stored.
    storeCookies(con, cs);
    return con;
  }

  /**
   * The query string comes from UrlSigner.sign over the merged map and the API key. The URL is the
   * base URL plus /CDFAction/, the method name, a question mark and that query.
   */
  private static URL buildUrl(String method, Map params) throws MalformedURLException {
    AppConfig config = AppConfig.getInstance();    
    
    // buildParams builds a new map on every call. putAll runs after it, so a call parameter
    // replaces a base one with the same key: downloadContent's mode overrides the base mode of
    // java.
    Map paramMap = config.buildParams();
    paramMap.putAll(params);
    
    String query = UrlSigner.sign(paramMap, config.getApiKey());
    
    StringBuilder sb = new StringBuilder(config.getBaseUrl()).append("/CDFAction/").append(method)
        .append("?").append(query);

    return new URL(sb.toString());
  }
  
  /**
   * Lists a purchase package's content with the configured list mode and gzip flag. Null coupon,
   * billing or ParamValue fields are dropped by toParamMap, so only the credentials given reach
   * the server.
   */
  private List listAppContent(int purchasePkgId, String couponCode, String billingData,
      String billingSign, ParamValue pv) throws ServiceException, IOException {    
    AppConfig config = AppConfig.getInstance();
    return (List) callObject(
            "getAppContent",
            config.isUseGzip(),
            null,
            "list_mode", config.getListMode(),
            "purchase_package", String.valueOf(purchasePkgId),
            "coupon_code", couponCode,
            "billing_data", billingData,
            "billing_signature", billingSign,
            "send_content_length", pv == null ? null : pv.getSendContentLength(),
            "use_gzip", pv == null ? null : pv.getUseGzip());
  }
  
  private List listPurchaseBundles(Integer purchaseBundleId) throws IOException {
    try {
      // ServiceException is wrapped in IOException below, so callers of listAllPurchaseBundles
      // handle a single checked type.
      return (List) callObject(
              "getPurchaseBundles",
              false,
              null,
              "purchase_package", Strings.toStringOrNull(purchaseBundleId)
      );
    } catch (ServiceException se) {
      throw new IOException(se);
    }
  }
  
  /**
   * Finds or creates the cookie map for the current base URL and, if it is not empty, sends all
   * entries as one Cookie header such as a=1; b=2. The outer lock is released before the inner one
   * is taken, so requests to other base URLs wait only for the short lookup.
   */
  private static Map applyCookies(HttpURLConnection con) {
    Map cs;
    synchronized (cookies) {
    	String baseUrl = AppConfig.getInstance().getBaseUrl(); 
      cs = (Map) cookies.get(baseUrl);
      if (cs == null) {
        cs = new HashMap(4);
        cookies.put(baseUrl, cs);
      }
    }
    
    synchronized (cs) {
      if (!cs.isEmpty()) {
        List nvps = new ArrayList(cs.size());
        for (Iterator iter = cs.keySet().iterator(); iter.hasNext();) {
          String key = (String) iter.next();
          nvps.add(key + "=" + cs.get(key));
        }
        con.setRequestProperty("Cookie", Strings.joinObjects("; ", nvps));
      }
      return cs;
    }
  }

  /**
   * The arguments must be an even count of alternating keys and values, and a pair whose value is
   * null is skipped. For example (a, 1, b, null, c, 3) gives {a=1, c=3}, and a repeated key keeps
   * its last value.
   */
  private static Map toParamMap(String... kvps) {
    Map params = new HashMap(8);
    
    for (int i = 0; i < kvps.length; i++) {
      // i advances here and again in the loop header, so each iteration takes one key and its
      // value.
      String key = kvps[i++];
      String value = kvps[i];
      if (value != null) {
        params.put(key, value);
      }
    }
    return params;
  }

  /**
   * Sends a purchase through getAppContent with purchase_only=true. Only non-null credentials go
   * out, and sendRequest discards the response body.
   */
  private void sendPurchase(int purchasePkgId, String couponCode, String billingData,
      String billingSign, String storeCode, String receipt, String userProfileId) throws ServiceException, IOException {
    sendRequest("getAppContent",
        "purchase_package", String.valueOf(purchasePkgId),
        "purchase_only", "true", "coupon_code", couponCode,
        "billing_data", billingData, "billing_signature", billingSign,
        "storeid", storeCode, "receipt", receipt,
        "receipt_user_id", userProfileId);
  }

  /**
   * Downloads one content item into targetFile. Parameters are added to the map returned by
   * downloadInfo.getQueryParams(); ids, mode and size bounds go in only when non-null. The
   * MapHolder entries go last, so they override any of them.
   */
  private void downloadContent(File targetFile, Integer purchasePkgId,
      Integer purchaseBundleId, DownloadInfo downloadInfo, ByteCounter rxCounter,
      String mode, Integer maxWidth, Integer maxHeight, MapHolder params)
      throws ServiceException, IOException {
    Map p = downloadInfo.getQueryParams();
    
    if (purchasePkgId != null) {
      p.put("purchase_package", purchasePkgId.toString());
    }
    
    if (purchaseBundleId != null) {
      p.put("purchase_bundle", purchaseBundleId.toString());
    }
    
    if (mode != null) {
    	p.put("mode", mode);
    }
    
    if (maxWidth != null) {
    	p.put("max_width", Strings.toStringOrNull(maxWidth));
    }
    
    if (maxHeight != null) {
    	p.put("max_height", Strings.toStringOrNull(maxHeight));
    }
    
    if (params != null) {
      p.putAll(params.getMapCopy());
    }
    
    // Gzip is not requested and openStream gets no counter; the counter is attached just below, so
    // each received byte is counted once.
    InputStream is = openStream("getAppContent", false, null, p);
    if (is == null) {
      throw new FileNotFoundException(downloadInfo.getName());
    }
    if (rxCounter != null) {
      is = new CountingInputStream(is, rxCounter);
    }
    
    // A failed copy deletes targetFile, so no partial file stays at the target path.
    try {
      StreamUtils.copyOrThrow(is, new FileOutputStream(targetFile));
    }
    catch (IOException ioe) {
      targetFile.delete();
      throw ioe;
    }
  }

  /**
   * Copies the stream into file and always closes the input, even when copying fails.
   */
  private static void saveStream(InputStream is, File file) throws FileNotFoundException {
    try {
      StreamUtils.copyOrThrow(is, new FileOutputStream(file));
    }
    finally {
      StreamUtils.closeQuietly(is);
    }
  }

  /**
   * For calls whose body is not needed. A 404 becomes a FileNotFoundException with the URL path;
   * any other accepted response is just opened and closed.
   */
  private void sendRequest(String method, String... kvps) throws ServiceException, IOException {
    URL url = buildUrl(method, toParamMap(kvps));
    HttpURLConnection con = openConnection(url, false);
    if (con == null) {
      throw new FileNotFoundException(url.getPath());
    }
    InputStream is = con.getInputStream();
    StreamUtils.closeQuietly(is);
  }

  /**
   * Walks the response headers by index until getHeaderFieldKey returns null and stores each
   * Set-Cookie as a name and value in cs. Attributes after the first semicolon are dropped, so
   * sid=42; Path=/ is stored as sid with value 42, and a repeated name overwrites the older value.
   */
  private static void storeCookies(HttpURLConnection con, Map cs) {
    // Starts at 1 because index 0 may be the status line, whose null key would end the loop at
    // once.
    int i = 1;
    while (true) {
      String headerKey = con.getHeaderFieldKey(i);
      if (headerKey == null) {
        break;
      }
      if (headerKey.equals("Set-Cookie")) {
        String s = con.getHeaderField(i);
        int end = s.indexOf(";");
        if (end >= 0) {
          s = s.substring(0, end);
        }
        String[] nvp = Strings.splitFirst(s, '=');
        synchronized (cs) {
          cs.put(nvp[0], nvp[1]);
        }
      }
      i++;
    }
  }

  /**
   * Reads the start of the body to spot the plain-text markers OK and NOK, which return
   * Boolean.TRUE or Boolean.FALSE and close the stream. Any other body comes back as a
   * OneShotStream that first replays the bytes already read and then goes on with the rest of the
   * connection stream, so nothing is lost. A 404 returns null.
   */
  static Object callAndParse(String method,
      boolean isUseGzip, ByteCounter rxCounter, String... kvps) throws ServiceException, IOException {
    Object result;
    
    InputStream is = callStream(method, isUseGzip, rxCounter, kvps);
    if (is == null) {
      result = null;
    }
    else {
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamUtils.copyLimited(is, baos, 1, 3L);
        
        byte[] buf = baos.toByteArray();
        int bufLen = buf.length;
        
        // OK is checked first; NOK starts with N, so the two tests can never both match.
        if (bufLen >= 2 && buf[0] == (byte) 'O' && buf[1] == (byte) 'K') {
          result = Boolean.TRUE;
          StreamUtils.closeQuietly(is);
        }
        else if (bufLen >= 3 && buf[0] == (byte) 'N' && buf[1] == (byte) 'O' && buf[2] == (byte) 'K') {
          result = Boolean.FALSE;
          StreamUtils.closeQuietly(is);
        }
        else if (bufLen >= 0) {
          result = new OneShotStream(new ByteArrayInputStream(buf), is);
        }
        else {
          result = is;
        }
      }
      catch (IOException ioe) {
        StreamUtils.closeQuietly(is);
        throw ioe;
      }
      catch (RuntimeException re) {
        StreamUtils.closeQuietly(is);
        throw re;
      }
    }
    return result;
  }

  private static InputStream callStream(String method, boolean isUseGzip,
      ByteCounter rxCounter, String... kvps) throws ServiceException, IOException {
    // Shared path for the key and value style calls: the varargs become the parameter map for
    // openStream.
    return openStream(method, isUseGzip, rxCounter, toParamMap(kvps));
  }

  public RecordStream openContentList(int purchasePkgId, int contentListId, Date lastUpdate)
      throws ServiceException, IOException {
    return openContentList(purchasePkgId, contentListId, lastUpdate, null);
  }

  /**
   * Streams one content list and always sends list_mode java_objects, whatever
   * AppConfig.getListMode returns. With a null lastUpdate the last_update parameter is left out.
   * On a 404 the stream is null and is passed to RecordStream as it is.
   */
  public RecordStream openContentList(int purchasePkgId, int contentListId, Date lastUpdate,
      ParamValue pv) throws ServiceException, IOException {

    String since = formatDate(lastUpdate);
    InputStream is = callStream("getAppContent",
        AppConfig.getInstance().isUseGzip(),
        null,
        "list_mode", "java_objects",
        "purchase_package", String.valueOf(purchasePkgId),
        "content_list", String.valueOf(contentListId),
        "last_update", since,
        "send_content_length", pv == null ? null : pv.getSendContentLength(),
        "use_gzip", pv == null ? null : pv.getUseGzip());
    
    return new RecordStream(is);
  }

  public List listPackageContent(int purchasePkgId) throws ServiceException, IOException {
    return listAppContent(purchasePkgId, null, null, null, null);
  }

  /**
   * Sends storeid 3, the same value purchaseWithReceipt sends; the user-profile variants,
   * listBundlePackagesWithUser and purchaseWithReceiptUser, both send 4.
   */
  public List listBundlePackages(int purchaseBundleId, String receipt) throws ServiceException, IOException {
    return (List) callObject(
            "getBundlePackages",
            false,
            null,
            "purchase_bundle", String.valueOf(purchaseBundleId),
            "storeid", Integer.toString(3),
            "receipt", receipt);
  }

  public List listBundlePackagesByBilling(int purchaseBundleId, String billingData, String billingSign) throws ServiceException, IOException {
    return (List) callObject(
            "getBundlePackages",
            false,
            null,
            "purchase_bundle", String.valueOf(purchaseBundleId),
            "billing_data", billingData,
            "billing_signature", billingSign);
  }

  /**
   * Decodes the list in one call through callObject instead of handing back a stream, and omits
   * last_update when lastUpdate is null.
   */
  public List listUpdatedContent(int purchasePkgId, Date lastUpdate)
      throws ServiceException, IOException {
    String since = formatDate(lastUpdate);
    return (List) callObject(
            "getAppContent",
            AppConfig.getInstance().isUseGzip(),
            null,
            "list_mode", "java_objects",
            "purchase_package", String.valueOf(purchasePkgId),
            "last_update", since);
  }

  /**
   * With a null coupon no coupon_code is sent, so this is the same request as
   * listAllPurchasePackages, but it lets ServiceException through.
   */
  public List listPurchasePackages(String couponCode) throws ServiceException, IOException {
    return (List) callObject(
            "getPurchasePackages",
            false,
            null,
            "coupon_code", couponCode);
  }

  public void downloadContentList(File targetFile, int purchasePkgId, int contentListId,
      Date lastUpdate) throws ServiceException, IOException {
    downloadContentList(targetFile, purchasePkgId, contentListId, lastUpdate, null);
  }

  /**
   * Same request as openContentList, but the body is saved to targetFile. A 404 gives a
   * FileNotFoundException named after the target file, and a failed save deletes the file.
   */
  public void downloadContentList(File targetFile, int purchasePkgId, int contentListId,
      Date lastUpdate, ParamValue pv) throws ServiceException, IOException {

    String since = formatDate(lastUpdate);
    InputStream is = callStream("getAppContent",
        AppConfig.getInstance().isUseGzip(),
        null,
        "list_mode", "java_objects",
        "purchase_package", String.valueOf(purchasePkgId),
        "content_list", String.valueOf(contentListId),
        "last_update", since,
        "send_content_length", pv == null ? null : pv.getSendContentLength(),
        "use_gzip", pv == null ? null : pv.getUseGzip());
    if (is == null) {
      throw new FileNotFoundException(targetFile.getName());
    }
    try {
      saveStream(is, targetFile);
    }
    catch (IOException ioe) {
      targetFile.delete();
      throw ioe;
    }
  }

  public void downloadPackage(File targetFile, int purchasePkgId, DownloadInfo downloadInfo,
      ByteCounter rxCounter, String mode) throws ServiceException, IOException {
    downloadContent(targetFile, Integer.valueOf(purchasePkgId), null, downloadInfo, rxCounter, mode, null, null, null);
  }
  
  /**
   * ObjectFiles.getOrFetch uses this overload; the MapHolder entries are applied last in
   * downloadContent.
   */
  public void downloadPackage(File targetFile, int purchasePkgId, DownloadInfo downloadInfo,
      ByteCounter rxCounter, String mode, MapHolder params) throws ServiceException, IOException {
    downloadContent(targetFile, Integer.valueOf(purchasePkgId), null, downloadInfo, rxCounter, mode, null, null, params);
  }

  public List listNews() throws IOException {
	  
    try {
    	
		// Called without any arguments, so only the AppConfig base parameters are sent; a
		// ServiceException is rethrown wrapped in an IOException.
		return (List) callObject(
		        "getNews",
		        false,
		        null
		);
	} catch (ServiceException e) {
		throw new IOException(e);
	}
  }

  public List listBundlePackagesWithUser(int purchaseBundleId, String receipt, String userProfileId)
      throws ServiceException, IOException {
    return (List) callObject(
            "getBundlePackages",
            false,
            null,
            "purchase_bundle", String.valueOf(purchaseBundleId),
            "storeid", Integer.toString(4),
            "receipt", receipt,
            "receipt_user_id", userProfileId);
  }

  public void purchaseWithCoupon(int purchasePkgId, String couponCode) throws ServiceException, IOException {
    sendPurchase(purchasePkgId, couponCode, null, null, null, null, null);
  }

  public void downloadBundle(File targetFile, int purchaseBundleId, DownloadInfo downloadInfo,
                             ByteCounter rxCounter, String mode) throws ServiceException, IOException {
    // Sets purchase_bundle instead of purchase_package; the rest runs as in downloadPackage.
    downloadContent(targetFile, null, purchaseBundleId, downloadInfo, rxCounter, mode, null, null, null);
  }

  public List listAllPurchasePackages() throws IOException {
    try {
      return (List) callObject(
              "getPurchasePackages",
              false,
              null
      );
    } catch (ServiceException e) {
      throw new IOException(e);
    }
  }

  public void purchaseWithReceipt(int purchasePkgId, String receipt) throws ServiceException, IOException {
    sendPurchase(purchasePkgId, null, null, null, Integer.toString(3), receipt, null);
  }

  public void purchaseWithBilling(int purchasePkgId, String billingData, String billingSign) throws ServiceException, IOException {
    sendPurchase(purchasePkgId, null, billingData, billingSign, null, null, null);
  }

  public List listAllPurchaseBundles() throws IOException {
	// Passes null as the id, so this request carries no purchase_package parameter.
	return listPurchaseBundles(null);
  }

    public List listPackageContentByCoupon(int purchasePkgId, String couponCode) throws ServiceException, IOException {
        return listAppContent(purchasePkgId, couponCode, null, null, null);
    }

    public void purchaseWithReceiptUser(int purchasePkgId, String receipt, String userProfileId) throws ServiceException, IOException {
        // Same purchase call as purchaseWithReceipt, but with storeid 4 and a receipt_user_id.
        sendPurchase(purchasePkgId, null, null, null, Integer.toString(4), receipt, userProfileId);
    }

    public List listPackageContentByBilling(int purchasePkgId, String billingData, String billingSign) throws ServiceException, IOException {
        return listAppContent(purchasePkgId, null, billingData, billingSign, null);
    }
}
