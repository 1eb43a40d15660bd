/*
 * SimeService.show builds one panel per mode from this list.
 */
package app.ime;

/** 输入模式，也决定显示哪个面板。 */
public enum InputMode {
    CHINESE, ENGLISH, NUMBER, SYMBOL, SETTINGS, QUICK_PHRASE, CLIPBOARD, EMOJI
}
