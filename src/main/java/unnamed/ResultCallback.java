/*
 * Callback that receives a Disposable on subscribe, then a typed result or a Throwable.
 */
package unnamed;

public interface ResultCallback<T> {

    public void onError(Throwable t);

    public void onSubscribe(Disposable d);

    public void onSuccess(T result);

}
