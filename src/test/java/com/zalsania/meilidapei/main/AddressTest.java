/*
 * Checks how MainActivity stores a location fix: the test starts the activity, hands a BDLocation
 * to LocationClient.deliver and reads the address back from SharedPrefHelper, which setUp seeds
 * with 北京 so an unchanged value would show.
 */
package com.zalsania.meilidapei.main;

import static org.junit.Assert.assertEquals;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	private SharedPrefHelper sp;

	@Before
	public void setUp() {
		sp = SharedPrefHelper.getInstance();
		sp.setIsShow(true);
		sp.setAddress("北京");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
	}

	@Test
	public void testFixIsStoredAsCityThenDistrict() {
		Robolectric.setupActivity(MainActivity.class);
		// City and district are joined with no separator between them.
		LocationClient.deliver(new BDLocation("杭州市", "西湖区"));
		assertEquals("杭州市西湖区", sp.getAddress());
	}

	@Test
	public void testFixWithoutDistrictOrCity() {
		Robolectric.setupActivity(MainActivity.class);
		// A fix without a district stores the city alone, and one without a city leaves the stored
		// address as it was, here 成都市 from the fix before.
		LocationClient.deliver(new BDLocation("成都市", null));
		assertEquals("成都市", sp.getAddress());
		Robolectric.setupActivity(MainActivity.class);
		LocationClient.deliver(new BDLocation(null, "武侯区"));
		assertEquals("成都市", sp.getAddress());
	}
}
