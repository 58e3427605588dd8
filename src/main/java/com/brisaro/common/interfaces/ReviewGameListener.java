package com.brisaro.common.interfaces;

/**
 * Told the review a player gave in a ReviewGameDialog: the stars, the chosen feedback, a text and\n * whether it was sent to the store.
 */
public interface ReviewGameListener {

    /**
     * rating is the number of stars the player chose.
     */
    void onReviewSubmitted(int rating, String feedback, String text, boolean sentToStore);
}
