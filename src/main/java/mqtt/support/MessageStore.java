package mqtt.support;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Persists MQTT messages per client identifier. Within a client, a message is looked up by its
 * reference.
 */
public interface MessageStore {
  /**
   * One persisted entry, as yielded by getMessages.
   */
  interface StoredMessage {
    String getClientId();

    String getMessageId();

    MqttMessage getMessage();
  }

  /**
   * Add an MQTT message to the store.
   *
   * @param clientId
   *            the unique identifier for the Client
   * @param message
   *            the message to persist
   */
  String addMessage(String clientId, String reference, MqttMessage message);

  /**
   * Delete the stored messages of a client.
   *
   * @param clientId
   *            the unique identifier for the Client
   */
  void removeMessages(String clientId);

  /**
   * Returns the messages that have been saved for a specified client.
   *
   * @param clientId
   *            the unique identifier for the Client.
   */
  Iterator<StoredMessage> getMessages(String clientId);

  /**
   * Used to determine if the MessageStore contains the specified message.
   *
   * @param clientId
   *            the unique identifier for the Client.
   * @param reference
   *            the identifier for the Message.
   */
  boolean hasMessage(String clientId, String reference);

  /**
   * Closes the resources used to store messages.
   */
  void close();
}
