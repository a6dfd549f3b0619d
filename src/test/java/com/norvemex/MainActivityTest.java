/*
 * Robolectric tests drive MainActivity through its first-run privacy dialog, the delayed page load
 * on later launches, and the rating-date bookkeeping that runs as pages finish. Two preferences
 * files carry state between the activity and the tests: "com.norvemex" holds the firstrun flag
 * that decides between the dialog and the direct launch, and "RateThisApp" holds last_rating_date.
 * Posted work runs only when the main looper is idled, so tests idle after clicks and page events
 * before asserting. The page's WebView is found as the only child of the content view, where
 * FinestWebView.show places it.
 */
package com.norvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Milliseconds in one day, the age at which a stored rating date is treated as old enough to
     * move.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Expected loaded address without its final language code; tests append "ct" or "cs".
     */
    private static final String URL = "https://www.ancient-verse-reader.example/api/?app=android&ver=1.5.0.gp&lang=";

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns null until the page is shown, because before then the first content child is not a
     * WebView; tests rely on that null to prove the dialog or the delay is still pending.
     */
    private static WebView webView(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(0) instanceof WebView ? (WebView) content.getChildAt(0) : null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Writes firstrun false so no dialog appears, then idles one second so the delayed page load
     * has run and the WebView exists.
     */
    private static MainActivity returningLaunch() {
        prefs("com.norvemex").edit().putBoolean("firstrun", false).commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle(1000);
        return activity;
    }

    /**
     * Calls the client's onPageFinished directly, count times, with the last loaded address, as a
     * real load would; the final idle runs whatever the activity posted in reply.
     */
    private static void finishPages(WebView webView, int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        }
        idle(0);
    }

    /**
     * Reads 0 when no date is stored, so tests that need absence check contains() instead.
     */
    private static long lastRatingDate() {
        return prefs("RateThisApp").getLong("last_rating_date", 0);
    }

    @Test
    public void firstLaunchShowsPrivacyDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView title = (TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.topPanel)).getChildAt(0);
        assertEquals(activity.getString(R.string.privacy_title), title.getText().toString());
        assertEquals(Gravity.CENTER, title.getGravity());
        TextView desc = (TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(activity.getText(R.string.privacy_desc).toString(), desc.getText().toString());
        assertEquals(1, ((Spanned) desc.getText()).getSpans(0, desc.length(), URLSpan.class).length);
        assertTrue(desc.getMovementMethod() instanceof LinkMovementMethod);

        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.confirm), confirm.getText().toString());
        assertEquals(activity.getString(R.string.cancel), cancel.getText().toString());
        assertEquals(100, ((ViewGroup.MarginLayoutParams) confirm.getLayoutParams()).rightMargin);
        assertEquals(100, ((ViewGroup.MarginLayoutParams) cancel.getLayoutParams()).leftMargin);
        // No page is shown while the dialog waits for an answer.
        assertNull(webView(activity));
    }

    @Test
    public void confirmStoresFirstRunAndOpensPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted so dismissal, the preference write and the page load are
        // done before asserting.
        idle(0);

        assertFalse(dialog.isShowing());
        assertFalse(prefs("com.norvemex").getBoolean("firstrun", true));
        assertEquals(URL + "ct", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void cancelFinishesAndDialogComesBack() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);

        assertTrue(activity.isFinishing());
        // Cancel must leave the flag unwritten, which is why the next launch shows a new dialog.
        assertFalse(prefs("com.norvemex").contains("firstrun"));
        Robolectric.setupActivity(MainActivity.class);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void returningLaunchOpensPageAfterOneSecond() {
        prefs("com.norvemex").edit().putBoolean("firstrun", false).commit();
        // Taken before setup so the one-second delay is measured from launch, not from when setup
        // returns.
        long start = SystemClock.uptimeMillis();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        // setting the activity up moves the clock on a little: stop 1 ms short of a second after the start
        idle(start + 999 - SystemClock.uptimeMillis());
        // Example: if setup advanced the clock 5 ms, the first idle is 994 ms, putting the clock
        // at start + 999 with no page yet; the extra 1 ms reaches start + 1000 and the page
        // appears.
        assertNull(webView(activity));
        idle(1);

        WebView webView = webView(activity);
        assertEquals(URL + "ct", shadowOf(webView).getLastLoadedUrl());
        assertEquals("中國古詩文精讀", activity.getTitle().toString());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getBuiltInZoomControls());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
        assertFalse(settings.getAllowFileAccess());
        assertTrue(settings.getAllowContentAccess());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
    }

    @Test
    public void langIsCsOnlyForCountryCn() {
        // Each pair is a resource qualifier and the expected lang code: only region CN yields
        // "cs", while TW and plain zh both yield "ct".
        String[][] cases = {{"zh-rCN", "cs"}, {"zh-rTW", "ct"}, {"zh", "ct"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // The qualifier is the assertion message so a failure names its case; each case
            // launches a fresh activity.
            assertEquals(c[0], URL + c[1], shadowOf(webView(returningLaunch())).getLastLoadedUrl());
        }
    }

    @Test
    public void thirdFinishedPageStoresRatingDateWhenAbsent() {
        WebView webView = webView(returningLaunch());
        finishPages(webView, 2);
        assertFalse(prefs("RateThisApp").contains("last_rating_date"));
        finishPages(webView, 1);
        // The stored date must be within one minute of now.
        assertTrue(Math.abs(new Date().getTime() - lastRatingDate()) < 60_000);
    }

    @Test
    public void thirdFinishedPageKeepsDateYoungerThanADay() {
        // One minute short of a day old, so the third finished page must leave it unchanged.
        long young = new Date().getTime() - DAY + 60_000;
        prefs("RateThisApp").edit().putLong("last_rating_date", young).commit();
        finishPages(webView(returningLaunch()), 3);
        assertEquals(young, lastRatingDate());
    }

    @Test
    public void onlyThirdAndSeventhFinishedPagesMoveADayOldDate() {
        // A full day old by the time pages finish, so the third page replaces it with the current
        // time, which is at least old + DAY.
        long old = new Date().getTime() - DAY;
        prefs("RateThisApp").edit().putLong("last_rating_date", old).commit();
        WebView webView = webView(returningLaunch());
        finishPages(webView, 3);
        assertTrue(lastRatingDate() >= old + DAY);

        // The same activity keeps its page count, so after resetting the date pages four to six
        // must leave it alone and only the seventh moves it again.
        prefs("RateThisApp").edit().putLong("last_rating_date", old).commit();
        finishPages(webView, 1);
        assertEquals(old, lastRatingDate());
        finishPages(webView, 2);
        assertEquals(old, lastRatingDate());
        finishPages(webView, 1);
        assertTrue(lastRatingDate() >= old + DAY);
    }
}
