/*
 * Runs HttpSender against a local echo server built on the JDK HttpServer, which is started before
 * each test and stopped after it. Requests built with HttpSender.Builder come back as HttpResponse
 * objects, and their message bodies and attachments show exactly what the sender put on the wire.
 * The tests cover GET parameters and headers, POST form parameters and entities, multipart/related
 * POSTs with file attachments, charset handling of multipart responses, and the
 * IllegalStateException cases.
 */
package com.cyderex.base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyderex.base.http.HttpSender.MethodType;
import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpSenderTest {

    /**
     * TemporaryFolder creates the attachment files and deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String uri;

    /** Echoes the request body with its Content-Type; a request with no body gets its method, query and X-Test header. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build uri.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ByteStreams.toByteArray(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                // An empty body, as a GET sends, is replaced by the method, the raw query and the
                // X-Test header joined by spaces, so the tests can see what went into the URI and
                // headers; a missing header prints as null.
                if (body.length == 0) {
                    body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                            + exchange.getRequestHeaders().getFirst("X-Test")).getBytes("UTF-8");
                    contentType = "text/plain; charset=UTF-8";
                }
                // The request Content-Type is echoed as well, so a multipart request comes back
                // with its boundary and is parsed as a multipart response.
                exchange.getResponseHeaders().set("Content-Type", contentType);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsParametersAndHeaders() throws Exception {
        HttpResponse response = new HttpSender.Builder(MethodType.GET).uri(uri)
                .parameter("a", "1").parameter("b", "2").header("X-Test", "hello").build().send();
        assertEquals(200, response.getStatusCode());
        // GET parameters go into the query string in the order they were added.
        assertEquals("GET a=1&b=2 hello", response.getMessage().getBody());

        HttpResponse query = new HttpSender.Builder(MethodType.GET).uri(uri + "?q=1").build().send();
        // A query already in the URI is kept when no parameters are added.
        assertEquals("GET q=1 null", query.getMessage().getBody());
    }

    @Test
    public void postSendsFormParametersOrEntity() throws Exception {
        HttpResponse form = new HttpSender.Builder(MethodType.POST).uri(uri).parameter("a", "1").parameter("b", "2").build().send();
        // Without an entity, POST parameters are sent form-encoded as the body.
        assertEquals("a=1&b=2", form.getMessage().getBody());

        HttpResponse entity = new HttpSender.Builder(MethodType.POST).uri(uri).entity("<r/>", "text/xml", "UTF-8").build().send();
        assertEquals("<r/>", entity.getMessage().getBody());
    }

    @Test
    public void multipartRelatedPostRoundTrip() throws Exception {
        File one = folder.newFile("one.bin");
        Files.write("first", one, Charsets.UTF_8);
        File two = folder.newFile("two.bin");
        Files.write("second", two, Charsets.UTF_8);
        String xml = "<r>caf\u00e9</r>";

        HttpResponse response = new HttpSender.Builder(MethodType.MULTIPART_RELATED_POST).uri(uri)
                .entity(xml, "text/xml", "UTF-8")
                .parameter("att", one, "first.txt", "<one@test>")
                .parameter("att", two, null, "<two@test>").build().send();

        // The echoed multipart body is split back into the XML root part and the attachments, in
        // their order, and the é in the XML checks that the UTF-8 charset survives the round trip.
        assertEquals(xml, response.getMessage().getBody());
        assertEquals(Charsets.UTF_8, response.getMessage().getCharset());
        List<HttpResponseAttachment> attachments = response.getAttachments();
        assertEquals(2, attachments.size());
        // The angle brackets given with the content id are gone when it is read back.
        assertEquals("one@test", attachments.get(0).getContentId());
        assertEquals("first.txt", attachments.get(0).getFileName());
        assertArrayEquals("first".getBytes("UTF-8"), ByteStreams.toByteArray(attachments.get(0).getByteSupplier()));
        assertEquals("two@test", attachments.get(1).getContentId());
        // With no file name given, the attachment takes the name of the sent file.
        assertEquals("two.bin", attachments.get(1).getFileName());
        assertArrayEquals("second".getBytes("UTF-8"), ByteStreams.toByteArray(attachments.get(1).getByteSupplier()));

        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // A lone AttachmentPart written out shows application/octet-stream as its default content
        // type, on a CRLF-ended line.
        new AttachmentPart("att", "first.txt", one, "<one@test>").send(sent);
        assertTrue(sent.toString("US-ASCII").contains("\r\nContent-Type: application/octet-stream"));
    }

    @Test
    public void multipartResponseWithoutCharsetUsesDefault() throws Exception {
        // A hand-written multipart body whose root part has no charset is posted as an ordinary
        // entity and echoed back with its multipart Content-Type, and the root part is still read
        // as text using the default charset.
        String body = "--b\r\nContent-Type: text/xml\r\n\r\n<r/>\r\n--b--\r\n";
        HttpResponse response = new HttpSender.Builder(MethodType.POST).uri(uri)
                .entity(body, "multipart/related; boundary=b", "UTF-8").build().send();
        assertEquals("<r/>", response.getMessage().getBody());
    }

    @Test
    public void misuseThrowsIllegalState() throws Exception {
        // The builder accepts an attachment for a GET, and the IllegalStateException comes only
        // from send.
        HttpSender get = new HttpSender.Builder(MethodType.GET).uri(uri)
                .parameter("att", folder.newFile(), "a.txt", "<a@test>").build();
        try {
            get.send();
            fail("an attachment cannot go into a GET");
        } catch (IllegalStateException expected) {
        }

        HttpResponse response = new HttpSender.Builder(MethodType.GET).uri(uri).build().send();
        HttpResponseMessage message = response.getMessage();
        // Once the response is closed, its message can no longer give its body.
        response.close();
        try {
            message.getBody();
            fail("the response is closed");
        } catch (IllegalStateException expected) {
        }
    }
}
