/*
 * Handles taps from PhraseListPanel tabs and delete buttons. Action 0 asks the controller to
 * switch to quick-phrase or clipboard input, based on the target mode held in index. Any other
 * action deletes the entry at index from the store for the panel's mode, saves the list and
 * rebuilds the rows.
 */
package keyboard.ui;

import app.ime.KeyListener;
import app.ime.InputMode;
import java.util.ArrayList;

/**
 * 列表项动作：0=切换模式（常用语/剪切板），其他=从列表删除项。
 */
public final class RemoveItemRunnable implements Runnable {
    public final int action; // 0=切换模式(常用语/剪切板), 其他=删除项
    public final PhraseListPanel owner;
    public final int index; // action 为 0 时表示目标模式

    public RemoveItemRunnable(PhraseListPanel owner, int index, int action) {
        this.action = action;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        PhraseListPanel self = owner;
        switch (action) {
            case 0: {
                ModelRef l = self.listener;
                // Without a listener nothing happens. Any target other than MODE_PHRASES switches
                // to clipboard input.
                if (l != null) {
                    ((KeyListener) l).owner.controller.postSetLanguage(
                            index == PhraseListPanel.MODE_PHRASES ? InputMode.QUICK_PHRASE : InputMode.CLIPBOARD);
                }
                break;
            }
            default: {
                // 删除项
                ArrayList<String> items = self.mode == PhraseListPanel.MODE_PHRASES
                        ? self.phrasesStore.load() : self.clipboardStore.load();
                // An index out of range skips the removal and the save, but the list is still
                // rebuilt.
                if (index >= 0 && index < items.size()) {
                    items.remove(index);
                    if (self.mode == PhraseListPanel.MODE_PHRASES) {
                        self.phrasesStore.save(items);
                    } else {
                        self.clipboardStore.save(items);
                    }
                }
                self.refreshItems();
                break;
            }
        }
    }
}
