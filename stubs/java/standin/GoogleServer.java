package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google's OAuth 2.0 token endpoint and Cloud Translation v3 API, on this machine. It
 * does no machine translation: it marks the text with the target language code.
 */
public final class GoogleServer
{
    private static final Map<String, String> LANGUAGES =
        new TreeMap<>(Map.of("en", "English", "de", "German", "fr", "French", "ru", "Russian"));

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    private static HttpServer server;

    private GoogleServer()
    {
    }

    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
    }

    /**
     * Starts the server on the port (0 for a free one) and returns the port.
     */
    public static synchronized int start(int port, String clientId, String clientSecret, String refreshToken,
        String projectId) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/token", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
            {
                String[] parts = pair.split("=", 2);
                form.put(parts[0], URLDecoder.decode(parts[parts.length - 1], StandardCharsets.UTF_8));
            }
            if (!form.equals(Map.of("client_id", clientId, "client_secret", clientSecret, "refresh_token",
                refreshToken, "grant_type", "refresh_token")))
            {
                answer(exchange, 400, Map.of("error", "invalid_grant"));
                return;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.add("Bearer " + token);
            // This stub keeps every token until the JVM exits and never expires it, whereas Google
            // access tokens stop working after expires_in seconds.
            answer(exchange, 200, Map.of("access_token", token, "token_type", "Bearer", "expires_in", 3600));
        });
        server.createContext("/v3/projects/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!TOKENS.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"))))
            {
                // Google wraps API errors in an object with code, message and status; this stub
                // sends a flat string instead.
                answer(exchange, 401, Map.of("error", "UNAUTHENTICATED"));
            }
            else if (!path.startsWith("/v3/projects/" + projectId + "/locations/"))
            {
                answer(exchange, 403, Map.of("error", "PERMISSION_DENIED"));
            }
            else if (path.endsWith("/supportedLanguages"))
            {
                List<Object> languages = new ArrayList<>();
                LANGUAGES.forEach((code, name) -> languages.add(
                    Map.of("languageCode", code, "displayName", name, "supportSource", true, "supportTarget", true)));
                answer(exchange, 200, Map.of("languages", languages));
            }
            else
            {
                // This stub ignores sourceLanguageCode, mimeType and model, all of which Google
                // uses.
                JsonObject request = JsonParser
                    .parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
                String target = request.get("targetLanguageCode").getAsString();
                if (!LANGUAGES.containsKey(target))
                {
                    answer(exchange, 400, Map.of("error", "Invalid target language"));
                    return;
                }
                List<Object> translations = new ArrayList<>();
                for (JsonElement content : request.getAsJsonArray("contents"))
                {
                    translations.add(Map.of("translatedText", "[" + target + "] " + content.getAsString()));
                }
                answer(exchange, 200, Map.of("translations", translations));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop()
    {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, Object body) throws IOException
    {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
