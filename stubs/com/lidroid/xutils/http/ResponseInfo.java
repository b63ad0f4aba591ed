/** Stand-in for xUtils' ResponseInfo (xUtils is not served): the reply's body. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
