package com.pelralia.monmentum.network;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.pelralia.monmentum.domain.TimeSwitcher;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A timer read from the device (UTC) is shown in local time and sent back in UTC, with the
 * weekday bits shifted across the date line both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

	private TimeZone saved;

	@Before
	public void eastOfUtc() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void deviceTimerIsShownLocallyAndSentBackInUtc() {
		// Enabled, Monday and Sunday, 20:30 UTC = 04:30 the next day at UTC+8.
		TimeSwitcher ts = AlarmUtils.buildSwitcher((byte) 0xC1, (byte) 20, (byte) 30);
		ts.setHour((byte) 3);
		ts.setOffDuration(1);
		assertEquals(1, ts.getOnDuration());
		assertEquals((byte) 0x83, ts.getMinute());
		assertEquals(4, ts.getWeekMask());
		assertEquals(30, ts.getMode());

		// The screen hands the timer to the service in a Bundle; rebasing toggles the enable bit.
		Parcel parcel = Parcel.obtain();
		ts.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		TimeSwitcher sent = AlarmUtils.rebaseSwitcher((TimeSwitcher) TimeSwitcher.CREATOR.createFromParcel(parcel));
		parcel.recycle();
		assertEquals(3, sent.getHour());
		assertEquals(1, sent.getOffDuration());
		assertEquals((byte) 0x41, sent.getMinute());
		assertEquals(20, sent.getWeekMask());
		assertEquals(30, sent.getMode());
	}

	@Test
	public void sameDayTimerOnlyFlipsEnableBit() {
		TimeSwitcher ts = AlarmUtils.buildSwitcher((byte) 0x04, (byte) 1, (byte) 5);
		assertEquals(0, ts.getOnDuration());
		assertEquals((byte) 0x04, ts.getMinute());
		assertEquals(9, ts.getWeekMask());
		TimeSwitcher sent = AlarmUtils.rebaseSwitcher(ts);
		assertEquals((byte) 0x84, sent.getMinute());
		assertEquals(1, sent.getWeekMask());
		assertEquals(5, sent.getMode());
	}
}
