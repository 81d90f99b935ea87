/*
 * Loads lesson text, images and audio from two kinds of content maps. Bundled products carry a
 * RESOURCES map of raw resource ids built by buildContentMap; downloaded packages reach their
 * files through Article sections. parseLesson and buildContentMap both store a GALLERY list of
 * KeyedValue captions whose value is an asset name String or an image File, and loadDrawable
 * dispatches on that type. findResource is the shared lookup behind the stream and audio methods.
 */
package de.prinorel.speaker;

import android.graphics.drawable.Drawable;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.cdf.image.ImageLoader;
import de.prinorel.android.media.MediaSource;
import de.prinorel.android.media.ResourceMediaSource;
import de.prinorel.android.util.BitmapUtils;
import de.prinorel.bs.res.Raw;
import de.prinorel.cdf.cache.AppConfig;
import de.prinorel.cdf.cache.model.ContentPackage;
import de.prinorel.cdf.cache.model.Article;
import de.prinorel.cdf.cache.model.BinaryFile;
import de.prinorel.cdf.cache.model.Section;
import de.prinorel.cdf.util.XorInputStream;
import de.calnovan.Settings;
import de.calnovan.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CdfMediaLoader {
 
	private static final String className = CdfMediaLoader.class.getName();

	/**
	 * A String value is an asset base name: "1_0" loads "p1/1_0.jpg". A File goes to ImageLoader
	 * with the premium flag, and any other value, including null, gives null.
	 */
	public static Drawable loadDrawable(final KeyedValue content, final int scale) {
		Object value = content.getValue();
		if (value instanceof String) {
			return loadAssetDrawable("p1/" + value + ".jpg", scale);
		}
		if (value instanceof File) return ImageLoader.load((File)value, scale, BSApplication.isPremium());
		return null;
	}
	


	

	/**
	 * Wraps the path in an AssetStreamSource so BitmapUtils opens the asset itself.
	 */
	private static Drawable loadAssetDrawable(String path, int scale) {
		return BitmapUtils.loadDrawable(new AssetStreamSource(path), scale);
	}


	/**
	 * Rewrites contentMap in place, so it must be mutable. The first section's text becomes
	 * "text", and each later section with non-empty text adds a caption to a new GALLERY list.
	 */
	public static Article parseLesson(int id, Map contentMap, File file) {
		Article data = new Article(id, contentMap);
		data.setFile(file);
		
		int n = 0;
		// add images if present
		KeyedValue kv = null;
		List<Section> sections = data.getSections();
		
		final List gallery = new ArrayList(2);
		contentMap.put("GALLERY", gallery);
		
 
		for (Section section : sections) {
			String text = section.getText();
			if (n == 0) {
				// text of first section used as default
				contentMap.put("text", text);
			} else if (!Strings.isEmpty(text)) {
				kv = new KeyedValue(text);
				gallery.add(kv);
			}
			// kv carries over between sections, so a later section with empty text attaches its
			// image to the previous caption, replacing its value. The first section never gets an
			// image because kv is still null there.
			if (kv != null) {
				BinaryFile cdfile = section.getImage();
				File image = cdfile.getFile();
				// Only existing .jpg images are attached; other formats leave the caption's value
				// unchanged.
				if (image.exists() && cdfile.getName().endsWith(".jpg")) {
					kv.setValue(image);
				}
			}		
			n++;
		}
		
		return data;

	}


	public static InputStream openResourceStream(Article data) throws FileNotFoundException {
		InputStream in = null;
		Object obj = findResource(data, "@2x");
		if (obj instanceof Number) {
			// android resource
			in = BSApplication.getAppResources().openRawResource(((Number)obj).intValue());
		} else if (obj instanceof File) {
			// encrypted file
			File rf = (File) obj;
			// The length, taken before the stream opens, seeds the XOR decoding; the int cast
			// keeps only the low 32 bits for files of 2 GiB or more.
			int l = (int) rf.length();
			
			in = new FileInputStream(rf);
			if (BSApplication.isPremium())  in = new XorInputStream(in, AppConfig.getInstance().getDeviceId()).withSeed(l);
		}
		return in;
	}


	@SuppressWarnings("rawtypes")
	private static Object findResource(Article data, String key) {
		Object obj = null;
		Map map = (Map)data.getData().get("RESOURCES");
		if (map == null) {
			// no resource map: search the sections of the article
			for (Section section : data.getSections()) {
				if ("_audio".equals(key)) {
					BinaryFile f = section.getAudio();
					if (f != null && f.getName().toLowerCase().startsWith("a.") == false) {
						obj = f.getFile();
						break;
					}
				} else {
					BinaryFile f = section.getImage();
					if (f != null) {
						if (f.getName().endsWith(key + ".png")) {
							obj = f.getFile();
							break;
						}
					}
				}
			}
		} else {
			// bundled product
			obj = map.get(Integer.toString(data.getIndex()) + key);
		}
		return obj;
	
	}

	/**
	 * Returns the GALLERY list stored by parseLesson or buildContentMap, or null if the map has
	 * none.
	 */
	public static List getGallery(Map currentValue) {
		return (List)currentValue.get("GALLERY");
	}


	@SuppressWarnings("rawtypes")
	public static Map buildContentMap(int id, Settings props, String pattern) {
		String s = null;
		Map cm = new HashMap();
		cm.put("headline", props.getString("headline"));
		cm.put("subtitle", props.getString("subtitle"));
		cm.put("text", props.getString("text"));

		// build gallery
		Settings sec = props.section("caption");
		Set<Map.Entry<String,String>> entrySet = sec.entries();
		List<String> keys = new ArrayList<String>(entrySet.size());
		for ( Map.Entry<String,String> e : entrySet) {
			s = e.getKey();
			keys.add(s);
		}
		List gallery = new ArrayList(keys.size());
		cm.put("GALLERY", gallery);
		KeyedValue kv;
		// Sorting is by string, so keys "0", "1", "10", "2" keep that order.
		Collections.sort(keys);
		for (String k : keys) {
			kv = new KeyedValue(sec.getString(k));
			// The value joins id and key: id 1 and key "0" give "1_0", which loadDrawable opens as
			// p1/1_0.jpg.
			kv.setValue(id + "_" + k);
			gallery.add(kv);
		}
		
		// resources
		Map resources = new HashMap();
		cm.put("RESOURCES", resources);
		// start skips the pattern up to its first underscore: "p1_" gives 3, so p1_0_audio becomes
		// "0_audio". A pattern without an underscore gives 0 and keeps names whole.
		int start = pattern.indexOf("_") + 1;
		// read resource ids from generated Raw resource
		for ( Field f : Raw.class.getFields()) {
			try {
				s = f.getName();
				if (s.startsWith(pattern)) {
					s = s.substring(start);
					s = Strings.replace(s, "__at__", "@");
					// Reads the static field value; a field that throws either exception below is
					// skipped.
					int key = f.getInt(null);
					resources.put(s, key);
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}

		return cm;
	}


	/**
	 * A Number becomes a ResourceMediaSource, a File becomes a LocalFileMediaSource, and no match
	 * gives null.
	 */
	public static MediaSource getAudioMedia(Article data) {
		Object foundResource = findResource(data, "_audio");
		MediaSource mediaSource = null;
		if (foundResource instanceof Number) {
			mediaSource = new ResourceMediaSource(((Number)foundResource).intValue());
		} else if (foundResource instanceof File) {
			mediaSource = new LocalFileMediaSource((File) foundResource);
		}
		
		return mediaSource;
	}


	/**
	 * Outside bundled products, takes the package's first article and returns a
	 * BackgroundAudioSource for the first section audio named "a." in any case, or null if there
	 * is none. get(0) needs at least one article.
	 */
	public static MediaSource getBackgroundAudio(Map packageData) {
		ContentPackage cpk = new ContentPackage(packageData);
		if (BundledContentManager.isBundledProduct(packageData)) {
			return new ResourceMediaSource(Raw.p1_a);
		} 
			// first audio file of the first article whose name starts with "a."
			File f = null;
			
			Article data = (Article) CDFApplication.getInstance().getContentManager().getContentData(cpk).get(0);
			for (Section section : data.getSections()) {
				BinaryFile file = section.getAudio();
				if (file != null) {
					if (file.getName().toLowerCase().startsWith("a.")) {
						f = file.getFile();
						return new BackgroundAudioSource(f);
					}
				}
			}
			return null;
	}

}
