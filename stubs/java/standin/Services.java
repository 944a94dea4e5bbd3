// Stand-in for the three HTTPS services the mod calls, on this machine's port 443: the vouch list (the list file,
// served as it is) and the two profile look-ups, by name and by undashed UUID, answered from a file of name=uuid lines.
// Its certificate comes from the javax.net.ssl.keyStore setting.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.net.ssl.SSLContext;

public class Services {
    public static void main(String[] args) throws Exception {
        byte[] list = Files.readAllBytes(Path.of(args[0]));
        List<String> profiles = Files.readAllLines(Path.of(args[1]));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String key = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = path.equals("/json") ? list : null;
            for (String line : profiles) {
                String[] profile = line.split("=", 2);
                String id = profile.length == 2 ? profile[1].replace("-", "") : "";
                if (path.startsWith("/users/profiles/minecraft/") && profile[0].equalsIgnoreCase(key)
                        || path.startsWith("/minecraft/profile/lookup/") && id.equalsIgnoreCase(key)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", id);
                    json.addProperty("name", profile[0]);
                    body = json.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Services stand-in ready on port 443");
    }
}
