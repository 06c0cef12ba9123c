package com.lorletia.core;

import com.google.zxing.ResultPoint;

/**
 * Callback which is invoked when a possible result point (significant
 * point in the barcode image such as a corner) is found.
 */
public interface ResultPointCallback {
  /**
   * Receives candidate points one at a time, without a final result.
   */
  void foundPossibleResultPoint(ResultPoint point);
}
