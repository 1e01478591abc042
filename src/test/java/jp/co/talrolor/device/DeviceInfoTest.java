package jp.co.talrolor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	@Test
	public void advertisingIdComesFromTheStandInAndStaysForTheInstall() {
		Context context = RuntimeEnvironment.getApplication();
		String[] first = DeviceInfo.getAdvertisingIds(context);
		String[] second = DeviceInfo.getAdvertisingIds(context);
		assertNotNull(first[0]);
		assertEquals(first[0], second[0]);
		assertEquals("false", first[1]);
		assertEquals(first[0], context.getSharedPreferences("amoadsdk_temporary_ad_info", Context.MODE_PRIVATE)
				.getString("temporary_ad_id", null));
	}

	@Test
	public void ratioOfZeroDenominatorIsZero() {
		assertEquals(1.5f, DeviceInfo.ratio(3, 2), 0f);
		assertEquals(0f, DeviceInfo.ratio(3, 0), 0f);
	}
}
