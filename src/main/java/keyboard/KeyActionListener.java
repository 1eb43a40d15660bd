package keyboard;

/**
 * 按键动作回调。
 */
public interface KeyActionListener {

    /**
     * 按键触发动作时调用。actionType 为 1 时是主动作，为 2 时是长按动作。
     */
    void onKeyAction(Key key, int actionType);

}
