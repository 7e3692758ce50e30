package stubs;

import com.sun.net.httpserver.HttpServer;

/** Placeholder, to be written. */
class NationalPlatformStub {
    static void register(HttpServer server) {
    }
}
