/** Stand-in for xUtils' HttpException (xUtils is not served): the failure of a request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
