/*
 * Checks GameListGV's grid: it has one cell per entry of GameDescriptionActivity.romFileNames,
 * each cell shows a name and a Download or Play label depending on whether that zip is in the
 * mupen64plus folder, a tap opens the game screen with position and game_info extras, and back
 * returns to Home.
 */
package paulscode.android.mupen64plusae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.games.horizons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import paulscode.android.mupen64plusae.view_kof.GameListClass;

@RunWith(RobolectricTestRunner.class)
public class GameListGVTest {

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsEveryGameAndWhetherItsRomIsHere() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "mupen64plus");
        folder.mkdirs();
        // Only index 2's zip exists, so only the third cell should read Play.
        new File(folder, GameDescriptionActivity.romFileNames[2]).createNewFile();
        // visible() attaches and lays out the window, which the grid needs before getChildAt
        // returns its cells.
        GridView grid = Robolectric.buildActivity(GameListGV.class).setup().visible().get().findViewById(R.id.gameGridVew);

        // One adapter item per ROM name, with nothing added and nothing skipped.
        assertEquals(GameDescriptionActivity.romFileNames.length, grid.getAdapter().getCount());
        View first = grid.getChildAt(0);
        assertEquals("Doubutsu no Mori", text(first, R.id.implimGameName));
        // Index 0 has no zip in the folder, so its label is Download.
        assertEquals("Download", text(first, R.id.stateDownloadOrplay));
        View present = grid.getChildAt(2);
        assertEquals("Body Harvest", text(present, R.id.implimGameName));
        assertEquals("Play", text(present, R.id.stateDownloadOrplay));
    }

    @Test
    public void tapOpensTheGameScreenAndBackLeadsHome() {
        GameListGV list = Robolectric.buildActivity(GameListGV.class).setup().get();
        GridView grid = list.findViewById(R.id.gameGridVew);

        // Taps the fourth cell, passing 3 as both position and id.
        grid.performItemClick(null, 3, 3);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(GameDescriptionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("position", -1));
        // The game arrives as a parcelled GameListClass under game_info.
        assertEquals("Castlevania", ((GameListClass) opened.getParcelableExtra("game_info")).getGameName());

        // Back from the list starts Home and finishes the list.
        list.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
