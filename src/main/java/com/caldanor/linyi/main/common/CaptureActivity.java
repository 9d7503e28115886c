/*
 * Runs a camera preview for barcode scanning and routes each decoded text to a web view or a plain
 * result screen. The camera opens only when a preview surface exists. If the surface still exists
 * on resume, onResume opens it; otherwise surfaceCreated does, and hasSurface records which case
 * applies. Once the driver is open, a CaptureActivityHandler is created. onPause quits that
 * handler and closes the driver, and onDestroy shuts down the inactivity timer and releases the
 * beep player. handleDecode plays a beep and vibrates, then starts the activity that matches the
 * text.
 */
package com.caldanor.linyi.main.common;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.zxing.camera.CameraManager;
import com.caldanor.linyi.base.view.zxing.decoding.CaptureActivityHandler;
import com.caldanor.linyi.base.view.zxing.decoding.InactivityTimer;
import com.caldanor.linyi.base.view.zxing.view.ViewfinderView;
import com.caldanor.linyi.main.life.fragment.HyAppActivity;
import com.caldanor.linyi.main.user.ClearDataPopup;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera preview for barcode scanning and opens the
 * decoded result when a scan is successful.
 * 
 */
public final class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Created in initCamera only after the driver opens, and set to null in onPause so the next
	 * resume builds a new one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Tracks whether the preview surface exists. surfaceCreated sets it and surfaceDestroyed
	 * clears it.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on each resume before being passed to the handler constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private ClearDataPopup permissionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		// Must run before any CameraManager.get() call in initCamera or onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		((TextView) findViewById(R.id.tv_common_title))
				.setText(getString(R.string.title_mapa));
		findViewById(R.id.iv_common_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are the type older camera previews draw into.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off for this session. Vibration stays on
		// regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// initBeepSound prepares the beep player, so it must run after playBeep is set.
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Decoding is stopped and the handler dropped before the camera driver is closed.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		// The player is nulled after release so that a later check for null sees it as gone.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = rawResult.getText();
		// Prints the decoded text to standard output.
		System.out.println("resultString="+ resultString);
		// Empty decoded text shows an error toast and closes the scanner without opening any
		// result screen.
		if (resultString.equals("")) {
			ToastUtil.showShortToast(this, getString(R.string.mipa_error));
			finish();
			return;
		} else {

			//如果是url就用webview显示，不是就在结果页显示
			if (resultString.startsWith("http")||resultString.startsWith("https")) {

				Intent reintent = new Intent(this, HyAppActivity.class);
				reintent.putExtra("name", getString(R.string.mipa_result));
				reintent.putExtra("url", resultString);
				startActivity(reintent);


			}else{

				Intent reintent = new Intent(this, CaptureResultActivity.class);
				reintent.putExtra("name", getString(R.string.mipa_result));
				reintent.putExtra("result", resultString);
				startActivity(reintent);

			}

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Initialize the camera.
	 * 
	 * @param surfaceHolder
	 *            The surface object which the camera will draw preview frames
	 *            into.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (RuntimeException e) {
			viewfinderView.setBackgroundColor(getResources().getColor(R.color.black));
			try {
				permissionDialog = new ClearDataPopup(this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							default:
								break;
							case R.id.tv_clear_ok:
								permissionDialog.dismiss();
								Intent intent = new Intent(Settings.ACTION_SETTINGS);
								startActivity(intent);
								finish();
								break;
							case R.id.tv_clear_cancel:
								permissionDialog.dismiss();
								finish();
								break;
						}
					}
				}, getString(R.string.camer_no_persion_tips));
				// Errors while building or showing the popup are caught separately, so the
				// original exception is still printed afterwards.
				permissionDialog.showAtLocation((View) findViewById(R.id.captuer_fr), Gravity.CENTER, 0, 0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return;
		}
		// Keeps one handler while the camera stays open. A new one is made only after onPause has
		// set it to null.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Ignores a repeated creation callback, so the camera is not opened twice for the same
		// surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// Builds the player only once. Later resumes reuse the existing player, and a failed setup
		// leaves it null so no beep is attempted.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// The raw resource is read through a file descriptor with its offset and length, since
			// it sits inside the app package rather than in its own file.
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Both channels are set to 10% of the stream volume.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure, the half-built player is released and set to null so that
				// playBeepAndVibrate skips the sound.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			vibrator.vibrate(200);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the clip so the next start() plays it from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

}
