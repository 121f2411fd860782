// Stand-in for PieSlice of HoloGraphLibrary (animated fork), which no Maven repository serves:
// one slice of a PieGraph, with the members the app calls.
package com.echo.holographlibrary;

public class PieSlice {
    private int color;
    private int selectedColor;
    private float value;
    private float oldValue;
    private float goalValue;
    private String title;

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public void setSelectedColor(int selectedColor) { this.selectedColor = selectedColor; }
    public float getValue() { return value; }
    public void setValue(float value) { this.value = value; }
    public float getOldValue() { return oldValue; }
    public void setOldValue(float oldValue) { this.oldValue = oldValue; }
    public float getGoalValue() { return goalValue; }
    public void setGoalValue(float goalValue) { this.goalValue = goalValue; }
    public void setTitle(String title) { this.title = title; }
}
