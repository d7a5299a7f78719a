package com.selsarix.ccpush.core.listener;

/**
 * PushSDK的数据存储监听器，通过接入端提供相关的存储数据的实现
 */
public interface IDataStorageListener {

    /**
     * <p><b>参数：</b></p>
     * <p>{@code String} key 存储数据的关键词</p>
     * <p>{@code int} value 需要存储的int值</p>
     */
    void storageIntValue(String key, int value);

    /**
     * <p><b>参数：</b></p>
     * <p>{@code String} key 存储数据的关键词</p>
     * <p>{@code int} defaultValue 默认值</p>
     */
    int getIntValue(String key, int defaultValue);

    /**
     * <p><b>参数：</b></p>
     * <p>{@code String} key 存储数据的关键词</p>
     * <p>{@code String} value 需要存储的String值</p>
     */
    void storageStringValue(String key, String value);

    /**
     * <p><b>参数：</b></p>
     * <p>{@code String} key 存储数据的关键词</p>
     */
    String getStringValue(String key);

}
