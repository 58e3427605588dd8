/*
 * Starts a JDK HttpServer on a free loopback port, points RestServer at it through the system
 * property, and fixes the Constants values that the requests below send, so each test sends a real
 * request and inspects both what arrived and what the caller got back. The handler stores the
 * method, URI and body of each request in received and answers with the status and body the test
 * set beforehand. The teardown stops the server and clears the property, so the next test starts
 * from the default host.
 */
package com.brisaro.common.platform.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.LoginResponse;
import com.brisaro.common.platform.responses.ResponseError;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How a request is built from RestServer and Constants and sent, and how each failure comes back
 * as a ResponseError, through RestClient (Apache HttpClient) under the app's Android host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestCallTest {

    private HttpServer server;
    /**
     * Set by each test before it sends, and used as the answer's status.
     */
    private int status;
    private String body;
    /**
     * The last request as "METHOD URI BODY", filled in before the answer is sent.
     */
    private String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The whole body is read before the answer goes out, so received is complete by
                // the time the call returns.
                in.transferTo(bytes);
                received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + bytes.toString(StandardCharsets.UTF_8);
            }
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the UTF-8 byte count of the body, so the client reads exactly that
            // answer.
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // Set after start, since only then is the chosen port known.
        System.setProperty(RestServer.HOST_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        // The UDID's space is form-encoded as "+", which is why the expected query and form show
        // "device+1".
        Constants.UDID = "device 1";
        Constants.GAME_VERSION_NAME = "3.1";
        Constants.GAME_VERSION_NUMBER = "31";
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(RestServer.HOST_PROPERTY);
    }

    @Test
    public void everyServerTakesItsHostFromTheOneSetting() {
        for (RestServer restServer : RestServer.values()) {
            // Every enum constant gives the same host followed by /platform/rest.
            assertEquals("127.0.0.1:" + server.getAddress().getPort() + "/platform/rest", restServer.getUrl());
        }
        System.clearProperty(RestServer.HOST_PROPERTY);
        assertEquals("127.0.0.1:18480/platform/rest", Constants.REST_SERVER.getUrl());
    }

    @Test
    public void getRequestCarriesItsParametersInTheUrl() {
        // getImgQuery only builds the URL, so nothing is sent here: id 42 goes into the path, and
        // size=128 comes before the common parameters.
        String url = new GetPersonalizedAvatarImageRequest(42, 128).getImgQuery();
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/platform/rest/general_user/personalized_avatar/42"
                + "?size=128&udid=device+1&platform=1&game_id=2&game_sub_id=1&game_version_name=3.1&game_version_number=31"
                + "&game_package=com.brisaro.roulette&api_version_name=2.0&api_version_number=1", url);
    }

    @Test
    public void postRequestSendsAFormAndReadsTheJsonAnswer() {
        status = 200;
        body = "{\"code\":200,\"access_code\":\"abc\",\"guid\":7}";
        // The password's "&" must arrive form-encoded as %26, or it would split the field.
        Pair<LoginResponse, ResponseError> result = new AbzorbaLoginRequest("anna", "p&ss").call();
        assertNull(result.second);
        assertEquals("abc", result.first.access_code);
        assertEquals(LoginResponse.LoginResponseCode.SUCCESS, LoginResponse.LoginResponseCode.valueOf(result.first.code));
        // A code with no match, such as 999, maps to UNRECOGNIZED instead of throwing.
        assertEquals(LoginResponse.LoginResponseCode.UNRECOGNIZED, LoginResponse.LoginResponseCode.valueOf(999));
        // received is passed as the failure message so a mismatch shows what arrived; only the
        // start is compared.
        assertTrue(received, received.startsWith("POST /platform/rest/account/abzorba_login username=anna&password=p%26ss&udid=device+1&"));
    }

    @Test
    public void aNon200AnswerIsServerResponseNotSuccess() {
        status = 503;
        body = "busy";
        ResponseError error = new GuestLoginRequest().call().second;
        assertEquals(ResponseError.Error.SERVER_RESPONSE_NOT_SUCCESS, error.getError());
        // The 503 from the server is carried on the error unchanged.
        assertEquals(503, error.getResponseCode());
    }

    @Test
    public void aBodyThatIsNotTheResponseIsResponseError() {
        status = 200;
        body = "<html>maintenance</html>";
        // A 200 whose body cannot be read as a LoginResponse gives no result, and the error keeps
        // the exception.
        Pair<LoginResponse, ResponseError> result = new GuestLoginRequest().call();
        assertNull(result.first);
        assertEquals(ResponseError.Error.RESPONSE_ERROR, result.second.getError());
        assertNotNull(result.second.getException());
    }

    @Test
    public void aRefusedConnectionComesBackWithoutAnAnswer() throws Exception {
        int closedPort;
        // A port bound and then closed at once has nothing listening, so the request's connection
        // is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // Overrides the host set in startServer; stopServer clears it afterwards.
        System.setProperty(RestServer.HOST_PROPERTY, "127.0.0.1:" + closedPort);
        Pair<LoginResponse, ResponseError> result = new GuestLoginRequest().call();
        assertNull(result.first);
        // RestClient keeps no status after a failed connection, so the request reports status 0.
        assertEquals(ResponseError.Error.SERVER_RESPONSE_NOT_SUCCESS, result.second.getError());
        assertEquals(0, result.second.getResponseCode());
    }
}
