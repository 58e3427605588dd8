/*
 * Callback that receives Action values; Action declares no members.
 */
package unnamed;

public interface ActionListener {

    void onAction(Action action);

    interface Action {

    }

}
