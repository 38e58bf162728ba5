/*
 * Holds the look of a login page: navigation bar, page title, phone number, login button, privacy
 * checkbox, dialog placement and page animations. AuthUiConfigBuilder gives almost every setting a
 * default. Its grouped setters change a few settings at a time, and build copies every builder
 * field into a new config in one pass. Colors and most texts are resource ids, while icons,
 * backgrounds, animations, the back action and a few texts are held as strings. Readers use the
 * public fields or the getters, which return the stored values unchanged.
 */
package app.login.auth;

import com.brivatia.auth.R;

/**
 * Every field is public and writable, so a config returned by build can still be changed by any
 * holder. Only some fields also have a getter.
 */
public class AuthUiConfig {
    /**
     * 页面配置
     */
    public String closeIcon;
    /**
     * Resource ids for the navigation title text and color; the size is a plain number, 20 from
     * the builder by default.
     */
    public int navTitleRes;
    public int navTitleColor;
    public int navTitleSize;
    /**
     * A name string rather than a resource id, "page_bg" from the builder by default.
     */
    public String pageBackground;
    /**
     * Builder default "back". No builder setter takes it, so a different value means assigning the
     * builder field before build.
     */
    public String backAction;
    public int navBackgroundColor;
    public int pageTitleRes;
    public int pageTitleColor;
    public int pageTitleSize;
    public int privacyToastRes;
    public int linkColor;
    /**
     * False unless the builder field is assigned directly, since no setter takes it.
     */
    public boolean isFullScreen;
    public boolean isDialogStyle;

    /**
     * Stays 0, and the offsets stay null, unless setDialogPosition was called on the builder.
     */
    public int dialogPosition;
    /**
     * The same array the builder received, not a copy, so later writes to it show in every config
     * built from it.
     */
    public int[] dialogPositionOffsets;

    /**
     * Animation names; the builder defaults are "in_activity" and "out_activity".
     */
    public String inAnimation;
    public String outAnimation;

    /**
     * Logo配置
     */
    public boolean isLogoVisible;

    /**
     * 号码配置
     */
    public int phoneNumberColor;
    public int phoneNumberSize;
    /**
     * Switch label, size and color come only from the builder fields, as no setter covers them.
     * The default label is "切换" at size 12.
     */
    public String switchText;
    public int switchTextSize;
    public int switchTextColor;
    public String phoneText;

    /**
     * 按钮配置
     */
    public String loginButtonBackground;
    public int loginButtonTextRes;
    public int loginButtonTextColor;
    public int loginButtonTextSize;

    /**
     * 隐私条款配置
     */
    public String checkboxUncheckedIcon;
    public String checkboxCheckedIcon;
    public int checkboxColor;
    public int agreePrivacyRes;
    public int loginSuccessRes;
    public int loginFailRes;
    public int privacyTitleRes;
    /**
     * Text strings kept beside the matching resource ids privacyTitleRes and privacyTipRes.
     */
    public String privacyClauseText;
    public int privacyTipRes;
    public String privacyTipText;

    /**
     * Leaves Java defaults (0, null, false) in every field. The builder's defaults only reach a
     * config through build.
     */
    public AuthUiConfig() {

    }

    public int getAgreePrivacyRes() {
        return agreePrivacyRes;
    }

    public int getCheckboxColor() {
        return checkboxColor;
    }

    public String getInAnimation() {
        return inAnimation;
    }

    public String getOutAnimation() {
        return outAnimation;
    }

    public String getPhoneText() {
        return phoneText;
    }

    public String getCheckboxCheckedIcon() {
        return checkboxCheckedIcon;
    }

    public int getDialogPosition() {
        return dialogPosition;
    }

    /**
     * Returns the stored array itself, so writing into the result changes this config's offsets.
     */
    public int[] getDialogPositionOffsets() {
        return dialogPositionOffsets;
    }

    public String getLoginButtonBackground() {
        return loginButtonBackground;
    }

    public int getLoginButtonTextColor() {
        return loginButtonTextColor;
    }

    public int getLoginButtonTextSize() {
        return loginButtonTextSize;
    }

    public int getLoginButtonTextRes() {
        return loginButtonTextRes;
    }

    public int getNavBackgroundColor() {
        return navBackgroundColor;
    }

    public String getCloseIcon() {
        return closeIcon;
    }

    public int getNavTitleRes() {
        return navTitleRes;
    }

    public int getNavTitleColor() {
        return navTitleColor;
    }

    public int getNavTitleSize() {
        return navTitleSize;
    }

    public String getPageBackground() {
        return pageBackground;
    }

    public int getPhoneNumberColor() {
        return phoneNumberColor;
    }

    public int getPhoneNumberSize() {
        return phoneNumberSize;
    }

    public int getPrivacyToastRes() {
        return privacyToastRes;
    }

    public int getPageTitleColor() {
        return pageTitleColor;
    }

    public int getPageTitleSize() {
        return pageTitleSize;
    }

    public String getCheckboxUncheckedIcon() {
        return checkboxUncheckedIcon;
    }

    public String getBackAction() {
        return backAction;
    }

    public boolean isDialogStyle() {
        return isDialogStyle;
    }

    public boolean isLogoVisible() {
        return isLogoVisible;
    }

    /**
     * Each field starts at its default. Setters assign and return this for chaining. Fields
     * without a setter are public and can be assigned directly before build.
     */
    public static class AuthUiConfigBuilder {
        public String closeIcon = "icon_close"; // 默认关闭按钮图标
        public int navTitleRes = R.string.login__nav_title; // 默认导航栏标题
        /**
         * The color defaults are R.color ids, not color values, so code reading them has to
         * resolve the id first.
         */
        public int navTitleColor = R.color.black; // 默认导航栏标题颜色
        public int navTitleSize = 20; // 默认导航栏标题字体大小
        public String pageBackground = "page_bg"; // 默认页面背景
        public int navBackgroundColor = R.color.white; // 默认导航栏背景颜色
        public int pageTitleRes = R.string.page_title; // 默认页面标题
        public int pageTitleColor = R.color.color_99; // 默认页面标题颜色
        public int pageTitleSize = 13; // 默认页面标题字体大小
        public int privacyToastRes = R.string.privacy_toast; // 默认隐私协议提示文本

        public int phoneNumberColor = R.color.dark; // 默认电话号码颜色
        public int phoneNumberSize = 20; // 默认电话号码字体大小
        public String switchText = "切换"; // 默认切换文本
        public int switchTextSize = 12; // 默认切换文本字体大小
        public int switchTextColor = R.color.color_link; // 默认切换文本颜色
        public String phoneText = "phone";

        public String loginButtonBackground = "login_btn_bg"; // 默认登录按钮背景
        public int loginButtonTextRes = R.string.login_text; // 默认登录按钮文本
        public int loginButtonTextColor = R.color.white; // 默认登录按钮文本颜色
        public int loginButtonTextSize = 15; // 默认登录按钮文本字体大小

        public String checkboxUncheckedIcon = "icon_cb_unchecked"; // 默认复选框未选中的图标
        public String checkboxCheckedIcon = "icon_cb_checked"; // 默认复选框选中的图标
        public int checkboxColor = R.color.md_grey_700; // 默认复选框颜色
        public int linkColor = R.color.color_link; // 默认链接颜色
        public int agreePrivacyRes = R.string.agree_privacy; // 默认同意隐私协议文本
        public int loginSuccessRes = R.string.login_success; // 默认登录成功文本
        public int loginFailRes = R.string.login_fail; // 默认登录失败文本
        /**
         * Both privacyTitleRes and privacyTipRes default to the same string resource, so the title
         * and tip show the same text unless one is changed.
         */
        public int privacyTitleRes = R.string.privacyTip;
        public String privacyClauseText = "";
        public int privacyTipRes = R.string.privacyTip; // 默认隐私提示文本
        public String privacyTipText = "";

        /**
         * No initializer: the position defaults to 0 and the offsets to null.
         */
        public int dialogPosition;
        public int[] dialogPositionOffsets;

        public String inAnimation = "in_activity";
        public String outAnimation = "out_activity";
        public boolean isFullScreen;
        public boolean isDialogStyle = false;
        public boolean isLogoVisible = true;
        public String backAction = "back";

        /**
         * Overwrites all four navigation fields at once. navBackgroundColor is not among them and
         * keeps its default.
         */
        public AuthUiConfigBuilder setNavigation(String closeIcon, final int navTitleRes, final int navTitleColor,
                                                 final int navTitleSize) {
            this.closeIcon = closeIcon;
            this.navTitleRes = navTitleRes;
            this.navTitleColor = navTitleColor;
            this.navTitleSize = navTitleSize;
            return this;
        }

        public AuthUiConfigBuilder setPhoneNumber(int phoneNumberColor, int phoneNumberSize) {
            this.phoneNumberColor = phoneNumberColor;
            this.phoneNumberSize = phoneNumberSize;
            return this;
        }

        /**
         * Sets fields from different groups in one call: the agree text, the checkbox color and
         * the toast shown about privacy.
         */
        public AuthUiConfigBuilder setPrivacy(int agreePrivacyRes, int checkboxColor, int privacyToastRes) {
            this.agreePrivacyRes = agreePrivacyRes;
            this.checkboxColor = checkboxColor;
            this.privacyToastRes = privacyToastRes;
            return this;
        }

        /**
         * 设置页面背景
         */
        public AuthUiConfigBuilder setPageBackground(String pageBackground) {
            this.pageBackground = pageBackground;
            return this;
        }

        /**
         * 设置页面标题
         */
        public AuthUiConfigBuilder setPageTitle(int pageTitleRes, int pageTitleColor, int pageTitleSize) {
            this.pageTitleRes = pageTitleRes;
            this.pageTitleColor = pageTitleColor;
            this.pageTitleSize = pageTitleSize;
            return this;
        }

        /**
         * 设置电话号码文本
         */
        public AuthUiConfigBuilder setPhoneText(String phoneText) {
            this.phoneText = phoneText;
            return this;
        }

        /**
         * 复选框选中的图标
         */
        public AuthUiConfigBuilder setCheckboxCheckedIcon(String checkboxCheckedIcon) {
            this.checkboxCheckedIcon = checkboxCheckedIcon;
            return this;
        }

        /**
         * 设置对话框位置
         */
        public AuthUiConfigBuilder setDialogPosition(int dialogPosition, int[] dialogPositionOffsets) {
            // Stores the caller's array reference, not a copy. Changing that array after this call
            // also changes every config built afterwards.
            this.dialogPosition = dialogPosition;
            this.dialogPositionOffsets = dialogPositionOffsets;
            return this;
        }

        /**
         * 是否为对话框样式
         */
        public AuthUiConfigBuilder setDialogStyle(boolean isDialogStyle) {
            // Defaults to false when this is never called.
            this.isDialogStyle = isDialogStyle;
            return this;
        }

        /**
         * Replaces the background name, text, text color and text size of the login button
         * together. To change one of them, pass the current values for the other three.
         */
        public AuthUiConfigBuilder setLoginButton(String loginButtonBackground, final int loginButtonTextRes,
                                                  final int loginButtonTextColor, final int loginButtonTextSize) {
            this.loginButtonBackground = loginButtonBackground;
            this.loginButtonTextRes = loginButtonTextRes;
            this.loginButtonTextColor = loginButtonTextColor;
            this.loginButtonTextSize = loginButtonTextSize;
            return this;
        }

        /**
         * Defaults to true, so the logo shows unless this is called with false.
         */
        public AuthUiConfigBuilder setLogoVisible(boolean logoVisible) {
            isLogoVisible = logoVisible;
            return this;
        }

        public AuthUiConfigBuilder setCheckboxUncheckedIcon(String checkboxUncheckedIcon) {
            this.checkboxUncheckedIcon = checkboxUncheckedIcon;
            return this;
        }

        /**
         * Creates a fresh config on each call, so one builder can produce several configs. Later
         * setter calls do not change configs already built, except through the shared offsets
         * array.
         */
        public AuthUiConfig build() {
            AuthUiConfig config = new AuthUiConfig();
            // 设置页面配置
            config.closeIcon = this.closeIcon;
            config.navTitleRes = this.navTitleRes;
            config.navTitleColor = this.navTitleColor;
            config.navTitleSize = this.navTitleSize;
            config.pageBackground = this.pageBackground;
            config.navBackgroundColor = this.navBackgroundColor;
            config.pageTitleRes = this.pageTitleRes;
            config.pageTitleColor = this.pageTitleColor;
            config.pageTitleSize = this.pageTitleSize;
            config.privacyToastRes = this.privacyToastRes;

            // 设置号码配置
            config.phoneNumberColor = this.phoneNumberColor;
            config.phoneNumberSize = this.phoneNumberSize;

            config.switchText = this.switchText;
            config.switchTextSize = this.switchTextSize;
            config.switchTextColor = this.switchTextColor;
            config.phoneText = this.phoneText;

            // 设置按钮配置
            config.loginButtonBackground = this.loginButtonBackground;
            config.loginButtonTextRes = this.loginButtonTextRes;
            config.loginButtonTextColor = this.loginButtonTextColor;
            config.loginButtonTextSize = this.loginButtonTextSize;

            // 设置隐私条款配置
            config.checkboxUncheckedIcon = this.checkboxUncheckedIcon;
            config.checkboxCheckedIcon = this.checkboxCheckedIcon;
            config.checkboxColor = this.checkboxColor;
            config.linkColor = this.linkColor;
            config.agreePrivacyRes = this.agreePrivacyRes;
            config.loginSuccessRes = this.loginSuccessRes;
            config.loginFailRes = this.loginFailRes;
            config.privacyTitleRes = this.privacyTitleRes;
            config.privacyClauseText = this.privacyClauseText;
            config.privacyTipRes = this.privacyTipRes;
            config.privacyTipText = this.privacyTipText;

            // 设置对话框配置
            config.dialogPosition = this.dialogPosition;
            // A reference copy: the config and the builder now share one array.
            config.dialogPositionOffsets = this.dialogPositionOffsets;

            config.inAnimation = this.inAnimation;
            config.outAnimation = this.outAnimation;
            config.isDialogStyle = this.isDialogStyle;
            config.isLogoVisible = this.isLogoVisible;
            config.backAction = this.backAction;
            // Copied last but independent of order, since every assignment here reads only builder
            // fields.
            config.isFullScreen = this.isFullScreen;

            return config;
        }
    }
}
