/*
 * Stand-in for PictureSelector's image engine interface: the type of the engine the app hands to the
 * picker (the plain picker here draws no images, so it calls nothing on it).
 */
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
