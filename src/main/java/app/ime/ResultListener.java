/*
 * SimeService implements this to receive each published state.
 */
package app.ime;

/** 接收控制器发布的状态。 */
public interface ResultListener {
    void handle(ImeHandler state);
}
