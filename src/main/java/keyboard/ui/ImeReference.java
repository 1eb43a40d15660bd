package keyboard.ui;

/** 标记接口：持有输入法宿主的适配器实现它，本身没有方法。 */
public interface ImeReference {
}
