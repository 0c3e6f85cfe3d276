// Stand-in for the emulator's gallery, which is not rebuilt: it lists the ROM zips in the mupen64plus folder.
package paulscode.android.mupen64plusae;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;

public class GalleryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] roms = new File(Environment.getExternalStorageDirectory(), "mupen64plus").list((dir, name) -> name.endsWith(".zip"));
        TextView list = new TextView(this);
        list.setText(roms == null ? "" : TextUtils.join("\n", roms));
        setContentView(list);
    }
}
