package app.ime;

import input.KeyInputListener;
import keyboard.ui.ImeReference;
import keyboard.ui.KeyEvent2;
import keyboard.ui.ModelRef;

// 把按键回调转交给输入控制器的后台线程。
public final class KeyListener implements KeyInputListener, ImeReference, ModelRef {
    public final ImeHost owner;

    public KeyListener(ImeHost svc) {
        this.owner = svc;
    }

    @Override
    public void onIndex(int index) {
        InputController controller = this.owner.controller;
        controller.workerHandler.postTask(new IndexTask(controller, index, 0));
    }

    @Override
    public void onChar(char ch) {
        InputController controller = this.owner.controller;
        controller.workerHandler.postTask(new CharTask(controller, ch, 0));
    }

    @Override
    public void onDelete() {
        ImeHost.handleDelete(this.owner);
    }

    @Override
    public void onClear() {
        this.owner.controller.postKeyEvent(new KeyEvent2(6, '\u0000', null));
    }

    @Override
    public void onPage(int delta) {
        InputController controller = this.owner.controller;
        controller.workerHandler.postTask(new IndexTask(controller, delta, 2));
    }
}
