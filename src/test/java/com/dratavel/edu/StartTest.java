/*
 * Checks what starting the app sets up, and that a new StartActivity takes the stored app code.
 */
package com.dratavel.edu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratavel.lib.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsWithStoredAppCode() {
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(Dratavel.getFlavor()).exists());
		assertEquals(1, StartActivity.gBuildNo);
		assertEquals("1.0", StartActivity.gAppVersion);
		assertNotNull(StartActivity.gRestapi);
		shadowOf(Looper.getMainLooper()).idle();
		// Idling runs the token request's result on the main looper; under the test runner the
		// request fails, and the log shows it.
		assertTrue(ShadowLog.getLogsForTag("Dratavel").stream().anyMatch(l -> l.msg.contains("Fetching FCM registration token failed")));

		// With no code in memory, onCreate reads dratavel_appcode from the database.
		StartActivity.gAppCode = null;
		Data.writeString("dratavel_appcode", "A1");
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals("A1", StartActivity.gAppCode);
		assertTrue(StartActivity.gIsActive);
		assertSame(RuntimeEnvironment.getApplication(), StartActivity.gApplication);
	}
}
