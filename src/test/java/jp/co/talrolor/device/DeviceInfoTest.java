/*
 * Checks small device and platform helpers under Robolectric. The advertising id and its second
 * value are read twice and also from the SharedPreferences file they are kept in. The ratio helper
 * is checked with a zero denominator. ThreadUtil's three targets are told apart by the running
 * thread, and a pending main-thread task is cancelled. The music volume is read back through
 * AudioHelper, and classpath resources are opened through ResourceUtil.
 */
package jp.co.talrolor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.a.a.a.resources.ResourceUtil;
import jp.co.a.a.a.threads.ThreadUtil;
import jp.co.almenex.audio.AudioHelper;
import jp.co.io.stream.StreamUtil;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	@Test
	public void advertisingIdComesFromTheStandInAndStaysForTheInstall() {
		Context context = RuntimeEnvironment.getApplication();
		// Both calls must return the same id, and it must match the one stored under
		// "temporary_ad_id", so the first call stores it and later calls read it back.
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
		// A zero denominator yields 0 instead of infinity, while 3 over 2 gives exactly 1.5.
		assertEquals(0f, DeviceInfo.ratio(3, 0), 0f);
	}

	@Test
	public void threadUtilRunsWorkOnMainWorkerAndDownloadThreads() throws Exception {
		final BlockingQueue<Thread> ran = new LinkedBlockingQueue<Thread>();
		Runnable record = new Runnable() {
			@Override
			public void run() {
				ran.add(Thread.currentThread());
			}
		};
		ThreadUtil.runOnMainThread(record);
		// Robolectric runs posted main-looper work only when the looper is idled, so without this
		// the queue would still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(Looper.getMainLooper().getThread(), ran.poll());
		ThreadUtil.runOnWorkerThread(record);
		// The worker and download threads run the task on their own, so poll waits up to ten
		// seconds and the threads are told apart by their names.
		assertEquals("ThreadUtil", ran.poll(10, TimeUnit.SECONDS).getName());
		ThreadUtil.runOnDownloadThread(record);
		assertEquals("ThreadUtilDL", ran.poll(10, TimeUnit.SECONDS).getName());
		ThreadUtil.runOnMainThread(record);
		// The task is cancelled before the looper is idled, so it never runs and the queue stays
		// empty.
		ThreadUtil.cancel(record);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ran.poll());
	}

	@Test
	public void audioVolumeAndClasspathResourcesAreRead() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AudioHelper.getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		assertEquals(7, AudioHelper.getMusicVolume(context));
		// This reads the test classpath's robolectric.properties in full; trim drops the trailing
		// newline.
		assertEquals("sdk=35", new String(StreamUtil.readAll(ResourceUtil.openResource("robolectric.properties", ""))).trim());
		assertNotNull(ResourceUtil.openResource("ResourceUtil.class", "jp/co/a/a/a/resources/"));
		// The folder argument must end in a slash: the same lookup without it yields null.
		assertNull(ResourceUtil.openResource("ResourceUtil.class", "jp/co/a/a/a/resources"));
	}
}
