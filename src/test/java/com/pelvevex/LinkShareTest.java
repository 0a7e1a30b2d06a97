/*
 * Drives the app in Robolectric against a local HTTP server to check link previews on notes, the
 * web page opened from a preview chip, and which of the app's activities take the texts, files and
 * media that other apps send or open. A fresh server is started in serve and stopped in stop for
 * each test, and it records each requested URI in asked. waitFor conditions combine that list with
 * read, which looks for the stored preview pref. The write and open helpers create and reopen
 * notes through the real screens, and resolve finds the activity an intent reaches inside the
 * app's own package.
 */
package com.pelvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.DetailActivity;
import com.pelvevex.main.ImageActivity;
import com.pelvevex.main.MainActivity;
import com.pelvevex.main.MusicActivity;
import com.pelvevex.main.R;
import com.pelvevex.main.VideoActivity;
import com.pelvevex.main.WebviewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Link previews on notes, opening a link, and what other apps share or open with the app. */
public class LinkShareTest extends AppTest {

    /**
     * Bound to port 0, so each test gets a free port from the system.
     */
    private HttpServer server;
    private String host;
    /**
     * Filled by the server's handler thread while the test thread polls it in waitFor, so it needs
     * a list that is safe to read during writes.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    /** A web server on localhost: /page has a title, /blank has none, anything else is 404. */
    @Before
    public void serve() throws Exception {
        // Backlog 0 leaves the queue length at the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Recorded before the response is chosen, so requests that get a 404 are counted too;
            // a 404 stores no preview, so this list is the only sign that /gone was fetched.
            asked.add(exchange.getRequestURI().toString());
            String path = exchange.getRequestURI().getPath();
            // getPath drops any query, so "/page?x=1" is still served the titled page.
            String html = path.equals("/page") ? "<html><head><title>Hello page</title></head></html>"
                    : path.equals("/blank") ? "<html><body>No title here</body></html>" : null;
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            byte[] body = html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body with the 404, so the empty array written next adds
            // nothing; 200 replies declare their exact byte count.
            exchange.sendResponseHeaders(html == null ? 404 : 200, html == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange so the preview fetch gets a complete response.
            exchange.close();
        });
        server.start();
        host = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Waits zero seconds for open exchanges, so a fetch still running cannot delay the end of
        // the test.
        server.stop(0);
    }

    @Test
    public void aLinkShowsAsAChipThenWithItsPageTitle() throws Exception {
        MainActivity main = write("Read http://" + host + "/page");
        // Before the fetch finishes, the card's attachment row shows the bare link without its
        // scheme.
        assertEquals(host + "/page", screen(main.findViewById(R.id.rvAttachFile)));

        // The preview is fetched in the background; the note is opened only after its pref is
        // stored, so the chip shows the page title.
        waitFor(() -> read("http://" + host + "/page"));
        assertEquals("Hello page", screen(open(main).findViewById(R.id.rvWeb)));
    }

    @Test
    public void tappingAChipOpensThePageAndBackGoesBack() throws Exception {
        DetailActivity page = open(write("Read http://" + host + "/page"));
        click(page.findViewById(R.id.rvWeb).findViewById(R.id.cvMain));
        // Robolectric records the start without running it, so the web page is built from the
        // Intent that next takes from the note page.
        ActivityController<WebviewActivity> web = Robolectric.buildActivity(WebviewActivity.class, next(page)).setup();
        WebView view = web.get().findViewById(R.id.wvMain);
        assertEquals("http://" + host + "/page", shadowOf(view).getLastLoadedUrl());

        // Two history entries let the WebView go back once: the first back goes to /page and keeps
        // the activity open, the second has nowhere to go and finishes it.
        shadowOf(view).pushEntryToHistory("http://" + host + "/page");
        shadowOf(view).pushEntryToHistory("http://" + host + "/next");
        web.get().onBackPressed();
        assertEquals("http://" + host + "/page", view.getUrl());
        assertFalse(web.get().isFinishing());
        web.get().onBackPressed();
        assertTrue(web.get().isFinishing());
    }

    @Test
    public void textSharedFromAnotherAppBecomesANote() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Buy milk");
        send.migrateExtraStreamToClipData(RuntimeEnvironment.getApplication()); // as Android does on startActivity
        // Resolving to DetailActivity shows that the app declares a filter for plain-text sends.
        assertEquals(DetailActivity.class.getName(), resolve(send));

        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, send).setup().get();
        assertTrue(screen(page).contains("Buy milk"));
        // Runs main-looper work posted up to one second ahead before the save button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(page.findViewById(R.id.imgGDOK));
        // Saving a shared note moves on to the main screen, which is then built to check that the
        // text was stored.
        Intent home = next(page);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen(Robolectric.buildActivity(MainActivity.class, home).setup().get()).contains("Buy milk"));
    }

    /** /blank is read but has no title, /gone cannot be read: every link keeps a chip. */
    @Test
    public void pagesWithoutTitleOrUnreadableKeepTheirChips() throws Exception {
        // Three links in one note, separated by spaces.
        MainActivity main = write("http://" + host + "/blank http://" + host + "/page http://" + host + "/gone");
        waitFor(() -> asked.contains("/gone") && read("http://" + host + "/blank") && read("http://" + host + "/page"));
        // /page shows its title and /gone keeps its bare host and path.
        assertEquals("Hello page\n" + host + "/gone", screen(open(main).findViewById(R.id.rvWeb)));
    }

    @Test
    public void aSharedFileIsAttachedAndAMissingOneRefused() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/report.pdf");
        file.getParentFile().mkdirs();
        // The file really exists under external storage, while the shared URI is a content URI of
        // another app that ends in the same relative path.
        Files.write(file.toPath(), "%PDF".getBytes());
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.other.files/external/Download/report.pdf"));
        assertEquals(DetailActivity.class.getName(), resolve(send));
        assertTrue(screen(Robolectric.buildActivity(DetailActivity.class, send).setup().get()).contains("report.pdf"));

        // gone.txt is never created, so opening it must be refused with a toast and the page must
        // finish.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(file.getParent(), "gone.txt")), "text/plain");
        assertEquals(DetailActivity.class.getName(), resolve(view));
        Activity refused = Robolectric.buildActivity(DetailActivity.class, view).setup().get();
        assertEquals("Can't open this file", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void mediaFilesOpenInTheirPlayersAndMissingOnesAreRefused() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent image = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/png");
        assertEquals(ImageActivity.class.getName(), resolve(image));
        // clip.mp4 is never written; only the resolved activity is checked and no player is built.
        Intent clip = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(photo.getParent(), "clip.mp4")), "video/mp4");
        assertEquals(VideoActivity.class.getName(), resolve(clip));
        Activity viewer = Robolectric.buildActivity(ImageActivity.class, image).setup().get();
        // With a single image, the viewer's whole visible text is the counter "1/1".
        assertEquals("1/1", screen(viewer));
        assertFalse(viewer.isFinishing());

        // gone.mp3 is never created, so the music player must refuse it and finish.
        Intent song = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(photo.getParent(), "gone.mp3")), "audio/mpeg");
        assertEquals(MusicActivity.class.getName(), resolve(song));
        Activity player = Robolectric.buildActivity(MusicActivity.class, song).setup().get();
        assertEquals("Can't play this song", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    /** Launches the app, writes a new note holding text, saves it and returns to the main screen. */
    private static MainActivity write(String text) throws Exception {
        ActivityController<MainActivity> main = launch();
        click(main.get().findViewById(R.id.imgAdd));
        ActivityController<DetailActivity> page = Robolectric.buildActivity(DetailActivity.class, next(main.get()));
        // The main screen is paused and stopped before the note page is set up, in the order
        // Android uses when a new activity covers the old one.
        main.pause().stop();
        page.setup();
        ((EditText) page.get().findViewById(R.id.etContent)).setText(text);
        click(page.get().findViewById(R.id.imgGDOK));
        page.pause().stop().destroy();
        // Restarting and resuming main lets it reload its list with the saved note before the
        // idle.
        main.restart().resume();
        idle();
        return main.get();
    }

    /** Opens the first note of the main screen. */
    private static DetailActivity open(MainActivity main) {
        // findViewById returns the first match in the tree, which is the first card's row.
        click(main.findViewById(R.id.rlGM));
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, next(main)).setup().get();
        idle();
        return page;
    }

    /** Lets the background previews answer: idles until done holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s; each round idles the main looper so callbacks
        // posted by the background fetch can run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        // Checks again after the loop, so a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }

    /** Whether the preview of url has been stored (pref "WEB" + url). */
    private static boolean read(String url) {
        // An empty stored value counts as no preview yet.
        return !Utils.getStringPref(RuntimeEnvironment.getApplication(), "WEB" + url).isEmpty();
    }

    private static String resolve(Intent intent) {
        // Limiting the copy to the app's package keeps other installed handlers out of the match.
        Intent ours = new Intent(intent).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ours, 0).activityInfo.name;
    }
}
