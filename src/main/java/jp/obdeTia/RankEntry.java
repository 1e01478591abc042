package jp.obdeTia;

/**
 * One row of the ranking answer: the score, the player's name and the rank the server gave it.
 */
class RankEntry {
    final long score;
    final String name;
    final int rank;

    RankEntry(long score, String name, int x) {
        this.score = score;
        this.name = name;
        this.rank = x;
    }
}
