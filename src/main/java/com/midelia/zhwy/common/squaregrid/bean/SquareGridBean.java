/*
 * A mutable cell model whose three state getters choose between a normal and a pressed resource id
 * by the press flag. Callers set both sets once and afterwards only toggle press. Each setter
 * returns the bean, so a cell can be built in one chained expression.
 */
package com.midelia.zhwy.common.squaregrid.bean;

/**
 * One cell of a square grid: its text, and its background, icon and text colour when normal and
 * when pressed.
 */
public class SquareGridBean {
    private String text;
    private int nomalGridBg;
    private int pressGridBg;
    private int nomalIcon;
    private int pressIcon;
    private int nomalTextColor;
    private int pressTextColor;
    /**
     * Starts false, so a new cell shows its normal set until it is first toggled.
     */
    private boolean press;

    public String getText() {
        return text;
    }

    public SquareGridBean setText(String text) {
        this.text = text;
        return this;
    }

    public SquareGridBean setNomalGridBg(int nomalGridBg) {
        this.nomalGridBg = nomalGridBg;
        return this;
    }

    public SquareGridBean setPressGridBg(int pressGridBg) {
        this.pressGridBg = pressGridBg;
        return this;
    }

    public SquareGridBean setNomalIcon(int nomalIcon) {
        this.nomalIcon = nomalIcon;
        return this;
    }

    public SquareGridBean setPressIcon(int pressIcon) {
        this.pressIcon = pressIcon;
        return this;
    }

    public SquareGridBean setNomalTextColor(int nomalTextColor) {
        this.nomalTextColor = nomalTextColor;
        return this;
    }

    public SquareGridBean setPressTextColor(int pressTextColor) {
        this.pressTextColor = pressTextColor;
        return this;
    }

    public boolean isPress() {
        return press;
    }

    public SquareGridBean setPress(boolean press) {
        this.press = press;
        return this;
    }

    /** The background colour resource for the current state. */
    public int getGridBg() {
        // For example, with press true this returns pressGridBg, and with press false it returns
        // nomalGridBg. An id that was never set stays 0.
        return press ? pressGridBg : nomalGridBg;
    }

    public int getIcon() {
        // Same choice for the icon; the text colour below follows the same rule.
        return press ? pressIcon : nomalIcon;
    }

    public int getTextColor() {
        return press ? pressTextColor : nomalTextColor;
    }
}
