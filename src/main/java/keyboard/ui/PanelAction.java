package keyboard.ui;

/** Kind 2 redraws a ComposingView on the main thread. */
public final class PanelAction implements Runnable {
    public final Object view;
    public final int kind;

    public PanelAction(Object view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((ComposingView) view).redraw();
    }
}
