/*
 * Stand-in for the device's media provider (authority "media"), which Robolectric lacks. It is
 * registered by the start and the tests, never by the manifest. A query whose selection argument
 * is "%folder%" answers one row per file in that folder, ordered by date, with the length read by
 * the machine's ffprobe (Debian's ffmpeg package).
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // The folder is read from the selection argument with its % signs removed and listed
        // directly, whereas Android's media provider answers from its indexed database, so here
        // files count even if they were never scanned.
        File[] files = new File(selectionArgs[0].replace("%", "")).listFiles();
        if (files == null) {
            return cursor;
        }
        Comparator<File> byDate = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        };
        Arrays.sort(files, sortOrder != null && sortOrder.endsWith("DESC") ? Collections.reverseOrder(byDate) : byDate);
        for (int id = 0; id < files.length; id++) {
            File file = files[id];
            String name = file.getName();
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                if (column.equals(MediaStore.MediaColumns.DATA)) {
                    row.add(file.getAbsolutePath());
                } else if (column.equals(MediaStore.Video.Media._ID)) {
                    // _ID is the file's position in the sorted listing, not a stable row id as in
                    // Android's media store.
                    row.add(id);
                } else if (column.equals(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)) {
                    row.add(file.getParentFile().getName());
                } else if (column.equals(MediaStore.Video.VideoColumns.DURATION)) {
                    row.add(durationMillis(file));
                } else if (column.equals(MediaStore.Video.Media.TITLE)) {
                    row.add(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                } else if (column.equals(MediaStore.Video.Media.DATE_TAKEN)) {
                    row.add(file.lastModified());
                } else {
                    row.add(name);
                }
            }
        }
        return cursor;
    }

    private static long durationMillis(File file) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", file.getAbsolutePath()).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            process.waitFor();
            return (long) (Double.parseDouble(line) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
