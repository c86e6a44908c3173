package com.bumptech.glide.bbbbbbbb.b;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Static factory methods to build pools of different sizes using different implementations.
 */
public final class FactoryPools {

  /**
   * 实现了 {@link Poolable} 的类创建对象池
   *
   * @param size the maximum number of instances to allow the pool to store
   * @param factory a {@link Factory} class to use to construct new instances
   */
  public static <T extends Poolable> Pools.Pool<T> simple(int size, Factory<T> factory) {
    // The pool is capped at size; objects released when it is full are not kept, and the factory
    // builds new ones on demand.
    return build(new Pools.SimplePool<T>(size), factory);
  }

  /**
   * 同上，实现了 {@link Poolable} 的类创建对象池，底层使用 Pools.SynchronizedPool
   *
   * @param size the maximum number of instances to allow the pool to store
   * @param factory a {@link Factory} class to use to construct new instances
   */
  public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
    return build(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * 创建默认容量为 20 的列表对象池
   */
  public static <T> Pools.Pool<List<T>> threadSafeList() {
    // Shortcut for a list pool holding up to 20 lists.
    return threadSafeList(20);
  }

  /**
   * 与前面一种不同就是多了一个 {@link Resetter} 用于复用对象时回收旧数据
   *
   * @param size the maximum number of instances to allow the pool to store
   * @param <T> The type of {@link List} to pool.
   */
  public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
    // Lists are cleared on release, so a list taken from the pool always starts empty.
    return build(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
      @Override
      public List<T> create() {
        return newList();
      }
      public List<T> newList() {
        return new ArrayList<T>();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(List<T> object) {
        object.clear();
      }
    });
  }

  /**
   * Types that carry a verifier need no resetter; the wrapper still flips their recycled flag on
   * acquire and release.
   */
  private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool,
      Factory<T> factory) {
    return build(pool, factory, FactoryPools.<T>emptyResetter());
  }

  /**
   * 创建一个对象池
   * @param pool 底层池
   * @param factory 为了解决pool 中null 情况下创建新的
   * @param resetter 释放时的重置功能
   */
  private static <T> Pools.Pool<T> build(Pools.Pool<T> pool,
                                      Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<T>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter() {
    // The unchecked cast holds because the shared resetter ignores its argument, so one instance
    // serves every element type.
    return (Resetter<T>) EMPTY_RESETTER;
  }

  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    private final Pools.Pool<T> pool;

    FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      //底层池子
      this.pool = pool;
      //池中没有可用对象时用来创建新对象
      this.factory = factory;
      //在回收数据时被调用的重置功能
      this.resetter = resetter;
    }

    /**
     * 从池中取出对象，池为空时用工厂创建新对象
     */
    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
      // The underlying pool yields null when empty; the factory then builds a fresh object, which
      // must not be null since its class is logged.
      T result = pool.acquire();
      //解决找不到新的 null元素时 创建一个新的
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }

      // Marks the object as in use, so the check on its verifier passes until the object is
      // released again.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false);
      }
      return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean release(T instance) {

      // The object is marked released and reset before being offered to the pool, so this happens
      // even when the pool declines to keep it.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true);
      }
      //重置这个对象
      resetter.reset(instance);
      //把传入的对象存入 pool 中
      return pool.release(instance);
    }
  }

  /**
   * 创建新对象的工厂
   *
   * @param <T> The type of object that will be created.
   */
  public interface Factory<T> {
    T create();
  }
  public interface Resetter<T> {
    void reset(T object);
  }
  //可用对象
  public interface Poolable {
    StateVerifier getVerifier();
  }
}
