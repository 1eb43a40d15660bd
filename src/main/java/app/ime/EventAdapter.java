/*
 * Gives an object implementing seven listener interfaces a reference to the service; it declares
 * no methods of its own.
 */
package app.ime;

import keyboard.ui.ActionListener;
import keyboard.ui.EngineRef;
import keyboard.ui.InputListener;
import keyboard.ui.Listener;
import keyboard.ui.ModeListener;
import keyboard.ui.ResetListener;
import keyboard.ui.StateListener;

import com.shiyu.sime.SimeService;

// 持有输入法宿主的多接口适配器。
public final class EventAdapter implements ActionListener, Listener, InputListener, ModeListener, StateListener, EngineRef, ResetListener {
    public final SimeService owner;

    public EventAdapter(SimeService svc) {
        this.owner = svc;
    }
}
