/*
 * Shows the home layout and opens the game grid, GameListGV, when the games button is tapped;
 * HomeTest reaches this screen through the package's launch intent.
 */
package paulscode.android.mupen64plusae;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.games.horizons.R;

// Launcher: the screen GameListGV goes back to
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        findViewById(R.id.btnGames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only fixes the target component; the start itself goes
                // through this activity, so the grid opens in this activity's task.
                startActivity(new Intent(getApplicationContext(), GameListGV.class));
            }
        });
    }
}
