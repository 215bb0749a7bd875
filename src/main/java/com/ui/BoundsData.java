package com.ui;

/**
 * Plain edge values; nothing here enforces left ≤ right or top ≤ bottom.
 */
class BoundsData {
    float left;
    float top;
    float right;
    float bottom;
}
