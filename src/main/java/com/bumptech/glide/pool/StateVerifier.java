package com.bumptech.glide.pool;

/**
 * Tracks whether a pooled object has been released back to its pool.
 */
public class StateVerifier {
  private volatile boolean isRecycled;

  public void throwIfRecycled() {
    if (isRecycled) {
      throw new IllegalStateException("Already released");
    }
  }

  void setRecycled(boolean isRecycled) {
    this.isRecycled = isRecycled;
  }
}
