package com.caldanor.linyi.base.view.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.caldanor.linyi.base.view.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview and keeps refreshing
 * the framing area while scanning.
 *
 */
public final class ViewfinderView extends View {
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	private int scannerAlphaIndex = 0;
	private Bitmap resultBitmap;
	private Collection<ResultPoint> possibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// A null framing rect draws nothing and schedules no refresh, so the loop only starts on a
		// later invalidate.
		if (frame == null) {
			return;
		}
		if (resultBitmap != null) {
		} else {
			// While no result bitmap is set, only the framing rectangle is redrawn every 100 ms,
			// so the overlay keeps refreshing during scanning; a stored bitmap ends this loop.
			postInvalidateDelayed(100L, frame.left, frame.top, frame.right,
					frame.bottom);
		}
	}

	public void drawViewfinder() {
		// Clearing the bitmap restarts the periodic refresh on the next draw.
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Stores the decoded bitmap and stops refreshing the live scanning
	 * display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

}
