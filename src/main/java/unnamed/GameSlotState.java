/*
 * A plain data holder with package-private fields and no behaviour of its own.
 */
package unnamed;

class GameSlotState {
    int index;
    int count;
    int[] slots;
    int score;
    int width;
    int height;
    int multiplier;
    int coins;

    boolean enabled;
    boolean visible;
    int delay;
}
