/*
 * Event for the photo bridge calls, holding the name of the page handler that gets the result plus
 * the picker options: count, edit flag, width and height.
 */
package com.selrorel.lib.webapi.event;

/**
 * Event for the "selectPhoto", "selectMutiPhoto" and "takePhoto" bridge calls. The picker's result
 * goes to the page's handler fuunctionName.
 */
public class SelectPhotoBridgeHandlerEvent extends BridgeHandlerEvent<String> {
    private String fuunctionName;
    /**
     * The ints start at 0 and edit starts false, so an event whose setters never run holds count
     * 0, width 0, height 0 and edit false.
     */
    private int count;
    private boolean edit;
    private int width;
    private int height;

    public String getFuunctionName() {
        return fuunctionName;
    }

    public void setFuunctionName(String fuunctionName) {
        this.fuunctionName = fuunctionName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
