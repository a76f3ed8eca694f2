package com.calmeto.safekeyboard;

/**
 * Placeholder image of the keyboard's close key while it is pressed: a solid red 16x16 PNG.
 */
class ImagePressed {
    static final byte[] data = {
            -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82,
            0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0, -112, -111, 104,
            54, 0, 0, 0, 22, 73, 68, 65, 84, 120, -38, 99, -72, 105, 101, 69,
            18, 98, 24, -43, 48, -86, 97, -8, 106, 0, 0, -89, -14, 77, 16, -123,
            -123, -19, -14, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126,
    };
}
