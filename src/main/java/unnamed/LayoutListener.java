/*
 * Callback notified when a layout system is solved, on reset, and when a ConstraintWidget is
 * added.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

public interface LayoutListener {
    void onSolved(androidx.constraintlayout.core.widgets.d system);

    void onReset();

    void onWidgetAdded(ConstraintWidget container);
}
