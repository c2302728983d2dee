/*
 * Stand-in for the app's API server (not reachable from here). Run: java stubs/server/ApiServer.java PORT
 *
 * Data files are read from the folder given second (default stubs/server).
 *
 * GET /api/svlt       the server list of serverlist.json, AES/CBC/PKCS7 encrypted with the app's key and a
 *                     fresh IV of 16 ASCII characters, sent in header hdkeyiv; the body is the raw cipher bytes
 * GET /api/adcg       the ad config of adconfig.json
 * GET /api/heartbeat  records the call and prints it
 * It also listens on the loopback ports of the listed VPN servers, except those marked "down".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    /** The key the app decrypts the server list with. */
    private static final String KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
    private static final String IV_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger HEARTBEATS = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/server");
        String serverList = Files.readString(dir.resolve("serverlist.json"));
        byte[] adConfig = Files.readAllBytes(dir.resolve("adconfig.json"));

        Matcher profile = Pattern.compile("\\{[^{}]*\"remotePort\"\\s*:\\s*(\\d+)[^{}]*}").matcher(serverList);
        while (profile.find()) {
            if (!profile.group().contains("\"down\"")) listen(Integer.parseInt(profile.group(1)));
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/svlt", exchange -> {
            String iv = randomIv();
            exchange.getResponseHeaders().add("hdkeyiv", iv);
            log("svlt " + exchange.getRequestURI().getRawQuery() + " -> iv " + iv);
            send(exchange, encrypt(serverList, iv));
        });
        server.createContext("/api/adcg", exchange -> {
            log("adcg " + exchange.getRequestURI().getRawQuery());
            send(exchange, adConfig);
        });
        server.createContext("/api/heartbeat", exchange -> {
            log("heartbeat #" + HEARTBEATS.incrementAndGet() + " " + exchange.getRequestURI().getRawQuery());
            send(exchange, new byte[0]);
        });
        server.start();
        log("API server on http://127.0.0.1:" + port + "/api/");
    }

    /** A VPN server of the list: accepts each connection and closes it. */
    private static void listen(int port) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    log("VPN server " + port + " reached");
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        log("VPN server listening on 127.0.0.1:" + port);
    }

    private static String randomIv() {
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) iv.append(IV_CHARS.charAt(RANDOM.nextInt(IV_CHARS.length())));
        return iv.toString();
    }

    private static byte[] encrypt(String json, String iv) {
        try {
            // PKCS5 padding of the JDK is PKCS7 padding on AES's 16-byte blocks.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static synchronized void log(String line) {
        System.out.println(LocalTime.now() + " " + line);
    }
}
