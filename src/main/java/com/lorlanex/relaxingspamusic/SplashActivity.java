/*
 * Shows a splash screen, then an interstitial ad, before opening the main Som screen. Without a
 * mobile or Wi-Fi connection, it shows a dialog whose button ends the process. Otherwise, a
 * background thread waits four seconds and then loads the ad. The listener shows the ad once it
 * loads, and either its dismissal or a load error starts Som and finishes this activity, so Som is
 * reached only through one of those two callbacks.
 */
package com.lorlanex.relaxingspamusic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class SplashActivity extends AppCompatActivity {
	private InterstitialAd interstitialAd;

	Thread splashThread;

	public boolean isNetworkAvailable(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = manager.getActiveNetworkInfo();


		// Returns true only if the active network is connected or connecting and the mobile or
		// Wi-Fi network is too; other network types give false.
		if (info == null || !info.isConnectedOrConnecting()) {
			return false;
		} else {

			NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (mobile != null && mobile.isConnectedOrConnecting()) {
				return true;

			} else if (wifi != null && wifi.isConnectedOrConnecting()) {
				return true;

			}

		}

		return false;
	}


	public AlertDialog.Builder buildNoInternetDialog(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("No Internet connection.");
		dialog.setMessage("You have no internet connection");
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
		});
		return dialog;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getSupportActionBar().hide();

		interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.fb_intersial));

		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					// The finally block loads the ad even if the sleep is interrupted.
					sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					interstitialAd.loadAd();
				}

			}
		};
		if (!isNetworkAvailable(this)) {
			buildNoInternetDialog(this).show();
		} else {
			splashThread.start();
		}

		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				// Showing waits until the ad has loaded; dismissing it then continues to Som.
				interstitialAd.show();
			}

			@Override
			public void onError(Ad ad, AdError error) {
				// On a load error the ad is skipped and Som opens directly.
				Log.d("FacebookFailed", "onError: ");
				Intent i = new Intent(getApplicationContext(), Som.class);
				startActivity(i);
				finish();
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				Intent i = new Intent(getApplicationContext(), Som.class);
				startActivity(i);
				finish();
			}

		});


	}


}
