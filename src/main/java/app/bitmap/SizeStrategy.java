/*
 * Pools bitmaps by byte size alone; width, height and config play no part in the key. put stores a
 * bitmap under a pooled Key and raises the count for its size in sortedSizes. get works out the
 * requested byte size and takes the exact size or the smallest larger stored size up to 8 times as
 * big. It then reconfigures the reused bitmap and lowers that size's count. removeLast evicts
 * through groupedMap and also lowers the count. Keys are recycled through KeyPool, and offered
 * back when a lookup switches to another size.
 */
package app.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.util.Util;

import java.util.NavigableMap;

/**
 * A {@link BitmapPoolStrategy} that tracks ranges of available Bitmap sizes.
 *
 *          存放Bitmap是以大小为key的，然后在取的时候会以这个key来寻找
              如果有这个size 就直接返回
              如果没有就找比这个size大的（不超过8倍）
              如果没有较大的 就返回空

 */
@RequiresApi(19)
final class SizeStrategy implements BitmapPoolStrategy {
  //可复用的bitmap最多为请求大小的倍数
  private static final int maxSizeMultiple = 8;

  /**
   * Gives out reusable Key objects, so a lookup can reuse a Key instead of always allocating one.
   */
  private final KeyPool keyPool = new KeyPool();

  private final GroupedLinkedMap<Key, Bitmap> groupedMap = new GroupedLinkedMap<>();
  /**
   * Counts the stored bitmaps for each byte size. Its sorted keys are what let get use ceilingKey.
   */
  private final NavigableMap<Integer, Integer> sortedSizes = new SortedSizeMap<>();

  //存放Bitmap 都是以key的形式， key为图片大小
  @Override
  public void put(Bitmap bitmap) {
    //bitmap大小
    int size = Util.getBitmapByteSize(bitmap);
    Key key = keyPool.get(size);

    groupedMap.put(key, bitmap);

    Integer current = sortedSizes.get(key.size);
    // For example, a second 4096-byte bitmap raises the entry 4096→1 to 4096→2.
    sortedSizes.put(key.size, current == null ? 1 : current + 1);
  }

  @Nullable
  @Override
  public Bitmap get(int width, int height, Bitmap.Config config) {
    int size = Util.getBitmapByteSize(width, height, config);

    Key bestKey = keyPool.get(size);

    //获取大于等于size的最小键 如果没有就返回null
    Integer possibleSize = sortedSizes.ceilingKey(size);
    // For example, a 1,000,000-byte request accepts a stored 4,000,000 (at most 8,000,000) but
    // rejects 9,000,000, and in that case the exact-size key is kept.
    if (possibleSize != null && possibleSize != size && possibleSize <= maxSizeMultiple * size) {
      // The unused exact-size key goes back to the pool before a key for the larger size is taken.
      keyPool.offer(bestKey);
      bestKey = keyPool.get(possibleSize);//新的size到新的key
    }

    Bitmap result = groupedMap.get(bestKey);
    if (result != null) {
      // Result 是一个被重用的bitmap
      result.reconfigure(width, height, config);
      decrement(possibleSize);
    }
    return result;
  }

  @Override
  @Nullable
  public Bitmap removeLast() {
    Bitmap removed = groupedMap.removeLast();
    if (removed != null) {
      int removedSize = Util.getBitmapByteSize(removed);
      // The evicted bitmap's own byte size tells which counter to lower.
      decrement(removedSize);
    }
    return removed;
  }

  /**
   * A count of 1 removes the entry, so ceilingKey never returns a size with no bitmaps left. A
   * count of 3 becomes 2.
   */
  private void decrement(Integer bitmapSize) {
    Integer current = sortedSizes.get(bitmapSize);
    if (current == 1) {
      sortedSizes.remove(bitmapSize);
    } else {
      sortedSizes.put(bitmapSize, current - 1);
    }
  }

  @Override
  public String logBitmap(Bitmap bitmap) {
    return getBitmapString(bitmap);
  }

  @Override
  public String logBitmap(int width, int height, Bitmap.Config config) {
    return sizeKey(Util.getBitmapByteSize(width, height, config));
  }

  @Override
  public int getSize(Bitmap bitmap) {
    return Util.getBitmapByteSize(bitmap);
  }

  @Override
  public String toString() {
    return "SizeStrategy:\n  " + groupedMap + "\n  SortedSizes" + sortedSizes;
  }

  /**
   * Formats a byte size for logs and toString, e.g. 4096 becomes "[4096]".
   */
  static String sizeKey(int size) {

    return "[" + size + "]";
  }

  private static String getBitmapString(Bitmap bitmap) {
    return sizeKey(Util.getBitmapByteSize(bitmap));
  }

  @VisibleForTesting
  static class KeyPool extends ObjectPool<Key> {

    /**
     * Takes a Key from the pool, or one made by create and bound to this pool, and overwrites its
     * size.
     */
    public SizeStrategy.Key get(int size) {
      //从池子中取  size
      SizeStrategy.Key result = super.get();
      result.setSize(size);
      return result;
    }

    @Override
    protected SizeStrategy.Key create() {
      return new SizeStrategy.Key(this);
    }
  }

  @VisibleForTesting
  static final class Key implements Poolable {
    private final KeyPool pool;
    int size;

    Key(KeyPool pool) {
      this.pool = pool;
    }

    public void setSize(int size) {
      this.size = size;
    }

    @Override
    public boolean equals(Object o) {
      // Equality and hashCode use only size, so different Key objects with the same size reach the
      // same group.
      return o instanceof SizeStrategy.Key && size == ((SizeStrategy.Key) o).size;
    }

    @Override
    public int hashCode() {//hashcode 大小
      return size;
    }

    @Override
    public String toString() {
      return sizeKey(size);//大小
    }

    @Override
    public void offer() {
      // Returns this key to the pool that created it.
      pool.offer(this);
    }
  }
}
