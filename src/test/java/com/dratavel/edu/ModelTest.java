/*
 * Checks how Dratavel.onRestapiResult handles a model result for index 13: valid defaults are
 * cached and applied as colours, and any other result changes nothing.
 */
package com.dratavel.edu;

import static org.junit.Assert.*;

import com.dratavel.lib.cache.MoCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
	/**
	 * Has no version key, so loadAppDefaults records version 0 through optInt.
	 */
	static final String DEFAULTS =
			"{\"colour_settings\": {\"bg\": \"#102030\", \"nav_bar\": \"#405060\", \"nav_bar_text\": \"#FFFF00\"}}";
	private Dratavel app;
	private JSONObject result;

	@Before
	public void setUp() throws Exception {
		app = (Dratavel) RuntimeEnvironment.getApplication();
		result = new JSONObject().put("modelIdx", 13);
		StartActivity.gAppCode = "A1";
		StartActivity.gDefaultBgColour = null;
	}

	@Test
	public void defaultsModelColoursTheNoteViewer() {
		StartActivity.gModelJson[13] = DEFAULTS;
		app.onRestapiResult(15, 1, result);
		assertEquals(DEFAULTS, MoCache.getInstance().loadFromCache("A1", "defaults"));
		// parseColor gives full alpha, so #102030 becomes 0xFF102030.
		assertEquals(0xFF102030, NoteviewTest.background(NoteviewTest.open()));
		assertEquals(0xFF405060, StartActivity.gNavBarColour);
	}

	@Test
	public void otherResultsChangeNothing() {
		String invalid = "{\"colour_settings\": {\"bg\": \"" + "x".repeat(150) + "\"}}";
		StartActivity.gModelJson[13] = invalid;
		app.onRestapiResult(15, 1, result);
		// Only the first 100 characters of the rejected JSON are expected in the log.
		assertTrue(ChannelsTest.logged("json >" + invalid.substring(0, 100) + "<"));
		StartActivity.gModelJson[13] = DEFAULTS;
		// resultCode 0 means failure, and 16 is Restapi.REQ_MSGS rather than the 15 used for
		// models here.
		app.onRestapiResult(15, 0, result);
		assertTrue(ChannelsTest.logged("No Content"));
		app.onRestapiResult(16, 1, result);
		assertTrue(ChannelsTest.logged("Unexpected request 16"));
		assertNull(StartActivity.gDefaultBgColour);
		// loadFromCache gives null because Persist.load returns null for a missing file.
		assertNull(MoCache.getInstance().loadFromCache("A1", "defaults"));
	}
}
