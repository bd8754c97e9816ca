/*
 * Stand-in for the PhotoPicker library's picker screen (photopicker.PhotoPickerActivity): lists the
 * picture files on the device (Pictures and DCIM), lets the user check up to MAX_COUNT of them or
 * take a new photo, and returns the chosen paths as "SELECTED_PHOTOS".
 */
package photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photopicker.utils.ImageCaptureManager;

public class PhotoPickerActivity extends Activity {

    private static final int REQUEST_TAKE_PHOTO = 1;
    private final List<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private ListView listView;
    private int maxCount;
    private boolean showCamera;
    private ImageCaptureManager captureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        showCamera = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        final boolean preview = getIntent().getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, true);
        ArrayList<String> original = getIntent().getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);

        if (showCamera) {
            photos.add("拍照");
        }
        // The library gets its photos from the MediaStore image table; this stub instead walks the
        // public Pictures and DCIM folders, at most two folder levels deep, and keeps files by
        // their extension.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        root.addView(done);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, photos));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (original != null) {
            for (String path : original) {
                int index = photos.indexOf(path);
                if (index >= 0 && selected.size() < maxCount) {
                    selected.add(path);
                    listView.setItemChecked(index, true);
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    listView.setItemChecked(0, false);
                    takePhoto();
                    return;
                }
                String path = photos.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "最多只能选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The library previews a tapped photo in its own pager; here a tap only toggles the pick,
        // and a long press opens the file in another app's image viewer.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!preview || (showCamera && position == 0)) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(photos.get(position))), "image/*");
                startActivity(intent);
                return true;
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
    }

    private void collect(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory() && depth < 2) {
                collect(file, depth + 1);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
                photos.add(file.getAbsolutePath());
            }
        }
    }

    private void takePhoto() {
        try {
            captureManager = new ImageCaptureManager(this);
            startActivityForResult(captureManager.dispatchTakePictureIntent(), REQUEST_TAKE_PHOTO);
        } catch (IOException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The library puts a new camera photo into its list and stays open; this stub returns at
        // once, appending the photo and dropping the first pick when full (9 of 9 picked: the
        // first is removed).
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && captureManager != null) {
            captureManager.galleryAddPic();
            ArrayList<String> result = new ArrayList<>(selected);
            if (result.size() >= maxCount) {
                result.remove(0);
            }
            result.add(captureManager.getCurrentPhotoPath());
            finishWith(result);
        }
    }

    private void finishWith(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
