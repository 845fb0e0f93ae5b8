/*
 * Drives the settings, FAQ, popup and help screens through Robolectric, each test building its
 * activity with setup(), then clicking views and reading the effects back. The effects are checked
 * in Prefs, in the shadow WebView's record of loaded URLs and back calls, or in the Intent that
 * startedActivity() hands back. Prefs outlive an activity within a test, so a second
 * SettingActivity shows whether the switches were really stored. request() supplies the
 * WebResourceRequest that the help viewer's WebViewClient is asked about.
 */
package com.brarino.se;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarino.se.common.Constants;
import com.brarino.se.common.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppCase {

    @Test
    public void settingsKeepTheirSwitchesInPrefs() {
        // These first asserts fix the starting state that the clicks below flip: telecom and push
        // checked, land unchecked.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox telecom = activity.findViewById(R.id.telecom_check);
        CheckBox push = activity.findViewById(R.id.push_option_check);
        CheckBox land = activity.findViewById(R.id.land_option_check);
        assertTrue(telecom.isChecked());
        assertTrue(push.isChecked());
        assertFalse(land.isChecked());
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.version_option_text)).getText().toString());
        assertFalse(((TextView) activity.findViewById(R.id.storage_option_text)).getText().toString().isEmpty());

        // Telecom is toggled through its row, push through its own box and land through its row,
        // so both click paths are covered.
        activity.findViewById(R.id.telecom_layout).performClick();
        push.performClick();
        activity.findViewById(R.id.land_layout).performClick();
        // a tap on the box, then on the row, toggles from what the box shows
        land.performClick();
        // Land's trace: false, true after the first row tap, false after the box tap, true after
        // this row tap, so it must end true.
        activity.findViewById(R.id.land_layout).performClick();
        // Each key is read with the default opposite to the expected value, so an assertion can
        // pass only if the click actually wrote that key.
        assertFalse(Prefs.getBoolean("telecom_check", true));
        assertFalse(Prefs.getBoolean("puch_check", true));
        assertTrue(Prefs.getBoolean("land_check", false));

        // A fresh instance has only Prefs to go on, so these checks show the boxes are filled from
        // stored values and not from the layout.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.telecom_check)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.push_option_check)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.land_option_check)).isChecked());

        activity.titlebar.getLeftButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faqShowsTheSiteAndCloses() {
        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.faq_webview);
        // The shadow records the last loadUrl call, so this shows the page is loaded as soon as
        // the activity is set up.
        assertEquals(Constants.INDEX_URL, shadowOf(webView).getLastLoadedUrl());
        activity.titlebar.getLeftButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupShowsHtmlWithLiveLinks() throws InterruptedException {
        // The extra is HTML: the bold tag leaves no text behind and the anchor becomes a URLSpan
        // over "event", giving the plain text "New event".
        Intent intent = new Intent(app, PopupActivity.class)
                .putExtra("text", "<b>New</b> <a href=\"http://event.example/\">event</a>");
        PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        CharSequence text = activity.strMessage.getText();
        assertEquals("New event", text.toString());
        assertEquals("http://event.example/", ((Spanned) text).getSpans(0, text.length(), URLSpan.class)[0].getURL());
        // Without LinkMovementMethod the span would show but a tap on it would not open the link.
        assertTrue(activity.strMessage.getMovementMethod() instanceof LinkMovementMethod);

        activity.btnGo.performClick();
        assertEquals(IntroActivity.class.getName(), startedActivity().getComponent().getClassName());
        activity.btnClose.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpViewerKeepsFileLinksInsideAndWalksBack() throws InterruptedException {
        // The help page is opened once with INSTALLATION_PATH and once without it; both load the
        // same asset page, so the extra does not change where the viewer starts.
        Intent intent = new Intent(app, WebHelpActivity.class).putExtra("INSTALLATION_PATH", "/sdcard/");
        WebHelpActivity activity = Robolectric.buildActivity(WebHelpActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals("file:///android_asset/index.htm", web.getLastLoadedUrl());
        WebHelpActivity plain = Robolectric.buildActivity(WebHelpActivity.class).setup().get();
        assertEquals("file:///android_asset/index.htm",
                shadowOf((WebView) plain.findViewById(R.id.webView)).getLastLoadedUrl());

        WebViewClient client = web.getWebViewClient();
        // Both kinds of URL return true, so the WebView never loads them by itself: a file URL is
        // loaded into the same view by the client, as the new last-loaded URL shows.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("file:///android_asset/keys.htm")));
        assertEquals("file:///android_asset/keys.htm", web.getLastLoadedUrl());
        // A web URL leaves the view on keys.htm and goes out as an ACTION_VIEW intent carrying
        // that URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://site.example/")));
        Intent view = startedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://site.example/", view.getDataString());
        assertEquals("file:///android_asset/keys.htm", web.getLastLoadedUrl());

        // With history, back calls goBack once and keeps the activity; with none, back finishes
        // it.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a main-frame GET with a gesture and null headers, so only the URL differs between the
     * calls above.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
