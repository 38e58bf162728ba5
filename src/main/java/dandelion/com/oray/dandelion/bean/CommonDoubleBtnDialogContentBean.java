/*
 * Content for a two-button dialog: title, message, left and right button texts, a right button
 * color and whether the left button shows. Values are collected on the Builder, whose setters
 * return the same Builder for chaining, and build() copies them into a new object that has only
 * getters. Each build() call takes a separate snapshot, so changing the Builder afterwards does
 * not alter objects already built.
 */
package dandelion.com.oray.dandelion.bean;

public class CommonDoubleBtnDialogContentBean {
    private String title;
    private String msg;
    private String leftDesc;
    private String rightDesc;
    private int rightBtnColor;
    /**
     * This initializer is always overwritten in the constructor, so the default that takes effect
     * is the Builder's.
     */
    private boolean showLeftBtn = true;

    /**
     * Private, so the Builder is the only way to create an instance.
     */
    private CommonDoubleBtnDialogContentBean(Builder builder) {
        this.title = builder.title;
        this.msg = builder.msg;
        this.leftDesc = builder.leftDesc;
        this.rightDesc = builder.rightDesc;
        this.rightBtnColor = builder.rightBtnColor;
        this.showLeftBtn = builder.showLeftBtn;
    }

    public String getLeftDesc() {
        return leftDesc;
    }

    public String getMsg() {
        return msg;
    }

    public int getRightBtnColor() {
        return rightBtnColor;
    }

    public String getRightDesc() {
        return rightDesc;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowLeftBtn() {
        return showLeftBtn;
    }

    public static class Builder{
        private String title;
        private String msg;
        private String leftDesc;
        private String rightDesc;
        /**
         * rightBtnColor stays 0 if setRightBtnColor is never called, and getRightBtnColor then
         * returns 0.
         */
        private int rightBtnColor;
        /**
         * The left button shows unless setShowLeftBtn(false) is called before build().
         */
        private boolean showLeftBtn = true;

        public Builder setLeftDesc(String leftDesc) {
            this.leftDesc = leftDesc;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setRightBtnColor(int rightBtnColor) {
            this.rightBtnColor = rightBtnColor;
            return this;
        }

        public Builder setRightDesc(String rightDesc) {
            this.rightDesc = rightDesc;
            return this;
        }

        public Builder setShowLeftBtn(boolean showLeftBtn) {
            this.showLeftBtn = showLeftBtn;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonDoubleBtnDialogContentBean build(){
            return new CommonDoubleBtnDialogContentBean(this);
        }
    }

}
