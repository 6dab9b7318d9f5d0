/*
 * Declares a callback that receives a source, a string key and a value, plus a holder for one
 * message whose handled flag starts false.
 */
package app.lifecycle;

public interface EventListener<S, V> {
    void update(S source, String key, V value);

    class EventMessage {
        public Object source;
        public String key;
        public Object value;
        public boolean handled;

        public EventMessage(Object source, String key, Object value) {
            this.source = source;
            this.key = key;
            this.value = value;
        }
    }
}
