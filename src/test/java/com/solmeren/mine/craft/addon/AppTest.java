/*
 * Drives the app's screens under Robolectric, on data that each test stores in preferences first.
 * A MockWebServer listens on the local port that the stored mod urls name. Start.await and
 * Start.next step the main looper and open each started activity in turn, so a test follows the
 * app screen by screen and checks what gets stored or started.
 */
package com.solmeren.mine.craft.addon;

import static com.solmeren.mine.craft.addon.Start.await;
import static com.solmeren.mine.craft.addon.Start.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;
import com.explorestack.consent.Consent;
import com.explorestack.consent.ConsentManager;
import com.google.gson.Gson;
import com.solmeren.mine.craft.addon.activity.GuideActivity;
import com.solmeren.mine.craft.addon.activity.LoadActivity;
import com.solmeren.mine.craft.addon.activity.MainActivity;
import com.solmeren.mine.craft.addon.activity.ModActivity;
import com.solmeren.mine.craft.addon.activity.ModLoadActivity;
import com.solmeren.mine.craft.addon.activity.MoreActivity;
import com.solmeren.mine.craft.addon.activity.PpActivity;
import com.solmeren.mine.craft.addon.model.Data;
import com.solmeren.mine.craft.addon.preferences.DataPreferences;
import com.solmeren.mine.craft.addon.preferences.GdprPreferences;
import com.solmeren.mine.craft.addon.preferences.ThisModIdPreferences;
import com.solmeren.mine.craft.addon.service.DownloadService;
import com.yandex.metrica.YandexMetrica;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's jobs in their order, each on data that the test stores itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The JSON is written with single quotes, which the replace turns into double quotes. It holds
     * mods A and B, one other app x.y, an ad key and a 300 ms loading delay.
     */
    private static final String DATA = ("{'config': {'appmetrica': {'key': ''}, 'appodeal': {'key': 'k'}, 'loadingDuration': 300}, 'mods': ["
            + "{'title': 'A', 'description': 'a', 'thumbnail': {'url': 'a.png'}, 'file': {'url': 'http://127.0.0.1:8080/a.mcaddon'}}, "
            + "{'title': 'B', 'description': 'b', 'thumbnail': {'url': 'b.png'}, 'file': {'url': 'http://127.0.0.1:8080/b.mcaddon'}}], "
            + "'more': [{'title': 'X', 'packageName': 'x.y', 'icon': {'url': 'x.png'}}]}").replace('\'', '"');

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void store() {
        store(DATA);
    }

    private void store(String data) {
        DataPreferences.setServerData(app, new Gson().fromJson(data, Data.class));
    }

    /**
     * Responses are queued before the start, so the very first request finds them; MockWebServer
     * answers them in queue order.
     */
    private void serve(MockResponse... responses) throws Exception {
        for (MockResponse response : responses) {
            server.enqueue(response);
        }
        server.start(InetAddress.getByName("127.0.0.1"), 8080);
    }

    private <T extends Activity> T setup(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /**
     * Waits for the next started intent and returns its data uri, such as a store page link.
     */
    private String started() throws Exception {
        return await(shadowOf(app)::getNextStartedActivity).getDataString();
    }

    private void download() {
        // Robolectric only records started services, so this builds DownloadService from the last
        // recorded intent and runs one start command by hand.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void close() throws Exception {
        server.shutdown();
        // Sets the consent form back to not shown with no status, so one test's setting does not
        // carry into the next.
        ConsentManager.showForm(false, null);
    }

    @Test
    public void loadStoresTheDataAndRetriesAfterAnError() throws Exception {
        // The first request fails with 500 and the retry gets the data with mod A renamed, so the
        // stored title proves that the second response was stored.
        serve(new MockResponse().setResponseCode(500), new MockResponse().setBody(DATA.replace("\"A\"", "\"Loaded\"")));
        setup(LoadActivity.class);
        final AlertDialog dialog = (AlertDialog) await(ShadowDialog::getLatestDialog);
        // The error dialog cannot be cancelled, and its positive button retries.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next() instanceof PpActivity);
        assertEquals("Loaded", DataPreferences.getData(app).getMods().get(0).getTitle());
        // takeRequest yields the first request, the one answered with 500, which must carry the
        // package name in X-BUNDLE.
        assertEquals(app.getPackageName(), server.takeRequest().getHeader("X-BUNDLE"));
    }

    @Test
    public void failedConsentStoresNonPersonalisedAndOpensMainAfterTheDelay() throws Exception {
        // True is stored first, so reading false at the end shows that the failed consent wrote
        // it.
        GdprPreferences.setIsPersonalize(app, true);
        final long start = System.currentTimeMillis();
        setup(PpActivity.class);
        assertTrue(next() instanceof MainActivity);
        // 300 is the stored loadingDuration in milliseconds.
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertFalse(GdprPreferences.isPersonalize(app));
        // A second PpActivity is destroyed at once, then the test waits past the 300 ms delay: no
        // activity may start afterwards.
        Robolectric.buildActivity(PpActivity.class).setup().destroy();
        Thread.sleep(400);
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void consentFormClosedAsPersonalizedStoresPersonalised() throws Exception {
        // Makes the consent form close with the personalised status.
        ConsentManager.showForm(true, Consent.Status.PERSONALIZED);
        setup(PpActivity.class);
        assertTrue(next() instanceof MainActivity);
        assertTrue(GdprPreferences.isPersonalize(app));
    }

    @Test
    public void loadedInterstitialOpensMainOnlyWhenClosed() throws Exception {
        // Marks an interstitial as loaded; the await then waits until showing it has cleared that
        // flag.
        Appodeal.setLoaded(Appodeal.INTERSTITIAL);
        setup(PpActivity.class);
        await(() -> Appodeal.isLoaded(Appodeal.INTERSTITIAL) ? null : "shown");
        // MainActivity must not start while the ad is up; closing the ad starts it.
        assertNull(shadowOf(app).getNextStartedActivity());
        Appodeal.closeInterstitial();
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void mainListsTheModsAndOpensTheTappedOne() throws Exception {
        final RecyclerView rv = setup(MainActivity.class).findViewById(R.id.rv);
        assertEquals(2, rv.getChildCount());
        assertEquals("A", ((TextView) rv.getChildAt(0).findViewById(R.id.title)).getText().toString());
        rv.getChildAt(1).performClick();
        // Tapping the second row stores id 1, its position, and the next screen shows mod B's
        // title and description.
        assertEquals(1, ThisModIdPreferences.getThisModId(app));
        final Activity mod = next();
        assertEquals("B", ((Toolbar) mod.findViewById(R.id.tb)).getTitle());
        assertEquals("b", text(mod, R.id.description));
    }

    @Test
    public void mainToolbarOpensGuideAndMore() throws Exception {
        final MenuBuilder menu = (MenuBuilder) ((Toolbar) setup(MainActivity.class).findViewById(R.id.tb)).getMenu();
        // Items 0 and 1 are the guide and more actions, in the order initToolbar adds them.
        menu.performItemAction(menu.getItem(0), 0);
        assertTrue(next() instanceof GuideActivity);
        menu.performItemAction(menu.getItem(1), 0);
        assertTrue(next() instanceof MoreActivity);
    }

    @Test
    public void downloadWithTheGameAndThePermissionOpensModLoad() throws Exception {
        // Installs the game's package and grants storage writing, so the download button leads to
        // ModLoadActivity.
        shadowOf(app.getPackageManager()).addPackage("com.mojang.minecraftpe");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setup(ModActivity.class).findViewById(R.id.btn_download).performClick();
        assertTrue(next() instanceof ModLoadActivity);
    }

    @Test
    public void downloadWithoutTheGameOffersItsStorePage() throws Exception {
        setup(ModActivity.class).findViewById(R.id.btn_download).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no game installed, the dialog's positive button opens the game's store page through
        // the market scheme.
        assertEquals("market://details?id=com.mojang.minecraftpe", started());
    }

    @Test
    public void modLoadShowsTheProgressThenLeadsThroughTheGuideToFinish() throws Exception {
        // 40000 zero bytes go out 8192 at a time every 100 ms, so the button has time to show a
        // partial percent, such as 20% after the first chunk.
        serve(new MockResponse().setBody(new Buffer().write(new byte[40000])).throttleBody(8192, 100, TimeUnit.MILLISECONDS));
        final Activity load = setup(ModLoadActivity.class);
        download();
        // The pattern accepts 1% to 99%, so only a progress report between start and end passes.
        await(() -> text(load, R.id.btn).matches("Downloading [1-9]\\d?%") ? true : null);
        await(() -> load.findViewById(R.id.btn).isEnabled() ? true : null);
        assertEquals(app.getString(R.string.activity_mod_guide), text(load, R.id.btn));
        assertEquals(app.getString(R.string.activity_att_2_subtitle), text(load, R.id.tv_att_subtitle));
        // A length of 40000 proves the whole body reached the path that getFile names.
        assertEquals(40000, DownloadService.getFile("http://127.0.0.1:8080/a.mcaddon").length());
        load.findViewById(R.id.btn).performClick();
        next().findViewById(R.id.btn).performClick();
        final Activity finish = next();
        // After the guide screen's button, the finish screen starts first and the game intent
        // follows: a content uri aimed at the game's package.
        final Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mojang.minecraftpe", game.getPackage());
        assertEquals("content", game.getData().getScheme());
        finish.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), started());
        finish.findViewById(R.id.btn_more).performClick();
        assertTrue(next() instanceof MoreActivity);
        finish.findViewById(R.id.btn_main).performClick();
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void failedDownloadShowsRepeatAndClose() throws Exception {
        // A 404 makes the service report STATUS_ERROR, and the screen offers repeat and close.
        serve(new MockResponse().setResponseCode(404));
        setup(ModLoadActivity.class);
        download();
        final AlertDialog dialog = (AlertDialog) await(ShadowDialog::getLatestDialog);
        assertEquals(app.getString(R.string.dialog_install_err_repeat), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(app.getString(R.string.dialog_install_err_close), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void moreOpensTheStorePageOfTheTappedApp() throws Exception {
        ((RecyclerView) setup(MoreActivity.class).findViewById(R.id.rv)).getChildAt(0).performClick();
        // x.y is the package of the only stored other app.
        assertEquals("market://details?id=x.y", started());
    }

    @Test
    public void guideShowsBothTextsWithTheirLineBreaks() {
        final Activity guide = setup(GuideActivity.class);
        assertEquals(app.getString(R.string.activity_help_maps_text), text(guide, R.id.tv_help_maps_text));
        assertEquals(app.getString(R.string.activity_help_mods_text), text(guide, R.id.tv_help_mods_text));
    }

    @Test
    public void analyticsIsActivatedOnlyWithAKey() {
        final GuideActivity activity = setup(GuideActivity.class);
        // Before initAppmetrica runs with a key, reporting an event throws. After a key-shaped
        // value is stored and initAppmetrica is called, the same report must pass.
        assertThrows(Exception.class, () -> YandexMetrica.reportEvent("test"));
        store(DATA.replace("\"key\": \"\"", "\"key\": \"11111111-2222-3333-4444-555555555555\""));
        activity.initAppmetrica();
        YandexMetrica.reportEvent("test");
    }
}
