/*
 * Exercises BaseModel, BaseListModel, FileUploadModel, WXLoginModel and JsonUtils against a local
 * HTTP server that answers every path with whatever the body field holds. Each network test sets
 * body, fires a request with the shared callBack, then polls the called flag while idling the main
 * looper, where the answers are delivered. Between requests in one test, called is reset so the
 * wait does not end on the earlier answer. Success and failure land in separate fields so each
 * assertion reads the kind of result it expects.
 */
package com.hn.travelyunnan.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.entity.WXAccessToken;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.network.JsonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/** BaseModel's and BaseListModel's dispatch of a body or a failed connection to the callback. */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

    private HttpServer server;
    private String body;
    private Object success;
    private Error failure;
    private boolean called;

    /**
     * Stores whichever result arrives and sets called, which is the only thing await checks.
     */
    private final ICallBack<Object> callBack = new ICallBack<Object>() {
        @Override
        public void onSuccess(Object data) {
            success = data;
            called = true;
        }

        @Override
        public void onFailed(Error error) {
            failure = error;
            called = true;
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port. url() reads the bound port back, and the handler ignores the
        // path.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read when the request arrives, so a test must set it before posting.
            // bytes.length is the UTF-8 length, so bodies holding Chinese text still get a correct
            // Content-Length.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/any/";
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds. It returns quietly on timeout, so a missing
     * answer shows up as a failed assertion or a NullPointerException.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && !called; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successBodyIsParsedUnderKey() throws Exception {
        body = "{\"success\":true,\"code\":200,\"msg\":\"ok\",\"data\":{\"customer_info\":{\"nick_name\":\"阿明\"},\"src\":\"a.jpg\"}}";
        // The key names a field inside "data", and customer_info is parsed into a UserEty. With
        // String.class the src key gives the plain value, and the overload without key and class
        // hands back the whole body unchanged.
        new BaseModel().post(url(), new HashMap<>(), "customer_info", UserEty.class, callBack);
        await();
        assertEquals("阿明", ((UserEty) success).getNick_name());

        called = false;
        new BaseModel().post(url(), new HashMap<>(), "src", String.class, callBack);
        await();
        assertEquals("a.jpg", success);

        called = false;
        new BaseModel().post(url(), new HashMap<>(), callBack);
        await();
        assertEquals(body, success);
    }

    @Test
    public void successBodyListIsParsed() throws Exception {
        body = "{\"success\":true,\"code\":200,\"msg\":\"ok\",\"data\":{\"list\":[{\"nick_name\":\"a\"},{\"nick_name\":\"b\"}]}}";
        // The list key yields an ArrayList of entities in body order, so index 1 is the second
        // element.
        new BaseListModel().getDataList(url(), new HashMap<>(), "list", UserEty.class, callBack);
        await();
        assertEquals("b", ((ArrayList<UserEty>) success).get(1).getNick_name());
    }

    @Test
    public void failureBodyForwardsServerCodeOnlyInBaseModel() throws Exception {
        body = "{\"success\":false,\"code\":40001,\"msg\":\"密码错误\"}";
        new BaseModel().post(url(), new HashMap<>(), "customer_info", UserEty.class, callBack);
        await();
        assertEquals(40001, failure.errorCode);
        assertEquals("密码错误", failure.message);

        called = false;
        // Same body as above: BaseModel passes code 40001 and the message through, while
        // BaseListModel keeps the message but reports error code 0.
        new BaseListModel().getDataList(url(), new HashMap<>(), "list", UserEty.class, callBack);
        await();
        assertEquals(0, failure.errorCode);
        assertEquals("密码错误", failure.message);
    }

    @Test
    public void refusedConnectionIsServerUnreachable() throws Exception {
        int port;
        // Binding and then closing a socket on port 0 leaves a port with no listener, so the
        // request is refused. Both models report that as error code -1.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String closed = "http://127.0.0.1:" + port + "/any/";
        new BaseModel().get(closed, "customer_info", UserEty.class, callBack);
        await();
        assertEquals(-1, failure.errorCode);

        called = false;
        // failure is cleared as well, so the second assertion reads the list model's own error and
        // not the first one.
        failure = null;
        new BaseListModel().getDataList(closed, new HashMap<>(), "list", UserEty.class, callBack);
        await();
        assertEquals(-1, failure.errorCode);
    }

    @Test
    public void bodyWithoutDataGivesNullOrEmpty() {
        // This body has no "data" member. The string and entity lookups give null, the list lookup
        // gives an empty list rather than null, and the code is still read from the top level.
        String noData = "{\"success\":true,\"code\":200,\"msg\":\"ok\"}";
        assertNull(JsonUtils.getString(noData, "src"));
        assertNull(JsonUtils.getEntity(noData, "customer_info", UserEty.class));
        assertEquals(0, JsonUtils.getList(noData, "list", UserEty.class).size());
        assertEquals(200, JsonUtils.getCode(noData));
    }

    @Test
    public void uploadOfAMissingFileFailsAndRemovesTheTempFiles() throws Exception {
        File temp = File.createTempFile("upload", ".jpg");
        // There is no await here, so the failure must be reported before uploadFiles returns,
        // because the second file does not exist. The test also expects the existing temp file to
        // have been deleted by then.
        new FileUploadModel().uploadFiles(url(), new File[]{temp, new File(temp.getParent(), "gone.jpg")}, new String[]{"a", "b"}, true, new HashMap<>(), callBack);
        assertEquals(-1, failure.errorCode);
        assertFalse(temp.exists());
    }

    @Test
    public void weChatAnswerThatIsNotJsonFailsTheLogin() throws Exception {
        // A body that is not JSON must reach onFailed with the login-failure message instead of
        // surfacing a parse error.
        body = "<html>busy</html>";
        new WXLoginModel().get(url(), WXAccessToken.class, callBack);
        await();
        assertEquals("登录失败", failure.message);
    }
}
