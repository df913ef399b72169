/*
 * HttpUtils requests report here on the main thread, with either the parsed answer or the failure.
 */
package com.example.littleGame.utils;

public interface HttpResponseCall {
    void onResponse(Object response);

    void onError(Exception e);
}
