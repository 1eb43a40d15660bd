/*
 * Carries out one settings action, chosen by mode. Modes 0 to 4 move the host to a page, numbered
 * for 0 and 4 and named for 1 to 3. Higher modes flip a boolean preference: each reads the current
 * value with the same default SettingSupplier uses and writes back its inverse. The new value then
 * goes where it is used. Sound and vibration go into static ViewUtils fields. Traditional and
 * prediction go to the input controller as a FlagTask posted to its worker.
 */
package keyboard.ui;

import app.ime.EventAdapter;
import app.ime.FlagTask;
import app.ime.InputController;
import util.ViewUtils;

/**
 * 设置项切换处理器。
 */
public final class SettingToggle implements Runnable {

    public final int mode;
    public final PageStack host;

    public SettingToggle(PageStack host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        boolean newVal;
        switch (mode) {
            case 0:
                host.showPage(2);
                break;
            case 1:
                host.openPage("emoji");
                break;
            case 2:
                host.openPage("quick_phrase");
                break;
            case 3:
                host.openPage("clipboard");
                break;
            case 4:
                host.showPage(1);
                break;
            case 5: // 声音开关
                newVal = !host.store.prefs.getBoolean("sound_enabled", true);
                // apply writes to disk in the background but updates the in-memory value at once,
                // so a following SettingSupplier read already sees the new state.
                host.store.prefs.edit().putBoolean("sound_enabled", newVal).apply();
                ViewUtils.soundEnabled = newVal;  // 更新全局状态
                break;
            case 6: // 振动开关
                newVal = !host.store.prefs.getBoolean("vibration_enabled", true);
                host.store.prefs.edit().putBoolean("vibration_enabled", newVal).apply();
                ViewUtils.vibrationEnabled = newVal;  // 更新全局状态
                break;
            case 7: // 繁简转换开关
                newVal = !host.store.prefs.getBoolean("traditional_enabled", false);
                host.store.prefs.edit().putBoolean("traditional_enabled", newVal).apply();

                // If target is null, only the preference is saved. When set, target must be an
                // EventAdapter or the cast throws.
                if (host.target != null) {
                    InputController controller = ((EventAdapter) host.target).owner.controller;
                    // The controller sees the change only through this task on its worker. The
                    // last argument is 3 here and 1 for prediction below.
                    controller.workerHandler.postTask(new FlagTask(controller, newVal, 3));
                }

                break;
            // Every mode above 7 lands here, so any out-of-range mode toggles prediction.
            default: // 联想输入开关
                newVal = !host.store.prefs.getBoolean("prediction_enabled", true);
                host.store.prefs.edit().putBoolean("prediction_enabled", newVal).apply();
                if (host.target != null) {
                    InputController controller = ((EventAdapter) host.target).owner.controller;
                    controller.workerHandler.postTask(new FlagTask(controller, newVal, 1)); // 将"预测开关"变更作为消息传递出去
                }
                break;
        }
    }
}
