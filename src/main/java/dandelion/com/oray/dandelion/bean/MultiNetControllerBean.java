/*
 * Wraps a HomeMemberBean for a multi-type adapter list. Its getItemType returns the type fixed at
 * construction, since type has no setter.
 */
package dandelion.com.oray.dandelion.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 组网控制Adapter的多类型ViewType,来区分正常type或Exceed超限type
 **/
public class MultiNetControllerBean implements MultiItemEntity {

    public static final int TYPE_NORMAL_CONTENT = 0;

    public static final int TYPE_EXCEED_TITLE = 1;

    private int type;

    private HomeMemberBean data;



    @Override
    public int getItemType() {
        return type;
    }

    public MultiNetControllerBean(int type, HomeMemberBean data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Leaves data null, so a title row built this way carries no member until setData is called.
     */
    public MultiNetControllerBean(int type) {
        this.type = type;
    }

    public HomeMemberBean getData() {
        return data;
    }

    public void setData(HomeMemberBean data) {
        this.data = data;
    }
}
