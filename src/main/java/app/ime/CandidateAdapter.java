package app.ime;

import util.KeyCodeMapper;
import keyboard.Key;
import keyboard.KeyActionListener;
import keyboard.KeyboardView;
import keyboard.PopupListener;
import keyboard.ui.KeyEvent2;
import keyboard.ui.PlaceholderView;

// 按键动作与事件回调的转发器。
public final class CandidateAdapter implements PopupListener, KeyActionListener {
    public final Object listener;

    public CandidateAdapter(Object obj) {
        this.listener = obj;
    }

    /**
     * Requires the listener to be a KeyboardView. Kind 0 selects the primary event and kind 1 the
     * secondary; other kinds, a null event or no callback do nothing.
     */
    @Override
    public void onKeyAction(Key key, int action) {
        KeyboardView kb = (KeyboardView) listener;
        if (kb.callback == null) {
            return;
        }
        int kind = KeyCodeMapper.ordinal(action);
        if (kind != 0) {
            if (kind != 1) {
                return;
            }
            if (key.secondaryEvent != null) {
                kb.callback.onSelect(key.secondaryEvent);
                return;
            }
            return;
        }
        if (key.primaryEvent != null) {
            kb.callback.onSelect(key.primaryEvent);
        }
    }

    /**
     * Requires the listener to be a PlaceholderView.
     */
    @Override
    public void onSelect(KeyEvent2 keyEvent) {
        PlaceholderView view = (PlaceholderView) this.listener;
        view.dispatchKey(keyEvent);
    }
}
