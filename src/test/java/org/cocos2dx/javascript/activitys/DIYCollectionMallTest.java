/*
 * Robolectric tests of the DIYCollectionMall shop screen, each run against a local GameServer on
 * server_url's port, fed from a catalogue CSV, and against the BillingClient, which pays only
 * after setPaying. open builds the activity and pumps the main looper until the server's prices
 * and id appear. Helpers then tap, scroll and move the looper's clock to check buttons, video,
 * toasts and the result the screen returns. Owned purchases live in the app's shared preferences,
 * so within a test a paid item shows as bought when the screen is reopened.
 */
package org.cocos2dx.javascript.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.android.billingclient.api.BillingClient;
import com.example.littleGame.utils.HttpUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.mystreet.mystreet.R;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import wendu.dsbridge.CompletionHandler;

@RunWith(RobolectricTestRunner.class)
public class DIYCollectionMallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Starts a new server for each test on the port the app calls; a test may stop it to get
        // network failures and call this method again to restart it.
        server = GameServer.start(Uri.parse(app.getString(R.string.server_url)).getPort(), "stubs/server/catalogue.csv");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ActivityController<DIYCollectionMall> open(int index) {
        // setup drives the activity to resumed and visible; the index extra picks the item the
        // scroll opens on.
        ActivityController<DIYCollectionMall> controller = Robolectric.buildActivity(DIYCollectionMall.class,
                new Intent(app, DIYCollectionMall.class).putExtra("index", index)).setup();
        DIYCollectionMall shop = controller.get();
        // Answers come from the network thread, so the helper waits until a $ price and a
        // non-empty id are shown.
        waitUntil(() -> shop.mall_price_label2.getText().toString().startsWith("$")
                && shop.mall_id_text.getText().length() > 0);
        return controller;
    }

    private static void waitUntil(BooleanSupplier done) {
        // Runs at most 1000 rounds of due main-looper tasks, each followed by a 10 ms sleep, about
        // 10 s in all, before the assertion fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idleFor(long millis) {
        // Advances the paused looper's clock and runs whatever falls due, with no real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean shows(DIYCollectionMall shop, int id) {
        return shop.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void scrollTo(DIYCollectionMall shop, int x) {
        shop.scrollView.scrollTo(x, 0);
        // Android tells scroll listeners when it draws, which Robolectric's window does not do.
        ReflectionHelpers.callInstanceMethod(shop.scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
        idleFor(20);
    }

    private static SimpleExoPlayer player(DIYCollectionMall shop) {
        // Reads the private player field; its isPlaying needs play, a ready state and no release.
        return ReflectionHelpers.getField(shop, "player");
    }

    /** Taps a buy or restore button and waits for the loading dialog to close and the toast to come. */
    private static String tap(DIYCollectionMall shop, int id) {
        shop.findViewById(id).performClick();
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
        idleFor(1300);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensWithIdPricesAndButtonsScrolledToTheIndexedItem() {
        // Index 0 leaves the scroll at the left; the id and prices come from the catalogue through
        // the server.
        DIYCollectionMall shop = open(0).get();
        assertEquals(0, shop.scrollView.getScrollX());
        assertEquals("100001", shop.mall_id_text.getText().toString());
        assertEquals("$4.99", shop.mall_price_label1.getText().toString());
        assertEquals("$2.99", shop.mall_price_label2.getText().toString());
        assertTrue(shows(shop, R.id.buy_btn1) && shows(shop, R.id.buy_btn2));
        assertTrue(!shows(shop, R.id.lingqu_btn1) && !shows(shop, R.id.buyover_btn1) && !shows(shop, R.id.buyover_btn2));

        DIYCollectionMall right = open(1).get();
        // Index 1 scrolls fully right, to the content width minus the viewport width.
        assertEquals(right.scrollView.getChildAt(0).getWidth() - right.scrollView.getWidth(), right.scrollView.getScrollX());
    }

    @Test
    public void videoStartsAfterThreeSecondsAndFollowsScrollAndLeaving() {
        ActivityController<DIYCollectionMall> controller = open(0);
        DIYCollectionMall shop = controller.get();
        // Away from x 0 nothing plays, even after 5 s; back at 0, playback starts between 2.5 and
        // 3.5 s later and bigItem_img1 hides.
        scrollTo(shop, 320);
        idleFor(5000);
        assertTrue(!player(shop).isPlaying() && shows(shop, R.id.bigItem_img1));
        scrollTo(shop, 0);
        idleFor(2500);
        assertTrue(!player(shop).isPlaying());
        idleFor(1000);
        assertTrue(player(shop).isPlaying() && !shows(shop, R.id.bigItem_img1));
        // Once the video has started, scrolling away stops it at once and scrolling back restarts
        // it with no new wait.
        scrollTo(shop, 320);
        assertTrue(!player(shop).isPlaying());
        scrollTo(shop, 0);
        assertTrue(player(shop).isPlaying());

        // Pause stops the video and shows bigItem_img1; resume restarts it at once, since no time
        // is idled.
        controller.pause();
        assertTrue(!player(shop).isPlaying() && shows(shop, R.id.bigItem_img1));
        controller.resume();
        assertTrue(player(shop).isPlaying() && !shows(shop, R.id.bigItem_img1));
    }

    @Test
    public void soundButtonMutesAndRestoresTheClip() {
        DIYCollectionMall shop = open(0).get();
        // Each click toggles the volume between 0 and 1 and swaps the button's drawable.
        shop.audioBtn.performClick();
        assertEquals(0f, player(shop).getVolume(), 0f);
        assertEquals(R.drawable.img1702964970721, shadowOf(shop.audioBtn.getDrawable()).getCreatedFromResId());
        shop.audioBtn.performClick();
        assertEquals(1f, player(shop).getVolume(), 0f);
        assertEquals(R.drawable.img1702964970722, shadowOf(shop.audioBtn.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void buyOnTheUnpaidStoreSaysSoAndKeepsTheButtons() {
        DIYCollectionMall shop = open(0).get();
        // The toast shows the store's debug message for the cancelled flow.
        assertEquals("Purchase cancelled: no payment was made.", tap(shop, R.id.buy_btn1));
        // buyBtnLayout1 has no click listener right after the result and has one again after 1 s
        // of looper time.
        assertTrue(!shop.buyBtnLayout1.hasOnClickListeners());
        idleFor(1000);
        assertTrue(shop.buyBtnLayout1.hasOnClickListeners());
        assertTrue(shows(shop, R.id.buy_btn1) && !shows(shop, R.id.lingqu_btn1));
    }

    @Test
    public void claimOfAPaidCollectionClosesWithResultAndShowsBoughtNextTime() {
        // For the rest of this test, the store answers OK with a new token for every purchase.
        BillingClient.setPaying(app, true);
        DIYCollectionMall shop = open(0).get();
        // The server accepts the known product, and the follow-up login marks its sub game as
        // bought, so lingqu_btn1 shows.
        assertEquals("Purchase success!", tap(shop, R.id.buy_btn1));
        assertTrue(shows(shop, R.id.lingqu_btn1) && !shows(shop, R.id.buy_btn1) && !shows(shop, R.id.buyover_btn1));

        shop.getBtnLayout1.performClick();
        // Claiming returns result code 1542 with the sub game id as the index extra, and closes
        // the screen.
        assertEquals(1542, shadowOf(shop).getResultCode());
        assertEquals("wedding", shadowOf(shop).getResultIntent().getStringExtra("index"));
        assertTrue(shop.isFinishing());

        // Reopening shows item 1 as already bought while item 2 is still for sale.
        DIYCollectionMall again = open(0).get();
        assertTrue(shows(again, R.id.buyover_btn1) && !shows(again, R.id.lingqu_btn1) && !shows(again, R.id.buy_btn1));
        assertTrue(shows(again, R.id.buy_btn2));
    }

    @Test
    public void restoreSendsWhatTheStoreOwnsAndRedrawsTheButtons() throws IOException {
        BillingClient.setPaying(app, true);
        DIYCollectionMall shop = open(0).get();
        // With the server down, the store still charges and records the purchase, but the purchase
        // call fails with "Network fail!" and buy_btn2 stays.
        server.stop(0);
        assertEquals("Network fail!", tap(shop, R.id.buy_btn2));
        assertTrue(shows(shop, R.id.buy_btn2));
        startServer();

        // Restore sends what the store owns, including that charge, so item 2 turns claimable once
        // the answer is drawn.
        assertEquals("Restore purchase data success!", tap(shop, R.id.rebuy_text));
        waitUntil(() -> shows(shop, R.id.lingqu_btn2));
        assertTrue(!shows(shop, R.id.buy_btn2));
    }

    @Test
    public void restoreFailsWithNothingOwnedOrNoServer() {
        DIYCollectionMall shop = open(0).get();
        // Without setPaying nothing is owned, so the server answers with the fail text; both
        // retset_buy_button and rebuy_text start a restore.
        assertEquals("Restore purchase data fail!", tap(shop, R.id.retset_buy_button));
        server.stop(0);
        assertEquals("Network fail!", tap(shop, R.id.rebuy_text));
    }

    @Test
    public void serverRefusesAPaidPurchaseOfAnUnknownProduct() {
        BillingClient.setPaying(app, true);
        DIYCollectionMall shop = open(0).get();
        String[] text = new String[1];
        // Calls HttpUtils directly with a product the catalogue lacks: the paid store flow
        // succeeds, and the server's refusal msg comes back as the text.
        HttpUtils.payLogic_other_google("{\"product_id\":\"nosuchweek\",\"sub_game_id\":\"wedding\"}",
                new CompletionHandler<String>() {
                    @Override
                    public void complete(String retValue) {
                        text[0] = retValue;
                    }

                    @Override
                    public void complete() {
                    }

                    @Override
                    public void setProgressData(String value) {
                    }
                }, shop);
        // complete runs on the main thread after the network answer, so the looper must be pumped.
        waitUntil(() -> text[0] != null);
        assertEquals("Purchase refused: unknown product or no purchase token.", text[0]);
    }

    @Test
    public void backPlaysPressAndReleaseThenClosesWithResult() {
        DIYCollectionMall shop = open(0).get();
        View back = shop.findViewById(R.id.bigheji_back);
        // Down starts a press animation and up replaces it; the result and the finish follow
        // within 20 ms.
        back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Animation press = back.getAnimation();
        assertNotNull(press);
        back.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNotSame(press, back.getAnimation());
        idleFor(20);
        assertEquals(1542, shadowOf(shop).getResultCode());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void idPanelOpensClosesAndCopiesTheId() {
        DIYCollectionMall shop = open(0).get();
        View idBtn = shop.findViewById(R.id.idBtn);
        // A click opens mall_id_layout to scale 1 within 300 ms, and it closes by itself 3 s
        // later.
        idBtn.performClick();
        idleFor(300);
        assertEquals(1f, shop.mall_id_layout.getScaleX(), 0f);
        idleFor(3000);
        assertEquals(0f, shop.mall_id_layout.getScaleX(), 0f);

        idBtn.performClick();
        idleFor(300);
        // A click while the panel is open starts closing it; 300 ms in, the scale is 0.08.
        idBtn.performClick();
        idleFor(300);
        assertEquals(0.08f, shop.mall_id_layout.getScaleX(), 0.001f);

        idBtn.performClick();
        idleFor(300);
        // A touch on the scroll view also closes the open panel.
        shop.scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(300);
        assertEquals(0f, shop.mall_id_layout.getScaleX(), 0f);

        shop.findViewById(R.id.idTextBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast());
    }
}
