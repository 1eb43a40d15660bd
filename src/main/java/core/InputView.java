/*
 * Wraps the single SimeEngine that SimeService.onCreate builds the controller with.
 */
package core;

import com.shiyu.sime.SimeEngine;

/** Holds the engine for the controller. */
public final class InputView {
    public final SimeEngine engine;

    public InputView(SimeEngine engine) {
        this.engine = engine;
    }
}
