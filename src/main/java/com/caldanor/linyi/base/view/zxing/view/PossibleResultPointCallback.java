package com.caldanor.linyi.base.view.zxing.view;

import com.a.a.p;
import com.a.a.q;

public final class PossibleResultPointCallback implements q {

	private final ViewfinderView viewfinderView;

	public PossibleResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	/**
	 * The point is dropped, so viewfinderView never receives possible result points.
	 */
	@Override
	public void foundPossibleResultPoint(p point) {
		// Possible result points are not shown.
	}

}
