/*
 * Holds one game's name, thumbnail and banner paths, a status string and its description lines,
 * and carries them between activities as a Parcelable. Parcel values are read back by position, so
 * the Parcel constructor and writeToParcel must keep the same field order. getStat does not return
 * the stored stat; it computes its label from GameDescriptionActivity.checkRoms for a grid
 * position.
 */
package paulscode.android.mupen64plusae.view_kof;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import paulscode.android.mupen64plusae.GameDescriptionActivity;

// One game of the list: it travels to GameDescriptionActivity as the "game_info" extra
public class GameListClass implements Parcelable {

    private String stat;
    private String gameName;
    private String imagePath;
    private String bannerPath;
    private ArrayList<String> descriptions = new ArrayList<>();

    public GameListClass() {
    }

    protected GameListClass(Parcel in) {
        stat = in.readString();
        gameName = in.readString();
        imagePath = in.readString();
        bannerPath = in.readString();
        // Fills the list the field initializer has already created; that initializer runs before
        // this body, so the list is never null here.
        in.readStringList(descriptions);
    }

    public static final Creator<GameListClass> CREATOR = new Creator<GameListClass>() {
        @Override
        public GameListClass createFromParcel(Parcel in) {
            return new GameListClass(in);
        }

        @Override
        public GameListClass[] newArray(int size) {
            return new GameListClass[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order (stat, name, image, banner, descriptions) in step with the Parcel
        // constructor; a new field must go in the same slot in both.
        dest.writeString(stat);
        dest.writeString(gameName);
        dest.writeString(imagePath);
        dest.writeString(bannerPath);
        dest.writeStringList(descriptions);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    // "Download" while the zip of this grid position is not in the mupen64plus folder, else "Play"
    public String getStat(int position) {
        // position must be a valid index into romFileNames or this throws; for example,
        // GameListGVTest creates the zip for index 2, and that cell reads Play while index 0 reads
        // Download.
        return GameDescriptionActivity.checkRoms(GameDescriptionActivity.romFileNames[position], "mupen64plus") == 1 ? "Play" : "Download";
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBannerPath() {
        return bannerPath;
    }

    public void setBannerPath(String bannerPath) {
        this.bannerPath = bannerPath;
    }

    public ArrayList<String> getDescriptions() {
        // Returns the live list, so changes a caller makes show up in this object and in what it
        // later parcels.
        return descriptions;
    }

    public void addDescription(String description) {
        descriptions.add(description);
    }
}
