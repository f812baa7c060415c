/*
 * Plays looping relaxation tracks over matching full-screen backgrounds, with a sleep timer. The
 * nine songs and nine backgrounds share one index. The play, previous and next buttons and the
 * two-step music dialog (track, then duration) all go through playCurrentSong, which sets the
 * background and replaces the MediaPlayer, and then through startTimer. The countdown writes its
 * remaining time back into timerDuration, so stopping and pressing play resumes where it stopped.
 * When it finishes, it fades out, stops, and restores the default 30 minutes and stream volume 5.
 * A separate ad countdown only raises a flag, which showAdIfReady clears and rearms.
 */
package com.lorlanex.relaxingspamusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.concurrent.TimeUnit;

public class Som extends Activity implements View.OnClickListener {
	
	// Classes nativas e bibliotecas
	private AudioManager audioManager;
	/**
	 * Null until the first track plays; each new track releases and replaces it, and onDestroy
	 * releases the last one.
	 */
	private MediaPlayer mediaPlayer;

	// Widgets
	private RelativeLayout mainLayout;		
	private ImageView playButton;
	private ImageView stopButton;
	private TextView timeText;
	
	// temporizador;
	private CountDownTimer timer;
	// Temporiza para exibição do banner
	private CountDownTimer adTimer;
	
	// Listas de dados
	private Integer[] backgroundIds = {
	        R.drawable.i1, R.drawable.i2,
	        R.drawable.i3, R.drawable.i4,
	        R.drawable.i5, R.drawable.i6,
	        R.drawable.i7,R.drawable.i8,
	        R.drawable.i9};
	
	/**
	 * Read with the same index as backgroundIds, so slot n pairs song n with image n; both hold
	 * nine entries, indices 0 to 8.
	 */
	private Integer[] songIds = {
			R.raw.som1, R.raw.som2,
			R.raw.som3, R.raw.som4,
			R.raw.som5, R.raw.som6,
			R.raw.som7, R.raw.som8,
			R.raw.som9};
 
	// Intervalo do temporizador do anuncio ao ser reiniciado
	// Tempo em milisegundos
	private long adDelay = 3 * 60 * 1000;
	// Atualmente usado para troca de fundo/musica
	// Necessário para o código lidar com o botão ir para trás
	private int backgroundIndex = 0;
	/**
	 * Index that previousBackground steps from; nextBackground and the time dialog copy their
	 * index here so both directions start from the track on screen.
	 */
	private int lastIndex = 0;
	// Usado para reter o indice da música que deve tocar logo depois
	// que o usuario possa ter trocado o fundo
    private int musicIndex = 0;
    // limites dos indices de musica/background;
    private int maxBackgroundIndex = 7;
    private int maxMusicIndex = 8;
 
	// Duracao atual do temporizador
	// Ao terminar, o temporizador volta para a duracao padrao
	private long timerDuration = 30 * 60 * 1000;
	// Indica que o temporizador do anuncio terminou
	private boolean adReady = false;
	// duracao padrao do temporizador
	private long defaultTimerDuration = 30 * 60 * 1000;
	// Página a qual o usuario vai para votar/avaliar
	private String ratingUrl =
	"market://details?id=com.lorlanex.relaxingspamusic";
	// Controlando o volume da musica
	private int volume = 5;

	// Verifica se o temporizador do anuncio terminou;
	// se sim, reinicia o temporizador
	public void showAdIfReady() {
        Log.d("APP", "bannerInteristical()" + adReady);
		if ( adReady == true ) {
			// impede redundancia
			adReady = false;
			// Rearms with the three-minute adDelay rather than the 30-second first delay from
			// onCreate, so after the first time the flag is raised at most once per three minutes.
			startAdTimer(adDelay);

		}
	}
    // faz playback de uma trilha musical
	public void playMusic (int songId) {
        // The exception from prepare() is caught so start() still runs on the player that create()
        // returned. The player of the last track is released first.
        if ( mediaPlayer != null ) {
            mediaPlayer.release();
        }
        // The player is built for the raw resource, and looping keeps the track repeating until
        // stopMusic or the timer's finish stops it.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), songId);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(100, 100);
        try {
            mediaPlayer.prepare();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mediaPlayer.start();
        
	}
	// inicia Temporizador para exibicao do anuncio
	public void startAdTimer (long miliseconds) {

		// Ticks are ignored; only the finish matters, when it sets adReady for the next
		// showAdIfReady call. Each call replaces the adTimer reference, and onDestroy cancels only
		// the current one.
		adTimer = new CountDownTimer (miliseconds, 1000) {
			
			@Override
			public void onTick(long miliseconds) {}
			
			@Override
			public void onFinish() {
				adReady = true;

			}
		};
		adTimer.start();
	}

	// abre um endereço externo
	public void openUrl (String url) {
        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(url));
        startActivity(browser);
		
	}
	// cria e exibe o dialogo de escolher musica
	public void showMusicDialog () {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Som.this);        
        dialogBuilder.setTitle(R.string.tituloDialogoMusica);
        // The chosen item's position becomes the music index, so entries in select_dialog_music
        // must stay in the same order as songIds.
        dialogBuilder.setItems(R.array.select_dialog_music,
        												 new MusicSelectListener());
        dialogBuilder.setInverseBackgroundForced(true);
        dialogBuilder.create();
        dialogBuilder.show();

	}
	public void setMusicIndex (int musicIndex) {
	    this.musicIndex = musicIndex;
	}
	// temporizador de reproducao exibido na tela
	public void startTimer(long miliseconds) {
		// Clears the label and cancels any running countdown so only one timer writes timeText and
		// timerDuration.
		if ( timer != null ) {
			timeText.setText("");
			timer.cancel();
		}
        timer = new CountDownTimer(miliseconds, 1000) {
 
            public void onTick(long millisUntilFinished) {
    			// Storing the remaining time makes a later startTimer(getTimerDuration()) resume
    			// from this point.
    			setTimerDuration(millisUntilFinished);
            	// Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
            	// seconds, shown as 01:02:05.
            	timeText.setText("" + String.format("%02d:%02d:%02d",
    			    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
    			    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
    			    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
    			    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
    			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                // During the last five seconds, each one-second tick lowers the stream volume by
                // one step as a fade-out, and the slider follows.
                if( millisUntilFinished <= 5 * 1000 ) {
                	volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
                	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            		updateVolumeBar();
                }
            }
 
            public void onFinish() {
            	timeText.setText("");
            	volume = 2;
            	stopMusic();
            	showPlayButton();
				// Resets to the default 30 minutes so the next play starts a full countdown
				// instead of the near-zero remainder.
				setTimerDuration(getDefaultTimerDuration());
            	// Restores stream volume 5 after the fade-out lowered it.
            	resetVolume();
            	updateVolumeBar();
				showAdIfReady();
            }
        };
         timer.start();
	}
	// exibe janela de tempo
	public void showTimeDialog () {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Som.this);
        dialogBuilder.setIcon(R.drawable.ampulheta_mini);
        dialogBuilder.setTitle(R.string.tituloDialogoTempo);
        dialogBuilder.setItems(R.array.select_dialog_time,
        												 new TimerSelectListener());
        dialogBuilder.setInverseBackgroundForced(true);
        dialogBuilder.create();
        dialogBuilder.show();

	}

	public void setBackground (int index) {

	    // Index must be 0 to 8; a larger value throws ArrayIndexOutOfBoundsException.
	    mainLayout.setBackgroundResource(backgroundIds[index]);
	}
	public void setTimerDuration(long miliseconds) {
		this.timerDuration = miliseconds;
	}

	public void showStopButton () {
		playButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.VISIBLE);
	}

	public void showPlayButton() {

		playButton.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.GONE);

	}
	public void stopMusic () {

	    // se mediaPlayer nao estiver vazio	
		if ( mediaPlayer != null ) {
			// The player is stopped but not released; playMusic releases it before creating the
			// next one.
			mediaPlayer.stop();
		} 
		
	}

	public void playCurrentSong () {
		// The same index selects both the background and the song.
		setBackground(getMusicIndex());
	    playMusic(songIds[getMusicIndex()]);
	}
	public void showRateDialog () {

        new AlertDialog.Builder(Som.this)
        .setIcon(R.drawable.logo_512)
        .setTitle(R.string.tituloDialogoReteAPP)
        .setMessage(R.string.TextoDialogoReteAPP)
        .setPositiveButton(R.string.BotaoSim, new RateClickListener())
        .setNegativeButton(R.string.BotaoCancelar, new RateCancelListener())
        .show();

	}

	public void showExitDialog () {

        new AlertDialog.Builder(Som.this)
        .setIcon(R.drawable.logo_512)
        .setTitle(R.string.tituloAlertaSair)
        .setMessage(R.string.textoAlertaSair)
        .setPositiveButton(R.string.BotaoSim, new ExitClickListener())
        .setNegativeButton(R.string.BotaoNao, new ExitCancelListener())
        .show();

	
	}

	public void updateVolumeBar() {
    	// The slider's range is the stream's own step count, so each progress value maps to one
    	// volume step.
    	int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	SeekBar slider = findViewById(R.id.volbar);
    	slider.setMax(max);
    	slider.setProgress(volume);
      	// The listener is attached after setProgress, so on the first call the programmatic update
      	// does not reach the stream; on later calls the earlier listener writes back the same
      	// value.
      	slider.setOnSeekBarChangeListener(new VolumeSeekListener());
	}

	public void cancelTimer() {
		if ( timer != null ) {
			timer.cancel();
		}
	}

	public void hideTitle() {
		// requestWindowFeature has to run before setContentView, which is why onCreate calls this
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void resetVolume() {
    	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

	}

	public long getTimerDuration() {
		return this.timerDuration;
	}
	public void onClick (View v) {

		switch (v.getId()) {
		
			case R.id.bt_play:

				showStopButton();
				playCurrentSong();
                // Uses the stored duration, which may be the remainder of an earlier stopped
                // countdown.
                startTimer(getTimerDuration());

				break;
			case R.id.bt_stop:
				showPlayButton();
				stopMusic();
				// Cancelling leaves timerDuration at its last tick value, so the next play resumes
				// from there.
				cancelTimer();
				showAdIfReady();
				
				break;
			case R.id.bt_chooseMusic:
			    showMusicDialog();
			    break;
			case R.id.bt_rating:
				showRateDialog();
				break;
			// Previous and next restart playback at once on the new slot, with a countdown from
			// the current stored duration.
			case R.id.bt_pratras:
				showAdIfReady();
				previousBackground();
				stopMusic();
                playCurrentSong();
				showStopButton();
				startTimer(getTimerDuration());

				break;
			case R.id.bt_prafrente:
				showAdIfReady();
				nextBackground();
				stopMusic();
                playCurrentSong();
				showStopButton();
				startTimer(getTimerDuration());

				break;
		 
			default:
				break;

		}

	}
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		hideTitle();
		setFullscreen();
		// exibe main visual
		setContentView(R.layout.som);

        // Keeps the screen on and lets the activity show over the lock screen while music plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
							 WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
							 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
							 WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);


        // The banner is added to the layout's container and loaded once; the ad timer flags do not
        // touch it.
        AdView bannerAd = new AdView(this,getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        LinearLayout bannerLayout = findViewById(R.id.banner_container);
        bannerLayout.addView(bannerAd);
        bannerAd.loadAd();

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mainLayout = findViewById(R.id.main_layout);

		playButton = findViewById(R.id.bt_play);
		playButton.setOnClickListener(this);

		stopButton = findViewById(R.id.bt_stop);
		stopButton.setOnClickListener(this);

		ImageView chooseMusicButton = findViewById(R.id.bt_chooseMusic);
		chooseMusicButton.setOnClickListener(this);

		ImageView nextBackgroundButton = findViewById(R.id.bt_prafrente);
		nextBackgroundButton.setOnClickListener(this);
		
		ImageView prevBackgroundButton = findViewById(R.id.bt_pratras);
		prevBackgroundButton.setOnClickListener(this);

		ImageView rateAppButton = findViewById(R.id.bt_rating);
		rateAppButton.setOnClickListener(this);

		timeText = findViewById ( R.id.txtTime);
		
		// The first ad flag is raised 30 seconds after launch; later rearms use adDelay.
		startAdTimer(30 * 1000);
		// Sets stream volume 5 and then syncs the slider to it.
		resetVolume();
		updateVolumeBar();


   
   
   }
 
   public void onDestroy() {
      super.onDestroy();
      cancelTimer();
      // adTimer is set unconditionally in onCreate, so it is non-null here.
      adTimer.cancel();
      if ( mediaPlayer != null ) {
         mediaPlayer.release();
      }

   }
 
   public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true; leaving happens only through the exit dialog's
		// positive button.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			showExitDialog ();
			return true;
		}
		return super.onKeyDown(keyCode, event);
   }

   protected void onPause() {
      super.onPause();      
   }
 
   protected void onResume() {
      super.onResume();
   }

   public long getDefaultTimerDuration () {
		return this.defaultTimerDuration;
	}

	public int getMusicIndex() {
	    return musicIndex;
	}
	public void nextBackground() {
	    // Cycles 0 through 8: from 7 it increments to 8 because 7 > 7 is false, and from 8 it
	    // wraps to 0. Example: 3 becomes 4, and 8 becomes 0.
	    backgroundIndex = backgroundIndex > maxBackgroundIndex ? 0 : ++backgroundIndex;
	    setMusicIndex(backgroundIndex);
        setBackground(backgroundIndex);
	    // Keeps previousBackground in step with the current slot.
	    lastIndex = backgroundIndex;
	}
public void previousBackground () {
	    
		// From 0 it wraps to maxMusicIndex 8; otherwise it steps back one. Example: 0 becomes 8,
		// and 5 becomes 4.
		if ( lastIndex == 0 ) {
			lastIndex = maxMusicIndex;
			setMusicIndex(lastIndex);
			Log.w("APP", " R.id.bt_pratras: if " + lastIndex);

		} else {
			--lastIndex;
			setMusicIndex(lastIndex);
		}
		setBackground(lastIndex);
		// Syncs the counter used by nextBackground so forward moves continue from here.
		backgroundIndex = lastIndex;

	}


	class RateCancelListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
        }
    }
	// ouvir usuario clicar ok no alerta SAIR
	class ExitClickListener implements DialogInterface.OnClickListener {
		public void onClick (DialogInterface dialog, int posicao) {
			// finish starts teardown; onDestroy then cancels the timers and releases the player.
			finish();
			stopMusic();
		}
	}
	class ExitCancelListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int id) {
        }
    }


	class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			volume = progress;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress, 0);
		}

  		public void onStartTrackingTouch(SeekBar seekBar) {}
  		public void onStopTrackingTouch(SeekBar seekBar) {}
	}
		
	class TimerSelectListener implements DialogInterface.OnClickListener {
		
	public void onClick (DialogInterface dialog, int item) {
    
    	// Maps list position to minutes: positions 0 to 5 give 10 to 60 in steps of ten, then 120,
    	// 180, 360, 720 and 1440. Any other position keeps the current duration.
    	switch (item) {
		case 0:
			setTimerDuration(10 * 60 * 1000);
    		break;
		case 1:
			setTimerDuration(20 * 60 * 1000);
    		break;
		case 2:
			setTimerDuration(30 * 60 * 1000);
    		break;
		case 3:
			setTimerDuration(40 * 60 * 1000);
    		break;
		case 4:
			setTimerDuration(50 * 60 * 1000);
    		break; 

		case 5:
			setTimerDuration(60 * 60 * 1000);
			break;
		case 6:
			setTimerDuration(120 * 60 * 1000);
    		break;
		case 7:
			setTimerDuration(180 * 60 * 1000);
    		break;
		case 8:
			setTimerDuration(360 * 60 * 1000);
    		break;
		case 9:
			setTimerDuration(720 * 60 * 1000);
    		break;
 	  	case 10:
			setTimerDuration(1440 * 60 * 1000);
    		break;
			}
		// Playback restarts on the track chosen in the music dialog, and both navigation indices
		// are set to it so next and previous move from that track.
		stopMusic();
		playCurrentSong();
		showStopButton();
		startTimer(getTimerDuration());
		showAdIfReady();
		lastIndex = getMusicIndex();
		backgroundIndex = getMusicIndex();
		}
	}
	class RateClickListener implements DialogInterface.OnClickListener {


		public void onClick(DialogInterface dialog, int id) {
       		 openUrl(ratingUrl);
        }
    }
	class MusicSelectListener implements DialogInterface.OnClickListener {
    	
    	public void onClick (DialogInterface dialog, int item) {
    		
        setMusicIndex(item);
    	// Chains into the time dialog; the track starts only once a duration is picked there.
    	showTimeDialog();
    		
		}
    	
   }
	
}
