/*
 * Represents one clipboard history entry. fromHistory builds it from a history JSON object, plain
 * accessors expose the fields, and a checked flag is kept only in memory. toString shortens long
 * text for logging.
 */
package dandelion.com.oray.dandelion.bean;

import org.json.JSONObject;

/**
 * 剪贴板列表项
 */
public class PgyClipboardItem {

    /** 唯一标识 */
    private String id;

    /** 内容类型: "text" 或 "image" */
    private String contentType;

    /** 文本内容 */
    private String textContent;

    /** 图片大小 */
    private long imageSize;

    /** 图片文件 */
    private String imageFile;

    /** 来源设备 */
    private String sourceDevice;

    /** 时间戳 */
    private long timestamp;

    /**
     * Not read from JSON; it defaults to false and changes only through setCheck.
     */
    private boolean checked;

    /**
     * Expected values of contentType as read from "content_type"; comparisons against them are
     * left to callers.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";

    /**
     * 从历史记录中的 JSONObject 解析
     */
    public static PgyClipboardItem fromHistory(JSONObject obj) {
        // A null argument returns an item whose strings are null rather than empty. A parsed item
        // instead gets "" for missing string keys and 0 for missing numbers.
        PgyClipboardItem item = new PgyClipboardItem();
        if (obj == null) return item;

        item.id = obj.optString("id", "");
        item.contentType = obj.optString("content_type", "");
        item.textContent = obj.optString("text_content", "");
        item.imageSize = obj.optLong("image_size", 0);
        item.imageFile = obj.optString("image_file", "");
        // The JSON key is "from_device" while the field is sourceDevice.
        item.sourceDevice = obj.optString("from_device", "");
        item.timestamp = obj.optLong("timestamp", 0);

        return item;
    }

    @Override
    public String toString() {
        // Text over 50 characters is cut to its first 50 plus "...", so a 60-character text prints
        // as 53 characters; null text prints as null.
        return "PgyClipboardItem{" +
                "id='" + id + '\'' +
                ", contentType='" + contentType + '\'' +
                ", textContent='" + (textContent != null ? (textContent.length() > 50 ? textContent.substring(0, 50) + "..." : textContent) : "null") + '\'' +
                ", imageFile='" + imageFile + '\'' +
                ", imageSize=" + imageSize +
                ", sourceDevice='" + sourceDevice + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    public String getContentType() { return contentType; }
    public String getId() { return id; }
    public String getImageFile() { return imageFile; }
    public long getImageSize() { return imageSize; }
    public String getSourceDevice() { return sourceDevice; }
    public String getTextContent() { return textContent; }
    public long getTimestamp() { return timestamp; }

    public boolean isCheck() {
        return checked;
    }
    public void setCheck(boolean checked) {
        this.checked = checked;
    }

    public void setContentType(String contentType) { this.contentType = contentType; }
    public void setId(String id) { this.id = id; }
    public void setImageFile(String imageFile) { this.imageFile = imageFile; }
    public void setImageSize(long imageSize) { this.imageSize = imageSize; }
    public void setSourceDevice(String sourceDevice) { this.sourceDevice = sourceDevice; }
    public void setTextContent(String textContent) { this.textContent = textContent; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
