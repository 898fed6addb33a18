/*
 * Tests MainActivity's network-dependent behaviour against a FeedServer that is started before
 * each test and stopped after it. open() sets the feed and the activity's feedUrl before setup
 * and, only when online, waits for the feed to be answered. goOffline makes ConnectionDetector
 * report no network for every activity opened after it. The tests use Robolectric's shadows to
 * reach the toolbar menu, dialogs, started Intents and the appList the activity fills from the
 * feed.
 */
package com.midevex.candle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    private FeedServer server;
    private MainActivity activity;

    @Before
    public void serveTheFeed() throws Exception {
        server = new FeedServer();
    }

    @After
    public void stopTheFeed() {
        server.stop();
    }

    private void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // Lasts for the rest of the test, because Robolectric resets the network between tests.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void open(String feed) throws InterruptedException {
        server.feed = feed;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set on the activity before setup() so the request made during the lifecycle goes to this
        // server.
        controller.get().feedUrl = server.url("/apps.xml");
        activity = controller.setup().get();
        // Offline the activity asks for no feed
        if (new ConnectionDetector(activity).isConnectingToInternet()) {
            // Offline, waiting would only spin out awaitAnswer's full five and a half seconds.
            server.awaitAnswer();
        }
    }

    private void clickMenu(int id) {
        // Idling on both sides lets pending main-thread work settle before the menu action and
        // lets its dialog or Intent appear after it.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStartedUrl() {
        // getNextStartedActivity removes the Intent it returns, so two calls in a row read two
        // different starts.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    private View inDialog(int id) {
        // Searches whichever dialog was shown last, so it must be called while the dialog under
        // test is the latest one.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void helpExplainsTheControls() throws Exception {
        open(server.apps(0));
        clickMenu(R.id.help);

        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) help.findViewById(android.R.id.message)).getText().toString().startsWith("->Long Click on candle"));
        // The neutral button has to dismiss the help dialog by itself.
        help.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(help.isShowing());
    }

    @Test
    public void moreAppsAndRateOpenTheStore() throws Exception {
        open(server.apps(0));
        clickMenu(R.id.moreapps);
        // Both store links are fixed: a publisher search and the details page for the app's own
        // package name.
        assertEquals("market://search?q=pub:Example+Studio", nextStartedUrl());
        clickMenu(R.id.like);
        assertEquals("market://details?id=com.midevex.candle", nextStartedUrl());
    }

    @Test
    public void offlineMenuShowsTheNoInternetDialogInstead() throws Exception {
        goOffline();
        open(server.apps(0));
        // Both items open the same custom dialog; it is closed with btn_cancel for like and with
        // btn_exit for moreapps, and either button must dismiss it.
        for (int id : new int[]{R.id.moreapps, R.id.like}) {
            clickMenu(id);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Sorry No Internet Connection, Please try again later", ((TextView) inDialog(R.id.txt_title)).getText());
            inDialog(id == R.id.like ? R.id.btn_cancel : R.id.btn_exit).performClick();
            assertFalse(dialog.isShowing());
        }
        // Neither item started any activity while offline.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void feedIsParsedIntoAppList() throws Exception {
        open(server.apps(4));

        // apps(4) lists entries 1 to 4 in order, so index 3 holds App 4 with its own store URL and
        // image URL.
        assertEquals(4, activity.appList.size());
        AppItem fourth = activity.appList.get(3);
        assertEquals("App 4", fourth.getAppName());
        assertEquals("https://apps.example/4", fourth.getAppUrl());
        assertEquals(server.url("/image4.png"), fourth.getImgUrl());
    }

    @Test
    public void backShowsFourAppsThenCancelOrExit() throws Exception {
        open(server.apps(5));
        // With at least four apps in the list, back shows a dialog instead of closing.
        activity.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("App 1", ((TextView) inDialog(R.id.firstText)).getText());
        // Only the first four of the five apps are shown.
        assertEquals("App 4", ((TextView) inDialog(R.id.fourthText)).getText());
        // No further feed request follows, so this waits out the whole five and a half seconds,
        // which gives the dialog's image requests time to get their 404s.
        server.awaitAnswer();
        ImageView third = (ImageView) inDialog(R.id.thirdImage);
        // Because the image is not found, the third slot keeps the ic_stub placeholder.
        assertEquals(R.drawable.ic_stub, shadowOf(third.getDrawable()).getCreatedFromResId());
        third.performClick();
        assertEquals("https://apps.example/3", nextStartedUrl());
        // Cancel only dismisses the dialog, and the activity keeps running.
        inDialog(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Exit both dismisses the dialog and finishes the activity.
        activity.onBackPressed();
        inDialog(R.id.exitImage).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheAppWithFewerThanFourAppsOrABrokenOrUnreachableFeed() throws Exception {
        // Three apps are fewer than four, so back finishes at once.
        open(server.apps(3));
        assertEquals(3, activity.appList.size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Removing the first entry's image tag leaves the list empty rather than with three apps,
        // so one bad entry discards the whole feed.
        open(server.apps(4).replaceFirst("<image>[^<]*</image>", ""));
        assertEquals(0, activity.appList.size());
        // With the server stopped, the connection fails and awaitAnswer waits out its full time;
        // the list again stays empty.
        server.stop();
        open(server.apps(4));
        assertEquals(0, activity.appList.size());
        activity.onBackPressed();
        // No dialog was ever shown in this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerIsShownOnlyOnline() throws Exception {
        open(server.apps(0));
        // Online, the banner frame holds an AdView (here the stub) as its first child, and its
        // container is visible.
        assertTrue(((FrameLayout) activity.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_lay).getVisibility());

        goOffline();
        open(server.apps(0));
        // Offline, no AdView is added and the container is removed from the layout.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.banner)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_lay).getVisibility());
    }
}
