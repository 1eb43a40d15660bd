package keyboard.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;

import app.ime.KeyListener;
import input.KeyInputListener;
import theme.Theme;

/**
 * 键盘面板基类：统一管理主题、内边距及 KeyHandler 回调转发。
 */
public abstract class KeyboardBaseView extends LinearLayout {

    /** 主题（所有子类共用）。 */
    public final Theme theme;

    /** 键盘事件监听器（所有面板共用）。 */
    public KeyInputListener keyListener;

    public KeyboardBaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Read once here; subclass constructors run after this and can use theme.
        theme = Theme.forContext(getContext());
        setBackgroundColor(theme.background);
        // 所有 keyboard 面板统一内边距：左右 1dp，上下 2dp
        setPadding(dpToPx(1), dpToPx(2), dpToPx(1), dpToPx(2));
    }

    /** dp 转像素。 */
    public final int dpToPx(int dp) {
        // The cast truncates: at density 1.5, 1dp gives 1px, not 2.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 派发按键事件：转发给监听器持有的 InputController。
     */
    public void dispatchKey(KeyEvent2 info) {
        // Without a listener the event is dropped, and a listener that is not a KeyListener
        // throws ClassCastException.
        if (keyListener != null) ((KeyListener) keyListener).owner.controller.postKeyEvent(info);
    }

    /** 设置键盘事件监听器。 */
    public void setOnKeyListener(KeyInputListener l) {
        this.keyListener = l;
    }
}
