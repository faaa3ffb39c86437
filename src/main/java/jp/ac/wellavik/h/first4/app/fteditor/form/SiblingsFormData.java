/*
 * Holds the values behind the inputs of SiblingsForm as a JGoodies bound bean. These are six
 * sibling counts, elder and younger for male, female and unknown gender, plus a surname and its
 * kana for batch entry. Each setter stores its value and fires a property change named by the
 * matching constant, which is how the form's PresentationModel and bean listener learn of edits.
 * Counts start at 0 and the two strings start empty.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.common.bean.AbstractBean;

/**
 * 兄弟姉妹に関するデータをフォームから受け取るためのフォームデータ。
 * {@link SiblingsForm}で使う。
 *
 */
public class SiblingsFormData extends AbstractBean {

    private static final long serialVersionUID = 1L;

    /**
     * 兄の数のフォームデータプロパティ名。
     */
    public static final String ELDER_BROTHER_COUNT_PROPERTY_NAME = "elderBrotherCount";

    /**
     * 姉の数のフォームデータプロパティ名。
     */
    public static final String ELDER_SISTER_COUNT_PROPERTY_NAME = "elderSisterCount";

    /**
     * 兄姉の数の、不明性別分のフォームデータプロパティ名。
     */
    public static final String ELDER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME = "elderUnknownGenderCount";

    /**
     * 弟の数のフォームデータプロパティ名。
     */
    public static final String YOUNGER_BROTHER_COUNT_PROPERTY_NAME = "youngerBrotherCount";

    /**
     * 妹の数のフォームデータプロパティ名。
     */
    public static final String YOUNGER_SISTER_COUNT_PROPERTY_NAME = "youngerSisterCount";

    /**
     * 弟妹の数の、不明性別分のフォームデータプロパティ名。
     */
    public static final String YOUNGER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME = "youngerUnknownGenderCount";

    /**
     * 兄弟姉妹に一括設定する姓のフォームデータプロパティ名。
     */
    public static final String SIBLING_SURNAME_PROPERTY_NAME = "siblingSurname";

    /**
     * 兄弟姉妹に一括設定する姓カナのフォームデータプロパティ名。
     */
    public static final String SIBLING_SURNAME_KANA_PROPERTY_NAME = "siblingSurnameKana";

    /**
     * 兄の数。
     */
    private int elderBrotherCount;

    /**
     * 姉の数。
     */
    private int elderSisterCount;

    /**
     * 兄姉の数の、不明性別分。
     */
    private int elderUnknownGenderCount;

    /**
     * 弟の数。
     */
    private int youngerBrotherCount;

    /**
     * 妹の数。
     */
    private int youngerSisterCount;

    /**
     * 弟妹の数の、不明性別分。
     */
    private int youngerUnknownGenderCount;

    /**
     * 兄弟姉妹に一括設定する姓。
     */
    private String siblingSurname = "";

    /**
     * 兄弟姉妹に一括設定する姓カナ。
     */
    private String siblingSurnameKana = "";

    /**
     * 兄の数を取得する。
     * @return 兄の数。
     */
    public int getElderBrotherCount() {
        // SiblingsForm's listener reads this after any property change, not only after a change to
        // this count.
        return this.elderBrotherCount;
    }

    /**
     * 兄の数を設定する。
     * @param olderBrotherCount 兄の数。
     */
    public void setElderBrotherCount(final int olderBrotherCount) {
        // The old value is kept first so the event can carry both values. No range check is made,
        // so a negative count is stored as given, and the 0-to-maximum bound comes only from the
        // form's spinners.
        final int oldValue = this.elderBrotherCount;
        this.elderBrotherCount = olderBrotherCount;
        // Sends nothing when the old and new values are equal, such as setting 2 over 2. Any other
        // change reaches the form's bean listener, which pushes all the counts to the editor.
        firePropertyChange(ELDER_BROTHER_COUNT_PROPERTY_NAME, oldValue, olderBrotherCount);
    }

    /**
     * 姉の数を取得する。
     * @return 姉の数。
     */
    public int getElderSisterCount() {
        return this.elderSisterCount;
    }

    /**
     * 姉の数を設定する。
     * @param olderSisterCount 姉の数。
     */
    public void setElderSisterCount(final int olderSisterCount) {
        final int oldValue = this.elderSisterCount;
        this.elderSisterCount = olderSisterCount;
        // The event name must match the getter and setter name, because the PresentationModel
        // looks the property up by this string.
        firePropertyChange(ELDER_SISTER_COUNT_PROPERTY_NAME, oldValue, olderSisterCount);
    }

    /**
     * 兄姉の数の、不明性別分を取得する。
     * @return 兄姉の数の、不明性別分。
     */
    public int getElderUnknownGenderCount() {
        return this.elderUnknownGenderCount;
    }

    /**
     * 兄姉の数の、不明性別分を設定する。
     * @param olderUnknownGenderCount 兄姉の数。
     */
    public void setElderUnknownGenderCount(final int olderUnknownGenderCount) {
        // The form maps this count to Gender.UNKNOWN on the elder side.
        final int oldValue = this.elderUnknownGenderCount;
        this.elderUnknownGenderCount = olderUnknownGenderCount;
        firePropertyChange(ELDER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME, oldValue, olderUnknownGenderCount);
    }

    /**
     * 弟の数を取得する。
     * @return 弟の数。
     */
    public int getYoungerBrotherCount() {
        return this.youngerBrotherCount;
    }

    /**
     * 弟の数を設定する。
     * @param youngerBrotherCount 弟の数。
     */
    public void setYoungerBrotherCount(final int youngerBrotherCount) {
        final int oldValue = this.youngerBrotherCount;
        this.youngerBrotherCount = youngerBrotherCount;
        // Same pattern as the elder counts: keep the old value, store the new one, then fire.
        firePropertyChange(YOUNGER_BROTHER_COUNT_PROPERTY_NAME, oldValue, youngerBrotherCount);
    }

    /**
     * 妹の数を取得する。
     * @return 妹の数。
     */
    public int getYoungerSisterCount() {
        return this.youngerSisterCount;
    }

    /**
     * 妹の数を設定する。
     * @param youngerSisterCount 妹の数。
     */
    public void setYoungerSisterCount(final int youngerSisterCount) {
        final int oldValue = this.youngerSisterCount;
        this.youngerSisterCount = youngerSisterCount;
        firePropertyChange(YOUNGER_SISTER_COUNT_PROPERTY_NAME, oldValue, youngerSisterCount);
    }

    /**
     * 弟妹の数の、不明性別分を取得する。
     * @return 弟妹の数の、不明性別分。
     */
    public int getYoungerUnknownGenderCount() {
        return this.youngerUnknownGenderCount;
    }

    /**
     * 弟妹の数の、不明性別分を設定する。
     * @param youngerUnknownGenderCount 弟妹の数。
     */
    public void setYoungerUnknownGenderCount(final int youngerUnknownGenderCount) {
        // The form maps this count to Gender.UNKNOWN on the younger side.
        final int oldValue = this.youngerUnknownGenderCount;
        this.youngerUnknownGenderCount = youngerUnknownGenderCount;
        firePropertyChange(YOUNGER_UNKNOWN_GENDER_COUNT_PROPERTY_NAME, oldValue, youngerUnknownGenderCount);
    }

    /**
     * 兄弟姉妹に一括設定する姓を取得する。
     * @return 兄弟姉妹に一括設定する姓。
     */
    public String getSiblingSurname() {
        // Starts as an empty string, not null, and SiblingsForm copies it into each new bean it
        // builds.
        return this.siblingSurname;
    }

    /**
     * 兄弟姉妹に一括設定する姓を設定する。
     * @param siblingSurname 兄弟姉妹に一括設定する姓。
     */
    public void setSiblingSurname(final String siblingSurname) {
        final String oldValue = this.siblingSurname;
        this.siblingSurname = siblingSurname;
        // No event is fired when the new text equals the old one. Any change to the text still
        // makes the form's listener resend all the counts.
        firePropertyChange(SIBLING_SURNAME_PROPERTY_NAME, oldValue, siblingSurname);
    }

    /**
     * 兄弟姉妹に一括設定する姓カナを取得する。
     * @return 兄弟姉妹に一括設定する姓カナ。
     */
    public String getSiblingSurnameKana() {
        return this.siblingSurnameKana;
    }

    /**
     * 兄弟姉妹に一括設定する姓カナを設定する。
     * @param siblingSurnameKana 兄弟姉妹に一括設定する姓カナ。
     */
    public void setSiblingSurnameKana(final String siblingSurnameKana) {
        final String oldValue = this.siblingSurnameKana;
        this.siblingSurnameKana = siblingSurnameKana;
        // Same rule as the surname: no event when the new kana equals the old one.
        firePropertyChange(SIBLING_SURNAME_KANA_PROPERTY_NAME, oldValue, siblingSurnameKana);
    }

}
