/*
 * Routes candidate-bar and panel events to the input service, mostly by posting ImeTask or
 * CandidateTask objects to the controller's worker. The two Object fields hold different types
 * depending on the constructor: a service and a controller, a Handler and a HandlerThread, or two
 * empty lists. Each method casts them to the types it expects, so calling a method on an instance
 * built by another constructor throws ClassCastException.
 */
package app.ime;

import android.os.Handler;
import android.os.HandlerThread;

import com.shiyu.sime.SimeService;

import java.util.ArrayList;

import keyboard.ui.CandidateBar;
import keyboard.ui.KeyEvent2;
import keyboard.ui.PageStack;
import keyboard.ui.PhraseListPanel;
import keypad.CandidateListener;

public final class ImeCallbacks implements CandidateListener {
    public final Object handler;

    public ImeCallbacks() {
        handler = new ArrayList<>();
        owner = new ArrayList<>();
    }

    public ImeCallbacks(SimeService service, InputController controller) {
        owner = service;
        handler = controller;
    }

    public ImeCallbacks(Handler handler, HandlerThread thread) {
        this.handler = handler;
        owner = thread;
    }

    public final Object owner;

    @Override
    public void selectCandidate(int position) {
        // Picking a candidate is deferred as CandidateTask action 0 instead of being run here.
        InputController controller = (InputController) this.handler;
        controller.workerHandler.postTask(new CandidateTask(controller, position, 0));
    }

    @Override
    public void handleDelete() {
        SimeService owner = (SimeService) this.owner;
        ImeHandler state = owner.handler;
        InputController controller = (InputController) handler;
        // Delete dismisses the candidates while the shown state is active; otherwise it undoes
        // the last selection.
        if (state != null && state.active) {
            controller.workerHandler.postTask(new ImeTask(controller, 2));
        } else {
            controller.workerHandler.postTask(new ImeTask(controller, 4));
        }
    }

    @Override
    public void openSettings() {
        ((InputController) handler).postSetLanguage(InputMode.SETTINGS);
    }

    @Override
    public void commitComposition() {
        InputController controller = (InputController) handler;
        controller.workerHandler.postTask(new ImeTask(controller, 1));
    }

    /**
     * This works only with the Handler-based constructor, and the task is posted to that Handler.
     */
    public void postTask(Runnable task) {
        ((Handler) handler).post(task);
    }

    @Override
    public void onBack() {
        SimeService owner = (SimeService) this.owner;
        if (owner.view instanceof PageStack) {
            PageStack stack = (PageStack) owner.view;
            // With more than one page open, back only pops to the previous page. From the root
            // page it sends key event 10 through the stack's listener instead.
            if (stack.pages.size() > 1) {
                stack.pages.pop();
                stack.refresh();
                return;
            }
            if (stack.listener != null) {
                ((KeyListener) stack.listener).owner.controller.postKeyEvent(
                        new KeyEvent2(10, (char) 0, null));
            }
        } else if (owner.view instanceof PhraseListPanel
                || owner.view instanceof CandidateBar) {
            owner.controller.postKeyEvent(new KeyEvent2(10, (char) 0, null));
        }
    }

    @Override
    public void onDismiss() {
        SimeService.dismiss((SimeService) this.owner);
    }

    @Override
    public void runPending() {
        SimeService owner = (SimeService) this.owner;
        Runnable pending = owner.pendingTask;
        // pendingTask is run directly here; if it is null, this throws NullPointerException.
        pending.run();
    }
}
