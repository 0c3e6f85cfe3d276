/*
 * Reads the game entries in the romgamedescription.xml asset into GameListClass objects and shows
 * them in a grid with a thumbnail, name and coloured status label. A tap records clickedPosition
 * and tries to show a loaded interstitial; detailInfoGame then opens GameDescriptionActivity
 * either directly or from the ad's dismissal callback, passing the game object and its grid
 * position. A banner ad is added to the bann layout, and both ads are destroyed in onDestroy. Back
 * leads to Home.
 */
package paulscode.android.mupen64plusae;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.games.horizons.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import paulscode.android.mupen64plusae.output_kof.ImageViewImplementation;
import paulscode.android.mupen64plusae.view_kof.GameListClass;

public class GameListGV extends AppCompatActivity {
    private static final Uri ABOUT_URI = Uri.parse("file:///android_asset/about_us.html");


    private SharedPreferences opt;

    GridView gridViewData;

    GameListAdapter gridViewAdapter;


    ArrayList<GameListClass> gameListRom = new ArrayList<>();

    private Context context;
    private SharedPreferences pol;
    AdView adView;
    /**
     * Last position sent to the detail screen, stored after it is started.
     */
    int positions;
    String stat;
    /**
     * -1 means no pending game; detailInfoGame's range check makes any ad dismissal while it is -1
     * open nothing.
     */
    int clickedPosition = -1;
    boolean onOffAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pol = getSharedPreferences("app_setting", MODE_PRIVATE);

        super.onCreate(savedInstanceState);

        // Initialize Audience Network
        AudienceNetworkAds.initialize(this);


        setContentView(R.layout.main_gridview);

        interstitialAd = new InterstitialAd(this, getString(R.string.interFb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Opens the game tapped before the ad, using the position saved in
                // clickedPosition.
                detailInfoGame(clickedPosition);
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

        // Asynchronous; taps before it finishes skip the ad and open details directly.
        interstitialAd.loadAd();

        context = this;


        setTitle("TEST");

        opt = getSharedPreferences("app_setting", MODE_PRIVATE);


        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        setTitle(stat);

        // try-with-resources closes the asset stream; any parse error ends the loop, keeping the
        // games already added.
        try (InputStream inputStream = getAssets().open("romgamedescription.xml")) {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);

            doc.getDocumentElement().normalize();

            // Entries come back in document order, so grid positions follow the XML order and must
            // line up with romFileNames in GameDescriptionActivity.
            NodeList nList = doc.getElementsByTagName("game");

            for (int temp = 0; temp < nList.getLength(); temp++) {
                GameListClass gameObj = new GameListClass();

                Node nNode = nList.item(temp);

                // Only element nodes become games; other node types are skipped.
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    gameObj.setStat(stat);
                    gameObj.setGameName(getValue("name", eElement));
                    gameObj.setImagePath(String.format("assets://thumbs/%s", getValue("image", eElement)));
                    gameObj.setBannerPath(String.format("assets://thumbs/%s", getValue("banner", eElement)));

                    //Get descriptions element
                    Element eDescriptionsElement = (Element) eElement.getElementsByTagName("descriptions").item(0);
                    //Get list of desc elements
                    NodeList nListDescriptions = eDescriptionsElement.getElementsByTagName("desc");
                    for (int i = 0; i < nListDescriptions.getLength(); i++) {
                        String vDesc = nListDescriptions.item(i).getTextContent();
                        gameObj.addDescription(vDesc);
                    }

                    // A game is added only after all its fields and descriptions have been read.
                    gameListRom.add(gameObj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Add Ads
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.bann)).addView(adView);

        adView.loadAd();

        //***** IMAGE LOADER *********

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));

        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        displayBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayBuilder.cacheInMemory(true);
        displayBuilder.cacheOnDisk(true);
        displayBuilder.considerExifParams(true);
        displayBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        imageScale = displayBuilder.build();


        gridViewData = findViewById(R.id.gameGridVew);

        // The adapter reads gameListRom directly, so the list is already filled when it is
        // attached here.
        gridViewAdapter = new GameListAdapter(this);

        gridViewData.setAdapter(gridViewAdapter);

        gridViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {
                // Saved before the ad so the dismissal callback knows which game to open.
                clickedPosition = position;
                if (!requestInterstitial()) {
                    detailInfoGame(position);
                }
            }
        });


    }

    // ******** IMAGE LOADER ********
    protected ImageLoader imageLoader;
    protected DisplayImageOptions imageScale;
    InterstitialAd interstitialAd;

    /**
     * Shows the interstitial only when loaded and returns whether it did, so callers know the
     * dismissal callback will continue the flow.
     */
    public boolean requestInterstitial() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            return false;
        }

    }


    /**
     * Range-checks and fetches the game by clickedPosition but sends the parameter as "position";
     * every shown caller passes clickedPosition, so the two agree. Request code 100 pairs with
     * onActivityResult.
     */
    private void detailInfoGame(int positions) {
        if (clickedPosition >= 0&& clickedPosition < gameListRom.size()) {
            Intent intent = new Intent(GameListGV.this, GameDescriptionActivity.class);
            intent.putExtra("game_info", gameListRom.get(clickedPosition));
            intent.putExtra("position", positions);
            startActivityForResult(intent, 100);
            this.positions = positions;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes via super first, then opens Home as a new activity.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Home.class));
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reacts only to request code 100 with RESULT_OK.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                int buttonAction = intent.getIntExtra("button_action", 0);
                // Action 1 shows an ad again and resets clickedPosition to -1, so the ad's
                // dismissal reaches detailInfoGame(-1), fails the range check and does not reopen
                // the detail screen.
                if (buttonAction == 1) {
                    //Start Rom
                    requestInterstitial();
                    clickedPosition =-1;
                } else {
                    //Back
                    onOffAds =true;
                }
            }
        }
    }

    /**
     * Returns the value of the first child node of the first matching tag, for example "Foo" for
     * <name>Foo</name>; a missing tag or empty element throws, which ends parsing in onCreate.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    // Combine base Adapter (Get the data) & Holder (show on GridView)
    private class GameListAdapter extends BaseAdapter {

        // Var holder
        Context ctx;

        public GameListAdapter(Context ctx) {

            // Context used only to inflate grid cells.
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return gameListRom.size();
        }

        @Override
        public Object getItem(int i) {
            return gameListRom.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A cell's id is simply its position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View itemView = view;
            // Reuses a recycled cell when the grid supplies one and inflates a new one only
            // otherwise.
            if (itemView == null) {
                itemView = LayoutInflater.from(ctx).inflate(R.layout.row_gridview, null);
            }

            //Get current Game Data
            GameListClass gameDat = (GameListClass) getItem(i);

            LinearLayout layoutLinear = itemView.findViewById(R.id.lin1);

            // Main Name
            TextView titleTxt = itemView.findViewById(R.id.implimGameName);

            // Screenshoot main
            ImageViewImplementation thumbnailImage = itemView.findViewById(R.id.implimGameScreen);


            // Status Download Paly
            TextView statusDownload = itemView.findViewById(R.id.stateDownloadOrplay);
            // The status text picks the colour: exactly "Download" gives yellow1, any other value,
            // null included, gives red1.
            String status = gameDat.getStat(i);
            statusDownload.setText(status);

            if ("Download".equals(status)) {

                layoutLinear.setBackgroundColor(getResources().getColor(R.color.yellow1));
            } else {
                layoutLinear.setBackgroundColor(getResources().getColor(R.color.red1));
            }

            //Set Game Name
            titleTxt.setText(gameDat.getGameName());

            // Thumbnail loads asynchronously with the shared options built in onCreate.
            imageLoader.displayImage(gameDat.getImagePath(), thumbnailImage, imageScale);

            // The cell is tagged with its position.
            itemView.setTag(i);
            return itemView;
        }
    }


    @Override
    public void onPause() {
        // Clears the flag that onActivityResult sets on a back result.
        onOffAds = false;
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Both ads are released before the activity goes away.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
