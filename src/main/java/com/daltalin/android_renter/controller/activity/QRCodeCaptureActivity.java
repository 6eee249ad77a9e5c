package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_scanner.View.ScannerView;
import com.daltalin.android_scanner.View.ViewfinderResultPointCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描条形码/二维码. Shows the back camera's preview under a ScannerView and decodes preview frames
 * with zxing, one frame at a time, until a code is read. Then it finishes with RESULT_OK and the
 * text in extra "result". When the camera cannot be opened (no camera, no permission, in use) it
 * finishes with result code 500.
 */
public class QRCodeCaptureActivity extends BaseParentActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/** Result code for "camera not available"; the caller shows its permission notice. */
	private static final int RESULT_CAMERA_ERROR = 500;

	private ScannerView scannerView;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	private Camera camera;
	private int cameraOrientation;
	/** Clockwise rotation of the preview on screen; frames are decoded turned the same way. */
	private int displayOrientation;
	private MultiFormatReader multiFormatReader;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_qrcode_capture);
		setupTitle(R.string.scan_barcode, NO_RIGHT);
		scannerView = (ScannerView) findViewById(R.id.scanner_view);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
				DecodeHintType.class);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(
				scannerView));
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);

		// Decoding takes too long for the main thread; camera calls stay on the main thread.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
		if (camera == null) {
			setResult(RESULT_CAMERA_ERROR);
			finish();
			return;
		}
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	/**
	 * Opens the first back camera; camera stays null when there is none or it cannot be opened.
	 */
	private void openCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					camera = Camera.open(i);
					cameraOrientation = info.orientation;
				} catch (RuntimeException e) {
					camera = null;
				}
				return;
			}
		}
	}

	private void startPreview() {
		// Surface.ROTATION_0..ROTATION_270 are 0..3.
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		displayOrientation = (cameraOrientation - degrees + 360) % 360;
		try {
			camera.setDisplayOrientation(displayOrientation);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			setResult(RESULT_CAMERA_ERROR);
			finish();
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (displayOrientation == 90 || displayOrientation == 270) {
			scannerView.setPreviewSize(size.height, size.width);
		} else {
			scannerView.setPreviewSize(size.width, size.height);
		}
		requestPreviewFrame();
	}

	private void requestPreviewFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decodeHandler.post(new Runnable() {

			@Override
			public void run() {
				decodeFrame(data, width, height);
			}
		});
	}

	/**
	 * Decodes one preview frame (NV21, width x height as the camera delivers it). A code found
	 * finishes the screen with its text; otherwise the next frame is requested. This is the path
	 * of every camera frame, and it may be called on any thread.
	 */
	public void decodeFrame(byte[] data, int width, int height) {
		final String text = decode(data, width, height);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (text != null) {
					returnResult(text);
				} else {
					requestPreviewFrame();
				}
			}
		});
	}

	/**
	 * The text of the code in the frame, null when none is found. Only the luminance (the first
	 * width x height bytes of NV21) is read; it is turned like the preview on screen first.
	 */
	private synchronized String decode(byte[] data, int width, int height) {
		byte[] luminance = data;
		int frameWidth = width;
		int frameHeight = height;
		if (displayOrientation == 90 || displayOrientation == 270) {
			luminance = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (displayOrientation == 90) {
						luminance[x * height + (height - 1 - y)] = data[y * width + x];
					} else {
						luminance[(width - 1 - x) * height + y] = data[y * width + x];
					}
				}
			}
			frameWidth = height;
			frameHeight = width;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, frameWidth,
				frameHeight, 0, 0, frameWidth, frameHeight, false);
		try {
			return multiFormatReader.decodeWithState(
					new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			multiFormatReader.reset();
		}
	}

	private void returnResult(String text) {
		if (isFinishing()) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
