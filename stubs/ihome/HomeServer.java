/*
 * Stand-in for the home's automation server (ihome.php) and its address look-up: a plain
 * replacement for running the app here, not a rebuild of the real server. It keeps its state in
 * memory and builds every reply from it, in the form MainActivity.tolt reads.
 */
package ihome;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

public class HomeServer {
    /** The address that the look-up reply gives; this machine unless -Dihome.address says otherwise. */
    static final String ADDRESS = System.getProperty("ihome.address", "http://localhost");

    /** Outdoor, Nappali, Balázs, Háló, Dolgozó temperatures, air pressure, garage, alarm armed, alarm fault. */
    public final String[] sensors = {"3.5", "22.5", "21.0", "19.5", "20.5", "1013", "0", "0", "0"};
    /** The pins of the lights that are on. */
    public final Set<String> lights = new TreeSet<>();
    public int setpoint = 21;
    public String heating = "1";
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new HomeServer().start();
        System.out.println("Home server stand-in on port 670");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(670), 0);
        server.createContext("/ihome/ihome.php", exchange -> answer(exchange, status(exchange.getRequestURI().getQuery())));
        server.createContext("/ihome/address", exchange -> answer(exchange, "[[\"" + ADDRESS + "\"],[]]"));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Carries out the command in query, if any, then answers with the whole status. */
    private synchronized String status(String query) {
        String result = row("OK", "");
        if (query != null) {
            String[] cmd = query.replaceFirst("^dt=", "").split(":");
            if (cmd.length == 2 && cmd[0].equals("light")) {
                boolean on = !lights.remove(cmd[1]);
                if (on) {
                    lights.add(cmd[1]);
                }
                result = row("OK", "Lámpa " + cmd[1] + (on ? " be" : " ki"));
            } else if (cmd.length == 5 && cmd[0].equals("temp") && cmd[1].equals("Foldszint") && cmd[2].matches("\\d+")) {
                setpoint = Integer.parseInt(cmd[2]);
                heating = cmd[4];
                result = row("OK", "Nappali: " + setpoint + " ˚C");
            } else {
                result = row("HIBA", "Ismeretlen parancs: " + query);
            }
        }
        String[] names = {"Kulso", "Nappali", "Balazs", "Halo", "Dolgozo", "Legnyomas", "Garazs", "Riaszto", "Hiba"};
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            rows.append(i == 0 ? "" : ",").append(row(names[i], sensors[i], ""));
        }
        return "[[" + rows + "],"
                + "[" + row("06", "30", "15") + "],"
                + "[" + row("Halo", "20", "0", "0") + "," + row("Foldszint", String.valueOf(setpoint), "0", heating) + "],"
                + "[" + row("10", "1", "0") + "," + row("Zona1", "", "0") + "],"
                + "[" + row("1", "Radio 1") + "],"
                + "[],"
                + result + "]";
    }

    private static String row(String... fields) {
        StringBuilder row = new StringBuilder("[");
        for (String field : fields) {
            row.append(row.length() == 1 ? "\"" : ",\"").append(field.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return row.append(']').toString();
    }
}
