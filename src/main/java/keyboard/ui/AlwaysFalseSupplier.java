/*
 * Supplies a constant false for callers that need a BooleanSupplier with no setting behind it.
 */
package keyboard.ui;

import java.util.function.BooleanSupplier;

/**
 * 始终返回 false 的提供器。
 */
public final class AlwaysFalseSupplier implements BooleanSupplier {

    @Override
    public final boolean getAsBoolean() {
        return false;
    }
}
