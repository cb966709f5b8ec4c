/*
 * Robolectric tests of VideoPlayAct, each opening it on a fresh clip passed as the intent's
 * EXTRA_TEXT path. They cover the pause button toggling the play overlay, the share buttons, the
 * rate dialog and the back button. play() and open() need makeVideo to have run first, which JUnit
 * ensures through @Before. After each click or lifecycle step the main looper is idled, so posted
 * and delayed work runs before the assertions read any view, toast, dialog or started intent.
 */
package com.zalleto.main_data.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.exampleqwe.foldergallery.R;
import com.videolib.libffmpeg.FfmpegPaths;
import com.zalleto.main_data.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActTest {
    private File video;

    @Before
    public void makeVideo() throws Exception {
        // The clip is rebuilt before every test under FfmpegPaths.videoDir, so every activity
        // opens on a file that exists.
        video = Media.video(new File(FfmpegPaths.videoDir, "clip.mp4"), 2, "green", false);
    }

    /**
     * setup() carries the activity through create, start and resume; the controller is returned so
     * a test can drive the later pause, stop and destroy steps itself.
     */
    private ActivityController<VideoPlayAct> play() {
        return Robolectric.buildActivity(VideoPlayAct.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, video.getPath())).setup();
    }

    private VideoPlayAct open() {
        return play().get();
    }

    @Test
    public void playAndPauseSwapTheOverlay() {
        VideoPlayAct player = open();
        View overlay = player.findViewById(R.id.playOverlay);
        player.findViewById(R.id.pauseButton).performClick();
        // Advances the main looper's clock by a second, so runnables posted with up to that delay
        // run before the visibility is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // The same button is clicked again and must bring the overlay back, so it has to act as a
        // toggle.
        player.findViewById(R.id.pauseButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    /** The steps that startActivity takes on an intent leaving the app; a file Uri past target 23 throws. */
    private static void leaveProcess(VideoPlayAct player, Intent intent) {
        // The VM policy for the app's target is set first, because the file-Uri check run by
        // prepareToLeaveProcess reads that policy.
        StrictMode.initVmDefaults(player.getApplicationInfo());
        intent.migrateExtraStreamToClipData(player);
        intent.prepareToLeaveProcess(player);
    }

    @Test
    public void sharingNeedsTheAppInstalled() {
        VideoPlayAct player = open();
        player.findViewById(R.id.facebookButton).performClick();
        // No Facebook package is installed in the test package manager, so the click gives a toast
        // and starts no activity.
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp is what makes the WhatsApp button share, where
        // Facebook above only toasted.
        shadowOf(player.getPackageManager()).installPackage(whatsapp);
        player.findViewById(R.id.whatsappButton).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // The test fails here if the chooser would throw on leaving the process, as it does for a
        // file Uri under the app's target.
        leaveProcess(player, chooser);

        player.findViewById(R.id.shareButton).performClick();
        chooser = shadowOf(player).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the Uri's path is compared, so the check passes for any Uri whose path equals the
        // video file's path.
        assertEquals(video.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        leaveProcess(player, chooser);
    }

    @Test
    public void theRateDialogShowsUntilRated() {
        VideoPlayAct player = open();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.getSharedPreferences("Like_app", 0).getBoolean("Liked", false));

        // Clearing the latest dialog means the null check below sees only dialogs from the second
        // activity.
        ShadowDialog.reset();
        // The second activity shares the application's preferences, so the stored Liked flag must
        // keep the dialog from showing.
        open();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOpensMyVideosAndNoRateDialogFollows() {
        ActivityController<VideoPlayAct> controller = play();
        VideoPlayAct player = controller.get();
        player.onBackPressed();
        Intent videos = shadowOf(player).getNextStartedActivity();
        assertEquals(AllVideoActivity.class.getName(), videos.getComponent().getClassName());
        assertTrue(videos.hasExtra("EXTRA_FROM_VIDEO"));
        assertTrue(player.isFinishing());

        // The activity is destroyed and two seconds idled, so a rate dialog still scheduled from
        // before the back press would show up as non-null here.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
