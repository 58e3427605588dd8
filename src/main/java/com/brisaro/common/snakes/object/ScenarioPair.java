package com.brisaro.common.snakes.object;

/**
 * One scripted move of the scenario board check: the player, the die value rolled and the square
 * the pawn ends on after any snake or ladder.
 */
public class ScenarioPair {

    public final int player;
    public final int dieValue;
    /**
     * The square after any snake or ladder, so it can differ from the start plus dieValue.
     */
    public final int finalPos;

    public ScenarioPair(int player, int dieValue, int finalPos) {
        this.player = player;
        this.dieValue = dieValue;
        this.finalPos = finalPos;
    }
}
