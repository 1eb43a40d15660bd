package keyboard;

import keyboard.ui.KeyEvent2;

/**
 * 事件选择回调。
 */
public interface PopupListener {
    /**
     * 选中一个事件时调用。
     * @param event 选中的事件
     */
    void onSelect(KeyEvent2 event);
}
