package stubs;

import com.sun.net.httpserver.HttpServer;

/** Placeholder, to be written. */
class AlipayGatewayStub {
    static void register(HttpServer server) {
    }
}
