/*
 * Drives the player activity under Robolectric and checks what the screen, the music stream and
 * the media player do after clicks, dialog picks, key events and simulated time. Each test starts
 * from a fresh activity built in openPlayer, then alternates actions with idle(), which moves the
 * main looper's clock so posted countdown, fade and ad tasks can run. Private state is read by
 * reflection: the current MediaPlayer, which the activity swaps for a new one when playback
 * restarts, and the ad-ready flag. Tracks and backgrounds are checked together by position, so
 * both arrays must keep the app's order.
 */
package com.lorlanex.relaxingspamusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SomTest {
	/**
	 * Track resources in the order the player steps through them; plain Play starts index 0, and
	 * the arrows wrap between 0 and 8.
	 */
	private static final int[] SONGS = {R.raw.som1, R.raw.som2, R.raw.som3, R.raw.som4, R.raw.som5,
			R.raw.som6, R.raw.som7, R.raw.som8, R.raw.som9};
	/**
	 * Background for each track at the same index, matched against the main layout's drawable.
	 */
	private static final int[] BACKGROUNDS = {R.drawable.i1, R.drawable.i2, R.drawable.i3,
			R.drawable.i4, R.drawable.i5, R.drawable.i6, R.drawable.i7, R.drawable.i8, R.drawable.i9};

	/**
	 * Kept so the back test can drive pause, stop and destroy on this same activity.
	 */
	private ActivityController<Som> controller;
	private Som som;
	private AudioManager audio;

	@Before
	public void openPlayer() {
		// Tracks last an hour: no test reaches the end of a looping track, where Robolectric's
		// player shadow, in a test after the first, spun without end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// setup() takes the activity through create, start and resume, so the banner and volume
		// are in place and the ad delay is already counting when a test begins.
		controller = Robolectric.buildActivity(Som.class).setup();
		som = controller.get();
		audio = (AudioManager) som.getSystemService(Context.AUDIO_SERVICE);
	}

	private void click(int id) {
		som.findViewById(id).performClick();
		// Runs tasks already due on the main looper without moving the clock, so the click's
		// posted work is done before the asserts.
		idle(Duration.ZERO);
	}

	private static void idle(Duration time) {
		// Moves the main looper's clock forward by time and runs each task that falls due on the
		// way, which is how countdown seconds and ad delays pass.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	private String time() {
		return ((TextView) som.findViewById(R.id.txtTime)).getText().toString();
	}

	private boolean shows(int id) {
		return som.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private MediaPlayer player() {
		// Read fresh on each call: Play, the arrows and a picked track put a new player in this
		// field, so a reference held earlier can go stale.
		return ReflectionHelpers.getField(som, "mediaPlayer");
	}

	/** Checks that track index plays, looping, over its own background. */
	private void assertPlaying(int index) {
		// Source resource and layout background must both match the same index.
		assertEquals(SONGS[index], shadowOf(player()).getSourceResId());
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());
		assertEquals(BACKGROUNDS[index],
				shadowOf(som.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());
	}

	/** The countdown has just started from that many minutes; showing the dialog takes a few ms. */
	private void assertCountdownFrom(long minutes) {
		long left = som.getTimerDuration();
		// For 10 minutes the accepted range is 599001 to 600000 ms, so less than one second may
		// have passed since the pick.
		assertTrue(left + " ms left", left > (minutes * 60 - 1) * 1000 && left <= minutes * 60 * 1000);
	}

	private static void pick(int item) {
		// Clicks a row of the latest dialog by position; the music dialog then opens the time
		// dialog, so a track pick needs two calls.
		shadowOf(dialog()).clickOnItem(item);
		idle(Duration.ZERO);
	}

	private boolean adReady() {
		return ReflectionHelpers.getField(som, "adReady");
	}

	private static AlertDialog dialog() {
		// Each dialog shown becomes the latest, so this returns the one opened last.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void openingThePlayerSetsUpScreenBannerVolumeAndAdCycle() {
		Window window = som.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		for (int flag : new int[] {WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON}) {
			assertTrue(shadowOf(window).getFlag(flag));
		}
		// The banner is the container's first child, and its text matches what AdView.loadAd()
		// sets, so this checks the banner was loaded.
		AdView banner = (AdView) ((ViewGroup) som.findViewById(R.id.banner_container)).getChildAt(0);
		assertEquals("Ad", banner.getText().toString());
		// Opening sets the music stream to 5, and the volume bar mirrors it.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(5, ((SeekBar) som.findViewById(R.id.volbar)).getProgress());

		// The ad flag turns ready 30 s after opening: false at 29 s, true one second later.
		idle(Duration.ofSeconds(29));
		assertFalse(adReady());
		idle(Duration.ofSeconds(1));
		assertTrue(adReady());
	}

	@Test
	public void playStartsTheCurrentTrackAndTheCountdown() {
		click(R.id.bt_play);
		assertFalse(shows(R.id.bt_play));
		assertTrue(shows(R.id.bt_stop));
		assertPlaying(0);
		assertEquals("00:30:00", time());
		idle(Duration.ofSeconds(65));
		// The countdown starts at 30 minutes; 65 s later it reads 30:00 minus 1:05, which is
		// 28:55.
		assertEquals("00:28:55", time());
	}

	@Test
	public void stopHaltsMusicAndCountdownAndPlayResumes() {
		click(R.id.bt_play);
		idle(Duration.ofSeconds(10));
		// Kept because the next Play must release this player (state END) and start a new one.
		MediaPlayer stopped = player();
		click(R.id.bt_stop);
		assertTrue(shows(R.id.bt_play));
		assertFalse(shows(R.id.bt_stop));
		assertEquals(State.STOPPED, shadowOf(stopped).getState());
		// Ten more seconds while stopped still leave 29:50, so the countdown halts with the music.
		idle(Duration.ofSeconds(10));
		assertEquals("00:29:50", time());

		click(R.id.bt_play);
		// Play resumes from 29:50 rather than resetting to 30:00.
		assertEquals("00:29:50", time());
		assertPlaying(0);
		assertEquals(State.END, shadowOf(stopped).getState());
	}

	@Test
	public void arrowsRestartTheMusicAndWrapAtBothEnds() {
		// Back from track 0 wraps to the last track, 8, and starts playback although Play was
		// never pressed.
		click(R.id.bt_pratras);
		assertPlaying(8);
		assertTrue(shows(R.id.bt_stop));
		idle(Duration.ofSeconds(1));
		// The arrow also starts the 30-minute countdown.
		assertEquals("00:29:59", time());
		MediaPlayer last = player();
		click(R.id.bt_pratras);
		assertEquals(State.END, shadowOf(last).getState());
		assertPlaying(7);
		click(R.id.bt_prafrente);
		assertPlaying(8);
		// Forward from the last track wraps to index 0.
		click(R.id.bt_prafrente);
		assertPlaying(0);
	}

	@Test
	public void aTrackAndDurationPickedInTheDialogsPlayAndTheArrowsFollowOn() {
		click(R.id.bt_chooseMusic);
		assertEquals(som.getString(R.string.tituloDialogoMusica), shadowOf(dialog()).getTitle().toString());
		assertArrayEquals(som.getResources().getTextArray(R.array.select_dialog_music),
				shadowOf(dialog()).getItems());
		// Picking track 3 opens the duration dialog; its position 0 is 10 minutes.
		pick(3);
		assertEquals(R.drawable.ampulheta_mini, shadowOf(dialog()).getIconId());
		assertArrayEquals(som.getResources().getTextArray(R.array.select_dialog_time),
				shadowOf(dialog()).getItems());
		pick(0);
		assertPlaying(3);
		assertCountdownFrom(10);
		// The arrows continue from the picked track, not from index 0.
		click(R.id.bt_prafrente);
		assertPlaying(4);

		click(R.id.bt_chooseMusic);
		// Track 6 with 20 minutes; back from 6 then gives 5.
		pick(6);
		pick(1);
		click(R.id.bt_pratras);
		assertPlaying(5);
	}

	@Test
	public void theTimeDialogMapsEachPositionToItsDuration() {
		// Minutes for each position of the duration list, in order; 1440 minutes is 24 hours.
		long[] minutes = {10, 20, 30, 40, 50, 60, 120, 180, 360, 720, 1440};
		for (int position = 0; position < minutes.length; position++) {
			// Each round reopens the dialog, and each pick restarts the countdown from the new
			// length.
			som.showTimeDialog();
			pick(position);
			assertCountdownFrom(minutes[position]);
		}
	}

	@Test
	public void theSleepTimerFadesThenStopsAndResets() {
		som.showTimeDialog();
		pick(0);
		// Three seconds before the 10-minute end the volume is already below 5, and one more
		// second lowers it by exactly one.
		idle(Duration.ofMinutes(10).minusSeconds(3));
		int fading = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(fading < 5);
		idle(Duration.ofSeconds(1));
		assertEquals(fading - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		MediaPlayer playing = player();

		// At the 10-minute mark playback stops, the time text clears, stream and bar return to 5,
		// and the ad flag drops, turning ready again after three more minutes.
		idle(Duration.ofSeconds(3));
		assertEquals(State.STOPPED, shadowOf(playing).getState());
		assertTrue(shows(R.id.bt_play));
		assertEquals("", time());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(5, ((SeekBar) som.findViewById(R.id.volbar)).getProgress());
		assertFalse(adReady());
		idle(Duration.ofMinutes(3));
		assertTrue(adReady());

		// Play after the timer has run out starts from 30:00 again, not from the 10 minutes picked
		// last.
		click(R.id.bt_play);
		assertEquals("00:30:00", time());
	}

	@Test
	public void theVolumeBarSetsTheMusicVolume() {
		((SeekBar) som.findViewById(R.id.volbar)).setProgress(9);
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void rateOpensTheStorePageOnYesOnly() {
		click(R.id.bt_rating);
		assertEquals(R.drawable.logo_512, shadowOf(dialog()).getIconId());
		assertEquals(som.getString(R.string.tituloDialogoReteAPP), shadowOf(dialog()).getTitle().toString());
		assertEquals(som.getString(R.string.TextoDialogoReteAPP), shadowOf(dialog()).getMessage().toString());
		// No closes the dialog and starts no activity.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(Duration.ZERO);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(som).getNextStartedActivity());

		click(R.id.bt_rating);
		// Yes starts an ACTION_VIEW intent with the store's market URI for this package.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(Duration.ZERO);
		Intent store = shadowOf(som).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.lorlanex.relaxingspamusic", store.getDataString());
	}

	@Test
	public void backAsksBeforeLeavingAndYesStopsTheMusicAndLeavingEndsTheTimers() {
		click(R.id.bt_play);
		// Back arrives as a key event and opens the leave dialog instead of finishing.
		som.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(som.getString(R.string.tituloAlertaSair), shadowOf(dialog()).getTitle().toString());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(Duration.ZERO);
		assertFalse(som.isFinishing());
		assertTrue(player().isPlaying());

		som.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Yes finishes the activity and stops the player; the player reaches END only after
		// destroy.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(Duration.ZERO);
		assertTrue(som.isFinishing());
		assertEquals(State.STOPPED, shadowOf(player()).getState());

		controller.pause().stop().destroy();
		assertEquals(State.END, shadowOf(player()).getState());
		// A minute after destroy the time still reads 00:30:00 and no ad turns ready, so destroy
		// ends the countdown and ad timers.
		idle(Duration.ofMinutes(1));
		assertEquals("00:30:00", time());
		assertFalse(adReady());
	}
}
