package net.posprinter.posprinterface;

/**
 * Stand-in for the receipt printer SDK's TaskCallback (net.posprinter, served by no registry).
 * The printer binder calls one of the two on the main thread when a port or write task ends.
 */
public interface TaskCallback {
    void OnSucceed();

    void OnFailed();
}
