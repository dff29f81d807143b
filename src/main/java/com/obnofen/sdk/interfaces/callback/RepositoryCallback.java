package com.obnofen.sdk.interfaces.callback;

import com.zennerel.extension.net.models.HttpCode;

/**
 * @Description: 数据请求回调
 */
public interface RepositoryCallback<T>
{
    /**
     * 请求成功回调
     *
     * @param obj 请求返回内容
     *
     */
    void onSuccess(T obj);

    /**
     * 请求失败回调
     *
     * @param code HttpCode
     * @param msg  异常信息
     *
     */
    void onFailure(HttpCode code, String msg);
}
