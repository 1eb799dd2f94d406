/*
 * Stand-in for simplecropview's free crop view: only its crop modes are used here (as an
 * ImagePicker setting).
 */
package com.isseiaoki.simplecropview;

public class FreeCropImageView {
    public enum CropMode { FIT_IMAGE, FREE, CUSTOM }
}
