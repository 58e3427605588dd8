package unnamed;

/**
 * Told when the player taps like in a FacebookLikePageDialog.
 */
public interface FacebookLikeListener {

    void onLike();
}
