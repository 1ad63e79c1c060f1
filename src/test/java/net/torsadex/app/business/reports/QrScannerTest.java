/*
 * Tests the QR path end to end. Main starts QrScannerActivity for a result, the scanner decodes a
 * camera frame built from a generated code, and Main acts on the returned text. scan runs the
 * scanner without hardware: it calls the surface callbacks itself and feeds frames through the
 * shadow camera. returnScan skips the scanner and hands Main a chosen result. A URL on BASE_URL is
 * stored as a report and loaded, a torsadex: link runs as if tapped, another host gets an error
 * dialog, and a cancel does nothing.
 */
package net.torsadex.app.business.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.torsadex.app.business.reports.qrscanner.QrScannerActivity;

public class QrScannerTest extends MainTestBase {

	/**
	 * A report start URL; scanning it should both load it and store report 7 with key k7.
	 */
	private static final String REPORT_7 = TorsadexGlobalResources.BASE_URL + "default.aspx?promoId=7&promoKey=k7";

	/** An NV21 camera frame of 640x480 showing the code, black on white. */
	private static byte[] frameShowing(String code) throws Exception {
		// The writer scales the code with its quiet zone to fill 640x480, one bit per pixel.
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 640, 480);
		// NV21 size: 307200 luminance bytes plus 153600 chroma bytes, 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 128 is neutral chroma, which makes the frame a grey image; the luminance bytes are
		// overwritten below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 480; y++)
			for (int x = 0; x < 640; x++)
				frame[y * 640 + x] = qr.get(x, y) ? 0 : (byte) 255;
		return frame;
	}

	private Intent scan(Intent request, byte[] frame) {
		// Started with Main's own request intent, as Main launched it.
		QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class, request).setup().get();
		SurfaceView preview = (SurfaceView) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		// Each registered callback, including the scanner's, is told here that the surface exists,
		// and that is what starts the scanner's preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		// Read by reflection, since the scanner does not expose the camera it opened.
		Camera camera = ReflectionHelpers.getField(scanner, "_camera");
		// A frame of uniform bytes holds no code, so decoding fails and the scanner must stay
		// open.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertFalse(scanner.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(scanner.isFinishing());
		// The scanner released the camera itself before finishing.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		return shadowOf(scanner).getResultIntent();
	}

	private void returnScan(int resultCode, String code) {
		// Takes the intent Main started for a result and checks that it targets the scanner.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(QrScannerActivity.class.getName(), request.intent.getComponent().getClassName());
		Intent data = new Intent().putExtra(TorsadexGlobalResources.QR_SCANNER_RESULT, code);
		// Delivers the result to Main as if the scanner had returned it.
		shadowOf(main).receiveResult(request.intent, resultCode, data);
	}

	@Test
	public void scannedReportCodeReachesMainAndAddsReport() throws Exception {
		startMain();
		openLink("torsadex:scanCode");
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		Intent result = scan(request.intent, frameShowing(REPORT_7));
		assertEquals(REPORT_7, result.getStringExtra(TorsadexGlobalResources.QR_SCANNER_RESULT));

		// Main receives the very intent the scanner produced.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals(REPORT_7, lastUrl());
		// A restart still loads the report, so the scan stored it.
		startMain();
		assertEquals(REPORT_7, lastUrl());
	}

	@Test
	public void scannedFunctionalCodeRuns() {
		startMain(7, "k7");
		clickMenuRow(R.string.mainMenuQrScannerValue);
		// The returned text is a torsadex: link that removes the only report, so the blank page
		// loads and no alert appears.
		returnScan(Activity.RESULT_OK, "torsadex:removeReport?promoId=7");
		assertEquals(BLANK, lastUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void codeOnOtherDomainShowsWrongCodeDialogAndCancelShowsNothing() {
		startMain();
		clickMenuRow(R.string.mainMenuQrScannerValue);
		// A cancel with no code shows no dialog.
		returnScan(Activity.RESULT_CANCELED, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		clickMenuRow(R.string.mainMenuQrScannerValue);
		// Same path and query as a report URL but another host: rejected, and the restart shows
		// nothing was stored.
		returnScan(Activity.RESULT_OK, "https://other.example/default.aspx?promoId=7&promoKey=k7");
		assertEquals("Zeskanowano niewłaściwy kod!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		startMain();
		assertEquals(BLANK, lastUrl());
	}
}
