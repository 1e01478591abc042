package jp.obdeTia;

/**
 * A light strip turning behind the revealed rank card.
 */
class Confetti {
    int angularSpeed;
    int direction;
    float angle;
    int alpha;
    float widthScale;
    float heightScale;
}
