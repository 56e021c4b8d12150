/*
 * Plain position and rotation fields shared by StickerInfo and TextInfo. The sticker views copy
 * them onto view properties when a sticker is restored, and write them back as it is moved or
 * rotated.
 */
package com.prinelix.birthdaywishes;

/**
 * What image and text stickers keep alike: place, size, rotation and the X/Y/Z rotation bars'
 * positions.
 */
public class StickerPlacement {

    /**
     * View X and Y in pixels within the parent, as passed to setX and setY.
     */
    private float xPos;
    private float yPos;
    /**
     * Layout width and height in pixels of the sticker's view.
     */
    private int width;
    private int height;
    /**
     * Z rotation in degrees; TextStickerView restores it from here in setTextInfo.
     */
    private float rotation;
    /**
     * The views turn these into angles as 45 minus the value for X and Y, so 45 means no tilt.
     * StickerView uses 180 minus zRotateProg for Z, so 180 means upright.
     */
    private int xRotateProg;
    private int yRotateProg;
    private int zRotateProg;

    public float getXPos() {
        return xPos;
    }

    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    public float getYPos() {
        return yPos;
    }

    public void setYPos(float yPos) {
        this.yPos = yPos;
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

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getXRotateProg() {
        return xRotateProg;
    }

    public void setXRotateProg(int xRotateProg) {
        this.xRotateProg = xRotateProg;
    }

    public int getYRotateProg() {
        return yRotateProg;
    }

    public void setYRotateProg(int yRotateProg) {
        this.yRotateProg = yRotateProg;
    }

    public int getZRotateProg() {
        return zRotateProg;
    }

    public void setZRotateProg(int zRotateProg) {
        this.zRotateProg = zRotateProg;
    }
}
