/*
 * A mutable message that carries a sender, a recipient, a message type and an untyped payload
 * between the Endpoint values declared below. Each setter stores its argument and returns the same
 * object, so a message is built by chaining calls. The fields are public, so they can also be read
 * or set directly.
 */
package alarm.core;

/** Represents an object used to send messages inside an application. */

public final class AlarmMessage {

    public Endpoint sender;
    public Endpoint recipient;
    public MessageType message;
    /**
     * Typed as Object, so a receiver must cast it to whatever type goes with the MessageType.
     */
    public Object values;

    public final AlarmMessage setSender(Endpoint sender) {
        this.sender = sender;
        return this;
    }

    public final AlarmMessage setMessage(MessageType message) {
        this.message = message;
        return this;
    }

    public final AlarmMessage setRecipient(Endpoint recipient) {
        this.recipient = recipient;
        return this;
    }

    public final AlarmMessage setValues(Object values) {
        this.values = values;
        return this;
    }

    @Override
    public String toString() {
        return "from: " + sender + '\n' + "to: " + recipient +
                '\n' + "message: " + message + '\n' + "values: " + values + '\n';
    }

    public enum Endpoint {
        EVERYONE,
        BACKGROUND_SERVICE,
        ALARM_ACTIVITY,
        MAIN_ACTIVITY,
        SETTINGS_ACTIVITY
    }

    public enum MessageType {
        ALARM_STATE,
        ALARM_ENABLED,
        ALARM_STOP_ENABLING,
        ALARM_TIMER_UPDATE,
        ALARM_TIMER_FINISHED,
        ALARM_DISABLED,
        SETTINGS_CHANGED,
        INSERTED_CORRECT_PIN
    }

}
