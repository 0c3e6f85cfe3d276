/*
 * Shows one game's banner and description lines, then either downloads that game's zipped ROM into
 * the mupen64plus folder on external storage or, once the file is there, offers a Play button.
 * onCreate reads the list position and the GameListClass extra, uses the position to pick a file
 * name from romFileNames, and checkRoms decides which widgets are visible. Download goes through
 * downloadProcess to downloadGame, whose PRDownloader callbacks drive the progress bar and, on
 * completion, relaunch this activity so checkRoms runs again. Play first tries to show a loaded
 * interstitial, and either its dismissal or its absence leads to the number-entry dialog, whose
 * correct answer hands off to ActivityHelper.startGalleryActivity.
 */
package paulscode.android.mupen64plusae;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.games.horizons.R;
import com.marcoscg.popupsheet.DialogSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import paulscode.android.mupen64plusae.view_kof.GameListClass;

public class GameDescriptionActivity extends AppCompatActivity {

    // Preferences
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Index into romFileNames, written from the "position" extra in every onCreate; being static
     * it holds whatever the most recent instance wrote.
     */
    static int gamePosition;

    /**
     * Created once per activity and filled by showDialogueVerifHumain each time Play leads to it.
     */
    DialogSheet dlgHumainVerif;

    GameListClass romInformation;
    /**
     * The ROM file name is appended with no separator, so this base must keep its trailing slash.
     */
    String linksRoms = "http://downloads.example/N64/kingn64v1/";


    /**
     * Used both as the download target by downloadGame and as the lookup folder by checkRoms, so
     * the two always agree on where a ROM lives.
     */
    String romFolder = "mupen64plus";

    /**
     * Indexed by the grid position passed from GameListGV, so the order here must match the order
     * of game entries in that list; valid positions are 0 to 12, and any other makes
     * romFileNames[gamePosition] throw in onCreate.
     */
    public static String romFileNames[] = {
            "Doubutsu no Mori (Japan).zip",
            "Aidyn Chronicles - The First Mage (Europe).zip",
            "Body Harvest (USA).zip",
            "Castlevania (USA) (Rev A).zip",
            "Fighters Destiny (USA).zip",
            "Destruction Derby 64 (USA).zip",
            "Duke Nukem 64 (France).zip",
            "Gauntlet Legends (USA).zip",
            "Lylat Wars (Europe) (En,Fr,De).zip",
            "Wave Race 64 (Europe) (En,De).zip",
            "Shadow Man (France).zip",
            "Pokemon Stadium 2 (USA).zip",
            "Hot Wheels - Turbo Racing (USA).zip"
    };
    ProgressBar mProgress1;
    TextView mProgress1Txt;
    Button btnDownload, btnStart,moreGames;
    private SharedPreferences opt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Audience Network
        AudienceNetworkAds.initialize(this);
        preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = preferences.edit();

        Intent b = getIntent();
        Bundle extras = b.getExtras();
        // Callers must send an int "position" extra alongside the game object.
        gamePosition = extras.getInt("position");
        romInformation = b.getParcelableExtra("game_info");
        // Without a game object the activity closes before setContentView, so none of the setup
        // below runs and interstitialAd stays null.
        if (romInformation == null) {
            finish();
            return;
        }

        setContentView(R.layout.game_description);

        // Check Permission Folder
        checkPermissionForStartEmulator();


        // Recover Dialogue Verification Box
        dlgHumainVerif = new DialogSheet(this);


        btnDownload = findViewById(R.id.btnDownload);
        btnStart = findViewById(R.id.btnStart);

        moreGames = findViewById(R.id.btnMoreGames);

        mProgress1Txt = findViewById(R.id.progressTxt1);
        mProgress1 = findViewById(R.id.progressBare);

        // checkRoms gives 0 when the file is absent: the bar starts at 0 of 100 and only Download
        // is shown; any other result shows only Play.
        if (checkRoms(romFileNames[gamePosition], romFolder) == 0) {
            mProgress1.setVisibility(View.VISIBLE);
            mProgress1Txt.setVisibility(View.VISIBLE);
            mProgress1.setMax(100);
            mProgress1.setProgress(0);
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setText("Download Rom");
            btnStart.setVisibility(View.INVISIBLE);
        } else {
            mProgress1.setVisibility(View.INVISIBLE);
            btnStart.setVisibility(View.VISIBLE);
            btnStart.setText("Play");
            btnStart.setBackgroundColor(getResources().getColor(R.color.yellow2));
            mProgress1Txt.setVisibility(View.INVISIBLE);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Configure Title Internal Window Android
        setTitle("Animal Crossing");


        opt = getSharedPreferences("app_setting", MODE_PRIVATE);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));

        // Images are scaled to fill the view exactly, cached in memory and on disk, and decoded as
        // RGB_565 at 2 bytes per pixel instead of 4.
        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        displayBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayBuilder.cacheInMemory(true);
        displayBuilder.cacheOnDisk(true);
        displayBuilder.considerExifParams(true);
        displayBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayImgOption = displayBuilder.build();

        // Show the game
        imageLoader.displayImage(romInformation.getBannerPath(), (ImageView) findViewById(R.id.gameBanner), displayImgOption);
        ((TextView) findViewById(R.id.gameDescription)).setText(TextUtils.join("\n", romInformation.getDescriptions()));


        // When Click Download
        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding the button keeps a second tap from starting a second download; the wait
                // text stays until the first progress callback overwrites it.
                btnDownload.setVisibility(View.INVISIBLE);
                downloadProcess();

                mProgress1Txt.setText("Please wait some seconds ...");
            }
        });


        // When Click Start

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When an ad is shown, the dialog is opened from onInterstitialDismissed instead,
                // so it follows the ad rather than appearing under it.
                if (!requestInterstitial()) {

                    showDialogueVerifHumain();
                }

            }
        });

        // Events on buttons more games
        moreGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), GameListGV.class));
            }
        });


        interstitialAd = new InterstitialAd(
                this,
                getString(R.string.interFb));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the ad is the route to the verification dialog whenever Play showed an
                // ad.
                showDialogueVerifHumain();
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Loading is asynchronous; until it finishes isAdLoaded is false and Play goes straight to
        // the dialog.
        interstitialAd.loadAd();

        // Runs on every onCreate and overwrites mupen64plus/crossing on external storage with the
        // raw resource.
        copyFiletoExternalStorage(R.raw.crossing, "crossing");


    }


    /**
     * Builds a number-entry dialog from the pop_hum layout and shows it; a matching entry opens
     * the gallery, anything else returns to the game list.
     */
    private void showDialogueVerifHumain() {

        dlgHumainVerif.setView(R.layout.pop_hum);
        // Not cancelable, so back presses and outside touches cannot close it; only the check
        // button leaves it.
        dlgHumainVerif.setCancelable(false);

        View parentLayout = dlgHumainVerif.getInflatedView();

        // Button , Editext & Textview
        Button butCheck = parentLayout.findViewById(R.id.customButton);
        EditText et = parentLayout.findViewById(R.id.customEditText);
        TextView tvNumber = parentLayout.findViewById(R.id.tvNumber);


        // Get Random Number
        Random random = new Random();
        // nextInt(20000) yields 0 to 19999, shown as a plain decimal with no leading zeros, for
        // example 742 becomes "742".
        final String randomNumber = String.valueOf(random.nextInt(20000));


        tvNumber.setText(randomNumber);

        butCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String typedNumber = et.getText().toString();
                // Exact string comparison with no trimming, so "742 " or "0742" does not match
                // "742".
                if (randomNumber.equals(typedNumber)) {
                    ActivityHelper.startGalleryActivity(GameDescriptionActivity.this, ActivityHelper.intents);

                } else {

                    Toast.makeText(getApplicationContext(), "Wrong ! please try again .. ", Toast.LENGTH_SHORT).show();
                    // A wrong answer closes this screen and opens the list, so another attempt
                    // means reopening the game.
                    startActivity(new Intent(getApplicationContext(), GameListGV.class));
                    finish();

                }
            }
        });

        dlgHumainVerif.show();
    }


    // Function Automatic Copy File from RAW to external storage
    private void copyFiletoExternalStorage(int resourceId, String resourceName) {
        // Target file sits in the same mupen64plus folder that downloadGame and checkRoms use.
        String pathSDCard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mupen64plus/" + resourceName;
        // Creates the folder if needed; the result is ignored, and a failure surfaces as the
        // FileNotFoundException below.
        new File(pathSDCard).getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(pathSDCard);
            InputStream in = getResources().openRawResource(resourceId);
            byte[] buff = new byte[1024];
            int read = 0;
            try {
                // Copies in 1024-byte chunks until read returns -1 at the end of the resource.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (FileNotFoundException e) {
            // Failures are only printed, so without storage permission the file is simply not
            // copied and the user is not told.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // Download Game Function

    public void downloadGame() {

        // Recover Path Folder Android External Storage

        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + romFolder);

        // URL is base plus file name, and the file is saved under that same name in the ROM
        // folder, which is exactly the path checkRoms later tests.
        DownloadRequest prDownloader = PRDownloader.download(linksRoms + romFileNames[gamePosition],
                folder + "/",
                romFileNames[gamePosition]
        ).build();

        prDownloader.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        });

        prDownloader.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });

        prDownloader.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });

        prDownloader.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {

                // Integer division gives whole megabytes, for example 25,000,000 bytes is 23 MB
                // and 5,000,000 bytes is 4 MB.
                long totalMegabytes = progress.totalBytes / (1024 * 1024);
                long downloadedMegabytes = progress.currentBytes / (1024 * 1024);

                mProgress1Txt.setText("Downloaded " + downloadedMegabytes + " MB From  " + totalMegabytes + " MB");

                // Each callback rescales the bar to megabytes, replacing the 0 to 100 scale set in
                // onCreate.
                mProgress1.setMax((int) totalMegabytes);
                mProgress1.setProgress((int) downloadedMegabytes);


            }
        });

        // After Download Terminated
        prDownloader.start(new OnDownloadListener() {

            @Override
            public void onDownloadComplete() {
                mProgress1Txt.setText(" Completed");
                btnDownload.setVisibility(View.INVISIBLE);
                mProgress1.setVisibility(View.INVISIBLE);

                btnStart.setVisibility(View.VISIBLE);

                // Finishing and restarting with the same intent reruns onCreate with the same
                // extras, where checkRoms now finds the file and shows Play.
                finish();

                startActivity(getIntent());


            }

            @Override
            public void onError(com.downloader.Error error) {

                // The error is not inspected, so one message covers both storage and network
                // failures.
                mProgress1Txt.setText("Download Failed 1. You have deny the acces to your storage directory .  Or check your internet");
                mProgress1.setProgress(0);

            }
        });
    }

    /**
     * Entry point used by the Download click handler; it only calls downloadGame.
     */
    public void downloadProcess() {
        downloadGame();
    }


    /**
     * Shows the interstitial only if it finished loading; the result tells the caller whether to
     * wait for the dismissal callback or continue at once.
     */
    public boolean requestInterstitial() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            return false;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back always opens GameListGV as a new activity rather than returning to whatever started
     * this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), GameListGV.class));
        finish();
        super.onBackPressed();
    }


    InterstitialAd interstitialAd;

    @Override
    public void onDestroy() {
        // interstitialAd is null when onCreate returned early for a missing game object.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns 1 when a file exists at external storage root/folderName/romName and 0 otherwise; it
     * checks only existence, not size or content.
     */
    public static int checkRoms(String romName, String folderName) {

        int statOrder;

        File rom = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/" + romName);
        if (rom.exists()) {
            statOrder = 1;
        } else {

            statOrder = 0;
        }

        return statOrder;

    }

    // *** IMAGE LOADER ***
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayImgOption;


    //****************************Permission Function*****************************


    private void checkPermissionForStartEmulator() {

        // If either storage permission is missing, the system request starts and this toast
        // appears; the answer arrives later in onRequestPermissionsResult with code 100.
        if (!checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, 100)) {
            Toast.makeText(getApplicationContext(), "Please allow us to create new folder roms ...", Toast.LENGTH_LONG).show();
        }
    }

    protected boolean checkPermissions(String permissions[], boolean shouldRequestPermission, int requestCode) {

        // No permissions to check counts as all granted.
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        boolean hasAllPermissions = true;
        for (String permission : permissions) {

            int res = ContextCompat.checkSelfPermission(this, permission);
            // Once one permission is missing the flag stays false, though every permission is
            // still checked.
            hasAllPermissions &= (res == PackageManager.PERMISSION_GRANTED);
        }

        if (hasAllPermissions)
            return true;

        // Check to see if we can show a rationale for this permission
        boolean shouldShowRationale = false;
        for (String permission : permissions) {
            shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

            if (shouldShowRationale)
                break;
        }
        // The request is asynchronous, so false is returned right away while the dialog is
        // pending.
        ActivityCompat.requestPermissions(this, permissions, requestCode);

        return false;
    }


    @SuppressLint({"Override", "NewApi"})
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasAllPermissions = true;
        for (int r : grantResults) {

            hasAllPermissions &= (r == PackageManager.PERMISSION_GRANTED);
        }

        if (!hasAllPermissions) {
            Toast.makeText(getApplicationContext(), "Please accept to setup a new folder ", Toast.LENGTH_LONG).show();
            // Only a message is shown; no new permission request or download is started from here.
            mProgress1Txt.setText("You can't download roms , because no folder roms founds ...");
        }

    }
}
