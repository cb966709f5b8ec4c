/*
 * Robolectric tests for the video list screen. Each test builds AllVideoActivity, then checks the
 * rows it shows, the screens its taps start and where back leads. Real mp4 files are written by
 * the Media helper into FfmpegPaths.videoDir before the activity is set up, so the list must be
 * filled at creation. The empty-list test writes none. Started activities are read from the
 * shadow's queue one at a time, so each check takes the next intent in the order the clicks
 * happened.
 */
package com.zalleto.main_data.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.exampleqwe.foldergallery.R;
import com.videolib.libffmpeg.FfmpegPaths;
import com.zalleto.main_data.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllVideoActivityTest {

    @Before
    public void registerMediaStore() {
        // Registering MediaProvider under the "media" authority before each test gives the
        // activity's media queries a provider inside Robolectric.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheVideosNewestFirstAndOpensThem() throws Exception {
        File older = Media.video(new File(FfmpegPaths.videoDir, "older.mp4"), 2, "red", false);
        File newer = Media.video(new File(FfmpegPaths.videoDir, "newer.mp4"), 3, "blue", false);
        // Moving the older file's modified time a minute back gives the two files a fixed order,
        // so the newest-first check does not depend on which file ffmpeg finished last.
        older.setLastModified(System.currentTimeMillis() - 60000);
        // setup() runs the lifecycle through resume, so the list is already filled when the
        // assertions run.
        AllVideoActivity activity = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);

        assertEquals(2, list.getChildCount());
        assertEquals("newer", text(list.getChildAt(0), R.id.title));
        // Durations show as minutes and seconds, so the 3-second video reads 00:03 and the
        // 2-second one 00:02.
        assertEquals("00:03", text(list.getChildAt(0), R.id.duration));
        assertEquals("older", text(list.getChildAt(1), R.id.title));
        assertEquals("00:02", text(list.getChildAt(1), R.id.duration));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // Tapping a whole row opens the player with the path under EXTRA_TEXT. The add_text button
        // inside a row opens TextAdd with the path under "video_path".
        list.getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayAct.class.getName(), play.getComponent().getClassName());
        assertEquals(older.getPath(), play.getStringExtra(Intent.EXTRA_TEXT));
        list.getChildAt(0).findViewById(R.id.add_text).performClick();
        Intent addText = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextAdd.class.getName(), addText.getComponent().getClassName());
        assertEquals(newer.getPath(), addText.getStringExtra("video_path"));
    }

    @Test
    public void withNoVideosTheEmptyViewShows() {
        AllVideoActivity activity = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void backGoesHomeOnlyWhenOpenedFromThePlayer() {
        AllVideoActivity fromPlayer = Robolectric.buildActivity(AllVideoActivity.class,
                new Intent().putExtra("EXTRA_FROM_VIDEO", true)).setup().get();
        // With EXTRA_FROM_VIDEO set, back starts StartActivitiy as a new task that clears the old
        // one. Without it, back starts nothing.
        fromPlayer.onBackPressed();
        Intent home = shadowOf(fromPlayer).getNextStartedActivity();
        assertEquals(StartActivitiy.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        AllVideoActivity fromHome = Robolectric.buildActivity(AllVideoActivity.class).setup().get();
        fromHome.onBackPressed();
        assertNull(shadowOf(fromHome).getNextStartedActivity());
    }
}
