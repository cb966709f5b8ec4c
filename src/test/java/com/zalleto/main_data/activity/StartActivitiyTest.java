/*
 * Robolectric tests for the home screen's two buttons. pickPhotos builds the activity, clicks
 * create_video and returns the picker intent it started. It keeps the shadow in home so a test can
 * feed a result back through receiveResult. A picked result carries two file URIs in ClipData, and
 * each is expected to be copied into FfmpegPaths.imageCacheDir, listed in the application's
 * images, and followed by the editor starting. A cancelled result is expected to leave both the
 * images and the screen unchanged.
 */
package com.zalleto.main_data.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.R;
import com.videolib.libffmpeg.FfmpegPaths;
import com.zalleto.main_data.Media;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivitiyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ShadowActivity home;

    /**
     * Sets home as a side effect, so each test calls it before using home.
     */
    private Intent pickPhotos() {
        StartActivitiy activity = Robolectric.buildActivity(StartActivitiy.class).setup().get();
        home = shadowOf(activity);
        activity.findViewById(R.id.create_video).performClick();
        return home.getNextStartedActivity();
    }

    @Test
    public void pickedPhotosAreCopiedAndOpenTheEditor() throws Exception {
        Intent pick = pickPhotos();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        File red = Media.picture(new File(folder.getRoot(), "red.png"), "red");
        File blue = Media.picture(new File(folder.getRoot(), "blue.png"), "blue");
        Intent result = new Intent();
        // Both photos travel in ClipData, the form used for a multiple pick. The first is the
        // clip's own item and the second is added after it.
        ClipData photos = ClipData.newRawUri("photos", Uri.fromFile(red));
        photos.addItem(new ClipData.Item(Uri.fromFile(blue)));
        result.setClipData(photos);
        home.receiveResult(pick, Activity.RESULT_OK, result);

        MyApplication app = MyApplication.getInstance();
        assertEquals(2, app.getImages().size());
        // Index 1 is blue, second in the clip, so the pick order is kept. The stored path points
        // to a byte-for-byte copy in the cache folder, not to the picked file.
        File copy = new File(app.getImages().get(1).imagePath);
        assertEquals(FfmpegPaths.imageCacheDir, copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(blue.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(MyApplication.imagesChanged);
        assertEquals(MainActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickStaysHome() {
        Intent pick = pickPhotos();
        // A cancelled pick comes with no data, so the result intent is null.
        home.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(MyApplication.getInstance().getImages().isEmpty());
        assertNull(home.getNextStartedActivity());
    }

    @Test
    public void myVideosOpensTheList() {
        StartActivitiy activity = Robolectric.buildActivity(StartActivitiy.class).setup().get();
        activity.findViewById(R.id.my_videos).performClick();
        assertEquals(AllVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
