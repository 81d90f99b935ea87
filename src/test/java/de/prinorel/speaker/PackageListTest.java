package de.prinorel.speaker;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import de.prinorel.cdf.cache.model.Application2;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PackageListTest extends AppTestCase {

	@Test
	public void mainListShowsServerPackagesAfterBuiltInOne() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.packages_list);
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("de.prinorel.ABetterSpeakerUS.p_1", Application2.productIdOf((Map) list.getAdapter().getItem(0)));
		assertEquals("de.prinorel.ABetterSpeakerUS.p_11", Application2.productIdOf((Map) list.getAdapter().getItem(5)));
	}
}
