package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside parties medicare-core talks to (not the real services): the national
 * insurance platform, the mobile-payment platform, the Alipay gateway, WeChat and the Tencent partner
 * gateway, the HIS front, the prescription service and the GZ platform, each under its own path on one
 * loopback port. Run: java -cp ... stubs.StandInServer [port]
 */
public class StandInServer {

    public static final int PORT = 18090;

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    /** Starts the stand-ins once; a port already taken means they already run here. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        NationalPlatformStub.register(server);
        MobilePlatformStub.register(server);
        AlipayGatewayStub.register(server);
        WechatStub.register(server);
        HisFrontStub.register(server);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
