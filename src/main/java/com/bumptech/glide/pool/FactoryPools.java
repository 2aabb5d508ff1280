/*
 * Builds object pools that create a new object through a factory whenever the backing pool is
 * empty, and pass each released object through a resetter before storing it. The static builders
 * wrap an androidx SimplePool in ResettingPool. List pools clear each list on release. Poolable
 * objects get a no-op resetter, and their state verifier is flagged recycled on release and
 * unrecycled on acquire.
 */
package com.bumptech.glide.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  private static final String TAG = "FactoryPools";

  /**
   * One instance serves every type through emptyResetter's cast, which works because reset never
   * touches its argument.
   */
  @SuppressWarnings("PMD.UnusedFormalParameter")
  private static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  public interface Resetter<T> {

    public void reset(T object);
  }

  /**
   * The size is the most idle objects kept, not a limit on how many can be handed out at once; a
   * size of zero or less makes SimplePool throw.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Poolable> Pools.Pool<T> simple(int size, Factory<T> factory) {
    Pools.Pool<T> pool = new Pools.SimplePool<>(size);
    return simple(pool, factory);
  }

  public interface Factory<T> {
    public T create();
  }
  private static <T extends Poolable> Pools.Pool<T> simple(
      Pools.Pool<T> pool, Factory<T> factory) {
    return wrapPool(pool, factory, FactoryPools.<T>emptyResetter());
  }

  private static <T> Pools.Pool<T> wrapPool(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPools.ResettingPool<>(pool, factory, resetter);
  }
  public interface Poolable {

    @NonNull
    public StateVerifier getStateVerifier();
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter() {
    return (Resetter<T>) NO_OP_RESETTER;
  }
  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    return createListPool(DEFAULT_LIST_POOL_SIZE);
  }

  private static final int DEFAULT_LIST_POOL_SIZE = 20;

  public static <T> Pools.Pool<List<T>> createListPool(int max) {
    return wrapPool(
        new Pools.SimplePool<List<T>>(max),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Clearing here means every acquired list starts empty, whatever its previous holder
            // added.
            object.clear();
          }
        });
  }

  // Creates objects on demand, resets them on release and tracks their recycled state.
  private static final class ResettingPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ResettingPool(Pools.Pool<T> pool, Factory<T> factory,
                  Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @NonNull
    @Override
    public T acquire() {
      T result = pool.acquire();
      // SimplePool returns null when it holds nothing, so a new object comes from the factory;
      // nothing bounds how many are created.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      if (result instanceof FactoryPools.Poolable) {
        ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    /**
     * The object is flagged and reset before storing; pool.release returns false when the pool
     * already holds its maximum, and the object is then simply dropped.
     */
    @Override
    public boolean release(@NonNull T instance) {
      if (instance instanceof FactoryPools.Poolable) {
        ((Poolable) instance).getStateVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
