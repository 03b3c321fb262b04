/*
 * Callback receiving a SpinnerState and an int named loading.
 */
package unnamed;

public interface StateListener {

    void onStateChanged(final SpinnerState state, final int loading);

}
