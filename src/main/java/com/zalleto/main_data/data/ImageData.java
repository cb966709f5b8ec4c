package com.zalleto.main_data.data;

/**
 * One picked photo, copied into the app's image cache.
 */
public class ImageData {
    public String imagePath;
}
