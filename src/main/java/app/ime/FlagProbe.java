/*
 * Runnable whose every run only reads SimeService.state.
 */
package app.ime;

import com.shiyu.sime.SimeService;

// 读取宿主的静态状态，读取结果不使用。
public final class FlagProbe implements Runnable {
    @Override
    public final void run() {
        int value = SimeService.state;
    }
}
