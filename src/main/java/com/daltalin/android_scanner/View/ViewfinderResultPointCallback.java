/*
 * Passes each candidate point that the ZXing decoder reports during a scan on to the ScannerView
 * given at construction.
 */
package com.daltalin.android_scanner.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 二维码位置坐标回调
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final ScannerView viewfinderView;

  public ViewfinderResultPointCallback(ScannerView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    // The view reference is fixed at construction, so every reported point goes to that one view.
    viewfinderView.addPossibleResultPoint(point);
  }

}
