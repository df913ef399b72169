// Stand-in for the game's server (a game's server is not rebuilt), JDK only, on loopback, state in memory.
// Start: java stubs/server/gameserver/GameServer.java [port] [catalogue file]
// GET /login?player=P, /rechargeInfo?type=T, /purchase?player=P&product_id=&sub_game_id=&token=,
// /findUserBack?player=P&purchases=product:token,... ; each answers JSON with errcode 0 when it is ok.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;

public class GameServer {
    /** product_id to {type, product_id, price, sub_game_id}, as the catalogue file lists them. */
    private final Map<String, String[]> catalogue = new LinkedHashMap<>();
    private final Map<String, String> showIds = new HashMap<>();
    private final Map<String, Set<String>> subGames = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18542, args.length > 1 ? args[1] : "stubs/server/catalogue.csv");
    }

    public static HttpServer start(int port, String catalogueFile) throws IOException {
        GameServer game = new GameServer();
        for (String line : Files.readAllLines(Path.of(catalogueFile))) {
            String[] fields = line.split(",");
            if (!line.startsWith("#") && fields.length == 4) {
                game.catalogue.put(fields[1], fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String answer;
            synchronized (game) {
                answer = game.answer(exchange.getRequestURI().getPath().substring(1), query);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private String answer(String path, Map<String, String> query) {
        String player = query.get("player");
        if (!path.equals("rechargeInfo") && (player == null || player.isEmpty())) {
            return error("No player.");
        }
        switch (path) {
            case "login": {
                String showId = showIds.computeIfAbsent(player, p -> String.valueOf(100001 + showIds.size()));
                StringJoiner owned = new StringJoiner("\",\"", "[\"", "\"]").setEmptyValue("[]");
                subGames.getOrDefault(player, Set.of()).forEach(owned::add);
                return "{\"errcode\":0,\"data\":{\"showid\":\"" + showId + "\",\"sub_games\":" + owned + "}}";
            }
            case "rechargeInfo": {
                StringJoiner list = new StringJoiner(",", "[", "]");
                for (String[] entry : catalogue.values()) {
                    if (entry[0].equals(query.get("type"))) {
                        list.add("{\"product_id\":\"" + entry[1] + "\",\"price\":\"" + entry[2]
                                + "\",\"sub_game_id\":\"" + entry[3] + "\"}");
                    }
                }
                return "{\"errcode\":0,\"data\":" + list + "}";
            }
            case "purchase":
                if (!record(player, query.get("product_id"), query.get("token"))) {
                    return error("Purchase refused: unknown product or no purchase token.");
                }
                return "{\"errcode\":0,\"msg\":\"Purchase success!\"}";
            case "findUserBack": {
                int restored = 0;
                for (String purchase : query.getOrDefault("purchases", "").split(",")) {
                    String[] parts = purchase.split(":", 2);
                    if (parts.length == 2 && record(player, parts[0], parts[1])) {
                        restored++;
                    }
                }
                return restored > 0 ? "{\"errcode\":0,\"restored\":" + restored + "}" : error("Nothing to restore.");
            }
            default:
                return error("Unknown request.");
        }
    }

    /** Records the sub game of a known product bought with a purchase token. */
    private boolean record(String player, String productId, String token) {
        String[] product = productId == null ? null : catalogue.get(productId);
        if (product == null || token == null || token.isEmpty()) {
            return false;
        }
        subGames.computeIfAbsent(player, p -> new TreeSet<>()).add(product[3]);
        return true;
    }

    private static String error(String message) {
        return "{\"errcode\":1,\"msg\":\"" + message + "\"}";
    }
}
