/*
 * Subscriber whose handleError returns false for every throwable; everything else comes from
 * BaseSubscriber.
 */
package unnamed;

public final class ErrorPassThroughSubscriber extends BaseSubscriber {

  public ErrorPassThroughSubscriber(Downstream downstream) {
    super(downstream);
  }

  @Override
  public boolean handleError(Throwable throwable) {
    return false;
  }
}
