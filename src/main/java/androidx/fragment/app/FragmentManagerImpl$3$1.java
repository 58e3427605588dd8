/*
 * When run, clears the fragment's animating-away value if one is set and has the outer manager
 * move the fragment to its stored after-animation state.
 */
package androidx.fragment.app;

public class FragmentManagerImpl$3$1 implements Runnable {
  public final FragmentManagerImpl$3 this$1;

  public FragmentManagerImpl$3$1(FragmentManagerImpl$3 outer) {
    this.this$1 = outer;
  }

  @Override
  public void run() {
    if (this.this$1.fragment.getAnimatingAway() != null) {
      this.this$1.fragment.setAnimatingAway(null);
      FragmentManagerImpl fragmentManagerImpl = this.this$1.this$0;
      fragmentManagerImpl.moveToState(this.this$1.fragment, this.this$1.fragment.getStateAfterAnimating(), 0, 0, false);
    } 
  }
}
