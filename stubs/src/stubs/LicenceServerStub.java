/*
 ********************************************************************************
 *　クラス名     ：LicenceServerStub
 *　クラス説明   ：ライセンスサーバの代わり（スタブ）。常に認証を拒否する。
 *                 127.0.0.1:18080 で待ち受け、res/values の activate_url（/activate）と
 *                 select_url（/select）へのPOSTを受ける。ActivateActivity・InactivateActivity は
 *                 "OK"、Pref.chk_licence は "1" のみを成功とみなすため、常に "NG" を返す。
 *                 テストと起動コマンドは start() で起動する（2回目以降は何もしない）。
 *                 単体起動: java stubs/src/stubs/LicenceServerStub.java
 *******************************************************************************
*/
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers each request to the two paths with the same refusal, reading and discarding the request
 * body so its content never changes the reply; a BindException leaves server null, so a later
 * start() tries to bind again.
 */
public final class LicenceServerStub {

    public static final int PORT = 18080;
    /** 拒否の応答（"OK" でも "1" でもない） */
    public static final String REFUSAL = "NG";

    private static HttpServer server;

    private LicenceServerStub() {
    }

    /** 起動する。起動済み、または同じポートで別プロセスのスタブが待ち受け中なら何もしない。 */
    public static synchronized void start() {
        if (server != null) return;
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.createContext("/activate", LicenceServerStub::refuse);
        s.createContext("/select", LicenceServerStub::refuse);
        s.start();
        server = s;
    }

    private static void refuse(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("LicenceServerStub: http://127.0.0.1:" + PORT + "/activate, /select (always refuses)");
    }
}
