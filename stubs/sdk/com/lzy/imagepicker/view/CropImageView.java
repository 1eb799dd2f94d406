/*
 * Stand-in for the lzy ImagePicker's crop view: only its crop-frame style is used here.
 */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE }
}
