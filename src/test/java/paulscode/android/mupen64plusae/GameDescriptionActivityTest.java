/*
 * Robolectric tests that reach GameDescriptionActivity the way a user does, by tapping
 * GameListGV's grid, and check its text, download, play-check and navigation behaviour. Before
 * each test a local HTTP server on a free port answers only the path of romFileNames[2], with a
 * small body, and returns 404 for everything else; download tests point the screen's linksRoms at
 * it. Downloads and banner loading finish off the main thread, so idleUntil polls a condition
 * while draining the main looper.
 */
package paulscode.android.mupen64plusae;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.games.horizons.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameDescriptionActivityTest {

    /**
     * The only body the server sends; the download test compares the saved zip with it byte for
     * byte.
     */
    private static final byte[] ROM = "a rom zip".getBytes();
    /**
     * The ROM folder the screen checks and downloads into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "mupen64plus");
    private HttpServer server;

    @Before
    public void serveRoms() throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getPath() gives the decoded path, so a name with spaces still matches after the
            // downloader quotes it; any other name, such as index 4's, gets a 404.
            boolean found = exchange.getRequestURI().getPath().equals("/roms/" + GameDescriptionActivity.romFileNames[2]);
            // A length of -1 sends no body; for the found file the exact length becomes
            // Content-Length, which the downloader reports as its total.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? ROM.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(ROM);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Zero means stop at once without waiting for open exchanges.
        server.stop(0);
    }

    // Opens the game screen as the list does, by a tap on the grid
    private GameDescriptionActivity open(int position) {
        // setup() runs create, start and resume, so the grid and its click handler exist before
        // the tap.
        GameListGV list = Robolectric.buildActivity(GameListGV.class).setup().get();
        ((GridView) list.findViewById(R.id.gameGridVew)).performItemClick(null, position, position);
        // Uses the intent the list started as the new screen's launch intent, so its position and
        // game_info extras arrive as in the app.
        return Robolectric.buildActivity(GameDescriptionActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds; the sleep lets worker threads run and
        // idle() then executes the callbacks they posted to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(GameDescriptionActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String nextStarted(GameDescriptionActivity screen) {
        // Each call removes one intent from the started-activity queue, so a second call sees the
        // next one.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsItsGameAndCopiesTheRawFile() throws Exception {
        // Position 3 is the entry the grid names Castlevania.
        GameDescriptionActivity screen = open(3);

        assertEquals("Region: USA\nRevision: A", text(screen, R.id.gameDescription));
        // The banner arrives asynchronously, so the test waits for the drawable before reading the
        // button.
        idleUntil(() -> ((ImageView) screen.findViewById(R.id.gameBanner)).getDrawable() != null);
        assertEquals("Download Rom", text(screen, R.id.btnDownload));
        // The test expects opening the screen to have written a file named crossing into the ROM
        // folder.
        assertTrue(new File(folder, "crossing").exists());
    }

    @Test
    public void downloadLandsThenThePlayButtonShows() throws Exception {
        GameDescriptionActivity screen = open(2);
        // Redirects downloads to the local server; the server only serves index 2's name, so this
        // one succeeds.
        screen.linksRoms = "http://127.0.0.1:" + server.getAddress().getPort() + "/roms/";

        screen.findViewById(R.id.btnDownload).performClick();
        // A finished download makes the screen finish itself.
        idleUntil(screen::isFinishing);

        // The temp file must have been renamed to the ROM's own name with the served bytes.
        assertArrayEquals(ROM, Files.readAllBytes(new File(folder, GameDescriptionActivity.romFileNames[2]).toPath()));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        // Launching the restart intent shows the same game again, now with its zip present.
        GameDescriptionActivity again = Robolectric.buildActivity(GameDescriptionActivity.class, restart).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnStart).getVisibility());
        assertEquals("Play", text(again, R.id.btnStart));
    }

    @Test
    public void failingDownloadShowsTheFailure() throws Exception {
        // Index 4's name gets a 404 from the server, so this download fails.
        GameDescriptionActivity screen = open(4);
        screen.linksRoms = "http://127.0.0.1:" + server.getAddress().getPort() + "/roms/";

        screen.findViewById(R.id.btnDownload).performClick();

        idleUntil(() -> text(screen, R.id.progressTxt1).startsWith("Download Failed"));
        // No file may be left under the final name after a failure.
        assertFalse(new File(folder, GameDescriptionActivity.romFileNames[4]).exists());
    }

    // Plays a game whose zip is here and answers the number check, rightly or not
    private GameDescriptionActivity answerNumberCheck(boolean right) throws Exception {
        folder.mkdirs();
        // An empty file with the ROM's name is enough for the screen to take the play path.
        new File(folder, GameDescriptionActivity.romFileNames[0]).createNewFile();
        GameDescriptionActivity screen = open(0);
        screen.findViewById(R.id.btnStart).performClick();
        // The number check is the most recent dialog the Play tap opened.
        Dialog check = ShadowDialog.getLatestDialog();
        assertNotNull(check);
        // Reads the number the dialog shows; the wrong answer appends a 1, so it can never equal
        // the shown number.
        String number = ((TextView) check.findViewById(R.id.tvNumber)).getText().toString();
        ((EditText) check.findViewById(R.id.customEditText)).setText(right ? number : number + "1");
        check.findViewById(R.id.customButton).performClick();
        return screen;
    }

    @Test
    public void rightNumberOpensTheGallery() throws Exception {
        assertEquals(GalleryActivity.class.getName(), nextStarted(answerNumberCheck(true)));
    }

    @Test
    public void wrongNumberGoesBackToTheList() throws Exception {
        GameDescriptionActivity screen = answerNumberCheck(false);

        assertEquals("Wrong ! please try again .. ", ShadowToast.getTextOfLatestToast());
        // A wrong answer sends the user back to the list rather than into the gallery.
        assertEquals(GameListGV.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moreGamesBackAndUpLeadToTheList() {
        GameDescriptionActivity screen = open(1);
        screen.findViewById(R.id.btnMoreGames).performClick();
        assertEquals(GameListGV.class.getName(), nextStarted(screen));

        // Up goes to the manifest's parent, which the platform brings back
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        // Up is routed to the manifest's parent activity, which is the list.
        assertEquals(GameListGV.class.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());

        // A fresh screen keeps the back check apart from intents already queued on the first one.
        screen = open(1);
        // Back here starts the list and finishes the screen, rather than only leaving it.
        screen.onBackPressed();
        assertEquals(GameListGV.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedStoragePermissionIsTold() {
        GameDescriptionActivity screen = open(1);
        // Opening the screen asks for both storage permissions in this order.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);

        // Replies with request code 100 and both permissions denied.
        screen.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("Please accept to setup a new folder ", ShadowToast.getTextOfLatestToast());
        // The status text also tells the user that downloads cannot happen.
        assertEquals("You can't download roms , because no folder roms founds ...", text(screen, R.id.progressTxt1));
    }
}
