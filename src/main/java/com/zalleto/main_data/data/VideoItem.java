package com.zalleto.main_data.data;

/**
 * One row of My Videos: the file, its title, its length in ms and the date it was taken in ms.
 */
public class VideoItem {
    public String path;
    public String title;
    public long duration;
    public long dateTaken;
}
