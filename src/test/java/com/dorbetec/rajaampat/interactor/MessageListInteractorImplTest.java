/*
 * Tests MessageListInteractorImpl against an OkHttp MockWebServer, with a Sugar ORM database on
 * Robolectric's application. setUp builds two messages, one dated a day ago and one a day ahead,
 * and a dispatcher that serves the message list and the deleted list; StubServers.configure points
 * APIClient at the server. The dispatcher reads the deleted field on every request, so the test
 * changes it between calls to make the server report message 1 as deleted. The test fetches,
 * checks what is listed and stored, then checks that the deleted message is gone locally.
 */
package com.dorbetec.rajaampat.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbetec.framework.android.commons.viewmodel.ViewModel;
import com.dorbetec.rajaampat.SamsungPayApplication;
import com.dorbetec.rajaampat.datasource.remote.APIClient;
import com.dorbetec.rajaampat.model.entity.Message;
import com.dorbetec.rajaampat.model.viewmodel.MessagePager.Notice;
import com.dorbetec.rajaampat.stubserver.StubServers;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MessageListInteractorImplTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final MockWebServer server = new MockWebServer();
    /**
     * Starts as an empty JSON array; a field, not a local, so the dispatcher sees later changes.
     */
    private String deleted = "[]";

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application context and the database are set up before any interactor is built.
        SamsungPayApplication.setContext(app);
        SugarContext.init(app);

        long now = System.currentTimeMillis();
        // With now as base, message 1 is one day old and message 2 is dated one day ahead, so only
        // message 1 counts as published.
        String messages = "[" + message(1, "Published", now - DAY) + "," + message(2, "Tomorrow", now + DAY) + "]";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // Matching the end of the path keeps the routing independent of the base path; any
                // other path gets 404.
                if (path.endsWith("/app-messages")) return ok(messages);
                if (path.endsWith("/app-deleted-messages")) return ok(deleted);
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // server.url("/") is the root URL of this server, given to APIClient as its API_URL.
        StubServers.configure(Map.of("API_URL", server.url("/").toString()), APIClient.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        SugarContext.terminate();
    }

    @Test
    public void storesServerMessagesAndDropsDeletedOnes() {
        MessageListInteractor interactor = new MessageListInteractorImpl(RuntimeEnvironment.getApplication());

        // Page 0 returns only the published message, though both were received.
        List<Message> fromServer = interactor.getMessagesFromServerByPage(0);
        assertEquals(1, fromServer.size());
        assertEquals("Published", ViewModel.convertToVMList(Notice.class, fromServer).get(0).getMessageTitle());
        // The unpublished one is stored for later but not listed.
        assertEquals(2, SugarRecord.count(Message.class));
        assertEquals(Long.valueOf(1), interactor.getMessage(0).get(0).getId());
        assertTrue(interactor.isMessageLocallyAvailable(1));

        // From here the dispatcher reports message 1 as deleted on the next request.
        deleted = "[{\"id\":1}]";
        interactor.getMessagesDeleted();

        // The page is empty and the message is no longer available locally after the deleted list
        // is applied.
        assertTrue(interactor.getMessage(0).isEmpty());
        assertFalse(interactor.isMessageLocallyAvailable(1));
    }

    private static String message(long id, String title, long publishedDate) {
        // Builds a message as JSON text; the title goes in unescaped, so it must not contain
        // quotes or backslashes.
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"description\":\"<p>" + title + "</p>\""
                + ",\"published_date\":" + publishedDate + ",\"updated_date\":" + publishedDate
                + ",\"is_delete\":false,\"is_android_notif\":false}";
    }

    private static MockResponse ok(String data) {
        // Wraps the data in the envelope the client reads: http_code 200, result "OK" and the
        // payload under data.
        return new MockResponse().setBody("{\"http_code\":200,\"result\":\"OK\",\"data\":" + data + "}");
    }
}
