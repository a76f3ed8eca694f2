package com.calmeto.safekeyboard;

/**
 * Placeholder image of the keyboard's close key when it is not pressed: a solid grey 16x16 PNG.
 */
class ImageEnabled {
    static final byte[] data = {
            -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82,
            0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0, -112, -111, 104,
            54, 0, 0, 0, 20, 73, 68, 65, 84, 120, -38, 99, -104, 73, 34, 96,
            24, -43, 48, -86, 97, -8, 106, 0, 0, 4, 65, -53, 16, 110, -83, -91,
            4, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126,
    };
}
