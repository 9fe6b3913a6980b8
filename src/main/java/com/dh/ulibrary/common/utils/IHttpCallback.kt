package com.dh.ulibrary.common.utils

/**
 * The answer of a request, on the main thread.
 */
interface IHttpCallback<T> {
    fun onSuccess(data: T)

    fun onFailed(apiException: ApiException)
}
