package jp.obdeTia;

/**
 * A sparkle of the rank card reveal: age -1 is idle, then it counts up to 10 frames at posX/posY,
 * drawn at size percent in the colour colorIndex.
 */
class Sparkle {
    int age = -1;
    float posX;
    float posY;
    int size;
    int colorIndex;
}
