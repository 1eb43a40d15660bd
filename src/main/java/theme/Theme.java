/*
 * Picks one of two fixed colour sets from the night-mode bits of the context's configuration.
 */
package theme;

import android.content.Context;
import android.content.res.Configuration;

/** The keyboard's colours, light or dark after the system's night mode. */
public final class Theme {
    public final int background;
    public final int accent;
    public final int onAccent;
    public final int textColor;
    public final int pressed;
    public final int keyColor;
    public final int keyPressed;
    public final int iconColor;

    /**
     * The constructor is private, so forContext is the only way to get a Theme.
     */
    private Theme(int background, int accent, int onAccent, int textColor, int pressed, int keyColor, int keyPressed, int iconColor) {
        this.background = background;
        this.accent = accent;
        this.onAccent = onAccent;
        this.textColor = textColor;
        this.pressed = pressed;
        this.keyColor = keyColor;
        this.keyPressed = keyPressed;
        this.iconColor = iconColor;
    }

    public static Theme forContext(Context context) {
        // The mask keeps only the night bits of uiMode.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only a night mode of YES gives the dark set; NO and undefined both give the light one.
        if (night == Configuration.UI_MODE_NIGHT_YES) {
            return new Theme(0xFF1E1F22, 0xFF3D7BD9, 0xFFFFFFFF, 0xFFE8EAED, 0xFF2F5C9E, 0xFF3A3C40, 0xFF55585E, 0xFFBDC1C6);
        }
        return new Theme(0xFFE4E7EC, 0xFF2F6FD6, 0xFFFFFFFF, 0xFF202124, 0xFF9DB9E8, 0xFFFFFFFF, 0xFFC3C8D0, 0xFF5F6368);
    }
}
