/*
 * Applies one boolean setting to an InputController, chosen by action: 0 is pause, 1 is predictive
 * input, 2 is space after word, and any other value is convert mode.
 */
package app.ime;

public final class FlagTask implements Runnable {
    public final int action;
    public final InputController ime;
    public final boolean flag;

    public FlagTask(InputController input, boolean flag, int action) {
        this.action = action;
        ime = input;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Only a real change of the pause state acts, so repeating the same value does not
                // reset an active composition.
                if (ime.paused != flag) {
                    ime.paused = flag;
                    if (flag && ime.composition.candidateActive) {
                        ime.resetComposition();
                        ime.publishState();
                    }
                }
                break;
            case 1:
                ime.predictive = flag;
                // Turning prediction off drops an active candidate composition and republishes
                // state; turning it on does neither.
                if (!flag && ime.composition.candidateActive) {
                    ime.resetComposition();
                    ime.publishState();
                }
                break;
            case 2:
                ime.spaceAfterWord = flag;
                break;
            default:
                ime.convertEnabled = flag;
                ime.publishState();
                break;
        }
    }
}
