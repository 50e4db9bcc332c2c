/*
 * Gravity and four margins that cannot change after construction; BaseWrapper.initPosition builds
 * it with margins already converted from dp to px.
 */
package com.dalvilix.wd.wrapper;

/**
 * 广告在屏幕上的位置：gravity和四个边距(px)
 */
public class PositionBean {
    private final int gravity;
    private final int topMargin;
    private final int bottomMargin;
    private final int leftMargin;
    private final int rightMargin;

    /**
     * Order is top, bottom, left, right, as in the meta-data string; passing the usual left, top,
     * right, bottom order would swap margins.
     */
    public PositionBean(int gravity, int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        this.gravity = gravity;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    public int getGravity() {
        return gravity;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    @Override
    public String toString() {
        return "PositionBean{gravity=" + gravity + ", topMargin=" + topMargin + ", bottomMargin=" + bottomMargin
                + ", leftMargin=" + leftMargin + ", rightMargin=" + rightMargin + "}";
    }
}
