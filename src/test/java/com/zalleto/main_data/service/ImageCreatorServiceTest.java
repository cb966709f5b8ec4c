/*
 * Checks that ImageCreatorService.createImages reuses frame files it made before for unchanged
 * photos, and makes them all again when one is missing. Two solid pictures are added to the shared
 * image list, and app.selectedImages then holds the frame paths. Modification times tell whether a
 * frame was rewritten.
 */
package com.zalleto.main_data.service;

import com.exampleqwe.foldergallery.MyApplication;
import com.zalleto.main_data.Media;
import com.zalleto.main_data.data.ImageData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageCreatorServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void completeFramesOfUnchangedPhotosAreKeptAndMissingOnesMadeAgain() throws Exception {
        MyApplication app = MyApplication.getInstance();
        for (String color : new String[]{"red", "blue"}) {
            ImageData image = new ImageData();
            image.imagePath = Media.picture(new File(folder.getRoot(), color + ".png"), color).getPath();
            app.getImages().add(image);
        }
        MyApplication.imagesChanged = true;
        ImageCreatorService.createImages(app, app.currentTheme);
        File first = new File(app.selectedImages.get(0));
        // 1000 ms is a modification time a fresh write would never give, so it serves as a marker.
        assertTrue(first.setLastModified(1000));

        ImageCreatorService.createImages(app, app.currentTheme);
        assertEquals(1000, first.lastModified());

        // Reading index 25 needs at least 26 frames from two photos.
        File missing = new File(app.selectedImages.get(25));
        assertTrue(missing.delete());
        ImageCreatorService.createImages(app, app.currentTheme);
        assertTrue(missing.exists());
        // Deleting one frame also rewrote the untouched first one, so the whole set is made again.
        assertTrue(first.lastModified() > 1000);
        assertEquals(ImageCreatorService.frameCount(2), app.selectedImages.size());
    }
}
