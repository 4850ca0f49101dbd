/*
 * Sends an element's main command with status 0 when run, so BaseElement can fire it on its own
 * thread.
 */
package sk.minotra.ui;

final class ActionRunner implements Runnable {
    private final BaseElement target;

    ActionRunner(BaseElement e) {
        this.target = e;
    }

    public final void run() {
        this.target.sendEvent(target.getCommand(), (short)0);
    }
}
