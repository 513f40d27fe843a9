package com.lannotix.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LruCache;

/**
 * 缓存相关的封装
 */

public abstract class CacheBase {

    /**
     * With the default size of one per entry, this holds at most 500 entries and evicts the least
     * recently used first.
     */
    public LruCache<String, Object> cache = new LruCache<String, Object>(500);
    public Context context;

    /**
     * 移除缓存
     *
     * @param key 缓存键
     */
    public void removeCache(String key) {

        this.cache.remove(key);
    }

    /**
     * 初始化组件
     */
    public final boolean init(Context ctx) {
        // Only the application context is kept, so a passed Activity is not retained. ctx must be
        // non-null.
        this.context = ctx.getApplicationContext();
        return onInit();
    }

    /**
     * 子类可重写的初始化代码
     * @return 初始化是否成功
     */
    public boolean onInit() {
        return true;
    }

    /**
     * 添加缓存，键为空或值为null时忽略
     *
     * @param key 缓存键
     * @param value 缓存值
     */
    public void putCache(String key, Object value) {
        // LruCache.put throws on a null key or value. This guard turns those cases, and empty
        // keys, into no-ops.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        this.cache.put(key, value);
    }

    /**
     * 获取缓存
     *
     * @param key 缓存键
     * @return 缓存值，不存在时为null
     */
    public Object getCache(String key) {

        return this.cache.get(key);
    }

    /**
     * 清空缓存
     */
    public void clearCache() {

        this.cache.evictAll();
    }


}
