/*
 * Opens the system content picker for one or more images. When the picker returns, the picked
 * images are copied into FfmpegPaths.imageCacheDir, the copies replace the application's photo
 * list, and MainActivity opens. The cache folder is emptied first, so only the latest pick stays
 * on disk. My Videos opens AllVideoActivity through ActivityLauncher.
 */
package com.zalleto.main_data.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.R;
import com.videolib.libffmpeg.FfmpegPaths;
import com.videolib.libffmpeg.FileUtils;
import com.zalleto.main_data.data.ImageData;
import com.zalleto.main_data.util.ActivityLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Home: "Create Video" lets the user pick photos and opens the editor on them; "My Videos" opens
 * the list of made videos.
 */
public class StartActivitiy extends AppCompatActivity {
    private static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.create_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, PICK_IMAGES);
            }
        });
        findViewById(R.id.my_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launch(v, new Intent(StartActivitiy.this, AllVideoActivity.class));
            }
        });
    }

    /**
     * Copies each picked photo into the image cache, so that it has a path, makes them the
     * application's photos and opens the editor. A cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // A multiple pick arrives as ClipData, with one item per image, while a single pick may
        // come only through getData(). That is why both are read.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // If neither source gave a URI, return before the old photos and the cache are touched.
        if (uris.isEmpty()) {
            return;
        }

        MyApplication app = MyApplication.getInstance();
        // From here on the previous photos are gone: the list is cleared and the cache deleted
        // before any copy starts, even if every copy below then fails.
        app.getImages().clear();
        FileUtils.deleteFile(FfmpegPaths.imageCacheDir);
        FfmpegPaths.imageCacheDir.mkdirs();
        for (int i = 0; i < uris.size(); i++) {
            // The time in the name keeps a new photo from being taken for a cached old one.
            File file = new File(FfmpegPaths.imageCacheDir, "photo_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                // Copies the stream in chunks of up to 8 KB, writing only the bytes actually read
                // each time.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            ImageData image = new ImageData();
            image.imagePath = file.getAbsolutePath();
            app.getImages().add(image);
        }
        // Points the preview back at the first photo. Marking the photos as changed makes
        // createImages remake every frame rather than reuse the theme folder's old ones.
        // MainActivity opens even when no copy succeeded.
        app.selectedIndex = 0;
        MyApplication.imagesChanged = true;
        startActivity(new Intent(this, MainActivity.class));
    }
}
