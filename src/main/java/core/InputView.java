package core;

/** Holds the engine for the controller. */
public final class InputView {
    public final Object engine;

    public InputView(Object engine) {
        this.engine = engine;
    }
}
