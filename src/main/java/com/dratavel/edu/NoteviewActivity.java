/*
 * Shows an HTML note from the launching intent, using the "uri" extra as the body and "name" as
 * the title, in a zoomable web view under a toolbar coloured from StartActivity's globals. The
 * options menu shares the unescaped HTML through a ShareActionProvider. It prints by loading the
 * same HTML into a second, off-screen WebView whose page-finished callback hands it to the
 * PrintManager. mWebView holds that off-screen view only while its page loads, and each started
 * print job is kept in mPrintJobs.
 */
package com.dratavel.edu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.dratavel.dratavel.R;
import com.dratavel.lib.diag.Logger;
import com.dratavel.lib.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class NoteviewActivity extends 
	AppCompatActivity implements DialogInterface.OnCancelListener { 
	private static final String mClass = "NVA";
	
	/**
	 * Unescaped note HTML; it is both shared and printed as is, and sharing is set up only when it
	 * is not null.
	 */
	private String mHtmlText;
	private String mHtmlTitle;
	/**
	 * Created on the first print and appended to on each later one, so it holds every job started
	 * from this activity.
	 */
	List<PrintJob> mPrintJobs;
	/**
	 * Holds the off-screen print WebView while its page loads; onPageFinished sets it back to
	 * null.
	 */
	private WebView mWebView;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
        Logger logger = new Logger(mClass, "onCr");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noteview);

		// gDefaultBgColour can be null; in that case the menu screen background colour is used
		// instead.
		int colour = (StartActivity.gDefaultBgColour != null) ? StartActivity.gDefaultBgColour : StartActivity.gMenuScreenBGColour;

        RelativeLayout parentLayout = findViewById(R.id.webview_details);
        if (parentLayout != null) {
            parentLayout.setBackgroundColor(colour);
        }

		ScrollableWebView nvWebView = findViewById(R.id.nv_text);
		Intent intent = getIntent();
		String htmlText = intent.getStringExtra("uri");
		mHtmlTitle = intent.getStringExtra("name");
        // HTML entities in the "uri" extra are unescaped before loading; for example,
        // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>".
        mHtmlText = StringEscapeUtils.unescapeHtml4(htmlText);
		nvWebView.setVerticalScrollBarEnabled(true);

		// enable zoom
        nvWebView.getSettings().setBuiltInZoomControls(true);
        nvWebView.getSettings().setDisplayZoomControls(false);
		// UTF-8 is declared in the MIME type as well as in the encoding argument.
		nvWebView.loadDataWithBaseURL(null, mHtmlText, "text/html; charset=utf-8",
                    "UTF-8", null);

		final Toolbar toolbar = findViewById(R.id.nv_toolbar);
        if (toolbar != null) {
            // setStatusBarColor needs API 21 and takes effect only with FLAG_TRANSLUCENT_STATUS
            // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               Window window = this.getWindow();
               if (window != null) {
                  window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                  window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                  window.setStatusBarColor(StartActivity.gNavBarColour);
               }
            }
			StartActivity.applyFontForToolbarTitle(toolbar, StartActivity.gLato);
            toolbar.setTitleTextColor(StartActivity.gNavBarTextColour);
			toolbar.setBackgroundColor(StartActivity.gNavBarColour);
			// The title shown goes through StrUtils.convertUTF8ToString, while the share intent
			// below uses the raw "name" value.
			toolbar.setTitle(StrUtils.convertUTF8ToString(mHtmlTitle));
			StartActivity.applyFontForToolbarTitle(toolbar, StartActivity.gLato);
			setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            // Toolbar navigation is routed to onBackPressed, which only finishes this activity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
		} else {
            logger.error("Unable to retrieve notetoolbar");
        }

	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		Logger logger = new Logger(mClass, "onCreateOptionsMenu");

		logger.info( "inflating ---  shareMenu");
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Logger logger = new Logger(mClass, "onPrepareOptionsMenu");
		logger.info("Menu " + menu.toString() + "<");

			// Locate the share MenuItem
		ShareActionProvider actionProvider;
		MenuItem sendItem = menu.findItem(R.id.mv_share);
		// The share intent is set again on every menu preparation, so it carries the current
		// mHtmlText and mHtmlTitle.
		actionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(
				sendItem);

		if (mHtmlText != null) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/html");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, mHtmlTitle);
			// The HTML itself, not a link, is sent as EXTRA_TEXT with type text/html.
			sendIntent.putExtra(Intent.EXTRA_TEXT, mHtmlText);

			actionProvider.setShareIntent(sendIntent);
		} else {
			logger.error("Notification is null");
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
		new Logger(mClass, "onBackPressed").info("finish activity");
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new Logger(mClass, "onOptionsItemSelected").info("Item >" + item.toString() + "<");

		// Only the print item is handled here; the share item is served by its action provider,
		// and anything else goes to the superclass.
		if (item.getItemId() == R.id.mv_print) {
			doWebViewPrint();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
    @Override
    public void onResume() {
    	super.onResume();
   		// Runs on every resume, including the first one after onCreate, so workFinished is called
   		// each time the note comes to the front.
   		StartActivity.workFinished();

    }
    
    @Override
    public void onCancel(DialogInterface dialogInterface) {
    	new Logger(mClass, "onCancel");
   		StartActivity.workFinished();
   		// FINISH ACTIVITY HERE
   		finish();
    }

	public void onBackClick(View v) {
		onBackPressed();
	}

	public void onMenuClick(View v) {
		new Logger(mClass, "onMenuClick");

	}
	
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        new Logger(mClass, "onTrimMemory");

        try {
            Runtime rt = Runtime.getRuntime();
            rt.freeMemory();
            rt.totalMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Printing uses a new WebView rather than the visible one, and the job is created only after
	 * that view reports its page finished loading.
	 */
	private void doWebViewPrint() {
		Logger logger = new Logger(mClass, "doWebViewPrint");
		// Create a WebView object specifically for printing
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {

			@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load a navigated URL itself instead of handing
				// it elsewhere.
				return false;
		}

		@Override

		public void onPageFinished(WebView view, String url) {
				logger.info("page finished loading " + url);
				// mWebView is cleared only after createWebPrintJob has passed this view's adapter
				// to the PrintManager.
				createWebPrintJob(view);
				mWebView = null;
		}

		});

		// The client is attached before this load starts, so its onPageFinished callback covers
		// it.
		webView.loadDataWithBaseURL(null, mHtmlText, "text/HTML", "UTF-8", null);

		// Keep a reference to WebView object until you pass the PrintDocumentAdapter
		// to the PrintManager

		mWebView = webView;

	}

	private void createWebPrintJob(WebView webView) {
		// Get a PrintManager instance
		PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

		// The job name is the app_name string plus " Document"; for an app named Notes it is
		// "Notes Document". The same name is given to the print adapter.
		String jobName = getString(R.string.app_name) + " Document";

		// Get a Print Adapter instance
		PrintDocumentAdapter printAdapter = webView
			.createPrintDocumentAdapter(jobName);


		// Create a print job with name and adapter instance
		PrintJob printJob = printManager.print(
			jobName,
			printAdapter,
			new PrintAttributes.Builder().build());

		            // Save the job object for later status checking
		if (mPrintJobs == null) {
			mPrintJobs = new ArrayList<PrintJob>();
		}
		mPrintJobs.add(printJob);
	}
}
