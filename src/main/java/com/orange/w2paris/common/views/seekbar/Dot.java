package com.orange.w2paris.common.views.seekbar;

/**
 * A stop of a ComboSeekBar
 */
public class Dot {

    public int id;
    /**
     * where its maker put the dot; the bar places it by the quantity of its label
     */
    public int mX;
    public String text;
    public boolean isSelected;

    public Dot(int id, int mX, String text, boolean isSelected) {
        this.id = id;
        this.mX = mX;
        this.text = text;
        this.isSelected = isSelected;
    }
}
