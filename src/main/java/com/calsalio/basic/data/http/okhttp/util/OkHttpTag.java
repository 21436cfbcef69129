package com.calsalio.basic.data.http.okhttp.util;

/** Names the client that a request was made through. */
public class OkHttpTag {
    private final String tag;

    public OkHttpTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return tag;
    }
}
