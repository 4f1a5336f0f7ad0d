package print.io.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking event to be reported as part of the user's analytic session
 */
public class Event {
    /**
     * SCREEN is sent to Google Analytics as a screenview with the name as the screen name. EVENT
     * is sent as an event with the name as label, and as category, action and value when no
     * property overrides them.
     */
    public enum EventType {SCREEN, EVENT}

    /**
     * The type of event
     */
    private EventType type;
    /**
     * The name/id of the event
     */
    private String name;
    /**
     * Tracking properties for this event
     */
    private Map<String, String> properties;
    /**
     * The anonymous id of the user
     */
    private String anonymousId;
    /**
     * The timestamp at which the event was created
     */
    private long timestamp;

    /**
     * Create a new event
     * @param type the event type
     * @param name the name of the event, or the screen name when type is SCREEN
     */
    public Event(EventType type, String name) {
        this.type = type;
        this.name = name;
        // Wall-clock milliseconds taken at construction, not at send time. The Google Analytics
        // tracker does not send it.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Create new event based on an existing event
     * @param copy the event to copy from
     */
    public Event(Event copy) {
        // A null copy gives an empty event: null type, name and properties, and a timestamp of 0.
        if (copy != null) {
            this.type = copy.type;
            this.name = copy.name;
            if (copy.properties != null) { //avoid NPE
                // The copy gets its own map, so adding properties to one event never changes the
                // other.
                this.properties = new HashMap<String, String>(copy.properties);
            }
            this.anonymousId = copy.anonymousId;
            // The original's timestamp is kept, not a fresh one.
            this.timestamp = copy.timestamp;
        }
    }

    /**
     * Instantiate an {@link Event} object
     * @param type the type of event
     * @param name the name of the event, or the screen name
     * @return the new event object
     */
    public static final Event create(EventType type, String name) {
        return new Event(type, name);
    }

    /**
     * Instantiate an {@link Event} object
     * @param name the name of the event
     * @return a new event object of the type EVENT, with the provided name
     */
    public static final Event createEVENT(String name) {
        return create(EventType.EVENT, name);
    }

    /**
     * Instantiate an {@link Event} object
     * @param screenName the name of the screen
     * @return a new event object of the type SCREEN, with the provided name
     */
    public static final Event createSCREEN(String screenName) {
        return create(EventType.SCREEN, screenName);
    }

    /**
     * Add a property to this event
     * @param key the property name
     * @param value the property value
     */
    public void addProperty(String key, String value) {
        if (this.properties == null) {
            this.properties = new HashMap<String, String>(5);
        }
        // A repeated key replaces the earlier value.
        this.properties.put(key, value);
    }

    /**
     * @return the anonymous id of the user
     */
    public String getAnonymousId() {
        return this.anonymousId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the properties
     */
    public Map<String, String> getProperties() {
        // This is the live map and may be null until addProperty is first called.
        return this.properties;
    }

    /**
     * @param key the property name
     * @return the property value, if it exists, else - null
     */
    public String getProperty(String key) {
        return this.properties != null ? this.properties.get(key) : null;
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * @return the type
     */
    public EventType getType() {
        return this.type;
    }

    /**
     * @param anonymousId the anonymous id to set
     */
    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }
}
