package app.ime;

import com.shiyu.sime.SimeService;
import input.KeyInputListener;
import keyboard.ui.ImeReference;
import keyboard.ui.KeyEvent2;
import keyboard.ui.ModelRef;

// 把按键回调转交给输入控制器的后台线程。
public final class KeyListener implements KeyInputListener, ImeReference, ModelRef {
    public final SimeService owner;

    public KeyListener(SimeService svc) {
        this.owner = svc;
    }

    @Override
    public void onIndex(int index) {
        InputController controller = this.owner.controller;
        controller.workerHandler.postTask(new CandidateTask(controller, index, 0));
    }

    @Override
    public void onChar(char ch) {
        InputController controller = this.owner.controller;
        controller.workerHandler.postTask(new KeyTask(controller, ch, 0));
    }

    @Override
    public void onDelete() {
        SimeService.handleDelete(this.owner);
    }

    @Override
    public void onClear() {
        this.owner.controller.postKeyEvent(new KeyEvent2(6, '\u0000', null));
    }

    @Override
    public void onPage(int index) {
        InputController controller = this.owner.controller;
        controller.workerHandler.postTask(new CandidateTask(controller, index, 2));
    }
}
