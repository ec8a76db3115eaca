// Replacement for xUtils 2's ResponseInfo (not on Maven Central): only the members this app calls.
package com.lidroid.xutils.http;

/** What a successful request hands to RequestCallBack.onSuccess. */
public class ResponseInfo<T> {
    /**
     * Only the result is carried; xUtils also gives the status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
