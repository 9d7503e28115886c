/*
 * Receives candidate result points reported during decoding and ignores them, so none reach the
 * ViewfinderView held from the constructor.
 */
package com.caldanor.linyi.base.view.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class PossibleResultPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	public PossibleResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		// Possible result points are not shown.
	}

}
