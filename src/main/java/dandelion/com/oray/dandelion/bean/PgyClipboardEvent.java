/*
 * Plain holder for one clipboard event (text or image content, source device, timestamp and
 * direction), filled only through setters. isImageType and isTextType compare contentType exactly
 * and case-sensitively, so a null or any other value makes both false.
 */
package dandelion.com.oray.dandelion.bean;

/**
 * Pgy 剪贴板事件
 */
public class PgyClipboardEvent {

    /** 事件类型 */
    private String event;

    /** 内容类型: "text" 或 "image" */
    private String contentType;

    /** 文本内容 */
    private String textContent;

    /** 图片大小 */
    private Long imageSize;

    /** 图片数据 */
    private String imageData;

    /** 来源设备 */
    private String sourceDevice;

    /** 时间戳 */
    private Long timestamp;

    /** 传输方向 */
    private String direction;

    /**
     * Needs an exact match, so "IMAGE" returns false.
     */
    public boolean isImageType() {
        return "image".equals(contentType);
    }

    public boolean isTextType() {
        return "text".equals(contentType);
    }

    public String getContentType() {
        return contentType;
    }

    public String getDirection() {
        return direction;
    }

    public String getEvent() {
        return event;
    }

    public String getImageData() {
        return imageData;
    }

    /**
     * Returns a boxed Long that is null until set, so unboxing it into a long without a check
     * throws NullPointerException; getTimestamp behaves the same way.
     */
    public Long getImageSize() {
        return imageSize;
    }

    public String getSourceDevice() {
        return sourceDevice;
    }

    public String getTextContent() {
        return textContent;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setImageSize(Long imageSize) {
        this.imageSize = imageSize;
    }

    public void setSourceDevice(String sourceDevice) {
        this.sourceDevice = sourceDevice;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
