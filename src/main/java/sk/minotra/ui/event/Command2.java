package sk.minotra.ui.event;

/**
 * Receives the events of the elements it is set on as command or alt command.
 */
public interface Command2 {
    /**
     * The element refills the same EventSender for its next event, so read what is needed from it
     * during this call.
     */
    void onCommand(EventSender event);
}
