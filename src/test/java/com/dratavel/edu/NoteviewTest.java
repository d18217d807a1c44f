/*
 * Opens the note viewer over a started StartActivity and checks its page, title, colours, font,
 * share intent, printing and back key.
 */
package com.dratavel.edu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dratavel.dratavel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class NoteviewTest {

	static NoteviewActivity open() {
		// StartActivity runs first so that its onCreate sets gApplication and gLato, which the
		// assertions below read.
		Robolectric.buildActivity(StartActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteviewActivity.class)
				.putExtra("uri", "&lt;b&gt;Caf&eacute; 50% #1&lt;/b&gt;").putExtra("name", "Caf\u00c3\u00a9");
		return Robolectric.buildActivity(NoteviewActivity.class, intent).setup().get();
	}

	static int background(NoteviewActivity activity) {
		return ((ColorDrawable) activity.findViewById(R.id.webview_details).getBackground()).getColor();
	}

	@Test
	public void showsSharesPrintsAndFinishes() throws Exception {
		StartActivity.gDefaultBgColour = null;
		Dratavel.gProgressActivity = new UpdatableActivity() {};
		NoteviewActivity activity = open();
		// Opening the viewer is expected to clear the progress activity set just above.
		assertNull(Dratavel.gProgressActivity);
		WebView page = activity.findViewById(R.id.nv_text);
		// The text must arrive through loadDataWithBaseURL, not loadData; its '%' and '#' check
		// that it arrives unaltered.
		assertNull(shadowOf(page).getLastLoadData());
		assertEquals("<b>Café 50% #1</b>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		Toolbar toolbar = activity.findViewById(R.id.nv_toolbar);
		assertEquals("Café", toolbar.getTitle());
		// With gDefaultBgColour null, the page background falls back to the menu screen colour.
		assertEquals(StartActivity.gMenuScreenBGColour, background(activity));
		assertEquals(StartActivity.gNavBarColour, ((ColorDrawable) toolbar.getBackground()).getColor());
		TextView title = (TextView) toolbar.getChildAt(0);
		assertSame(StartActivity.gLato, title.getTypeface());
		assertEquals(StartActivity.gNavBarTextColour, title.getCurrentTextColor());

		// The share intent is read through reflection from appcompat's ActivityChooserModel for
		// share_history.xml.
		Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
		Object chooser = ReflectionHelpers.callStaticMethod(model, "get",
				ClassParameter.from(Context.class, activity), ClassParameter.from(String.class, "share_history.xml"));
		Intent share = ReflectionHelpers.callInstanceMethod(chooser, "getIntent");
		assertEquals("text/html", share.getType());
		assertEquals("<b>Café 50% #1</b>", share.getStringExtra(Intent.EXTRA_TEXT));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mv_print));
		// Printing loads a separate WebView held in mWebView; the test expects the end of its page
		// load to queue one print job.
		WebView print = ReflectionHelpers.getField(activity, "mWebView");
		shadowOf(print).getWebViewClient().onPageFinished(print, "about:blank");
		assertEquals(1, activity.mPrintJobs.size());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
