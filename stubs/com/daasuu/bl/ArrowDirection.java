// Stand-in for com.daasuu.bl.ArrowDirection of the unserved BubbleLayout library: the side of the
// bubble that its arrow points out of.
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
