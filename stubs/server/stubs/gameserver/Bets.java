/*
 * Part of the roulette game-server stand-in (not the product's server): which numbers each of
 * the table's 160 bet positions covers and what a winning bet returns. The positions follow the
 * app's betting table (AllPrecomputations.initBettingCombinations); a bet covering n numbers is
 * paid 36/n - 1 to one (straight 35, split 17, street 11, corner 8, six-line 5, dozen and
 * column 2, even money 1). On AMERICAN tables 37 stands for "00".
 */
package stubs.gameserver;

import java.util.ArrayList;
import java.util.List;

public final class Bets {

    public static final int POSITIONS = 160;
    private static final int[] RED = {1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36};
    private static final int[][] EUROPEAN = build(false);
    private static final int[][] AMERICAN = build(true);

    private Bets() {
    }

    /** What the bets give back on the winning number: stake times (odds + 1) on each covering position. */
    public static long payout(boolean american, Integer[] positions, Long[] values, int number) {
        int[][] table = american ? AMERICAN : EUROPEAN;
        long total = 0;
        for (int i = 0; i < positions.length; i++) {
            int[] covered = table[positions[i]];
            for (int n : covered) {
                if (n == number) {
                    total += values[i] * (36 / covered.length);
                }
            }
        }
        return total;
    }

    public static int[] covered(boolean american, int position) {
        return (american ? AMERICAN : EUROPEAN)[position];
    }

    private static int[][] build(boolean american) {
        List<int[]> areas = new ArrayList<>();
        int zz = american ? 37 : 0;
        areas.add(new int[]{0});
        areas.add(new int[]{0});
        areas.add(new int[]{zz});
        areas.add(american ? new int[]{0, 37} : new int[]{0});
        for (int c = 0; c < 36; c++) {
            int n = c + 1;
            switch (c % 3) {
                case 0:
                    areas.add(c > 0 ? new int[]{n, n + 1, n - 3, n - 2} : new int[]{zz, 1, 2});
                    areas.add(new int[]{n, n + 1});
                    areas.add(new int[]{n});
                    areas.add(new int[]{n, n + 1, n + 2});
                    areas.add(c > 0 ? new int[]{n, n + 1, n + 2, n - 1, n - 2, n - 3}
                            : american ? new int[]{0, 37, 1, 2, 3} : new int[]{0, 1, 2, 3});
                    areas.add(c > 0 ? new int[]{n, n - 3} : american ? new int[]{0, 37, 1} : new int[]{0, 1});
                    break;
                case 1:
                    areas.add(c > 1 ? new int[]{n, n + 1, n - 2, n - 3} : new int[]{0, 2, 3});
                    areas.add(new int[]{n, n + 1});
                    areas.add(new int[]{n});
                    areas.add(c > 1 ? new int[]{n, n - 3} : american ? new int[]{0, 37, 2} : new int[]{0, 2});
                    break;
                default:
                    areas.add(c > 2 ? new int[]{n, n - 3} : new int[]{0, 3});
                    areas.add(new int[]{n});
            }
        }
        for (int column = 1; column <= 3; column++) { // n % 3 == 1, 2, 0
            int rest = column % 3;
            areas.add(numbers(n -> n % 3 == rest));
        }
        for (int dozen = 0; dozen < 3; dozen++) {
            int first = dozen * 12 + 1;
            areas.add(numbers(n -> n >= first && n < first + 12));
        }
        areas.add(numbers(n -> n <= 18));
        areas.add(numbers(n -> n % 2 == 0));
        areas.add(numbers(Bets::isRed));
        areas.add(numbers(n -> !isRed(n)));
        areas.add(numbers(n -> n % 2 == 1));
        areas.add(numbers(n -> n >= 19));
        return areas.toArray(new int[0][]);
    }

    private static boolean isRed(int n) {
        for (int red : RED) {
            if (red == n) {
                return true;
            }
        }
        return false;
    }

    private static int[] numbers(java.util.function.IntPredicate test) {
        return java.util.stream.IntStream.rangeClosed(1, 36).filter(test).toArray();
    }
}
