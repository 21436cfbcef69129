// Stand-in for JsBridge (com.github.lzyzsd:jsbridge): takes the messages a page sends with no
// handler name and answers each with an empty string, so the page's callback is not left waiting.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("");
    }
}
