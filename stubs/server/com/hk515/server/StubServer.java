package com.hk515.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's HTTP API server, which can't be had: a small working replacement on
 * 127.0.0.1:18515 (JDK com.sun.net.httpserver) answering "Controller/Action" posts from in-memory
 * data seeded from seed.json. Each endpoint is a public static method of a *Handlers class (class
 * DoctorUserHandlers, method userLogin = "DoctorUser/UserLogin"; routes ignore case, as the real
 * ASP.NET routes do). Its result becomes ReturnData of {"IsSuccess","ReturnData","ReturnMessage"}.
 *
 * Generation A (docclient.BaseActivity's screens; see Request and GenA): a class named GenA*Handlers
 * serves under the prefix "gena/" through its nested classes, each named as gen A's controller:
 * GenAAccountHandlers.UserServices.doctorLogin answers "gena/doctorapi/UserServices/DoctorLogin" (and
 * the same under gena/documentapi/). Its body arrives decrypted (Request.body holds the screen's JSON;
 * GenA.user(request) is the doctor named by the body's UserName/PassWord or else by Basic auth); fields
 * that gen A reads through Encryption.getDecode are sent as GenA.encrypt(text). The answer is
 * {"IsSuccess","ReturnCode","ReturnData","ReturnMessage"} (ReturnCode from Request.Reply's code), and a
 * 401 carries a Basic challenge, upon which gen A's HTTP client sends its credentials. Request.str finds
 * a gen A body's key whatever its case (the screens write UserName and Username, PassWord and Password).
 * Generation B (the middle generation under com.hk515.docclient, whose util.HttpHelper posts JSON to
 * R.string.request_url_genb = this server + "b/") has controllers of its own, some of them named as
 * the current version's ones: a handler class named GenB...Handlers serves under the "b/" prefix,
 * itself under its name without GenB/Handlers and each nested class under the nested class's name
 * (class GenBDiscoverHandlers, nested class SpecialNews, method getActivityList =
 * "b/SpecialNews/GetActivityList"). Generation B's "api/" route prefix is dropped
 * ("b/api/DoctorUser/GetDoctorInfo" = DoctorUser/GetDoctorInfo). Its calls carry the signed-in
 * doctor's Basic auth as the current version's do (request.user()). Its envelope adds "ErrorCode"
 * (0 on success, else the HTTP status or 1), which its screens read as HttpHelper.ERROR_CODE. A page
 * request carries "PageIndex" (from 1) and "PageSize" in its body (Request.page). An action is
 * served by one handler only (a second one for the same route stops the server's start): screens
 * that call an action another handler serves already use that handler.
 */
public final class StubServer {
    public static final int PORT = 18515;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    /** Controllers: a new *Handlers class is added here. */
    private static final Class<?>[] HANDLERS = {DoctorUserHandlers.class, CommonHandlers.class, HomeHandlers.class,
            FollowUpHandlers.class, RegistrationHandlers.class, ScheduleHandlers.class, WorkingGroupHandlers.class,
            ImHandlers.class, FindHandlers.class, RootHandlers.class, TokenHandlers.class,
            DoctorCircleHandlers.class, GroupChatHandlers.class, PatientHandlers.class, FastReplyHandlers.class,
            MineHandlers.class, WalletHandlers.class, PatientServiceHandlers.class,
            RegisterHandlers.class, AreaHandlers.class,
            GenAAccountHandlers.class,
            GenAMedicalInfoHandlers.class,
            GenASettingsHandlers.class, GenAInterviewHandlers.class,
            GenACircleHandlers.class, GenALetterHandlers.class, GenAQuestionHandlers.class,
            GenBDiscoverHandlers.class,
            GenBNewsHandlers.class,
            GenBChatHandlers.class,
            GenBSetHandlers.class,
    };
    /** System property holding the live HttpContext, so Robolectric sandboxes (each with its own copy of this class) share one port. */
    private static final String CONTEXT_KEY = StubServer.class.getName();
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Method> ROUTES = new HashMap<>();
    private static StubData data;
    private static boolean verbose;

    static {
        for (Class<?> type : HANDLERS) {
            // Generation A's controllers (GenA...Handlers) serve under "gena/", generation B's (GenB...Handlers) under "b/".
            String name = type.getSimpleName();
            String prefix = name.startsWith("GenA") ? Request.GEN_A : name.startsWith("GenB") ? Request.GEN_B : "";
            route(prefix + name.replace("Handlers", "").replaceFirst("^GenA|^GenB", ""), type);
            // A nested class serves the controller it is named after (WalletHandlers.DoctorIncome: "DoctorIncome/...").
            for (Class<?> nested : type.getDeclaredClasses()) {
                route(prefix + nested.getSimpleName(), nested);
            }
        }
    }

    private static void route(String controller, Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                // RootHandlers serves the actions posted without a controller ("AddComment").
                Method served = ROUTES.put((("Root".equals(controller) ? "" : controller + "/") + method.getName()).toLowerCase(), method);
                // Generation B's handler classes add their controllers side by side: an action is served once.
                if (served != null && controller.startsWith(Request.GEN_B)) {
                    throw new IllegalStateException(controller + "/" + method.getName() + " is served by "
                            + served.getDeclaringClass().getName() + " already");
                }
            }
        }
    }

    private StubServer() {
    }

    /** Starts the server, or makes this class loader's copy answer on the running one; repeated calls keep the data. */
    public static synchronized void start() throws IOException {
        if (data == null) {
            data = StubData.load();
        }
        HttpContext current = (HttpContext) System.getProperties().get(CONTEXT_KEY);
        if (current != null && current.getHandler() instanceof Dispatcher) {
            return;
        }
        HttpServer server;
        if (current == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            Uploads.serve(server);
            server.start();
        } else {
            server = current.getServer();
            server.removeContext(current);
        }
        System.getProperties().put(CONTEXT_KEY, server.createContext("/", new Dispatcher()));
    }

    public static synchronized void stop() {
        HttpContext current = (HttpContext) System.getProperties().remove(CONTEXT_KEY);
        if (current != null) {
            current.getServer().stop(0);
        }
    }

    /** Drops every change made since the start: the data is read again from seed.json, and the chat server follows it. */
    public static synchronized void reset() {
        StubData dropped = data;
        data = StubData.load();
        XmppAccounts.reset(dropped, data);
    }

    /** Whether a request is being answered now (one that an earlier test sent may still be). */
    public static boolean answering() {
        return Dispatcher.answering.get() > 0;
    }

    public static synchronized StubData data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        verbose = true;
        start();
        System.out.println("API stand-in listening on " + BASE_URL);
    }

    static final class Dispatcher implements HttpHandler {
        static final AtomicInteger answering = new AtomicInteger();

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            answering.incrementAndGet();
            try {
                answer(exchange);
            } finally {
                answering.decrementAndGet();
            }
        }

        private void answer(HttpExchange exchange) throws IOException {
            int status = 200;
            boolean success = true;
            Object returnData = null;
            String message = "";
            String code = "";
            JsonObject fields = new JsonObject();
            boolean genA = exchange.getRequestURI().getPath().startsWith("/" + Request.GEN_A);
            boolean genB = exchange.getRequestURI().getPath().startsWith("/" + Request.GEN_B);
            try {
                Request request = new Request(exchange);
                Method method = ROUTES.get(request.route.toLowerCase());
                if (method == null) {
                    throw new Request.Failure(404, "接口不存在：" + request.route);
                }
                synchronized (StubServer.class) {
                    request.data = data;
                    returnData = method.invoke(null, request);
                }
                if (returnData instanceof Request.Reply) {
                    message = ((Request.Reply) returnData).message;
                    code = ((Request.Reply) returnData).code;
                    fields = ((Request.Reply) returnData).fields;
                    returnData = ((Request.Reply) returnData).data;
                }
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                Request.Failure failure = cause instanceof Request.Failure
                        ? (Request.Failure) cause : new Request.Failure(500, String.valueOf(cause));
                status = failure.status;
                success = false;
                message = failure.getMessage();
                if (status == 500) {
                    cause.printStackTrace();
                }
            }
            if (returnData instanceof byte[]) {
                // A file, sent as it is (FindHandlers.documentFile).
                exchange.sendResponseHeaders(200, ((byte[]) returnData).length);
                exchange.getResponseBody().write((byte[]) returnData);
                exchange.getResponseBody().close();
                return;
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("IsSuccess", success);
            if (genA) {
                envelope.addProperty("ReturnCode", code);
                for (Map.Entry<String, com.google.gson.JsonElement> field : fields.entrySet()) {
                    envelope.add(field.getKey(), field.getValue());
                }
                if (status == 401) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"hk515\"");
                }
            }
            envelope.add("ReturnData", returnData == null ? JsonNull.INSTANCE : GSON.toJsonTree(returnData));
            envelope.addProperty("ReturnMessage", message);
            if (genB) {
                envelope.addProperty("ErrorCode", success ? 0 : status == 200 ? 1 : status);
            }
            byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            if (verbose) {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + GSON.toJson(envelope));
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
