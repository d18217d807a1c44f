package com.dratavel.edu;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// The WebView of the note viewer's layout.
public class ScrollableWebView extends WebView {

	public ScrollableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
