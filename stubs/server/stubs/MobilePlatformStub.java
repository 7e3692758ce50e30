package stubs;

import com.sun.net.httpserver.HttpServer;

/** Placeholder, to be written. */
class MobilePlatformStub {
    static void register(HttpServer server) {
    }
}
