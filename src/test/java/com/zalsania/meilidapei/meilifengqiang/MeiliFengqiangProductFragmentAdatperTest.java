/*
 * Checks CommonFragment.getProductTime, which turns an end time written as yyyy-MM-dd HH:mm into
 * the days, hours and minutes left or 活动已结束, and checks that CustomImageView takes a null bitmap.
 */
package com.zalsania.meilidapei.meilifengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;

import com.zalsania.meilidapei.framework.old.CustomImageView;
import com.zalsania.meilidapei.meilifengqiang.MeiliFengqiangProductFragmentAdatper.CommonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MeiliFengqiangProductFragmentAdatperTest {

	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	@Test
	public void timeLeftCountsDaysHoursMinutesOrSaysEnded() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		// Now is rounded down to a whole minute so the formatted end times lose nothing; only the
		// seconds already gone in this minute are missing from the time left.
		long minute = System.currentTimeMillis() / MINUTE * MINUTE;
		CommonFragment page = new CommonFragment();

		// Up to a minute less than 1 day 1 hour 2 minutes is left; seconds are dropped.
		assertEquals("1天 1小时 1分", page.getProductTime(format.format(new Date(minute + DAY + HOUR + 2 * MINUTE))));
		// One hour ahead is 60 minutes minus those seconds, which drops to 0天 0小时 59分.
		assertEquals("0天 0小时 59分", page.getProductTime(format.format(new Date(minute + HOUR))));
		// 90 minutes ago has passed, so the sale reads as ended.
		assertEquals("活动已结束", page.getProductTime(format.format(new Date(minute - 90 * MINUTE))));
		// A date without a time does not fit the pattern and gives an empty string.
		assertEquals("", page.getProductTime("2014-05-08"));
	}

	@Test
	public void productPictureIsClearedWithNull() {
		CustomImageView picture = new CustomImageView(RuntimeEnvironment.getApplication(), null);
		picture.setImageBitmap(null);
		// Even with a null bitmap the drawable is still a BitmapDrawable, just holding no bitmap.
		assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
	}
}
