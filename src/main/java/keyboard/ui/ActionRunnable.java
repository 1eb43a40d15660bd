/*
 * Runs one of the two header-button actions of a PhraseListPanel when tapped. Action 0 clears the
 * pending input fields and asks the owner's service to switch to Chinese input and refresh its
 * panel. Any other value wipes the clipboard store's preferences and rebuilds the list.
 */
package keyboard.ui;

import app.ime.KeyListener;
import com.shiyu.sime.SimeService;
import app.ime.InputMode;

/**
 * 面板顶栏按钮动作：0=回到中文输入，其他=清空剪切板。
 */
public final class ActionRunnable implements Runnable {
    public final int action; // 0=回到中文输入, 其他=清空剪切板
    public final PhraseListPanel owner;

    public ActionRunnable(PhraseListPanel owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        PhraseListPanel self = owner;
        // Action 0 does nothing without a listener, and the listener must be a KeyListener.
        if (action == 0) {
            // 清 composing 状态 → 回中文模式
            ModelRef l = self.listener;
            if (l != null) {
                KeyListener panelListener = (KeyListener) l;
                InputState.pendingText = "";
                InputState.pendingIndex = -1;
                SimeService service = panelListener.owner;
                service.controller.postSetLanguage(InputMode.CHINESE);
                service.refreshPanel(true);
            }
        } else {
            // 清空剪切板
            self.clipboardStore.prefs.edit().clear().apply();
            // The panel's rows were built from the list before the clear, so they are rebuilt by
            // reloading the clipboard store.
            self.refreshItems();
        }
    }
}
