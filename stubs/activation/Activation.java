// Stand-in for the licence activation server (www.activation.example, port 80) that LicenseTab asks
// to register or unregister a key. It always refuses, with a message; it never activates anything.
// Run: java stubs/activation/Activation.java [port]   (port 80 by default; 0 picks a free one)

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers every request with 403 and a refusal text, and prints the port it listens on.
 */
public class Activation {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(args.length > 0 ? Integer.parseInt(args[0]) : 80), 0);
        byte[] text = "Activation refused: this server does not register keys.".getBytes(StandardCharsets.UTF_8);
        server.createContext("/", x -> {
            x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            x.sendResponseHeaders(403, text.length);
            x.getResponseBody().write(text);
            x.close();
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }
}
