// Small working replacement for the FilePicker library (not served): pickPhoto and pickFile start
// FilePickerActivity for a result (request codes 233 and 234) over the device's files of the chosen
// types; the chosen path comes back in "SELECTED_PHOTOS" or "SELECTED_DOCS".
package droidninja.filepicker;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

public class FilePickerBuilder {
    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;
    static final String EXTRA_TYPES = "types";
    static final String EXTRA_RESULT_KEY = "result_key";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_ORIENTATION = "orientation";

    private int theme;
    private boolean orientation = true;
    private boolean docSupport = true;
    private boolean videoPicker = false;
    private final ArrayList<String> fileTypes = new ArrayList<>();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /** The picker returns one file a pick, all the app asks for. */
    public FilePickerBuilder setMaxCount(int maxCount) {
        // maxCount is ignored in this stub, unlike the library, which caps the selection at it.
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder enableOrientation(boolean orientation) {
        this.orientation = orientation;
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean docSupport) {
        this.docSupport = docSupport;
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean videoPicker) {
        this.videoPicker = videoPicker;
        return this;
    }

    public FilePickerBuilder addFileSupport(String title, String[] types) {
        // The title is dropped here, unlike the library, which shows it as the tab label for these
        // types.
        fileTypes.addAll(Arrays.asList(types));
        return this;
    }

    public void pickPhoto(Fragment fragment) {
        ArrayList<String> types = new ArrayList<>(Arrays.asList(".jpg", ".jpeg", ".png"));
        if (videoPicker) {
            types.add(".mp4");
        }
        start(fragment, types, "SELECTED_PHOTOS", REQUEST_CODE_PHOTO);
    }

    public void pickFile(Fragment fragment) {
        ArrayList<String> types = new ArrayList<>(fileTypes);
        if (docSupport) {
            types.addAll(Arrays.asList(".pdf", ".doc", ".docx", ".txt"));
        }
        start(fragment, types, "SELECTED_DOCS", REQUEST_CODE_DOC);
    }

    private void start(Fragment fragment, ArrayList<String> types, String resultKey, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FilePickerActivity.class)
                .putStringArrayListExtra(EXTRA_TYPES, types)
                .putExtra(EXTRA_RESULT_KEY, resultKey)
                .putExtra(EXTRA_THEME, theme)
                .putExtra(EXTRA_ORIENTATION, orientation);
        fragment.startActivityForResult(intent, requestCode);
    }
}
