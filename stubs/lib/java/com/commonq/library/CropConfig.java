package com.commonq.library;

/**
 * Stand-in for the crop settings of the com.commonq.library image-crop library, which no Maven
 * registry serves: the size of the cropped picture the screen asks for.
 */
public class CropConfig {

    public int outputX;
    public int outputY;
}
