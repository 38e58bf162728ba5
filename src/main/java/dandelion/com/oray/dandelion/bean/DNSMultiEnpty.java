/*
 * Row model for a multi-type list adapter: getItemType returns the type passed to the constructor,
 * which the adapter uses to choose the row layout, while title, value and the first and last flags
 * are plain fields filled through setters after the row is made.
 */
package dandelion.com.oray.dandelion.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the enterprise DNS list: 0 DNS title, 1 DNS server, 2 domain title, 3 domain.
 * The item type is fixed at construction, as in ResourceMultiEnpty.
 */
public class DNSMultiEnpty implements MultiItemEntity {

    private int itemType;
    private String title;
    private String value;
    private boolean first;
    private boolean last;

    public DNSMultiEnpty(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
