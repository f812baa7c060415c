// Stand-in for the support library's action bar: wraps the framework's, b() hides it.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
	private final ActionBar actionBar;

	a(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public void b() {
		actionBar.hide();
	}
}
