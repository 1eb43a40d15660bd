package keyboard.ui;

import app.ime.KeyListener;
import keyboard.Key;
import keyboard.KeyActionListener;
import panel.ToolbarItem;

public final class ToolbarKeyListener implements KeyActionListener {
    public final PageStack stack;
    public final ToolbarItem item;

    public ToolbarKeyListener(PageStack stack, ToolbarItem item) {
        this.stack = stack;
        this.item = item;
    }

    @Override
    public final void onKeyAction(Key key, int action) {
        // Only action 1 is handled.
        if (action == 1) {
            // An item without an action is a sub-page and goes on the page stack. Otherwise the
            // action runs, and then the page either refreshes or sends code 10 to the controller.
            if (item.action == null) { // push sub-page
                stack.pages.push(item);
                stack.refresh();
            } else {
                item.action.run();
                if (item.refreshAfter) {
                    stack.refresh();
                } else {
                    // The page listener must be a KeyListener.
                    ImeReference pageListener = stack.listener;
                    if (pageListener != null) {
                        ((KeyListener) pageListener).owner.controller.postKeyEvent(new KeyEvent2(10, (char) 0, null));
                    }
                }
            }
        }
    }
}
