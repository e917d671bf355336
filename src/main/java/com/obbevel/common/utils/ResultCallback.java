/*
 * Single-method callback that hands back one result of type T.
 */
package com.obbevel.common.utils;

public interface ResultCallback<T>
{
    void onResult(final T result);
}
