/*
 * Holds one shared instance and one static LRU cache of objects keyed by int, and getInstance
 * creates both lazily. The capacity is the runtime's maximum memory in kilobytes, and every entry
 * counts as 10240. So a 64 MB heap gives 65536 / 10240, about 6 entries, before the least recently
 * used entry is evicted.
 */
package com.velvolor.chacha.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 泛型缓存类使用方法：
 * 例如：泛型是Bitmap.class
 * LruCache<Integer, Bitmap> mMemoryCache;
 */
public class ObjectCacheUtils {

    private static LruCache<Integer, Object> mMemoryCache;
    private static ObjectCacheUtils objCache = null;

    public static ObjectCacheUtils getInstance() {
        if( objCache == null ) {
            synchronized ( ObjectCacheUtils.class ) {
                objCache = new ObjectCacheUtils();
            }
        }
        if( mMemoryCache == null ) {
            // 获取应用程序最大可用内存
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            mMemoryCache = new LruCache<Integer, Object>(maxMemory) {
                @Override
                protected int sizeOf(Integer key, Object object) {
                    // 每个对象按固定大小计算
                    return 1024 * 10;
                }
            };
        }
        return objCache;
    }

    /**
     * 添加到内存缓存
     *
     * @param key
     * @param bitmap
     */
    private void addObjectToMemoryCache(int key, Bitmap bitmap) {
        // An existing entry for the key is kept, so a second add with the same key does nothing.
        if( getObjectFromMemCache(key) == null ) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 从内存缓存中获取一个 对象
     *
     * @param key
     */
    private Object getObjectFromMemCache(int key) {
        return mMemoryCache.get(key);
    }

    /**
     * 从内存缓存中删除对象
     *
     * @param key
     */
    private boolean removeObjectFromMemCache(int key) {
        mMemoryCache.remove(key);
        return true;
    }
}
