package keyboard.ui;

import app.ime.KeyListener;
import keyboard.Key;
import keyboard.KeyActionListener;
import panel.ToolbarItem;

public final class ToolbarKeyListener implements KeyActionListener {
    public final PageStack service;
    public final ToolbarItem item;

    public ToolbarKeyListener(PageStack service, ToolbarItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public final void onKeyAction(Key key, int action) {
        PageStack self = service;
        // Only action 1 is handled.
        if (action == 1) {
            ToolbarItem toolbarItem = item;
            // An item without an action is a sub-page and goes on the page stack. Otherwise the
            // action runs, and then the page either refreshes or sends code 10 to the controller.
            if (toolbarItem.action == null) { // push sub-page
                self.pages.push(toolbarItem);
                self.refresh();
            } else {
                toolbarItem.action.run();
                if (toolbarItem.refreshAfter) {
                    self.refresh();
                } else {
                    // The page listener must be a KeyListener.
                    ImeReference pageListener = self.listener;
                    if (pageListener != null) {
                        ((KeyListener) pageListener).owner.controller.postKeyEvent(new KeyEvent2(10, (char) 0, null));
                    }
                }
            }
        }
    }
}
