/*
 * Robolectric tests of the whole video pipeline, from picked photos to the finished clip. Before
 * each test, three solid pictures (white, gray, black) are appended to MyApplication's shared
 * image list. The first test goes through MainActivity and EditingActivity and captures the
 * service intent they start. The second starts CreateVideoService directly. Both then wait on the
 * real clock for encoding to finish, and assertFrames probes the result for size, duration (from
 * ImageCreatorService.frameCount and FRAME_RATE) and pixel colours.
 */
package com.zalleto.main_data.service;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.R;
import com.videolib.libffmpeg.FfmpegPaths;
import com.zalleto.main_data.Media;
import com.zalleto.main_data.activity.EditingActivity;
import com.zalleto.main_data.activity.MainActivity;
import com.zalleto.main_data.activity.VideoPlayAct;
import com.zalleto.main_data.data.ImageData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateVideoServiceTest {
    /**
     * Border colour expected after the frame at list position 1 is picked in the first test; each
     * still's pixel near the corner is compared to it.
     */
    private static final int[] RED = {255, 0, 0};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MyApplication app;

    @Before
    public void pickThreePhotos() throws Exception {
        app = MyApplication.getInstance();
        for (String color : new String[]{"white", "gray", "black"}) {
            ImageData image = new ImageData();
            image.imagePath = Media.picture(new File(folder.getRoot(), color + ".png"), color).getPath();
            app.getImages().add(image);
        }
        // The flag is set after the list is filled, as the frame tests also do before frames are
        // made from it.
        MyApplication.imagesChanged = true;
    }

    private static void assertColor(int[] expected, int[] actual) {
        for (int i = 0; i < 3; i++) {
            // A tolerance under 40 per channel absorbs encoding loss: expected 128 against 150
            // passes (22), against 170 fails (42).
            assertTrue(expected[i] + " vs " + actual[i], Math.abs(expected[i] - actual[i]) < 40);
        }
    }

    private static int[] gray(int level) {
        return new int[]{level, level, level};
    }

    /**
     * A photo at the centre of every still, in order, and the given border colour over them all.
     */
    private static void assertFrames(File video, int[] border) throws Exception {
        assertEquals("720\n720", Media.probe(video, "stream=width,height"));
        // The expected length is frameCount(3) / FRAME_RATE seconds, allowed to differ by 0.15 s.
        assertEquals(ImageCreatorService.frameCount(3) / (double) ImageCreatorService.FRAME_RATE,
                Double.parseDouble(Media.probe(video, "format=duration")), 0.15);
        // Stills are taken at 1 s, 4 s and 7 s, one expected inside each photo's stretch, in the
        // order the photos were added.
        double[] stills = {1, 4, 7};
        for (int i = 0; i < 3; i++) {
            // The centre pixel of the 720×720 frame must be the photo: 255, 128 and 0 gray for
            // white, gray and black.
            assertColor(gray(new int[]{255, 128, 0}[i]), Media.pixel(video, stills[i], 360, 360));
            // The pixel at (4, 4) lies in the border, or shows the photo itself when no border is
            // expected.
            assertColor(border == null ? gray(new int[]{255, 128, 0}[i]) : border, Media.pixel(video, stills[i], 4, 4));
        }
    }

    @Test
    public void createVideoShowsProgressAndOpensThePlayerOnTheFramedVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView frames = (RecyclerView) main.findViewById(R.id.frame_list);
        // Picks the frame shown second in the list, which is the one expected to give the RED
        // border.
        frames.getChildAt(1).findViewById(R.id.selected_button).performClick();
        main.findViewById(R.id.create_video).performClick();
        // The first service started is skipped; the create request is the one after it.
        shadowOf(app).getNextStartedService();
        Intent create = shadowOf(app).getNextStartedService();
        assertEquals(CreateVideoService.class.getName(), create.getComponent().getClassName());
        assertEquals(EditingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        EditingActivity editing = Robolectric.buildActivity(EditingActivity.class).setup().get();
        ShadowActivity shadowEditing = shadowOf(editing);
        TextView progress = (TextView) editing.findViewById(R.id.PROGRESS_TEXT);
        // Robolectric does not run started services by itself, so the captured intent is delivered
        // by hand (flags 0, start id 1).
        Robolectric.buildService(CreateVideoService.class, create).create().startCommand(0, 1);
        ArrayList<String> texts = new ArrayList<>();
        Intent player = null;
        // Encoding runs off the main thread, so this polls for up to 120 s of wall time, idling
        // the main looper each pass so progress updates and the player launch get through.
        for (long end = System.currentTimeMillis() + 120000; player == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Percentages are stripped so that only stage changes are recorded: "Creating Video
            // 42.5%" becomes "Creating Video ".
            String text = progress.getText().toString().replaceAll("[0-9.]+%", "");
            // Repeats of the last text are dropped, so texts holds the distinct stages in the
            // order they appeared.
            if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(text)) {
                texts.add(text);
            }
            player = shadowEditing.getNextStartedActivity();
        }
        assertTrue(texts.toString(), texts.indexOf("Preparing Video ") >= 0
                && texts.indexOf("Creating Video ") > texts.indexOf("Preparing Video "));

        // If the loop timed out, player is still null and this line fails with a
        // NullPointerException.
        assertEquals(VideoPlayAct.class.getName(), player.getComponent().getClassName());
        File video = new File(player.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FfmpegPaths.videoDir, video.getParentFile());
        assertFrames(video, RED);
    }

    @Test
    public void withNoFrameTheVideoShowsThePhotosAlone() throws Exception {
        // With "frame" set to -1 the test expects no border: assertFrames below is given null.
        CreateVideoService service = Robolectric.buildService(CreateVideoService.class, new Intent().putExtra("frame", -1))
                .create().startCommand(0, 1).get();
        // Waits up to 120 s for the service to stop itself; the main looper is not idled here.
        for (long end = System.currentTimeMillis() + 120000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        // Takes the first file in videoDir, so it relies on the clip just made being the only one
        // there.
        assertFrames(FfmpegPaths.videoDir.listFiles()[0], null);
    }
}
