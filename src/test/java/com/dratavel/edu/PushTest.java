/*
 * Feeds push intents to fb and checks what the app keeps: the app code, the current app and its
 * colours, a messages request to the local RestServer, cached notifications and the push token.
 */
package com.dratavel.edu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dratavel.lib.cache.MoCache;
import com.dratavel.lib.data.Data;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.RestServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Static, so each push in the run gets a message id not used before.
	 */
	private static int msgIds;
	private FB fb;

	@Before
	public void setUp() throws Exception {
		fb = Robolectric.buildService(FB.class).create().get();
		ChannelsTest.saveApps(new AppSummary("A1", "P1"), new AppSummary("A2", "P2"));
		StartActivity.gAppCode = "A1";
		// setup() leaves StartActivity resumed, so gIsActive is true unless a test clears it.
		Robolectric.buildActivity(StartActivity.class).setup();
	}

	private void push(String... data) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "fcm")
				.putExtra("google.message_id", "m" + ++msgIds);
		for (int i = 0; i < data.length; i += 2) {
			// Arguments are key/value pairs; an odd count throws at the last key.
			intent.putExtra(data[i], data[i + 1]);
		}
		fb.handleIntent(intent);
	}

	@Test
	public void noAppActiveStoresAppCode() {
		StartActivity.gIsActive = false;
		push();
		// A push without ac stores nothing under PushAvail.
		assertNull(Data.readString("PushAvail"));
		push("ac", "A2");
		assertEquals("A2", Data.readString("dratavel_appcode"));
		assertEquals("A2", Data.readString("PushAvail"));
	}

	@Test
	public void knownAppRequestsItsMessages() throws Exception {
		RestServer server = new RestServer(8765);
		MoCache.getInstance().saveToCache("A2", ModelTest.DEFAULTS, "defaults");
		StartActivity.gDefaultBgColour = null;
		try {
			// ZZ is not among the saved apps, and the server's list later shows it was never
			// requested.
			push("ac", "ZZ");
			push("ac", "A2");
			assertEquals("A2", StartActivity.gAppCode);
			assertEquals(Integer.valueOf(0xFF102030), StartActivity.gDefaultBgColour);
			Intent started = null;
			// Polls up to 100 times at 50 ms, idling the main looper so that the callback
			// NetworkController posts can run, until an activity start shows up.
			for (int i = 0; i < 100 && started == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertEquals("[A2]", server.requested.toString());
			assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
			// The expected flags bring an existing StartActivity to the front from outside an
			// activity context.
			assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		} finally {
			// Stopping frees port 8765 for the next test that binds it.
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void withoutRestClientCachesNotification() throws Exception {
		StartActivity.gRestapi = null;
		push("ac", "A2", "mb", " ", "m", "hello");
		// Without an i value nothing is cached; with i set to 7, the message is saved under the
		// Long key 7.
		assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("A2_notifications.ser").exists());
		push("ac", "A2", "mb", " ", "m", "hello", "i", "7");
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
				RuntimeEnvironment.getApplication().getFileStreamPath("A2_notifications.ser")))) {
			Notification n = ((Map<Long, Notification>) in.readObject()).get(7L);
			assertEquals("hello", n.getMessage());
		}
	}

	@Test
	public void newTokenIsKept() {
		fb.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1"));
		assertEquals("t1", StartActivity.gPushToken);
	}
}
