// Stand-in for the support library's activity base under the name the app's build gave it:
// a plain android.app.Activity whose g() hands out its action bar.
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {

	public a g() {
		return new a(getActionBar());
	}
}
