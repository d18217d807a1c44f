package com.dratavel.edu;

import com.google.firebase.FirebaseApp;

// Does the platform's part that Robolectric leaves out: FirebaseInitProvider sets up Firebase
// before Application.onCreate.
public class TestDratavel extends Dratavel {
	@Override
	public void onCreate() {
		FirebaseApp.clearInstancesForTest();
		FirebaseApp.initializeApp(this);
		super.onCreate();
	}
}
