/*
 * Holds nothing but a final tag, so an event carries no data beyond its tag.
 */
package event;

/**
 * An event posted on EventBus, told apart by its tag (e.g. "tag_change_password_success").
 */
public class WorkEvent {

    private final String tag;

    public WorkEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
