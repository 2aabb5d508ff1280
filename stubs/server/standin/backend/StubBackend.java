// Stand-in for the app maker's ads and consent backends, which can't be had here: a small JDK-only
// HTTP server that answers from a data file (stubs/server/backend.properties) in the JSON shape of
// the app's models (AdDataResponse, Consent, ConsentResponse). It listens where the host names
// ads.example (port 80) and consent.example (port 8081) resolve, which -Djdk.net.hosts.file=stubs/hosts
// points at this machine's loopback.
//
// Run: java -Djdk.net.hosts.file=stubs/hosts stubs/server/standin/backend/StubBackend.java stubs/server/backend.properties
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBackend {
  private static final String ERROR = "{\"isError\":true,\"data\":null}";
  private static final String[] ACCOUNT_FIELDS = {
    "urlPp", "title", "careData", "askContinueData", "description", "learnMore", "button1", "button2", "button3"
  };
  private static final Pattern JSON_STRING_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

  private final Properties data = new Properties();
  private final List<Map<String, String>> consentChoices = Collections.synchronizedList(new ArrayList<>());
  private final List<HttpServer> servers = new ArrayList<>();

  public StubBackend(Path dataFile) throws IOException {
    try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
      data.load(reader);
    }
  }

  public static void main(String[] args) throws IOException {
    new StubBackend(Path.of(args.length > 0 ? args[0] : "stubs/server/backend.properties")).start();
  }

  /** Listens for the ads backend at ads.example:80 and the consent backend at consent.example:8081. */
  public void start() throws IOException {
    HttpServer ads = listen("ads.example", 80);
    ads.createContext("/app/getAds", exchange -> answer(exchange, ads(query(exchange).get("appKey"))));
    HttpServer consent = listen("consent.example", 8081);
    consent.createContext("/consent/privacy-policy", exchange -> {
      Map<String, String> query = query(exchange);
      answer(exchange, consent(query.get("appName"), query.get("accountName")));
    });
    consent.createContext("/consent/policy-button", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      answer(exchange, policyButton(body));
    });
  }

  public void stop() {
    for (HttpServer server : servers) {
      server.stop(0);
    }
    servers.clear();
  }

  /** Each consent choice posted so far: button, packageName and accountName. */
  public List<Map<String, String>> consentChoices() {
    return consentChoices;
  }

  private HttpServer listen(String host, int port) throws IOException {
    InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(host), port);
    HttpServer server = HttpServer.create(address, 0);
    server.start();
    servers.add(server);
    System.out.println("stub backend: " + host + " on " + address);
    return server;
  }

  /** AdDataResponse: the cross-promotion apps, privacy address and status change of an app key. */
  private String ads(String appKey) {
    String prefix = "ads." + appKey + ".";
    if (appKey == null || data.getProperty(prefix + "privacyUrl") == null) {
      return ERROR;
    }
    List<String> apps = new ArrayList<>();
    for (int n = 1; data.getProperty(prefix + "app." + n + ".appName") != null; n++) {
      apps.add(object(prefix + "app." + n + ".", "appName", "appLogo", "playStoreUrl"));
    }
    String changeStatus = data.getProperty(prefix + "changeStatus.description") == null
        ? "null"
        : object(prefix + "changeStatus.", "description", "buttonText", "playStoreUrl", "appLogo");
    return "{\"isError\":false,\"data\":[{\"adsOfThisCategory\":[" + String.join(",", apps) + "]}],"
        + "\"privacyUrl\":" + quote(data.getProperty(prefix + "privacyUrl"))
        + ",\"changeStatus\":" + changeStatus + "}";
  }

  /** Consent: the consent texts and policy address of an app and account. */
  private String consent(String appName, String accountName) {
    String prefix = "consent." + appName + "." + accountName + ".";
    if (data.getProperty(prefix + "urlPp") == null) {
      return ERROR;
    }
    return "{\"data\":{\"account\":" + object(prefix, ACCOUNT_FIELDS) + "}}";
  }

  /** ConsentResponse: keeps and prints the choice of an app known by its package and account. */
  private String policyButton(String body) {
    Map<String, String> choice = new LinkedHashMap<>();
    Matcher field = JSON_STRING_FIELD.matcher(body);
    while (field.find()) {
      choice.put(field.group(1), field.group(2));
    }
    boolean known = false;
    for (String key : data.stringPropertyNames()) {
      if (key.startsWith("consent.") && key.endsWith("." + choice.get("accountName") + ".packageName")
          && data.getProperty(key).equals(choice.get("packageName"))) {
        known = true;
      }
    }
    if (!known || choice.get("button") == null) {
      return ERROR;
    }
    consentChoices.add(choice);
    System.out.println("stub backend: consent choice " + choice);
    return "{\"isError\":false,\"data\":null}";
  }

  private String object(String prefix, String... fields) {
    List<String> members = new ArrayList<>();
    for (String field : fields) {
      members.add(quote(field) + ":" + quote(data.getProperty(prefix + field)));
    }
    return "{" + String.join(",", members) + "}";
  }

  private static String quote(String value) {
    if (value == null) {
      return "null";
    }
    StringBuilder json = new StringBuilder("\"");
    for (char c : value.toCharArray()) {
      if (c == '"' || c == '\\') {
        json.append('\\').append(c);
      } else if (c < 0x20) {
        json.append(String.format("\\u%04x", (int) c));
      } else {
        json.append(c);
      }
    }
    return json.append('"').toString();
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> query = new LinkedHashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
              URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return query;
  }

  private static void answer(HttpExchange exchange, String json) throws IOException {
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
