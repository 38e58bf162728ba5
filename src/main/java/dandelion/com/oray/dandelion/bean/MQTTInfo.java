/*
 * Holds the settings for an MQTT client connection: client id, scheme, domain, plain and SSL
 * ports, user name, token with its expiry text, caCrt, a last-will setting, and the topics with
 * per-topic publish and subscribe rights. The error and message fields sit beside them in the same
 * object. Every accessor reads or writes a field directly, with no validation.
 */
package dandelion.com.oray.dandelion.bean;

import java.util.ArrayList;

public class MQTTInfo {

    private String clientId;
    private String scheme;
    private String token;
    private String expireData;
    private Will will;
    private String domain;
    private int port;
    /**
     * Explicitly 0 until setSslPort runs, and port gets Java's default 0 the same way, so neither
     * value alone shows whether a port was supplied.
     */
    private int sslPort = 0;
    private String userName;
    private String caCrt;
    private String error;
    private String message;
    /**
     * Returned as the same ArrayList reference, so a null list stays null and changes made through
     * getTopics alter this object.
     */
    private ArrayList<Topic> topics;

    public String getCaCrt() {
        return caCrt;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDomain() {
        return domain;
    }

    public String getError() {
        return error;
    }

    public String getExpireData() {
        return expireData;
    }

    public String getMessage() {
        return message;
    }

    public int getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }

    public int getSslPort() {
        return sslPort;
    }

    public String getToken() {
        return token;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public String getUserName() {
        return userName;
    }

    public Will getWill() {
        return will;
    }

    public void setCaCrt(String caCrt) {
        this.caCrt = caCrt;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExpireData(String expireData) {
        this.expireData = expireData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSslPort(int sslPort) {
        this.sslPort = sslPort;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWill(Will will) {
        this.will = will;
    }

    /**
     * Holds the MQTT last-will options: the topic the broker publishes to when the client drops,
     * whether that message is retained, and its QoS level. The QoS is kept as a plain int with no
     * range check here, although MQTT defines only 0, 1 and 2.
     */
    public static class Will {

        private String will_topic;
        private boolean will_retain;
        private int will_qos;

        public int getWill_qos() {
            return will_qos;
        }

        public String getWill_topic() {
            return will_topic;
        }

        public boolean isWill_retain() {
            return will_retain;
        }

        public void setWill_qos(int will_qos) {
            this.will_qos = will_qos;
        }

        public void setWill_retain(boolean will_retain) {
            this.will_retain = will_retain;
        }

        public void setWill_topic(String will_topic) {
            this.will_topic = will_topic;
        }
    }

    /**
     * One topic string with two independent flags, so a topic may allow publishing, subscribing,
     * both or neither; both flags default to false.
     */
    public static class Topic {

        private String topic;
        private boolean canPublish;
        private boolean canSubscribe;

        public String getTopic() {
            return topic;
        }

        public boolean isCanPublish() {
            return canPublish;
        }

        public boolean isCanSubscribe() {
            return canSubscribe;
        }

        public void setCanPublish(boolean canPublish) {
            this.canPublish = canPublish;
        }

        public void setCanSubscribe(boolean canSubscribe) {
            this.canSubscribe = canSubscribe;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }
    }
}
