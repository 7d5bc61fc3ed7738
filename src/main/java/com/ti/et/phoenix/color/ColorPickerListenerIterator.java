package com.ti.et.phoenix.color;

/**
 * The listeners of a workspace's color picker. No workspace here has a color picker: their focus
 * managers answer null when asked for this.
 */
public class ColorPickerListenerIterator {
}
