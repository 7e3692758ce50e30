package stubs;

import com.sun.net.httpserver.HttpServer;

/** Placeholder, to be written. */
class WechatStub {
    static void register(HttpServer server) {
    }
}
