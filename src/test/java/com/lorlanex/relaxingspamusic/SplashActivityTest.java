/*
 * Checks the launch flow: the manifest's launcher is the splash screen, which with a network
 * starts the player once its background thread finishes, and without one shows a no-connection
 * dialog and never starts that thread. Network state is set through the shadow ConnectivityManager
 * before the activity starts, since the dialog is already showing once setup returns.
 * isNetworkAvailable is also called directly to pin down which network states count as online.
 */
package com.lorlanex.relaxingspamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's ConnectivityManager; the first test leaves its default state, which must
	 * count as online.
	 */
	private final ShadowConnectivityManager network =
			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

	/** Starts the app as Android does: the manifest's launcher activity. */
	private SplashActivity startFromLauncher() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The cast on return fails unless the manifest's launcher is SplashActivity.
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (SplashActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	private static NetworkInfo network(int type, boolean connected) {
		// Arguments are detailed state, network type, subtype 0, available, then coarse state,
		// with both states set to connected or both to disconnected.
		return ShadowNetworkInfo.newInstance(
				connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void withNetworkTheSplashShowsTheAdThenOpensThePlayer() throws Exception {
		SplashActivity splash = startFromLauncher();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
		assertFalse(splash.getSupportActionBar().isShowing());

		// Running the main looper alone is not enough; the player opens only after the splash
		// thread finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());

		// join waits for the background thread to end; the following idle lets the main thread act
		// on it, starting the player and finishing the splash.
		splash.splashThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Som.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The player activity accepts the splash's intent and stays open.
		assertFalse(Robolectric.buildActivity(Som.class, next).setup().get().isFinishing());
	}

	@Test
	public void withoutNetworkADialogIsTheOnlyWayOut() throws Exception {
		// A null active network means there is no connection at all.
		network.setActiveNetworkInfo(null);
		SplashActivity splash = startFromLauncher();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No Internet connection.",
				((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals("You have no internet connection",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// State NEW shows the splash thread was created but never started.
		assertEquals(Thread.State.NEW, splash.splashThread.getState());
	}

	@Test
	public void aNetworkCountsOnlyWhenMobileOrWifiIsUp() throws Exception {
		// A connected active Ethernet network does not count while mobile and wifi are both down.
		network.setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, true));
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		SplashActivity splash = startFromLauncher();
		assertFalse(splash.isNetworkAvailable(context));

		// A connected wifi entry makes it count.
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(splash.isNetworkAvailable(context));

		// Replacing the active network with a disconnected wifi one makes it count as none again.
		network.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
		assertFalse(splash.isNetworkAvailable(context));
	}
}
