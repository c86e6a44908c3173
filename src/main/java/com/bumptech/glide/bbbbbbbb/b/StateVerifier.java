package com.bumptech.glide.bbbbbbbb.b;

/**
 * <p>
 * 类似签名的东西 用来验证 pool 中要求对象使用完后在 release 或者 返回 对象时 调用 {@link #throwIfRecycled()}
 * 验证 该对象有没有被 release
 * </p>
 */
public abstract class StateVerifier {
  abstract void setRecycled(boolean isRecycled);

  //若对象已被回收则抛出异常
  public abstract void throwIfRecycled();

  public static StateVerifier newInstance() {
    return new DefaultStateVerifier();
  }

  /**
   * The private constructor means only nested subclasses exist; newInstance() is the only way to get an
   * instance.
   */
  private StateVerifier() {
    // Do nothing.
  }


  private static class DefaultStateVerifier extends StateVerifier {
    /**
     * Volatile, so a release on one thread is seen by a check on another.
     */
    private volatile boolean isReleased;

    //默认的是 StateVerifier 的子类
    DefaultStateVerifier() {
      // Do nothing.
    }

    @Override
    public void throwIfRecycled() {
      if (isReleased) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void setRecycled(boolean isRecycled) {
      this.isReleased = isRecycled;
    }
  }
}
