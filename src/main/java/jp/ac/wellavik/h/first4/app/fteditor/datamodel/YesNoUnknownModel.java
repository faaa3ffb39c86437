/*
 * Describes one yes/no/unknown factor: a save name and a display name that are fixed at
 * construction, and three editable strings for the yes, no and unknown states. The setters for
 * those strings fire property-change events under the public PROPERTY_ constants. toString returns
 * the display name, so wherever the object is shown through toString, its display name appears.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import com.jgoodies.common.bean.AbstractBean;

import org.apache.commons.lang.StringUtils;

/**
 * はい, いいえ, 不明的な扱いを行う素因を表現するデータ. <br>
 * 状態に応じて, どのような文字列になるかを下記は表示される部分から確認することを目的とする.
 * 
 */
public class YesNoUnknownModel extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * These are the property names the three setters fire, so listeners and bindings must use the
     * same strings to receive the events.
     */
    public static final String PROPERTY_YES_STRING = "yesString";
    public static final String PROPERTY_NO_STRING = "noString";
    public static final String PROPERTY_UNKNOWN_STRING = "unknownString";

    /** この素因の状態を保存するときに利用される名前(つまりID名). */
    private final String saveName;
    /**この素因の状態を表示で利用する名前. */
    private final String displayName;

    /** yesの状態を表す文字列. */
    private String yesString;
    /** noの状態を表す文字列. */
    private String noString;
    /** unknownの状態を表す文字列. */
    private String unknownString;

    /**
     * 新しく{@code YesNoUnknownModel}を作成する.
     * @param saveName  空ではいけない
     * @param displayName   空ではいけない
     * @param yesString
     * @param noString
     * @param unknownString
     * @throws IllegalArgumentException
     *  空のsaveNameまたはdisplayNameを利用した場合
     */
    public YesNoUnknownModel(String saveName, String displayName, String yesString,
            String noString, String unknownString) {
        // StringUtils.isEmpty rejects both null and an empty string, but a string made only of
        // spaces is accepted.
        if (StringUtils.isEmpty(saveName)) {
            throw new IllegalArgumentException(
                    "素因の有無の表示形式を保存するときに利用する名前がありません. ");
        }
        if (StringUtils.isEmpty(displayName)) {
            throw new IllegalArgumentException(
                    "素因の有無の表示形式を表示するときに利用する名前がありません. ");
        }

        // Both names are final, so they can be set only here and can never change after
        // construction.
        this.saveName = saveName;
        this.displayName = displayName;

        // The three state strings are not checked and may be null. They are assigned through the
        // setters, which fire change events, but no listener can have been registered yet at this
        // point.
        setYesString(yesString);
        setNoString(noString);
        setUnknownString(unknownString);
    }

    /**
     * 素因の状態を保存するときに利用される名前(つまりID名)を返す.
     * @return 素因の状態を保存するときに利用される名前(つまりID名)を返す.
     */
    public String getSaveName() {
        return saveName;
    }

    /**
     * 素因の状態を表示で利用する名前を返す.
     * @return 素因の状態を表示で利用する名前を返す.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * yesの状態を表す文字列を返す.
     * @return yesの状態を表す文字列を返す.
     */
    public String getYesString() {
        return yesString;
    }

    /**
     * Fires PROPERTY_YES_STRING with the previous value as the old value.
     */
    public void setYesString(String yesString) {
        String oldValue = this.yesString;
        this.yesString = yesString;
        firePropertyChange(PROPERTY_YES_STRING, oldValue, yesString);
    }

    /**
     * noの状態を表す文字列を返す.
     * @return noの状態を表す文字列を返す.
     */
    public String getNoString() {
        return noString;
    }

    /**
     * Fires PROPERTY_NO_STRING with the previous value as the old value.
     */
    public void setNoString(String noString) {
        String oldValue = this.noString;
        this.noString = noString;
        firePropertyChange(PROPERTY_NO_STRING, oldValue, noString);
    }

    
    /**
     * unknownの状態を表す文字列を返す.
     * @return unknownの状態を表す文字列を返す.
     */
    public String getUnknownString() {
        return unknownString;
    }

    /**
     * Fires PROPERTY_UNKNOWN_STRING with the previous value as the old value.
     */
    public void setUnknownString(String unknownString) {
        String oldValue = this.unknownString;
        this.unknownString = unknownString;
        firePropertyChange(PROPERTY_UNKNOWN_STRING, oldValue, unknownString);
    }

    /**
     * 表示で使う名前を返す. <br>
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns the display name, which the constructor has already checked is not empty.
        return getDisplayName();
    }
}
