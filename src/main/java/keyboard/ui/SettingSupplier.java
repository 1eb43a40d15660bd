/*
 * Reports one setting's current state, chosen by mode, from the shared preferences in the host's
 * store. Modes 0 and 1 test the parsed chinese_layout value. Modes 2 to 4 read the sound,
 * vibration and traditional flags, and any other mode reads prediction. Preferences are read on
 * every call, so nothing is cached.
 */
package keyboard.ui;

import app.ime.LayoutParser;
import java.util.function.BooleanSupplier;

/**
 * 设置项状态提供器。
 */
public final class SettingSupplier implements BooleanSupplier {

    public final int mode;
    public final PageStack host;

    public SettingSupplier(PageStack host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final boolean getAsBoolean() {
        switch (mode) {
            case 0: {
                // 拼写布局设置状态
                String layout = host.store.prefs.getString("chinese_layout", "QWERTY");
                boolean isQwerty = true;
                try {
                    // If parseLayout throws on an unknown layout name, the exception is swallowed
                    // and true is returned, so a bad value reports mode 0 as on.
                    int layoutType = LayoutParser.parseLayout(layout);
                    isQwerty = (layoutType == 1);
                } catch (IllegalArgumentException e) { /* 忽略 */ }
                return isQwerty;
            }
            case 1: {
                // 拼写布局设置状态
                String layout = host.store.prefs.getString("chinese_layout", "QWERTY");
                // The fallback here is false, so with an unparsable layout mode 0 reads on while
                // mode 1 reads off.
                boolean isT9 = false;
                try {
                    int layoutType = LayoutParser.parseLayout(layout);
                    isT9 = (layoutType == 2);
                } catch (IllegalArgumentException e) { /* 忽略 */ }
                return isT9;
            }
            // These defaults match the ones SettingToggle inverts from, so a missing key reads the
            // same in both classes.
            case 2:
                return host.store.prefs.getBoolean("sound_enabled", true);
            case 3:
                return host.store.prefs.getBoolean("vibration_enabled", true);
            case 4:
                return host.store.prefs.getBoolean("traditional_enabled", false);
            default:
                return host.store.prefs.getBoolean("prediction_enabled", true);
        }
    }
}
