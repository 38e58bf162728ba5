/*
 * Holds named runtime values of any type in a map, together with the event bus passed at
 * construction; setProperty returns this so calls chain, and reading an absent name throws.
 */
package task;

import java.util.HashMap;
import java.util.Map;

import net.engio.mbassy.bus.common.PubSubSupport;
import net.engio.mbassy.bus.error.MissingPropertyException;

public class ContextProperties
{
  public Map<String, Object> values = new HashMap<String, Object>();
  public PubSubSupport eventBus;

  public ContextProperties(PubSubSupport eventBus) {
    this.eventBus = eventBus;
  }

  public <T> T getProperty(String name) {
    if(!hasProperty(name)) {
      throw new MissingPropertyException("The property " + name + " is not available in this runtime");
    }
    // The cast is unchecked, so a wrong expected type fails at the caller's assignment; a name
    // mapped to null counts as present and returns null, because hasProperty uses containsKey.
    return (T)values.get(name);
  }

  public ContextProperties setProperty(String name, Object value) {
    values.put(name, value);
    return this;
  }

  public boolean hasProperty(String name) {
    return values.containsKey(name);
  }

  public PubSubSupport getEventBus() {
    return eventBus;
  }
}
