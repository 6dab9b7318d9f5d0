package uh;

/**
 * Images of the state view's retry view: no network and load error.
 */
public abstract class StateDrawables {
    public static int noNetwork = R.drawable.state_view_no_network;
    public static int error = R.drawable.state_view_error;
}
