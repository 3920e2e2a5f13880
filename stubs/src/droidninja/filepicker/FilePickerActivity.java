// Part of the FilePicker replacement: lists the files on the device's storage that end with one
// of the requested types; a tap returns that file's path as the result (one file a pick).
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FilePickerActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getIntExtra(FilePickerBuilder.EXTRA_THEME, 0) != 0) {
            setTheme(intent.getIntExtra(FilePickerBuilder.EXTRA_THEME, 0));
        }
        super.onCreate(savedInstanceState);
        if (!intent.getBooleanExtra(FilePickerBuilder.EXTRA_ORIENTATION, true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Walks the whole external storage tree and matches names by suffix, ignoring case, so a
        // listing can be slow on a large card.
        collect(Environment.getExternalStorageDirectory(), intent.getStringArrayListExtra(FilePickerBuilder.EXTRA_TYPES));
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> selected = new ArrayList<>();
                // Only the tapped path comes back, as a one-element list, unlike the library,
                // which lets several files be selected before returning.
                selected.add(paths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(
                        getIntent().getStringExtra(FilePickerBuilder.EXTRA_RESULT_KEY), selected));
                finish();
            }
        });
        setContentView(list);
    }

    private void collect(File dir, ArrayList<String> types) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, types);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String type : types) {
                if (name.endsWith(type.toLowerCase(Locale.ROOT))) {
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
    }
}
