package com.djb.library.network.callback;

/**
 * 把响应字符串转换成指定类型的对象，由应用提供实现（如 Gson）。
 */
public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
