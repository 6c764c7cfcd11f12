/*
 * Checks that NPNoticeDialog loads the notice page from the page server URL, which after SDK start
 * is the StubServer's. The URL must carry the client id as a query parameter and the request must
 * carry it as a header. The close button must report one close result naming the notice screen and
 * the ShowNotice tag.
 */
package kr.co.callalin.toy.android.ui.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

@RunWith(RobolectricTestRunner.class)
public class NPNoticeDialogTest {

    @Test
    public void opensTheNoticePageOfThePageServerAndReportsTheClose() throws Exception {
        // Points the SDK, and with it the page server URL, at the StubServer; the assert on
        // NXToyServerURL checks this.
        StubServerTestSupport.startServerAndSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<NXToyCloseResult> closed = new ArrayList<>();
        NPNoticeDialog dialog = NPNoticeDialog.newInstance(activity);
        dialog.setCloseListener(closed::add);

        dialog.showDialog(activity, NPNoticeDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView is the first child of the dialog's container. Robolectric's shadow keeps the
        // last URL and extra headers passed to loadUrl.
        WebView webView = (WebView) dialog.webViewContainer.getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        // The idle after the click delivers the close listener call before the asserts.
        dialog.getDialog().findViewById(com.callalin.npaccount.R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StubServer.URL, NXToyServerURL.getPageServerURL());
        assertTrue(url, url.startsWith(StubServer.URL + "/notice?client_id="));
        assertTrue(headers.containsKey("x-toy-client-id"));
        assertEquals(1, closed.size());
        assertEquals("notice", closed.get(0).screenName);
        assertEquals(NXToyRequestTag.ShowNotice.getValue(), closed.get(0).requestTag);
    }
}
