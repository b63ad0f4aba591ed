/** Stand-in for the SMS verification SDK's EventHandler (the SMS service can't be had here); apps override afterEvent. */
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
