// Stand-in for BubbleLayout's ArrowDirection (library not served here).
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
