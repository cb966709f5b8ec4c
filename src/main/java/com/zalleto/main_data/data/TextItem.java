/*
 * Plain holder for one text overlay's settings, read and written through getters and setters that
 * check nothing. Nothing keeps startTime below endTime, the size positive or the text non-null.
 * The typeface and the animation are stored as given, the animation as a bare Object.
 */
package com.zalleto.main_data.data;

import android.graphics.Typeface;

/**
 * One text placed on the video: its id (the tag of its views), text and look, the time range it
 * shows in (ms of video), its animation and its position.
 */
public class TextItem {
    private int id;
    private String text;
    private int textSize;
    /**
     * Start and end are in ms of video: 2000 and 5000 show the text from the second second to the
     * fifth.
     */
    private int startTime;
    private int endTime;
    private int textColor;
    private int backgroundColor;
    private int shadowColor;
    private boolean shadowEnabled;
    private Typeface typeface;
    /**
     * Kept as Object so any animation value fits; readers must cast it back to the type they
     * stored.
     */
    private Object animation;
    private float x;
    private float y;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Object getAnimation() {
        return animation;
    }

    public void setAnimation(Object animation) {
        this.animation = animation;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
