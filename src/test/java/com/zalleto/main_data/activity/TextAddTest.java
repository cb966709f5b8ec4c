/*
 * Robolectric tests for the screen that places styled texts over a video, previews them, and
 * records and muxes the result. Before each test, a 3-second blue mp4 with a sine tone is written
 * into FfmpegPaths.videoDir, and TextAdd is set up on its path. TextAdd keeps its text items,
 * their positions, the main VideoView and the text layer in static fields, which the tests read
 * directly. Helpers add a style through its menu dialog, find placed views by id tag, tap seek
 * bars at a fraction of their width, and pick colours from alert dialogs. Wherever ffmpeg writes
 * output, tests poll real files and processes for up to a minute.
 */
package com.zalleto.main_data.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.daimajia.androidanimations.library.Techniques;
import com.exampleqwe.foldergallery.R;
import com.jaygoo.widget.RangeSeekBar;
import com.videolib.libffmpeg.FfmpegPaths;
import com.videolib.libffmpeg.FileUtils;
import com.zalleto.main_data.Media;
import com.zalleto.main_data.data.TextItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextAddTest {
    private File source;
    private ActivityController<TextAdd> controller;
    private TextAdd activity;
    private RecyclerView styles;

    @Before
    public void openOnAVideoWithSound() throws Exception {
        source = Media.video(new File(FfmpegPaths.videoDir, "source.mp4"), 3, "blue", true);
        // A text position left by an earlier screen, which opening must clear.
        TextAdd.textPositions.add(new TextItem());
        controller = Robolectric.buildActivity(TextAdd.class, new Intent().putExtra("video_path", source.getPath())).setup();
        activity = controller.get();
        // The shadow VideoView does not read the file, so it is given the 3000 ms duration of the
        // 3-second source.
        shadowOf(TextAdd.mainVideoView).setDuration(3000);
    }

    /** The sound that opening the screen extracts, once ffmpeg has written it. */
    private static File extractedSound() throws InterruptedException {
        File sound = new File(FileUtils.tempAudioDir, "audio.mp3");
        // Loops until audio.mp3 exists and no ffmpeg process started by this JVM is still running,
        // so the file is complete. After a minute it returns the file as it stands, and the
        // caller's checks fail.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && (!sound.exists()
                || ProcessHandle.current().descendants().anyMatch(p -> p.info().command().orElse("").endsWith("ffmpeg"))); ) {
            Thread.sleep(50);
        }
        return sound;
    }

    /** Adds the style at the given row and returns the edit dialog it opens. */
    private Dialog addStyle(int row) {
        activity.findViewById(R.id.addStyle).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Idling after each click lets the menu lay out its seven rows and the editor dialog open
        // before getLatestDialog is read. The menu's list is kept in styles for later taps.
        ShadowLooper.idleMainLooper();
        styles = (RecyclerView) menu.findViewById(R.id.itemList);
        assertEquals(7, styles.getAdapter().getItemCount());
        styles.getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static View tagged(ViewGroup layer, int id) {
        // Placed text views carry their item id as a String tag, so the lookup must use
        // String.valueOf(id), not the int.
        return layer.findViewWithTag(String.valueOf(id));
    }

    private static void drag(View bar, float fraction) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same instant and point make a tap at that fraction of the bar's
        // width, for example 0.5 of a 400-pixel bar taps at x 200.
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static int pickColor(View button, int row) {
        button.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(row);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The chosen colour is read from the picked row's ColorDrawable background, so a row with
        // any other background makes this cast fail.
        return ((ColorDrawable) picker.getListView().getChildAt(row).getBackground()).getColor();
    }

    @Test
    public void openingExtractsTheSoundAndLeavingRemovesItAndStopsTheTicker() throws Exception {
        // ffprobe prints one codec_type per stream, so a single "audio" means the extracted file
        // holds sound and no video.
        assertEquals("audio", Media.probe(extractedSound(), "stream=codec_type"));
        // After pause, stop and destroy, the temp audio folder is expected to be gone and
        // progressTicker no longer queued on mainHandler.
        controller.pause().stop().destroy();
        assertFalse(FileUtils.tempAudioDir.exists());
        assertFalse(activity.mainHandler.hasCallbacks(activity.progressTicker));
    }

    @Test
    public void aStylePlacesTwoTaggedCopiesAndOpensTheEditor() {
        // Each added style places two views tagged with its item id, one in textContainer and one
        // in textLayer, and opens an editor with a preview.
        Dialog editor = addStyle(0);
        addStyle(1).dismiss();
        // The same style tapped again in its open list places one more text.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        styles.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        // Three texts give three positions: the position added in setup was cleared when the
        // screen opened.
        assertEquals(3, TextAdd.textItems.size());
        assertEquals(3, TextAdd.textPositions.size());
        for (TextItem item : TextAdd.textItems) {
            assertNotNull(tagged((ViewGroup) activity.findViewById(R.id.textContainer), item.getId()));
            assertNotNull(tagged(TextAdd.textLayer, item.getId()));
        }
        assertNotNull(editor.findViewById(R.id.preview));
    }

    @Test
    public void theEditorChangesTheTextItsLookTimeAndAnimation() throws Exception {
        Dialog editor = addStyle(2);
        TextItem item = TextAdd.textItems.get(0);
        TextView canvas = (TextView) tagged((ViewGroup) activity.findViewById(R.id.textContainer), item.getId());
        TextView preview = (TextView) editor.findViewById(R.id.preview);

        EditText text = (EditText) editor.findViewById(R.id.text);
        text.setText("Hello");
        // Applying "Hello" and then an empty text is expected to leave "Hello" on the item, the
        // canvas view and the preview, so a blank text is not applied.
        editor.findViewById(R.id.apply_text).performClick();
        text.setText("");
        editor.findViewById(R.id.apply_text).performClick();
        assertEquals("Hello", item.getText());
        assertEquals("Hello", canvas.getText().toString());
        assertEquals("Hello", preview.getText().toString());

        Spinner fonts = (Spinner) editor.findViewById(R.id.font);
        // Row 5's view is taken from the spinner's adapter and clicked, which applies that font
        // without opening the dropdown.
        TextView font = (TextView) fonts.getAdapter().getView(5, null, fonts);
        font.performClick();
        assertEquals(font.getTypeface(), item.getTypeface());
        assertEquals(font.getTypeface(), canvas.getTypeface());

        int textColor = pickColor(editor.findViewById(R.id.FontColor), 3);
        assertEquals(textColor, item.getTextColor());
        assertEquals(textColor, canvas.getCurrentTextColor());
        int background = pickColor(editor.findViewById(R.id.BackgroundColor), 3);
        assertEquals(background, item.getBackgroundColor());
        int shadow = pickColor(editor.findViewById(R.id.ShadowColor), 3);
        assertEquals(shadow, item.getShadowColor());
        assertEquals(shadow, canvas.getShadowColor());

        // A tap mid-bar moves the size off 26, and the canvas view's pixel size must match the
        // item's size as an int.
        drag(editor.findViewById(R.id.text_size), 0.5f);
        assertNotEquals(26, item.getTextSize());
        assertEquals(item.getTextSize(), (int) canvas.getTextSize());

        // Tapping a tenth of the way along the time bar moves the start: 0.1 × 3000 ms is about
        // 300, so the start must fall between 100 and 400 ms. The end stays at 1000, the main
        // video seeks to the start and plays, and the sleep gives the change time to arrive.
        drag(editor.findViewById(R.id.textPreview), 0.1f);
        Thread.sleep(200);
        assertTrue(item.getStartTime() > 100 && item.getStartTime() < 400);
        assertEquals(1000, item.getEndTime());
        assertEquals(item.getStartTime(), TextAdd.mainVideoView.getCurrentPosition());
        assertTrue(TextAdd.mainVideoView.isPlaying());

        ((Spinner) editor.findViewById(R.id.animation)).setSelection(3, false);
        // Selecting position 3 without animation and idling delivers the spinner's selection
        // callback, and position 3 is expected to map to Techniques.values()[3].
        ShadowLooper.idleMainLooper();
        assertEquals(Techniques.values()[3], item.getAnimation());

        editor.findViewById(R.id.close_dialog).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Opened again from the layers list, the editor shows the stored animation and keeps it.
        ((RecyclerView) activity.findViewById(R.id.optionList)).getChildAt(0).findViewById(R.id.layer_text).performClick();
        ShadowLooper.idleMainLooper();
        // Reopened from the layers list, the spinner is at 3, and restoring that selection leaves
        // the item's animation unchanged.
        assertEquals(3, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.animation)).getSelectedItemPosition());
        assertEquals(Techniques.values()[3], item.getAnimation());
    }

    @Test
    public void theTimeRangePreviewPausesAtItsEndAfterAnEarlierDialogClosed() {
        addStyle(0).dismiss();
        Dialog editor = addStyle(1);
        // The first editor is dismissed before the second opens, so the preview must still work
        // after an earlier dialog closed. Paused frames keep animations from running while the
        // clock advances.
        ShadowChoreographer.setPaused(true);
        drag(editor.findViewById(R.id.textPreview), 0.1f);
        ShadowLooper.idleMainLooper();
        assertTrue(TextAdd.mainVideoView.isPlaying());

        // 1500 ms is past the text's 1000 ms end, so two seconds of main-looper time give the end
        // check its chance to pause the video.
        TextAdd.mainVideoView.seekTo(1500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(TextAdd.mainVideoView.isPlaying());
    }

    @Test
    public void theLayersListEditsAndDeletesTexts() {
        addStyle(0).dismiss();
        addStyle(1).dismiss();
        ShadowLooper.idleMainLooper();
        RecyclerView layers = (RecyclerView) activity.findViewById(R.id.optionList);
        // Two added texts give two rows in the layers list.
        assertEquals(2, layers.getChildCount());
        int first = TextAdd.textItems.get(0).getId();
        int second = TextAdd.textItems.get(1).getId();

        // Clearing the dialog shadow drops the dialogs from addStyle, so the latest dialog below
        // can only be the one the layer row opened.
        ShadowDialog.reset();
        layers.getChildAt(1).findViewById(R.id.layer_text).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.preview));

        // A second tap on the row that is being removed finds it gone.
        View delete = layers.getChildAt(0).findViewById(R.id.drag_handle);
        delete.performClick();
        ShadowLooper.idleMainLooper();
        delete.performClick();
        ShadowLooper.idleMainLooper();
        // Only the first text goes: its item, its position, both tagged views and its row. The
        // second text stays.
        assertEquals(1, TextAdd.textItems.size());
        assertEquals(second, TextAdd.textItems.get(0).getId());
        assertEquals(1, TextAdd.textPositions.size());
        assertNull(tagged((ViewGroup) activity.findViewById(R.id.textContainer), first));
        assertNull(tagged(TextAdd.textLayer, first));
        assertEquals(1, layers.getChildCount());
    }

    @Test
    public void previewShowsEachEditedTextBetweenItsStartAndEnd() throws Exception {
        Dialog editor = addStyle(0);
        TextItem item = TextAdd.textItems.get(0);
        ((EditText) editor.findViewById(R.id.text)).setText("Hello Bars");
        editor.findViewById(R.id.apply_text).performClick();
        int textColor = pickColor(editor.findViewById(R.id.FontColor), 1);
        int background = pickColor(editor.findViewById(R.id.BackgroundColor), 3);
        int shadow = pickColor(editor.findViewById(R.id.ShadowColor), 5);
        ((RangeSeekBar) editor.findViewById(R.id.text_size)).setValue(50);
        ((RangeSeekBar) editor.findViewById(R.id.textPreview)).setValue(1000, 3000);
        // Polls for up to a second, 100 × 10 ms, for the 1000 to 3000 range to reach the item.
        for (int i = 0; i < 100 && item.getEndTime() != 3000; i++) {
            Thread.sleep(10);
        }
        editor.dismiss();
        // The preview shows the copy in textLayer, not the view on the editing canvas.
        TextView text = (TextView) tagged(TextAdd.textLayer, item.getId());
        VideoView previewVideo = (VideoView) activity.findViewById(R.id.previewVideo);
        // Shown and hidden in one tick, the text replays its animation every second: frames must
        // wait for the test's clock.
        ShadowChoreographer.setPaused(true);
        // The second preview follows one left while the text showed.
        for (int run = 0; run < 2; run++) {
            activity.findViewById(R.id.previewvideoButton).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.recordingPanel).getVisibility());
            assertTrue(previewVideo.isPlaying());
            // The text must be visible while start ≤ position < end, so 1000 and 2000 show it and
            // 0, 500 and 3500 hide it. The last seek back to 2000 after 3500 must show it again.
            for (int position : new int[]{0, 500, 1000, 2000, 3500, 2000}) {
                previewVideo.seekTo(position);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertEquals(position + " ms", position >= 1000 && position < 3000 ? View.VISIBLE : View.INVISIBLE, text.getVisibility());
            }
            // After the seeks, the shown text keeps its edited look: the colours picked from rows
            // 1, 3 and 5 and a size of 50 pixels.
            assertTrue(text.getWidth() > 0);
            assertEquals("Hello Bars", text.getText().toString());
            assertEquals(textColor, text.getCurrentTextColor());
            assertEquals(background, ((ColorDrawable) text.getBackground()).getColor());
            assertEquals(shadow, text.getShadowColor());
            assertEquals(50, (int) text.getTextSize());
            activity.onBackPressed();
        }
    }

    @Test
    public void recordingAsksForTheScreenAndARefusalReturnsToEditing() {
        // Both permissions are granted first, so the record click goes straight to showing the
        // recording panel and starting the capture consent screen.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.recordButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recordingPanel).getVisibility());
        Intent consent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(consent);

        // Refusing consent is expected to show a toast, hide the recording panel and show the main
        // video again.
        shadowOf(activity).receiveResult(consent, TextAdd.RESULT_CANCELED, null);
        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.recordingPanel).getVisibility());
        assertEquals(View.VISIBLE, TextAdd.mainVideoView.getVisibility());
    }

    /** Muxes a recording, as the end of a capture does, and returns the screen that opens, if any. */
    private Intent muxARecording() throws Exception {
        // The recording is written as video.mp4 in tempVideoDir before addMusicToVideo runs on it.
        Media.video(new File(FileUtils.tempVideoDir, "video.mp4"), 3, "yellow", false);
        activity.addMusicToVideo();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls for up to a minute, idling the main looper each time so the progress dialog can be
        // dismissed on the main thread when ffmpeg finishes.
        for (long end = System.currentTimeMillis() + 60000; progress.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Null if nothing was started before the limit ran out.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRecordingIsMuxedWithTheSoundAndOpensInThePlayer() throws Exception {
        // Waits for the extracted mp3 first, so both muxes below have sound to add.
        extractedSound();
        // Two runs show that a second recording also muxes, each into FfmpegPaths.videoDir.
        for (int run = 0; run < 2; run++) {
            Intent player = muxARecording();
            assertEquals(VideoPlayAct.class.getName(), player.getComponent().getClassName());
            File video = new File(player.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(FfmpegPaths.videoDir, video.getParentFile());
            // ffprobe prints one codec_type per line in stream order, so "video\naudio" means the
            // video stream comes first and the sound second.
            assertEquals("video\naudio", Media.probe(video, "stream=codec_type"));
        }

        // A source with no sound leaves no mp3: the recording alone becomes the video.
        FileUtils.deleteFile(FileUtils.tempAudioDir);
        // With the temp audio folder deleted, the muxed file is expected to hold only the video
        // stream.
        Intent player = muxARecording();
        File video = new File(player.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(FfmpegPaths.videoDir, video.getParentFile());
        assertEquals("video", Media.probe(video, "stream=codec_type"));
    }
}
