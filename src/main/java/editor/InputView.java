package editor;

import android.view.View;

/** Holds the phrase editor's view while a phrase is edited. */
public final class InputView {
    public final View view;

    public InputView(View view) {
        this.view = view;
    }
}
