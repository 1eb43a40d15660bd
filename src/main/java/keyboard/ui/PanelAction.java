/*
 * A Runnable that redraws a ComposingView whenever it runs, whatever its kind; it can be posted to
 * the view's thread.
 */
package keyboard.ui;

/** Kind 2 redraws a ComposingView on the main thread. */
public final class PanelAction implements Runnable {
    public final ComposingView view;
    public final int kind;

    public PanelAction(ComposingView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        view.redraw();
    }
}
