package stubs;

import com.sun.net.httpserver.HttpServer;

/** Placeholder, to be written. */
class HisFrontStub {
    static void register(HttpServer server) {
    }
}
