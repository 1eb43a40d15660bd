/*
 * Gives an empty keyboard panel with only the theme background and padding from KeyboardBaseView.
 */
package keyboard.ui;

import android.content.Context;

/**
 * 占位键盘面板。
 */
public final class PlaceholderView extends KeyboardBaseView {

    public PlaceholderView(Context context) {
        super(context);
    }
}
