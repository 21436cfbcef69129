// Stand-in for JsBridge (com.github.lzyzsd:jsbridge), which no registry serves: the interface of a
// native function that a page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
