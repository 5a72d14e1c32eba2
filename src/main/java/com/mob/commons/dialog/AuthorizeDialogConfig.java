/*
 * Holds the settings for an authorization dialog: text size, title, content, button labels, and
 * background colors given either as ints or as strings. The settings are built with the nested
 * Builder, which starts from defaults and keeps only non-empty strings and positive numbers.
 * build() then copies the result into an immutable config that is read through the getters. Each
 * color exists in two forms, int and string, with no rule here choosing between them; the consumer
 * decides which one wins.
 */
package com.mob.commons.dialog;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.commons.dialog.utils.ResourceUtils;

/**
 * Instances can only be created through Builder.build(), because the constructor is private and
 * has no setters.
 */
public class AuthorizeDialogConfig {

    /**
     * The int fields can hold -1, meaning "not set", and the String color fields can hold null,
     * because the builder only overwrites them with accepted values.
     */
    private int textSize;
    private String title;
    private String content;
    private String acceptText;
    private String rejectText;
    private int backgroundColor;
    private int acceptBackgroundColor;
    private int rejectBackgroundColor;
    /**
     * These string color values bypass all validation, so they may be null, empty or malformed.
     */
    private String backgroundColorValue;
    private String acceptBackgroundColorValue;
    private String rejectBackgroundColorValue;

    /**
     * These static defaults are evaluated once, at class initialization, so the SDK context
     * available at that moment decides them. Each one looks up a named string resource through
     * ResourceUtils and falls back to the literal text given here.
     */
    public static final String DEFAULT_TITLE = ResourceUtils.getStringOrDefault(ResourceUtils.getStringRes(MobSDK.getContext(), "mobcommon_authorize_dialog_title"), "服务授权");
    public static final String DEFAULT_CONTENT = ResourceUtils.getStringOrDefault(ResourceUtils.getStringRes(MobSDK.getContext(), "mobcommon_authorize_dialog_content"), "为了给您提供Vendorservice相关产品服务，请您详细查看我们的隐私政策，" +
            "详见<a href=\"http://www.vendor.example/about/policy\">http://www.vendor.example/about/policy</a>。" +
            "如您同意我们的隐私政策，请点击“接受”，如您不同意我们的隐私政策，请点击“拒绝”。");
    public static final String DEFAULT_ACCEPT = ResourceUtils.getStringOrDefault(ResourceUtils.getStringRes(MobSDK.getContext(), "mobcommon_authorize_dialog_accept"), "同意");
    public static final String DEFAULT_REJECT = ResourceUtils.getStringOrDefault(ResourceUtils.getStringRes(MobSDK.getContext(), "mobcommon_authorize_dialog_reject"), "拒绝");

    /**
     * Every field is copied from the builder. A Builder changed after build() therefore does not
     * affect configs already built.
     */
    private AuthorizeDialogConfig(Builder b) {
        this.textSize = b.textSize;
        this.title = b.title;
        this.content = b.content;
        this.acceptText = b.acceptText;
        this.rejectText = b.rejectText;
        this.backgroundColor = b.backgroundColor;
        this.acceptBackgroundColor = b.acceptBackgroundColor;
        this.rejectBackgroundColor = b.rejectBackgroundColor;
        this.backgroundColorValue = b.backgroundColorValue;
        this.acceptBackgroundColorValue = b.acceptBackgroundColorValue;
        this.rejectBackgroundColorValue = b.rejectBackgroundColorValue;
    }

    /** Text Size */
    public int getTextSize() {
        return textSize;
    }

    /** Dialog Title */
    public String getTitle() {
        return title;
    }

    /** Dialog Content Message */
    public String getContent() {
        return content;
    }

    /** Text of Accept Button */
    public String getAcceptText() {
        return acceptText;
    }

    /** Text of Reject Button */
    public String getRejectText() {
        return rejectText;
    }

    /** Background Color of Dialog */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Background Color of Accept Button */
    public int getAcceptBackgroundColor() {
        return acceptBackgroundColor;
    }

    /** Background Color of Reject Button */
    public int getRejectBackgroundColor() {
        return rejectBackgroundColor;
    }

    /** Background Color of Dialog directly from string value */
    public String getBackgroundColorValue() {
        return backgroundColorValue;
    }

    /** Background Color of Accept Button directly from string value  */
    public String getAcceptBackgroundColorValue() {
        return acceptBackgroundColorValue;
    }

    /** Background Color of Reject Button directly from string value  */
    public String getRejectBackgroundColorValue() {
        return rejectBackgroundColorValue;
    }

    /**
     * Builder for the dialog configuration
     */
    public static class Builder {

        /**
         * Starts at -1, but the Builder constructor immediately sets it to 18, so a fresh builder
         * never reports -1.
         */
        private int textSize = -1;
        private String title;
        private String content;
        private String acceptText;
        private String rejectText;
        /**
         * The three int colors keep -1 unless a positive value is set, so -1 signals that no int
         * color was chosen.
         */
        private int backgroundColor = -1;
        private int acceptBackgroundColor = -1;
        private int rejectBackgroundColor = -1;
        /**
         * These stay null unless set explicitly; the constructor gives them no defaults.
         */
        private String backgroundColorValue;
        private String acceptBackgroundColorValue;
        private String rejectBackgroundColorValue;

        /**
         * 创建一个构建器
         */
        public Builder() {
            // The setters are reused here, so the defaults go through the same checks as caller
            // values. The checks reject only empty text and non-positive sizes, so a default can
            // be replaced but never cleared.
            setTextSize(18);
            setTitle(DEFAULT_TITLE);
            setContent(DEFAULT_CONTENT);
            setAcceptText(DEFAULT_ACCEPT);
            setRejectText(DEFAULT_REJECT);
        }

        /**
         * 构建配置
         */
        public AuthorizeDialogConfig build() {
            // Can be called repeatedly; each call snapshots the builder's current values into a
            // new config.
            return new AuthorizeDialogConfig(this);
        }

        /**
         * Text Size
         */
        public Builder setTextSize(int textSize) {
            // Zero or negative sizes are ignored silently. For example, setTextSize(0) leaves 18
            // (or the last positive value) in place.
            if (textSize > 0) {
                this.textSize = textSize;
            }
            return this;
        }

        /**
         * Dialog Title
         */
        public Builder setTitle(String title) {
            // TextUtils.isEmpty treats null and "" alike, so passing either keeps the previous
            // title instead of blanking it. The same rule applies to the content and both button
            // labels.
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }
            return this;
        }

        /**
         * Dialog Content Message
         */
        public Builder setContent(String content) {
            if (!TextUtils.isEmpty(content)) {
                this.content = content;
            }
            return this;
        }

        /**
         * Text of Accept Button
         */
        public Builder setAcceptText(String acceptText) {
            if (!TextUtils.isEmpty(acceptText)) {
                this.acceptText = acceptText;
            }
            return this;
        }

        /**
         * Text of Reject Button
         */
        public Builder setRejectText(String rejectText) {
            if (!TextUtils.isEmpty(rejectText)) {
                this.rejectText = rejectText;
            }
            return this;
        }

        /**
         * Background Color of Dialog
         */
        public Builder setBackgroundColor(int backgroundColor) {
            // Only values above zero are kept. Passing 0 or any negative int leaves the field at
            // its previous value, initially -1.
            if (backgroundColor > 0) {
                this.backgroundColor = backgroundColor;
            }
            return this;
        }

        /**
         * Background Color of Accept Button
         */
        public Builder setAcceptBackgroundColor(int acceptBackgroundColor) {
            if (acceptBackgroundColor > 0) {
                this.acceptBackgroundColor = acceptBackgroundColor;
            }
            return this;
        }

        /**
         * Background Color of Reject Button
         */
        public Builder setRejectBackgroundColor(int rejectBackgroundColor) {
            if (rejectBackgroundColor > 0) {
                this.rejectBackgroundColor = rejectBackgroundColor;
            }
            return this;
        }

        /**
         * Background Color of Dialog directly from string value
         * like #309712
         */
        public Builder setBackgroundColorValue(String backgroundValue) {
            // Stored as given, with no check; null resets it to unset. The two button variants
            // below behave the same way.
            this.backgroundColorValue = backgroundValue;
            return this;
        }

        /**
         * Background Color of Accept Button directly from string value, like #309712
         */
        public Builder setAcceptBackgroundColorValue(String backgroundValue) {
            this.acceptBackgroundColorValue = backgroundValue;
            return this;
        }

        /**
         * Background Color of Reject Button directly from string value, like #309712
         */
        public Builder setRejectBackgroundColorValue(String backgroundValue) {
            this.rejectBackgroundColorValue = backgroundValue;
            return this;
        }

    }

}
