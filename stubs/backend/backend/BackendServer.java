// A replacement of the app's backend server, for local runs and tests: it answers every endpoint the app
// calls under /api/v1/ (runtime, auth, account, consultations, privacy, leads) from in-memory state built
// from the requests it got. It listens on 127.0.0.1 only, prints each SMS code on its console stream, and
// stands in for the carrier one-login service by refusing carrier tokens, so the app falls back to SMS.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    // ---- Settings of the replacement: what a real deployment would configure. ----
    static final String ENVIRONMENT = "production";
    static final String H5_ENTRY_URL = "https://h5.local.test/quick-consult/index.html";
    static final String H5_ORIGIN = "https://h5.local.test";
    static final String TENANT_CODE = "DEFAULT";
    static final int CONFIG_VERSION = 1;
    /** Legal documents: id, type, version, title, url. The app pins the first two urls and titles. */
    static final String[][] LEGAL_DOCUMENTS = {
        {"ua-1", "USER_AGREEMENT", "1", "用户协议", "https://oss.app.example/legal/app-user-agreement.html"},
        {"pp-1", "PRIVACY_POLICY", "1", "隐私政策", "https://oss.app.example/legal/app-privacy-policy.html"},
        {"cs-1", "CONTACT_SHARE", "1", "联系方式授权说明", "https://oss.app.example/legal/contact-share.html"},
    };
    static final boolean ONE_LOGIN_ENABLED = true;
    static final String ONE_LOGIN_APP_ID = "local-replacement-one-login";
    static final String LATEST_VERSION_NAME = "1.0.4";
    static final long LATEST_VERSION_CODE = 5;
    static final long MIN_SUPPORTED_VERSION_CODE = 1;
    static final String MIN_CLIENT_VERSION = "1.0.0";
    static final String DOWNLOAD_URL = "https://download.app.example/android/latest.apk";
    static final Map<String, Object> SUPPORT_CONTACT = map(
        "contactType", "PHONE", "displayText", "客服电话 400-000-0000", "actionText", "拨打", "actionValue", "tel:4000000000");
    static final String ACQUISITION_POLICY = "acquisition-20260908-v1";
    static final String DISCLOSURE_VERSION = "behavior-statistics-20260914-v1";
    static final Set<String> STARTUP_DISCLOSURE_VERSIONS = Set.of(DISCLOSURE_VERSION, "startup-statistics-20260912-v1");
    static final Set<String> CHANNELS = Set.of("OFFICIAL", "HUAWEI", "XIAOMI", "OPPO", "VIVO", "TENCENT", "BAIDU", "HONOR");
    static final Set<String> EVENT_TYPES = Set.of("GUIDE_NEXT_CLICK", "CASE_TYPE_CLICK", "LOGIN_OTHER_PHONE_CLICK",
        "LOGIN_SMS_CODE_CLICK", "QUICK_CONSULT_SMS_CODE_CLICK", "LOGIN_PHONE_CLICK", "QUICK_CONSULT_PHONE_LOGIN_CLICK",
        "QUICK_CONSULT_LOGIN_CLICK", "MANUAL_SEND_CLICK", "QUICK_SEND_CLICK");
    static final Duration RUNTIME_TOKEN_TTL = Duration.ofHours(12);
    static final Duration SMS_CODE_TTL = Duration.ofMinutes(5);
    static final Duration SMS_TICKET_TTL = Duration.ofMinutes(10);
    static final Duration REFRESH_TOKEN_TTL = Duration.ofDays(30);
    static final Duration LAUNCH_TICKET_TTL = Duration.ofMinutes(5);
    static final int SMS_COOLDOWN_SECONDS = 60;
    /** The stages a submitted lead passes through as it is dispatched to a lawyer, in order. */
    static final String[] LEAD_STAGES = {"PENDING_DISPATCH", "DISPATCHING", "ACCEPTED_BY_ENDPOINT", "LAWYER_ACCEPTED", "LAWYER_CONNECTED"};

    // ---- Business codes the app reads, and the ones of this replacement. ----
    static final int INVALID_REQUEST = 400001;
    static final int INVALID_MOBILE = 400101;
    static final int WRONG_SMS_CODE = 400110;
    static final int SMS_CHALLENGE_INVALID = 400111;
    static final int SMS_TICKET_INVALID = 400112;
    static final int CONTENT_REQUIRED = 400124;
    static final int ONE_LOGIN_UNAVAILABLE = 400301;
    static final int NOT_LOGGED_IN = 401000;
    static final int RUNTIME_TOKEN_INVALID = 401010;
    static final int ACCESS_TOKEN_EXPIRED = 401017;
    static final int CLIENT_NOT_REGISTERED = 403001;
    static final int COLLECTION_NOT_GRANTED = 403030;
    static final int NOT_FOUND = 404000;
    static final int CONSULTATION_NOT_FOUND = 404001;
    static final int STATE_CONFLICT = 409020;
    static final int INTERNAL_ERROR = 500000;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PREFIX = "/api/v1/";

    /** A business error: answered with HTTP status code/1000, the code and message in body and headers. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Install {
        final String id;
        String consentStatus = "UNCONFIRMED";
        long consentRevision;
        String lastConsentRequestId;
        Map<String, Object> lastConsentReply;
        final List<JsonObject> attributions = new ArrayList<>();

        Install(String id) {
            this.id = id;
        }
    }

    private record Runtime(String token, String installationId, String appCode, String clientCode, Instant expiresAt) {}

    private record Challenge(String id, String phone, String purpose, String code, String userId, Instant expiresAt) {}

    private record Ticket(String id, String phone, String purpose, String userId, Instant expiresAt) {}

    private record User(String id, String phone) {}

    private static final class Session {
        final String userId;
        final String appCode;
        final String clientCode;
        String accessToken;
        String refreshToken;
        Instant accessExpiresAt;
        Instant refreshExpiresAt;

        Session(String userId, String appCode, String clientCode) {
            this.userId = userId;
            this.appCode = appCode;
            this.clientCode = clientCode;
        }
    }

    private record Event(JsonObject body, String installationId, String userId, Instant receivedAt) {}

    private record LaunchTicket(String ticket, String installationId, String entrySource, String prefill, Instant expiresAt) {}

    private record Consent(String id, String userId, String documentId, String action, String consultationId, Instant at) {}

    /** A lead moves one dispatch stage on each time dispatchStep passes after submission (a zero step: at once to the last). */
    private record Lead(long id, String leadNo, String userId, String consultationId, String summaryVersionId,
                        String caseTypeCode, String questionSummary, Duration dispatchStep, Instant submittedAt) {
        String submitStatus() {
            long stage = dispatchStep.isZero() ? LEAD_STAGES.length : Duration.between(submittedAt, now()).dividedBy(dispatchStep);
            return LEAD_STAGES[(int) Math.min(stage, LEAD_STAGES.length - 1)];
        }
    }

    // ---- State, all in memory; every request runs under this object's lock. ----
    private final Map<String, Install> installs = new HashMap<>();
    private final Map<String, Runtime> runtimes = new HashMap<>();
    private final Map<String, Event> startups = new HashMap<>();
    private final Map<String, Event> behaviorEvents = new HashMap<>();
    private final Map<String, LaunchTicket> launchTickets = new HashMap<>();
    private final Map<String, Challenge> challenges = new HashMap<>();
    private final Map<String, Ticket> smsTickets = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessionsByAccess = new HashMap<>();
    private final Map<String, Session> sessionsByRefresh = new HashMap<>();
    private final Map<String, Consultation> consultations = new HashMap<>();
    private final List<Consent> consents = new ArrayList<>();
    private final Map<Long, Lead> leads = new LinkedHashMap<>();
    private final Map<String, Long> leadsByKey = new HashMap<>();
    /** Answers kept for idempotent requests, by kind and client-chosen id. */
    private final Map<String, Map<String, Object>> replays = new HashMap<>();
    private long sequence = 1000;
    private Duration accessTokenTtl = Duration.ofHours(2);
    private String latestVersionName = LATEST_VERSION_NAME;
    private long latestVersionCode = LATEST_VERSION_CODE;
    private long minSupportedVersionCode = MIN_SUPPORTED_VERSION_CODE;
    private Duration leadDispatchStep = Duration.ofMinutes(30);

    private final HttpServer server;
    private final ExecutorService executor;
    private final PrintStream console;
    private final Instant startedAt = now();

    private BackendServer(HttpServer server, PrintStream console) {
        this.server = server;
        this.console = console;
        this.executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext(PREFIX, this::handle);
    }

    /** Starts the replacement on 127.0.0.1; port 0 picks a free port. SMS codes are printed on console. */
    public static BackendServer start(int port, PrintStream console) {
        try {
            BackendServer backend = new BackendServer(
                HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), console);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Lifetime of access tokens issued from now on. */
    public synchronized void setAccessTokenTtl(Duration ttl) {
        accessTokenTtl = ttl;
    }

    /** Time each dispatch stage takes for leads submitted from now on; zero dispatches them at once. */
    public synchronized void setLeadDispatchStep(Duration step) {
        leadDispatchStep = step;
    }

    /** Makes every access token issued so far expired, so the next call with one answers 401017. */
    public synchronized void expireAccessTokens() {
        Instant past = now().minusSeconds(1);
        for (Session session : sessionsByAccess.values()) session.accessExpiresAt = past;
    }

    /** Makes every runtime token issued so far unknown, so the next call with one answers 401010. */
    public synchronized void revokeRuntimeTokens() {
        runtimes.clear();
    }

    /** Publishes a release: builds below [minSupportedCode] must update, older ones may. */
    public synchronized void publishRelease(String name, long code, long minSupportedCode) {
        latestVersionName = name;
        latestVersionCode = code;
        minSupportedVersionCode = minSupportedCode;
    }

    /** What the statistics endpoints kept: startup event ids, behaviour event types, attributions. */
    public synchronized Set<String> startupEventIds() {
        return Set.copyOf(startups.keySet());
    }

    public synchronized List<String> behaviorEventTypes() {
        return behaviorEvents.values().stream().map(e -> e.body().get("eventType").getAsString()).toList();
    }

    public synchronized List<String> attributions() {
        return installs.values().stream().flatMap(i -> i.attributions.stream()).map(JsonObject::toString).toList();
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787, System.out);
        System.out.println("Backend replacement listening at " + backend.baseUrl());
    }

    // ---- HTTP plumbing ----

    /** One request: method, path below /api/v1/, headers, query and JSON body. */
    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final String[] segments;
        final JsonObject body;

        Call(HttpExchange exchange, JsonObject body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            this.segments = path.isEmpty() ? new String[0] : path.split("/");
            this.body = body;
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null || value.isBlank() ? null : value.trim();
        }

        String query(String name) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) return null;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        String bearer() {
            String value = header("Authorization");
            return value != null && value.regionMatches(true, 0, "Bearer ", 0, 7) ? value.substring(7).trim() : null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Map<String, Object> envelope;
        try {
            Call call = new Call(exchange, readBody(exchange));
            Object data;
            synchronized (this) {
                data = route(call);
            }
            envelope = map("code", 0, "message", "ok", "data", data);
        } catch (ApiError e) {
            status = e.code / 1000 >= 400 && e.code / 1000 < 600 ? e.code / 1000 : 400;
            envelope = map("code", e.code, "message", e.getMessage());
            exchange.getResponseHeaders().set("X-Lfzx-Business-Code", String.valueOf(e.code));
            exchange.getResponseHeaders().set("X-Lfzx-Business-Message", URLEncoder.encode(e.getMessage(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace(console);
            status = 500;
            envelope = map("code", INTERNAL_ERROR, "message", "服务内部错误");
            exchange.getResponseHeaders().set("X-Lfzx-Business-Code", String.valueOf(INTERNAL_ERROR));
        }
        String requestId = exchange.getRequestHeaders().getFirst("X-Request-Id");
        exchange.getResponseHeaders().set("X-Request-Id", requestId != null ? requestId : UUID.randomUUID().toString());
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return new JsonObject();
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) return element.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new ApiError(INVALID_REQUEST, "请求格式不正确。");
    }

    private Object route(Call c) {
        String[] s = c.segments;
        String path = s.length >= 2 && s[0].equals("consultations")
            ? "consultations/{id}" + (s.length > 2 ? "/" + String.join("/", List.of(s).subList(2, s.length)) : "")
            : String.join("/", s);
        return switch (c.method + " " + path) {
            case "POST runtime/bootstrap" -> bootstrap(c);
            case "GET runtime/app-config" -> appConfig(c);
            case "GET runtime/acquisition-consent" -> consentSnapshot(install(runtime(c)), false, "CURRENT");
            case "POST runtime/acquisition-consent" -> applyConsent(install(runtime(c)), c.body);
            case "POST runtime/attribution" -> attribution(c);
            case "POST runtime/startups" -> startup(c);
            case "POST behavior/events" -> behaviorEvent(c);
            case "POST runtime/h5/launch-tickets" -> launchTicket(c);
            case "POST auth/sms/send" -> sendSms(c);
            case "POST auth/sms/verify" -> verifySms(c);
            case "POST auth/sms-login" -> smsLogin(c);
            case "POST auth/one-login" -> oneLogin(c);
            case "POST auth/refresh" -> refresh(c);
            case "POST auth/logout" -> logout(c);
            case "GET me" -> me(c);
            case "POST me/account-cancellation" -> cancelAccount(c);
            case "GET me/leads" -> myLeads(c);
            case "GET support/contact" -> SUPPORT_CONTACT;
            case "GET privacy/documents/current" -> privacyDocuments(c);
            case "POST privacy/consents" -> recordConsent(c);
            case "POST consultations" -> createConsultation(c);
            case "GET consultations/{id}" -> restoreConsultation(c);
            case "POST consultations/{id}/assistant-turns" -> assistantTurn(c);
            case "POST consultations/{id}/summary-confirmations" -> confirmSummary(c);
            case "POST consultations/{id}/messages" -> postLeadMessage(c);
            case "GET consultations/{id}/messages" -> postLeadMessages(c);
            case "POST leads" -> submitLead(c);
            default -> throw new ApiError(NOT_FOUND, "接口不存在：" + c.method + " /api/v1/" + path);
        };
    }

    // ---- Runtime ----

    private Object bootstrap(Call c) {
        String appCode = c.header("X-App-Code");
        String clientCode = c.header("X-Client-Code");
        String identifier = need(c.body, "clientIdentifier");
        String clientType = need(c.body, "clientType");
        String installationId = need(c.body, "installationId");
        if (!"ANDROID".equals(clientType) || appCode == null || !(appCode + "_" + clientType).equals(clientCode)) {
            throw new ApiError(CLIENT_NOT_REGISTERED, "应用或客户端未登记。");
        }
        if (!"3.0".equals(need(c.body, "runtimeProtocolVersion"))) throw new ApiError(INVALID_REQUEST, "运行时协议版本不兼容。");
        if (!installationId.matches("anonymous-install-[A-Za-z0-9_-]{16,128}")) throw new ApiError(INVALID_REQUEST, "安装标识格式不正确。");
        Install install = installs.computeIfAbsent(installationId, Install::new);
        JsonObject command = object(c.body, "acquisitionConsent");
        Map<String, Object> consent = command != null ? applyConsent(install, command) : consentSnapshot(install, false, "CURRENT");
        Runtime runtime = new Runtime(token("rt-"), installationId, appCode, clientCode, now().plus(RUNTIME_TOKEN_TTL));
        runtimes.put(runtime.token(), runtime);
        String channel = c.header("X-Distribution-Channel-Code");
        return map(
            "serverTime", iso(now()), "contextVersion", "1",
            "runtimeToken", runtime.token(), "runtimeTokenExpiresAt", iso(runtime.expiresAt()),
            "tenant", map("id", "tenant-1", "code", TENANT_CODE, "displayName", "本地测试"),
            "app", map("id", "app-1", "code", appCode, "displayName", "本地测试应用", "status", "ENABLED", "configVersion", CONFIG_VERSION),
            "client", map("id", "client-1", "code", clientCode, "type", clientType, "identifier", identifier, "environmentCode", ENVIRONMENT),
            "attribution", map(
                "distributionChannelCode", channel != null && CHANNELS.contains(channel.toUpperCase()) ? channel.toUpperCase() : "OFFICIAL",
                "entrySource", str(c.body, "entrySource")),
            "acquisitionConsent", consent,
            "h5", map("entryUrl", H5_ENTRY_URL, "allowedOrigin", H5_ORIGIN));
    }

    private Object appConfig(Call c) {
        runtime(c);
        List<Map<String, Object>> documents = new ArrayList<>();
        for (String[] d : LEGAL_DOCUMENTS) {
            if (d[1].equals("CONTACT_SHARE")) continue;
            documents.add(map("id", d[0], "type", d[1], "version", d[2], "title", d[3], "url", d[4], "contentHash", contentHash(d)));
        }
        return map(
            "configVersion", CONFIG_VERSION, "schemaVersion", 1, "notModified", false, "minClientVersion", MIN_CLIENT_VERSION,
            "versionPolicy", versionPolicy(c), "features", Map.of(), "legalDocuments", documents,
            "oneLogin", map("enabled", ONE_LOGIN_ENABLED, "appId", ONE_LOGIN_APP_ID), "publishedAt", iso(startedAt));
    }

    /** The policy for the calling build (from its version headers) against the latest and minimum settings. */
    private Map<String, Object> versionPolicy(Call c) {
        String name = c.header("X-Client-Version");
        String build = c.header("X-Client-Build");
        if (name == null || build == null || !build.matches("\\d{1,9}")) return null;
        long current = Long.parseLong(build);
        long latest = Math.max(latestVersionCode, current);
        String action = current < minSupportedVersionCode ? "FORCE_UPDATE" : current < latest ? "OPTIONAL_UPDATE" : "ALLOW";
        return map(
            "currentVersionName", name, "currentVersionCode", current,
            "latestVersionName", latest == current ? name : latestVersionName, "latestVersionCode", latest,
            "minSupportedVersionCode", minSupportedVersionCode, "updateAvailable", latest > current,
            "forceUpdate", action.equals("FORCE_UPDATE"), "downloadUrl", action.equals("ALLOW") ? null : DOWNLOAD_URL,
            "action", action);
    }

    private static Map<String, Object> consentSnapshot(Install install, boolean accepted, String reason) {
        return map("status", install.consentStatus, "policyVersion", ACQUISITION_POLICY, "revision", install.consentRevision,
            "accepted", accepted, "reason", reason);
    }

    /** Applies a consent command against the installation's revision; a repeated requestId gets the same answer. */
    private static Map<String, Object> applyConsent(Install install, JsonObject command) {
        String status = need(command, "status");
        String requestId = need(command, "requestId");
        long expectedRevision = number(command, "expectedRevision");
        if (!Set.of("GRANTED", "DENIED", "WITHDRAWN").contains(status) || !ACQUISITION_POLICY.equals(need(command, "policyVersion"))) {
            throw new ApiError(INVALID_REQUEST, "授权状态或政策版本不正确。");
        }
        if (requestId.equals(install.lastConsentRequestId)) return install.lastConsentReply;
        Map<String, Object> reply;
        if (expectedRevision != install.consentRevision) {
            reply = consentSnapshot(install, false, "REVISION_CONFLICT");
        } else if (status.equals(install.consentStatus) && install.consentRevision > 0) {
            reply = consentSnapshot(install, true, "UNCHANGED");
        } else {
            install.consentStatus = status;
            install.consentRevision++;
            reply = consentSnapshot(install, true, "ACCEPTED");
        }
        install.lastConsentRequestId = requestId;
        install.lastConsentReply = reply;
        return reply;
    }

    /** Statistics and attribution are kept only under the installation's current granted revision. */
    private static void requireCollection(Install install, long revision) {
        if (!"GRANTED".equals(install.consentStatus) || revision <= 0 || revision != install.consentRevision) {
            throw new ApiError(COLLECTION_NOT_GRANTED, "未获得采集授权，或授权版本已变化。");
        }
    }

    private Object attribution(Call c) {
        Install install = install(runtime(c));
        JsonObject attribution = object(c.body, "attribution");
        if (attribution == null || attribution.size() == 0) throw new ApiError(INVALID_REQUEST, "缺少归因信息。");
        requireCollection(install, number(c.body, "consentRevision"));
        String imeiMd5 = str(attribution, "imeiMd5");
        String referrer = str(attribution, "installReferrer");
        JsonObject huawei = object(attribution, "huaweiInstallAttribution");
        if ((imeiMd5 != null && !imeiMd5.matches("[0-9a-f]{32}")) || (referrer != null && referrer.length() > 512)
            || (huawei != null && (str(huawei, "trackId") == null || number(huawei, "installedAtSeconds") <= 0))) {
            throw new ApiError(INVALID_REQUEST, "归因信息格式不正确。");
        }
        install.attributions.add(attribution);
        return map("accepted", true);
    }

    private Object startup(Call c) {
        Runtime runtime = runtime(c);
        String eventId = need(c.body, "eventId");
        if (!STARTUP_DISCLOSURE_VERSIONS.contains(need(c.body, "disclosureVersion"))) throw new ApiError(INVALID_REQUEST, "统计说明版本不正确。");
        checkDevice(c.body, false);
        requireCollection(install(runtime), number(c.body, "consentRevision"));
        return keepEvent(startups, eventId, c.body, runtime, null);
    }

    private Object behaviorEvent(Call c) {
        Runtime runtime = runtime(c);
        String eventId = need(c.body, "eventId");
        if (!EVENT_TYPES.contains(need(c.body, "eventType"))) throw new ApiError(INVALID_REQUEST, "未知的行为类型。");
        if (!DISCLOSURE_VERSION.equals(need(c.body, "disclosureVersion"))) throw new ApiError(INVALID_REQUEST, "统计说明版本不正确。");
        instant(need(c.body, "occurredAt"));
        checkDevice(c.body, true);
        requireCollection(install(runtime), number(c.body, "consentRevision"));
        // Events recorded while logged in carry that session's token, which may have expired since.
        Session session = c.bearer() == null ? null : sessionsByAccess.get(c.bearer());
        return keepEvent(behaviorEvents, eventId, c.body, runtime, session == null ? null : session.userId);
    }

    private static void checkDevice(JsonObject body, boolean digestRequired) {
        String digest = digestRequired ? need(body, "androidIdDigest") : str(body, "androidIdDigest");
        String type = str(body, "deviceIdType");
        if ((digest != null && !digest.matches("[0-9a-fA-F]{64}")) || (type != null && !Set.of("ANDROID_ID", "SNOWFLAKE").contains(type))) {
            throw new ApiError(INVALID_REQUEST, "设备标识格式不正确。");
        }
    }

    private static Map<String, Object> keepEvent(Map<String, Event> store, String eventId, JsonObject body, Runtime runtime, String userId) {
        Event seen = store.get(eventId);
        if (seen == null) store.put(eventId, new Event(body, runtime.installationId(), userId, now()));
        Event event = store.get(eventId);
        return map("accepted", true, "eventId", eventId, "duplicate", seen != null, "receivedAt", iso(event.receivedAt()));
    }

    private Object launchTicket(Call c) {
        Runtime runtime = runtime(c);
        String entry = c.header("X-Entry-Source") != null ? c.header("X-Entry-Source") : str(c.body, "entrySource");
        entry = entry == null || entry.isBlank() ? "home_fast_consult" : entry.strip();
        String prefill = str(c.body, "prefill");
        if (entry.length() > 64 || (prefill != null && prefill.length() > 500)) throw new ApiError(INVALID_REQUEST, "入口或预填内容过长。");
        LaunchTicket ticket = new LaunchTicket(token("lt-"), runtime.installationId(), entry, prefill, now().plus(LAUNCH_TICKET_TTL));
        launchTickets.put(ticket.ticket(), ticket);
        return map("launchTicket", ticket.ticket(), "expiresAt", iso(ticket.expiresAt()), "allowedOrigin", H5_ORIGIN,
            "protocolVersion", "3.0", "contextVersion", "1");
    }

    // ---- Auth ----

    private Object sendSms(Call c) {
        runtime(c);
        need(c.body, "requestId");
        String purpose = str(c.body, "purpose") == null ? "LOGIN" : str(c.body, "purpose");
        String phone;
        String userId = null;
        if (purpose.equals("LOGIN")) {
            phone = need(c.body, "mobile");
            if (!phone.matches("1\\d{10}")) throw new ApiError(INVALID_MOBILE, "手机号格式不正确。");
        } else if (purpose.equals("CANCEL_ACCOUNT")) {
            userId = session(c).userId;
            phone = users.get(userId).phone();
        } else {
            throw new ApiError(INVALID_REQUEST, "不支持的验证码用途。");
        }
        String p = phone;
        challenges.values().removeIf(old -> old.phone().equals(p) && old.purpose().equals(purpose));
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        Challenge challenge = new Challenge(token("ch-"), phone, purpose, code, userId, now().plus(SMS_CODE_TTL));
        challenges.put(challenge.id(), challenge);
        console.println("SMS phone=" + phone + " purpose=" + purpose + " code=" + code);
        console.flush();
        return map("challengeId", challenge.id(), "cooldownSeconds", SMS_COOLDOWN_SECONDS,
            "expiresInSeconds", SMS_CODE_TTL.toSeconds(), "devStub", true);
    }

    private Object verifySms(Call c) {
        runtime(c);
        need(c.body, "requestId");
        Challenge challenge = challenges.get(need(c.body, "challengeId"));
        String code = need(c.body, "code");
        if (challenge == null || now().isAfter(challenge.expiresAt())) throw new ApiError(SMS_CHALLENGE_INVALID, "验证码已失效，请重新获取。");
        if (challenge.userId() != null && !challenge.userId().equals(session(c).userId)) {
            throw new ApiError(SMS_CHALLENGE_INVALID, "验证码已失效，请重新获取。");
        }
        if (!challenge.code().equals(code.strip())) throw new ApiError(WRONG_SMS_CODE, "验证码错误，请重新输入。");
        challenges.remove(challenge.id());
        Ticket ticket = new Ticket(token("svt-"), challenge.phone(), challenge.purpose(), challenge.userId(), now().plus(SMS_TICKET_TTL));
        smsTickets.put(ticket.id(), ticket);
        return map("smsVerificationTicket", ticket.id(), "expiresAt", iso(ticket.expiresAt()));
    }

    /** Takes a verified SMS ticket of the given purpose; it can be used once. */
    private Ticket takeTicket(String id, String purpose, String userId) {
        Ticket ticket = smsTickets.get(id);
        if (ticket == null || now().isAfter(ticket.expiresAt()) || !ticket.purpose().equals(purpose)
            || (userId != null && !userId.equals(ticket.userId()))) {
            throw new ApiError(SMS_TICKET_INVALID, "短信验证凭证无效，请重新获取验证码。");
        }
        smsTickets.remove(id);
        return ticket;
    }

    private Object smsLogin(Call c) {
        Runtime runtime = runtime(c);
        need(c.body, "requestId");
        Ticket ticket = takeTicket(need(c.body, "smsVerificationTicket"), "LOGIN", null);
        User user = users.values().stream().filter(u -> u.phone().equals(ticket.phone())).findFirst().orElse(null);
        if (user == null) {
            user = new User("u-" + (++sequence), ticket.phone());
            users.put(user.id(), user);
        }
        Session session = new Session(user.id(), runtime.appCode(), runtime.clientCode());
        issueTokens(session);
        return authSession(session);
    }

    private Object oneLogin(Call c) {
        runtime(c);
        need(c.body, "processId");
        need(c.body, "token");
        throw new ApiError(ONE_LOGIN_UNAVAILABLE, "本机号码认证暂不可用，请使用短信验证码登录。");
    }

    private Object refresh(Call c) {
        runtime(c);
        need(c.body, "requestId");
        Session session = sessionsByRefresh.get(need(c.body, "refreshToken"));
        if (session == null || now().isAfter(session.refreshExpiresAt)) throw new ApiError(NOT_LOGGED_IN, "登录已失效，请重新登录。");
        sessionsByAccess.remove(session.accessToken);
        sessionsByRefresh.remove(session.refreshToken);
        issueTokens(session);
        return authSession(session);
    }

    private Object logout(Call c) {
        Session session = c.bearer() == null ? null : sessionsByAccess.get(c.bearer());
        if (session != null) endSession(session);
        return map("loggedOut", session != null);
    }

    private void issueTokens(Session session) {
        session.accessToken = token("at-");
        session.refreshToken = token("rf-");
        session.accessExpiresAt = now().plus(accessTokenTtl);
        session.refreshExpiresAt = now().plus(REFRESH_TOKEN_TTL);
        sessionsByAccess.put(session.accessToken, session);
        sessionsByRefresh.put(session.refreshToken, session);
    }

    private void endSession(Session session) {
        sessionsByAccess.remove(session.accessToken);
        sessionsByRefresh.remove(session.refreshToken);
    }

    /** The session of the Bearer token: unknown or ended answers 401000, expired answers 401017. */
    private Session session(Call c) {
        Session session = c.bearer() == null ? null : sessionsByAccess.get(c.bearer());
        if (session == null) throw new ApiError(NOT_LOGGED_IN, "登录已失效，请重新登录。");
        if (now().isAfter(session.accessExpiresAt)) throw new ApiError(ACCESS_TOKEN_EXPIRED, "登录凭证已过期。");
        return session;
    }

    private Session optionalSession(Call c) {
        return c.header("Authorization") == null ? null : session(c);
    }

    private Map<String, Object> authSession(Session session) {
        return map("accessToken", session.accessToken, "refreshToken", session.refreshToken, "tokenType", "Bearer",
            "expiresAt", iso(session.accessExpiresAt), "sessionContext", sessionContext(session), "user", userPayload(session));
    }

    private static Map<String, Object> sessionContext(Session session) {
        return map("tenantCode", TENANT_CODE, "appCode", session.appCode, "clientCode", session.clientCode, "audience", "ANDROID");
    }

    private Map<String, Object> userPayload(Session session) {
        String phone = users.get(session.userId).phone();
        return map("tenantUserId", session.userId, "maskedPhone", phone.substring(0, 3) + "****" + phone.substring(7), "status", "ACTIVE");
    }

    // ---- Account ----

    private Object me(Call c) {
        Session session = c.bearer() == null ? null : sessionsByAccess.get(c.bearer());
        if (session == null) return map("loggedIn", false);
        Map<String, Object> user = userPayload(session(c));
        return map("loggedIn", true, "tenantUserId", session.userId, "maskedPhone", user.get("maskedPhone"),
            "sessionExpireAt", iso(session.refreshExpiresAt), "sessionContext", sessionContext(session), "user", user);
    }

    private Object cancelAccount(Call c) {
        Session session = session(c);
        String requestId = need(c.body, "requestId");
        takeTicket(need(c.body, "smsVerificationTicket"), "CANCEL_ACCOUNT", session.userId);
        users.remove(session.userId);
        sessionsByAccess.values().removeIf(s -> s.userId.equals(session.userId));
        sessionsByRefresh.values().removeIf(s -> s.userId.equals(session.userId));
        return map("requestId", requestId, "requestNo", "AC" + day() + (++sequence), "status", "CANCELLED", "message", "注销成功");
    }

    private Object myLeads(Call c) {
        Session session = session(c);
        List<Map<String, Object>> items = leads.values().stream()
            .filter(lead -> lead.userId().equals(session.userId))
            .sorted(Comparator.comparingLong(Lead::id).reversed())
            .map(lead -> map("leadId", String.valueOf(lead.id()), "leadNo", lead.leadNo(), "caseTypeCode", lead.caseTypeCode(),
                "questionSummary", lead.questionSummary(), "submitStatus", lead.submitStatus(), "duplicate", false,
                "submittedAt", iso(lead.submittedAt())))
            .toList();
        return map("items", items, "page", 1, "pageSize", 50, "total", items.size());
    }

    // ---- Privacy ----

    private Object privacyDocuments(Call c) {
        session(c);
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] d : LEGAL_DOCUMENTS) {
            items.add(map("documentId", d[0], "documentType", d[1], "documentVersion", d[2], "title", d[3], "url", d[4],
                "contentHash", contentHash(d)));
        }
        return map("items", items);
    }

    /** Base consent to one document, or (with consultationId) consent to share contact details for a consultation. */
    private Object recordConsent(Call c) {
        Session session = session(c);
        String consultationId = str(c.body, "consultationId");
        if (consultationId == null && str(c.body, "consentType") == null) {
            String documentId = need(c.body, "documentId");
            String action = str(c.body, "action") == null ? "GRANTED" : str(c.body, "action");
            if (document(documentId) == null || !Set.of("GRANTED", "WITHDRAWN").contains(action)) {
                throw new ApiError(INVALID_REQUEST, "协议标识或授权动作不正确。");
            }
            return consentReply(keepConsent(session, documentId, action, null));
        }
        String replayKey = "consent " + session.userId + " " + need(c.body, "clientRequestId");
        if (replays.containsKey(replayKey)) return replays.get(replayKey);
        consultation(need(c.body, "consultationId"), null, session);
        String[] document = document(need(c.body, "privacyDocumentId"));
        if (document == null || !document[1].equals("CONTACT_SHARE") || !"LEGAL_CONSULT_CONTACT_SHARE".equals(str(c.body, "consentType"))) {
            throw new ApiError(INVALID_REQUEST, "联系方式授权协议不正确。");
        }
        boolean consented = !c.body.has("consented") || c.body.get("consented").getAsBoolean();
        Map<String, Object> reply = consentReply(keepConsent(session, document[0], consented ? "GRANTED" : "WITHDRAWN", consultationId));
        replays.put(replayKey, reply);
        return reply;
    }

    private Consent keepConsent(Session session, String documentId, String action, String consultationId) {
        Consent consent = new Consent("ce-" + (++sequence), session.userId, documentId, action, consultationId, now());
        consents.add(consent);
        return consent;
    }

    private static Map<String, Object> consentReply(Consent consent) {
        return map("consentEventId", consent.id(), "documentId", consent.documentId(), "action", consent.action(), "occurredAt", iso(consent.at()));
    }

    private boolean contactShared(String userId, String consultationId) {
        Consent latest = null;
        for (Consent consent : consents) {
            if (consent.userId().equals(userId) && consultationId.equals(consent.consultationId())) latest = consent;
        }
        return latest != null && latest.action().equals("GRANTED");
    }

    private static String[] document(String id) {
        for (String[] d : LEGAL_DOCUMENTS) if (d[0].equals(id)) return d;
        return null;
    }

    // ---- Consultations and leads ----

    /** Finds a consultation the caller may see: its owner, or (while it has none) the installation that made it. */
    private Consultation consultation(String id, String installationId, Session session) {
        Consultation consultation = consultations.get(id);
        if (consultation != null && session != null && consultation.ownerUserId == null) consultation.ownerUserId = session.userId;
        boolean visible = consultation != null && (session != null
            ? session.userId.equals(consultation.ownerUserId)
            : consultation.ownerUserId == null && consultation.installationId.equals(installationId));
        if (!visible) throw new ApiError(CONSULTATION_NOT_FOUND, "咨询不存在或已失效。");
        return consultation;
    }

    private Object createConsultation(Call c) {
        Runtime runtime = runtime(c);
        Session session = optionalSession(c);
        String replayKey = "create " + runtime.installationId() + " " + need(c.body, "clientRequestId");
        if (replays.containsKey(replayKey)) return replays.get(replayKey);
        String source = need(c.body, "source");
        String text = text(c.body);
        String hint = str(c.body, "issueTypeHint");
        if (!Set.of("HOME_QUICK_REPLY", "HOME_TEXT", "RESTORE", "OTHER").contains(source) || (hint != null && !Consultation.knownIssueType(hint))) {
            throw new ApiError(INVALID_REQUEST, "咨询来源或问题类型不正确。");
        }
        Consultation consultation = new Consultation(token("c-").substring(0, 20), runtime.installationId(),
            session == null ? null : session.userId, hint);
        consultations.put(consultation.id, consultation);
        consultation.userTurn(text, "m-" + (++sequence), "m-" + (++sequence));
        Map<String, Object> payload = consultation.payload();
        replays.put(replayKey, payload);
        return payload;
    }

    private Object restoreConsultation(Call c) {
        Session session = optionalSession(c);
        return consultation(c.segments[1], session == null ? runtime(c).installationId() : null, session).recovery();
    }

    private Object assistantTurn(Call c) {
        Runtime runtime = runtime(c);
        Consultation consultation = consultation(c.segments[1], runtime.installationId(), optionalSession(c));
        String replayKey = "turn " + consultation.id + " " + need(c.body, "clientMessageId");
        if (replays.containsKey(replayKey)) return replays.get(replayKey);
        String text = text(c.body);
        if (consultation.leadId != null) throw new ApiError(STATE_CONFLICT, "咨询已提交，请通过补充说明继续沟通。");
        if (number(c.body, "expectedTurnIndex") != consultation.turnIndex) throw new ApiError(STATE_CONFLICT, "对话已更新，请刷新后重试。");
        consultation.userTurn(text, "m-" + (++sequence), "m-" + (++sequence));
        Map<String, Object> payload = consultation.payload();
        replays.put(replayKey, payload);
        return payload;
    }

    /** Checks that the summary version is the current one; without any summary the content is incomplete. */
    private static void requireCurrentSummary(Consultation consultation, String summaryVersionId) {
        if (consultation.summaryVersionId() == null) throw new ApiError(CONTENT_REQUIRED, "请补充具体问题后再提交。");
        if (!summaryVersionId.equals(consultation.summaryVersionId())) throw new ApiError(STATE_CONFLICT, "问题摘要已更新，请重新确认。");
    }

    private Object confirmSummary(Call c) {
        Session session = session(c);
        Consultation consultation = consultation(c.segments[1], null, session);
        String summaryVersionId = need(c.body, "summaryVersionId");
        need(c.body, "clientRequestId");
        requireCurrentSummary(consultation, summaryVersionId);
        boolean confirmed = !c.body.has("confirmed") || c.body.get("confirmed").getAsBoolean();
        if (consultation.leadId == null) {
            consultation.summaryConfirmed = confirmed;
            consultation.status = confirmed ? "SUMMARY_CONFIRMED" : "SUMMARY_READY";
        }
        return map("consultationId", consultation.id, "summaryVersionId", summaryVersionId, "confirmed", consultation.summaryConfirmed,
            "status", consultation.status, "leadPromptReady", consultation.summaryConfirmed);
    }

    private Object submitLead(Call c) {
        Session session = session(c);
        String key = c.header("Idempotency-Key");
        if (key == null) throw new ApiError(INVALID_REQUEST, "缺少 Idempotency-Key。");
        Long known = leadsByKey.get(session.userId + " " + key);
        if (known != null) return leadPayload(leads.get(known), false, true);
        Consultation consultation = consultation(need(c.body, "consultationId"), null, session);
        String summaryVersionId = need(c.body, "summaryVersionId");
        if (consultation.leadId != null) {
            leadsByKey.put(session.userId + " " + key, consultation.leadId);
            return leadPayload(leads.get(consultation.leadId), true, false);
        }
        requireCurrentSummary(consultation, summaryVersionId);
        if (!consultation.summaryConfirmed) throw new ApiError(STATE_CONFLICT, "请先确认问题摘要。");
        if (!contactShared(session.userId, consultation.id)) throw new ApiError(STATE_CONFLICT, "请先同意联系方式授权。");
        long id = ++sequence;
        Lead lead = new Lead(id, "L" + day() + id, session.userId, consultation.id, summaryVersionId, consultation.issueType,
            consultation.summaryText, leadDispatchStep, now());
        leads.put(id, lead);
        leadsByKey.put(session.userId + " " + key, id);
        consultation.leadId = id;
        consultation.status = "LEAD_SUBMITTED";
        return leadPayload(lead, false, false);
    }

    private static Map<String, Object> leadPayload(Lead lead, boolean duplicate, boolean replay) {
        return map("leadId", String.valueOf(lead.id()), "leadNo", lead.leadNo(), "submitStatus", lead.submitStatus(),
            "duplicate", duplicate, "idempotentReplay", replay, "submittedAt", iso(lead.submittedAt()));
    }

    private Object postLeadMessage(Call c) {
        Consultation consultation = consultation(c.segments[1], null, session(c));
        String clientMessageId = need(c.body, "clientMessageId");
        String text = text(c.body);
        if (consultation.leadId == null) throw new ApiError(STATE_CONFLICT, "提交咨询后才能补充说明。");
        for (Map<String, Object> message : consultation.postLeadMessages) {
            if (message.get("clientMessageId").equals(clientMessageId)) {
                Map<String, Object> replay = new LinkedHashMap<>(message);
                replay.put("idempotentReplay", true);
                return replay;
            }
        }
        Map<String, Object> message = map("consultationId", consultation.id, "messageId", "pm-" + (++sequence),
            "clientMessageId", clientMessageId, "senderType", "USER", "text", text.strip(), "createdAt", iso(now()),
            "deliveryStatus", "DELIVERED", "idempotentReplay", false);
        consultation.postLeadMessages.add(message);
        return message;
    }

    private Object postLeadMessages(Call c) {
        Consultation consultation = consultation(c.segments[1], null, session(c));
        List<Map<String, Object>> all = consultation.postLeadMessages;
        String after = c.query("afterMessageId");
        String size = c.query("pageSize");
        int pageSize = size != null && size.matches("\\d{1,3}") ? Math.max(1, Math.min(100, Integer.parseInt(size))) : 50;
        int start = 0;
        if (after != null && !after.isBlank()) {
            while (start < all.size() && !all.get(start).get("messageId").equals(after)) start++;
            if (start == all.size()) throw new ApiError(INVALID_REQUEST, "消息游标无效。");
            start++;
        }
        List<Map<String, Object>> items = all.subList(start, Math.min(all.size(), start + pageSize));
        String next = items.isEmpty() ? after : (String) items.get(items.size() - 1).get("messageId");
        return map("consultationId", consultation.id, "items", new ArrayList<>(items), "nextCursor", next,
            "hasMore", start + items.size() < all.size());
    }

    // ---- Helpers ----

    private Runtime runtime(Call c) {
        Runtime runtime = c.header("X-Runtime-Token") == null ? null : runtimes.get(c.header("X-Runtime-Token"));
        if (runtime == null || now().isAfter(runtime.expiresAt())) throw new ApiError(RUNTIME_TOKEN_INVALID, "页面初始化凭证已失效，请重试。");
        return runtime;
    }

    private Install install(Runtime runtime) {
        return installs.get(runtime.installationId());
    }

    /** A map that keeps key order; null values are left out of the JSON. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String str(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element == null || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    private static String need(JsonObject body, String name) {
        String value = str(body, name);
        if (value == null || value.isBlank()) throw new ApiError(INVALID_REQUEST, "缺少参数：" + name);
        return value;
    }

    private static long number(JsonObject body, String name) {
        try {
            return Long.parseLong(need(body, name));
        } catch (NumberFormatException e) {
            throw new ApiError(INVALID_REQUEST, "参数不是整数：" + name);
        }
    }

    private static JsonObject object(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** The user text of a consultation message: present and at most 500 characters. */
    private static String text(JsonObject body) {
        String text = str(body, "text") != null ? str(body, "text") : str(body, "initialMessage");
        if (text == null || text.isBlank() || text.length() > 500) throw new ApiError(INVALID_REQUEST, "请输入500字以内的问题描述。");
        return text;
    }

    private static Instant instant(String value) {
        try {
            return Instant.parse(value);
        } catch (RuntimeException e) {
            throw new ApiError(INVALID_REQUEST, "时间格式不正确：" + value);
        }
    }

    private static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS);
    }

    private static String iso(Instant instant) {
        return instant.toString();
    }

    private static String day() {
        return DateTimeFormatter.BASIC_ISO_DATE.format(now().atOffset(ZoneOffset.UTC).toLocalDate());
    }

    private static String token(String prefix) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String contentHash(String[] document) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.join("\n", document).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
