/** Stand-in for xUtils' RequestParams (xUtils is not served): the form, kept by the app's RequestParams
 * (loopj's, with the multipart length mended). */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileNotFoundException;

public class RequestParams extends ellalix.mjn.haoqiuchina.utils.http.RequestParams {

    public void addBodyParameter(String name, String value) {
        put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        try {
            put(name, file);
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
