/*
 * Robolectric tests for the editor screen, which shows the chosen photos, the themes and the
 * frames as lists. Before each test, ffmpeg writes three solid-colour PNGs into a temporary
 * folder, and they are added to the application's shared image list before MainActivity is set up.
 * The tests click row buttons and read the effect back from MyApplication's fields, the laid-out
 * rows and the started services. The theme test also runs ImageCreatorService on its real worker
 * and waits for it to stop. The frame test inspects the PNG written to FileUtils.frameFile.
 */
package com.zalleto.main_data.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.app.theme.model.Theme;
import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.R;
import com.videolib.libffmpeg.FileUtils;
import com.zalleto.main_data.Media;
import com.zalleto.main_data.data.ImageData;
import com.zalleto.main_data.service.ImageCreatorService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MyApplication app;
    private MainActivity activity;
    private String[] photos;

    @Before
    public void openEditorOnThreePhotos() throws Exception {
        app = MyApplication.getInstance();
        photos = new String[]{"red", "lime", "blue"};
        for (String color : photos) {
            ImageData image = new ImageData();
            image.imagePath = Media.picture(new File(folder.getRoot(), color + ".png"), color).getPath();
            app.getImages().add(image);
        }
        MyApplication.imagesChanged = true;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Measures and lays the list out by hand at 1000 pixels wide and its current height, so the
     * RecyclerView creates rows for that width. Calling it again after a change lets getChildAt
     * and findViewHolderForAdapterPosition see the rebound rows.
     */
    private RecyclerView list(int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, list.getTop(), 1000, list.getBottom());
        return list;
    }

    private String photo(int index) {
        return app.getImages().get(index).imagePath;
    }

    @Test
    public void removeTakesOutAPhotoUntilTwoAreLeft() {
        RecyclerView images = list(R.id.image_list);
        assertEquals(3, images.getChildCount());
        String kept = photo(0);
        app.selectedIndex = 2;
        images.getChildAt(1).findViewById(R.id.remove_button).performClick();

        assertEquals(2, app.getImages().size());
        assertEquals(kept, photo(0));
        assertTrue(photos[2], photo(1).endsWith("blue.png"));
        assertEquals(0, app.selectedIndex);
        assertTrue(MyApplication.imagesChanged);
        images = list(R.id.image_list);
        assertEquals(View.GONE, images.getChildAt(0).findViewById(R.id.remove_button).getVisibility());
    }

    /**
     * Only the given row among the first three may be ticked. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, which would fail here with a
     * NullPointerException.
     */
    private void assertTicked(RecyclerView list, int row) {
        for (int i = 0; i < 3; i++) {
            assertEquals(i == row, ((CheckBox) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkbox)).isChecked());
        }
    }

    @Test
    public void draggingARowReordersThePhotosAndRemoveThenTakesTheRowsPhoto() {
        RecyclerView images = list(R.id.image_list);
        // The flag is cleared so the assertion after the drag shows that the drag itself set it.
        MyApplication.imagesChanged = false;
        View first = images.getChildAt(0);
        float y = first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        images.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, y, 0));
        // Idling a second with the finger down lets the long-press callback run, so the drag has
        // started before any move arrives.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Moves in 10-pixel steps from half a row width to 1.8 widths, carrying the first row past
        // the second. Laying the list out again after each move lets it act on the swap.
        for (float x = first.getWidth() / 2f; x < first.getWidth() * 1.8f; x += 10) {
            images.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            list(R.id.image_list);
        }
        images.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, first.getWidth() * 1.8f, y, 0));

        // One swap is expected: red and lime trade places and blue stays third.
        assertTrue(photo(0).endsWith("lime.png"));
        assertTrue(photo(1).endsWith("red.png"));
        assertTrue(MyApplication.imagesChanged);

        // Tapped at once, before anything binds the moved rows again.
        list(R.id.image_list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove_button).performClick();
        // The remove button acts on the row's current adapter position, so it takes red, now
        // second, not the photo that row was bound to before the drag.
        assertEquals(2, app.getImages().size());
        assertTrue(photo(0).endsWith("lime.png"));
        assertTrue(photo(1).endsWith("blue.png"));
    }

    @Test
    public void choosingAThemeMovesTheTickSavesItAndMakesItsFrames() throws Exception {
        // Setup already started ImageCreatorService once. Taking that intent off the queue leaves
        // the next one to come from the theme click.
        assertEquals(ImageCreatorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        File oldFolder = FileUtils.getThemeDir(Theme.FADE.toString());
        // A folder for the FADE theme is made so the service run below can be seen to delete it.
        assertTrue(oldFolder.mkdirs());
        RecyclerView themes = list(R.id.theme_list);
        themes.getChildAt(1).findViewById(R.id.selected_button).performClick();

        // Clicking row 1 is expected to make SLIDE the current theme and move the tick from row 0
        // to row 1.
        assertEquals(Theme.SLIDE, app.currentTheme);
        themes = list(R.id.theme_list);
        assertFalse(((CheckBox) themes.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) themes.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("SLIDE", start.getStringExtra("selected_theme"));

        app.currentTheme = Theme.FADE;
        // Setting the field back and rerunning onCreate shows the choice was saved and is
        // restored, not only held in the field.
        app.onCreate();
        assertEquals(Theme.SLIDE, app.currentTheme);

        // The service is built from the intent the click started. The loop then polls for up to a
        // minute, in 100 ms steps, until the service stops itself.
        ImageCreatorService service = Robolectric.buildService(ImageCreatorService.class, start).create().startCommand(0, 1).get();
        for (long end = System.currentTimeMillis() + 60000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        assertFalse(oldFolder.exists());
        File[] frames = FileUtils.getThemeDir("SLIDE").listFiles();
        // frameCount(3) gives the number of frames expected for three photos. Each written frame
        // must also be listed in selectedImages and be at the output width and height.
        assertEquals(ImageCreatorService.frameCount(3), frames.length);
        assertEquals(frames.length, app.selectedImages.size());
        Bitmap frame = BitmapFactory.decodeFile(app.selectedImages.get(0));
        assertEquals(MyApplication.outputWidth, frame.getWidth());
        assertEquals(MyApplication.outputHeight, frame.getHeight());
    }

    @Test
    public void choosingAFrameWritesItAtTheOutputSize() throws Exception {
        RecyclerView frames = list(R.id.frame_list);
        // Row 1 selects the frame_01 drawable. Row 0 stands for no frame, which getFrame reports
        // as -1.
        frames.getChildAt(1).findViewById(R.id.selected_button).performClick();

        assertEquals(R.drawable.frame_01, activity.getFrame());
        // The file command reads the PNG header, which shows the frame was written at 720 by 720
        // pixels.
        assertTrue(new String(Media.run("file", FileUtils.frameFile.getPath())).contains("PNG image data, 720 x 720"));
        Bitmap frame = BitmapFactory.decodeFile(FileUtils.frameFile.getPath());
        // A corner pixel is opaque red and the centre is fully transparent, so the frame's border
        // is drawn and its middle left clear.
        assertEquals(0xFFFF0000, frame.getPixel(2, 2));
        assertEquals(0, frame.getPixel(360, 360));

        frames.getChildAt(0).findViewById(R.id.selected_button).performClick();
        assertEquals(-1, activity.getFrame());
        assertTicked(list(R.id.frame_list), 0);
        // Position 2 is reached through its view holder, and after each choice only the chosen
        // row's checkbox is ticked.
        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.selected_button).performClick();
        assertTicked(list(R.id.frame_list), 2);
    }
}
