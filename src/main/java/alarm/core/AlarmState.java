/*
 * Five states an alarm can be in; the enum itself declares no order of transitions.
 */
package alarm.core;

public enum AlarmState {
    ALARM_ENABLED,
    ALARM_DISABLED,
    ALARM_ENABLING,
    ALARM_TRIGGERING,
    ALARM_TRIGGERED
}
