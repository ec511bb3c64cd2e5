/*
 * Stand-in for the church's two web servers, the bulletin server and the church server, which
 * can't be had here. It answers both on one port of this machine, from the files in DATA_DIR:
 *
 *   bulletins/<date>/          one bulletin, laid out as the app reads it once unzipped
 *   bulletins/<date>/name.txt  its name in the app's list (left out of the zip)
 *   push/<id>.txt              one push message: its title on the first line, then its content
 *   password.txt               the QR scanner's admin password
 *   attendance.txt             written by it: a line per attendance post, the time and the scanned code
 *
 * Run: java stubs/server/ChurchServer.java DATA_DIR PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ChurchServer {
    private final File data;
    private final HttpServer http;

    public ChurchServer(File data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/app/getJSON.php", exchange -> send(exchange, 200, bulletinList()));
        http.createContext("/app/curl/", this::bulletinZip);
        http.createContext("/app/qr/getJSON_ver.php", exchange ->
                send(exchange, 200, "[{\"mp49\":" + quote(read(new File(data, "password.txt")).trim()) + "}]"));
        http.createContext("/smartappbook/bangjuhi/push/get_all_products_open.php", exchange -> send(exchange, 200, pushList()));
        http.createContext("/smartappbook/bangjuhi/attendance/create_product.php", this::attendance);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The bulletin folders, newest (highest date) first. */
    private List<File> bulletins() {
        return newestFirst(new File(data, "bulletins").listFiles(File::isDirectory));
    }

    private static List<File> newestFirst(File[] files) {
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort(Collections.reverseOrder());
        return list;
    }

    private String bulletinList() throws IOException {
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (File folder : bulletins()) {
            json.add("{\"name\":" + quote(read(new File(folder, "name.txt")).trim()) + ",\"date\":" + quote(folder.getName()) + "}");
        }
        return json.toString();
    }

    private void bulletinZip(HttpExchange exchange) throws IOException {
        String date = exchange.getRequestURI().getPath().substring("/app/curl/".length()).replaceAll("\\.zip$", "");
        for (File folder : bulletins()) {
            if (folder.getName().equals(date)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    addToZip(zip, folder, "");
                }
                exchange.sendResponseHeaders(200, bytes.size());
                try (OutputStream body = exchange.getResponseBody()) {
                    bytes.writeTo(body);
                }
                return;
            }
        }
        send(exchange, 404, "no bulletin " + date);
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else if (!(prefix + file.getName()).equals("name.txt")) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private String pushList() throws IOException {
        List<File> list = newestFirst(new File(data, "push").listFiles((dir, name) -> name.endsWith(".txt")));
        StringJoiner json = new StringJoiner(",", "{\"success\":1,\"product\":[", "]}");
        for (File file : list) {
            String[] message = read(file).split("\n", 2);
            json.add("{\"name\":" + quote(message[0].trim()) + ",\"mp50\":" + quote(message.length > 1 ? message[1].trim() : "") + "}");
        }
        return json.toString();
    }

    private void attendance(HttpExchange exchange) throws IOException {
        String code = "";
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], "UTF-8").equals("mp40")) {
                code = URLDecoder.decode(pair[1], "UTF-8");
            }
        }
        if (code.isEmpty()) {
            send(exchange, 200, "{\"success\":0,\"message\":\"mp40 is missing\"}");
            return;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(data, "attendance.txt"), true), StandardCharsets.UTF_8)) {
            out.write(LocalDateTime.now().withNano(0) + "\t" + code + "\n");
        }
        send(exchange, 200, "{\"success\":1}");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\r", "");
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ChurchServer server = new ChurchServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("church server on http://127.0.0.1:" + server.port() + " serving " + args[0]);
    }
}
