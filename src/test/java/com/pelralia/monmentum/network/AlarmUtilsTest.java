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
		ts.setSlot((byte) 3);
		ts.setAction(1);
		assertEquals(1, ts.getEnabled());
		assertEquals((byte) 0x83, ts.getDays());
		assertEquals(4, ts.getHour());
		assertEquals(30, ts.getMinute());

		// The screen hands the timer to the service in a Bundle; rebasing toggles the enable bit.
		Parcel parcel = Parcel.obtain();
		ts.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		TimeSwitcher sent = AlarmUtils.rebaseSwitcher((TimeSwitcher) TimeSwitcher.CREATOR.createFromParcel(parcel));
		parcel.recycle();
		assertEquals(3, sent.getSlot());
		assertEquals(1, sent.getAction());
		assertEquals((byte) 0x41, sent.getDays());
		assertEquals(20, sent.getHour());
		assertEquals(30, sent.getMinute());
	}

	@Test
	public void sameDayTimerOnlyFlipsEnableBit() {
		TimeSwitcher ts = AlarmUtils.buildSwitcher((byte) 0x04, (byte) 1, (byte) 5);
		assertEquals(0, ts.getEnabled());
		assertEquals((byte) 0x04, ts.getDays());
		assertEquals(9, ts.getHour());
		TimeSwitcher sent = AlarmUtils.rebaseSwitcher(ts);
		assertEquals((byte) 0x84, sent.getDays());
		assertEquals(1, sent.getHour());
		assertEquals(5, sent.getMinute());
	}
}
