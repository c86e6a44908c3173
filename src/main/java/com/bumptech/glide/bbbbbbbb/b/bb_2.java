package com.bumptech.glide.bbbbbbbb.b;

/**
 * <p>
 * 类似签名的东西 用来验证 pool 中要求对象使用完后在 release 或者 返回 对象时 调用 {@link #bb()}
 * 验证 该对象有没有被 release
 * </p>
 */
public abstract class bb_2 {
  abstract void b(boolean isRecycled);

  //若对象已被回收则抛出异常
  public abstract void bb();

  public static bb_2 b() {
    return new b_2();
  }

  /**
   * The private constructor means only nested subclasses exist; b() is the only way to get an
   * instance.
   */
  private bb_2() {
    // Do nothing.
  }


  private static class b_2 extends bb_2 {
    /**
     * Volatile, so a release on one thread is seen by a check on another.
     */
    private volatile boolean b;

    //默认的是 bb_2 的子类
    b_2() {
      // Do nothing.
    }

    @Override
    public void bb() {
      if (b) {
        throw new IllegalStateException("Already released");
      }
    }

    @Override
    public void b(boolean isRecycled) {
      this.b = isRecycled;
    }
  }
}
