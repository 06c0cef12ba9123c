/*
 * Makes a product lookup fail twice, once with nothing listening and once with HTTP 500. For each
 * failure it checks the message ErrorInfoActivity shows and that an exception report is posted
 * whose body carries the expected expid. A local HttpServer that answers 500 and records each
 * decoded body serves both as the failing backend and as the report sink. errorShown points
 * IPConfig.iflashuby_ip at it only after the wait screen has started the error screen, so the
 * lookup uses the old address and the report goes to the new one.
 */
package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.StubServer;

/** An OLD request that fails: the error screen names the failure's type and reports it (collectException). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldErrorJobTest {
    /** What the server that answers 500 to everything was posted. */
    private final List<String> posts = new CopyOnWriteArrayList<>();

    @Test
    public void noAnswerAndAnswer500ShowAndReportTheirTypes() throws Exception {
        HttpServer answers500 = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answers500.createContext("/", ex -> {
            // Bodies are stored URL-decoded so the expid tag can be matched as plain text.
            posts.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        answers500.start();
        try {
            String url500 = "http://127.0.0.1:" + answers500.getAddress().getPort();
            // With the stub stopped, the current backend address refuses connections, which gives
            // the no-answer case.
            StubServer.stop(); // its port no longer answers
            assertEquals("请求失败，请稍后重试", errorShown(url500));
            // No-answer failures must report expid 10004.
            assertTrue(posts.toString(), Screens.waitUntil(() -> posts.toString().contains("<expid>10004</expid>"), 10000));
            // From here on the lookup itself goes to the server that answers 500.
            IPConfig.iflashuby_ip = url500;
            assertEquals("服务器响应异常", errorShown(url500));
            // The 500 failure must report expid 10005.
            assertTrue(posts.toString(), Screens.waitUntil(() -> posts.toString().contains("<expid>10005</expid>"), 10000));
        } finally {
            // A delay of 0 stops the server immediately, even if an assertion above failed.
            answers500.stop(0);
        }
    }

    /** Scans a code; once its lookup failed, the error screen it opens reports to reportTo. Its message. */
    private static String errorShown(String reportTo) throws Exception {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        scanner.handleDecodeForWeb("6901234500097");
        NetworkWaitActivity wait = OldScreens.next(scanner, NetworkWaitActivity.class);
        assertTrue(Screens.waitUntil(() -> shadowOf(wait).peekNextStartedActivity() != null, 10000));
        // The switch happens after the failure but before the error activity is created, so only
        // its report reaches reportTo.
        IPConfig.iflashuby_ip = reportTo;
        ErrorInfoActivity error = OldScreens.next(wait, ErrorInfoActivity.class);
        return ((TextView) error.findViewById(R.id.txt_error_info)).getText().toString();
    }
}
