/*
 * Opens the camera in onResume and starts the preview once both the camera and the SurfaceView's
 * surface exist. Whichever of onResume and surfaceCreated comes second starts it, and the
 * _surfaceReady flag is how they agree. Every preview frame goes to ZXing's QRCodeReader. The
 * first frame that decodes sets RESULT_OK with the text, releases the camera and finishes. onPause
 * always releases the camera, so each resume opens a new one.
 */
package net.torsadex.app.business.reports.qrscanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.torsadex.app.business.reports.R;
import net.torsadex.app.business.reports.TorsadexGlobalResources;

/**
 * Shows the camera preview and returns the text of the first QR code found in it
 * under TorsadexGlobalResources.QR_SCANNER_RESULT. Back leaves RESULT_CANCELED.
 * 
 */
public class QrScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Null while paused and after release; startPreview returns early on null.
	 */
	private Camera _camera;
	/**
	 * Set in startPreview before the preview callback is registered, so onPreviewFrame always
	 * finds it set.
	 */
	private Camera.Size _previewSize;
	private SurfaceView _previewView;
	private boolean _surfaceReady = false;
	/**
	 * One reader serves every frame, so onPreviewFrame resets it after each decode attempt.
	 */
	private QRCodeReader _qrReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scanner);
		// Portrait matches the fixed 90 degree display rotation set in startPreview.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		_previewView = new SurfaceView(this);
		_previewView.getHolder().addCallback(this);
		((FrameLayout) findViewById(R.id.cameraPreview)).addView(_previewView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open() gives the first back-facing camera, or null if there is none; startPreview
		// tolerates null.
		_camera = Camera.open();
		// A surface that survived the pause gets no new surfaceCreated, so the preview must be
		// started here.
		if (_surfaceReady)
			startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		_surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		_surfaceReady = false;
	}

	private void startPreview() {
		if (_camera == null)
			return;
		try {
			_previewSize = _camera.getParameters().getPreviewSize();
			_camera.setPreviewDisplay(_previewView.getHolder());
			// Rotates only what is shown; the bytes passed to onPreviewFrame stay in sensor
			// orientation, and the reader decodes them unrotated.
			_camera.setDisplayOrientation(90);
			// Registered before startPreview so that no frame is missed; frames arrive on the main
			// thread, which opened the camera.
			_camera.setPreviewCallback(this);
			_camera.startPreview();
		} catch (Exception e) {
			// A failure is only logged, and the activity then stays open without a preview until
			// Back.
			Log.d("QrScannerActivity", "startPreview() error: " + e.getMessage());
		}
	}

	private void releaseCamera() {
		if (_camera != null) {
			// The callback is cleared first so that no frame reaches a camera being released.
			_camera.setPreviewCallback(null);
			_camera.stopPreview();
			_camera.release();
			// Nulled so that the later call from onPause, after finish, does nothing.
			_camera = null;
		}
	}

	/**
	 * Preview frames come in NV21, whose first width * height bytes are the luminance plane.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Uses the whole luminance plane uncropped and unmirrored; a 640x480 preview covers the
		// first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, _previewSize.width, _previewSize.height,
				0, 0, _previewSize.width, _previewSize.height, false);
		try {
			// Throws a ReaderException subtype when the frame holds no code or the code fails its
			// checks.
			String code = _qrReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			Intent result = new Intent();
			result.putExtra(TorsadexGlobalResources.QR_SCANNER_RESULT, code);
			setResult(RESULT_OK, result);
			// Released before finish, so no later frame can decode again and set a second result.
			releaseCamera();
			finish();
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one.
		} finally {
			// Runs on success and failure alike, leaving the shared reader clean for the next
			// frame.
			_qrReader.reset();
		}
	}
}
