/** Stand-in for xUtils' HttpRequest (xUtils is not served): the method the app sends with. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { POST }
}
