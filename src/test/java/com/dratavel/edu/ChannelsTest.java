/*
 * Checks which push channel tags prepareAndroidChannels sends, by reading them back from the log
 * under the Dratavel tag.
 */
package com.dratavel.edu;

import static org.junit.Assert.*;

import com.dratavel.lib.data.Data;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	static void saveApps(AppSummary... apps) throws Exception {
		HashMap<String, AppSummary> map = new HashMap<>();
		for (AppSummary app : apps) {
			map.put(app.getAppCode(), app);
		}
		// getFileStreamPath points into the files directory where Persist looks for apps.ser.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
				RuntimeEnvironment.getApplication().getFileStreamPath("apps.ser")))) {
			out.writeObject(map);
		}
		// Clearing the in-memory apps makes the next StartActivity.getApp read the file just
		// written.
		StartActivity.gApps = null;
	}

	static boolean logged(String text) {
		return ShadowLog.getLogsForTag("Dratavel").stream().anyMatch(l -> l.msg.contains(text));
	}

	private static JSONObject sentTags() throws Exception {
		String msg = ShadowLog.getLogsForTag("Dratavel").stream().filter(l -> l.msg.contains("sendTags"))
				.findFirst().get().msg;
		// The tags are the JSON between the first '>' and the last '<' of the first log line that
		// contains sendTags.
		return new JSONObject(msg.substring(msg.indexOf('>') + 1, msg.lastIndexOf('<')));
	}

	@Test
	public void channelsFromSavedApps() throws Exception {
		saveApps(new AppSummary("A1", "P1"), new AppSummary("A2", null), new AppSummary("A3", "P3"));
		Data.writeString("A1_phone", "4471");
		Data.writeString("A2_phone", "4471");
		Data.writeString("A3_phone", "x");
		StartActivity.gAppCode = "A1";
		Dratavel.prepareAndroidChannels("test");
		JSONObject tags = sentTags();
		// A1 and A2 share phone 4471, which gives one ED_4471 tag; A2's null prefix and A3's phone
		// x add no tag.
		assertEquals(3, tags.length());
		assertTrue(tags.has("ED_4471") && tags.has("P1") && tags.has("P3"));
	}

	@Test
	public void loopStopsAfterTenChannels() throws Exception {
		AppSummary[] apps = new AppSummary[12];
		for (int i = 0; i < apps.length; i++) {
			apps[i] = new AppSummary("A" + i, "P" + i);
		}
		saveApps(apps);
		StartActivity.gAppCode = "A0";
		Dratavel.prepareAndroidChannels("test");
		// Twelve prefixed apps are saved, but only ten tags go out, and the test expects the log
		// line "ignoring tag 11".
		assertEquals(10, sentTags().length());
		assertTrue(logged("ignoring tag 11"));
	}

	@Test
	public void noAppsOrNoAppCode() throws Exception {
		StartActivity.gAppCode = null;
		Dratavel.prepareAndroidChannels("test");
		assertTrue(logged("Null AC"));

		StartActivity.gAppCode = "A1";
		// With no apps.ser written in this test, nulling gApps leaves no apps to load.
		StartActivity.gApps = null;
		Dratavel.prepareAndroidChannels("test");
		assertTrue(logged("no apps loaded") && logged("No channels to register"));
	}
}
