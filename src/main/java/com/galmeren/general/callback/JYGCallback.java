/*
 * Generic result callback: an int result code plus typed result data.
 */
package com.galmeren.general.callback;

public interface JYGCallback<T> {
    void callback(int resultCode, T resultData);
}
