/*
 * Holds, per LabelItem, the layout and font used for a person's label, plus four Boolean switches
 * for how the name, age and medical-information parts are placed. Both maps start empty, and their
 * getters return null for an item that has never been set. clone builds a new instance with its
 * own maps, so putting entries into the copy does not touch the original. equals and hashCode both
 * cover the same six fields: the two maps and the four switches.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * {@code LabelLayout}を{@code LabelItem}ごとに対応づけしたデータ. <br>
 * 下記は, フォントの違いおよびレイアウトを変更したものの例.
 * <table border="1" >
 * <tr>
 * <td>性別</td>
 * <td>人物</td>
 * <td>生存状況</td>
 * <td>情報</td>
 * <td>開発者情報</td>
 * </tr>
 * <tr>
 * <td><img src="doc-files/LabelLayoutModelSample1.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例1"></td>
 * <td><img src="doc-files/LabelLayoutModelSample2.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例2"></td>
 * <td><img src="doc-files/LabelLayoutModelSample3.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例3"></td>
 * <td><img src="doc-files/LabelLayoutModelSample4.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例4"></td>
 * <td><img src="doc-files/LabelLayoutModelSample5.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例5"></td>
 * </tr>
 * <tr>
 * <td><img src="doc-files/LabelLayoutModelSample6.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例6"></td>
 * <td><img src="doc-files/LabelLayoutModelSample7.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例7"></td>
 * <td><img src="doc-files/LabelLayoutModelSample8.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例8"></td>
 * <td><img src="doc-files/LabelLayoutModelSample9.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例9"></td>
 * <td><img src="doc-files/LabelLayoutModelSample10.png"
 * alt="フォントの違いおよびレイアウトを変更したものの例10"></td>
 * </tr>
 * </table>
 * 
 */
public class LabelLayoutModel implements Cloneable {

    /** 各項目のフォントの基礎. */
    public static final Font BASE_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

    /** ラベルデータ項目に対するレイアウトのマップ. */
    private final Map<LabelItem, LabelLayout> textLayoutMap = new HashMap<LabelItem, LabelLayout>();
    /** 各ラベルデータ項目に対するフォントのマップ. */
    private final Map<LabelItem, Font> fontMap = new HashMap<LabelItem, Font>();

    /** 名前と年を分けて配置する. */
    private Boolean isNameAgeSeparated;
    /** 年に(を使用する. */
    private Boolean isAgeHasBrackets;
    /** タイミングと内容の間で位置をあける. */
    private Boolean isTimingContentSeparated;
    /** 内容と結果の間で位置をあける. */
    private Boolean isContentOutcomeSeparated;

    /**
     * 各レイアウトおよびフォントを複製した{@code LabelLayoutModel}を返す.
     * 
     * @return 複製
     * @see Object#clone()
     */
    @Override
    public Object clone() {
        // The copy is built from a fresh instance, field by field, rather than through
        // Object.clone, so it gets its own HashMap objects.
        LabelLayoutModel llm = new LabelLayoutModel();
        // Layouts are put by reference, so the copy and the original share the same LabelLayout
        // objects.
        for (LabelItem item : this.textLayoutMap.keySet()) {
            llm.textLayoutMap.put(item, this.textLayoutMap.get(item));
        }
        // Each font is rebuilt from only its name, style and size, so the copy holds new Font
        // objects.
        for (Map.Entry<LabelItem, Font> entry : this.fontMap.entrySet()) {
            Font font = entry.getValue();
            llm.fontMap.put(entry.getKey(),
                    new Font(font.getName(), font.getStyle(), font.getSize()));
        }

        // The switches are Boolean objects, so an unset (null) switch stays null in the copy.
        llm.isAgeHasBrackets = this.isAgeHasBrackets;
        llm.isNameAgeSeparated = this.isNameAgeSeparated;
        llm.isTimingContentSeparated = this.isTimingContentSeparated;
        llm.isContentOutcomeSeparated = this.isContentOutcomeSeparated;

        return llm;
    }

    /**
     * 指定された項目に対応づくレイアウトを取得する.
     * 
     * @param labelItem
     *            指定項目
     * @return 指定項目に対応づくレイアウト
     */
    public LabelLayout getTextLayout(LabelItem labelItem) {
        // Null when no layout has been set for the item.
        return this.textLayoutMap.get(labelItem);
    }

    /**
     * 指定された項目に対応づくフォントを取得する.
     * 
     * @param labelItem
     *            指定項目
     * @return 指定項目に対応づくフォント
     */
    public Font getFont(LabelItem labelItem) {
        // Null when no font has been set for the item; BASE_FONT is not substituted here.
        return this.fontMap.get(labelItem);
    }

    /**
     * 指定された項目に対するレイアウトを設定する.
     * 
     * @param labelItem
     *            指定項目
     * @param textLayout
     *            レイアウト
     */
    public void setTextLayout(LabelItem labelItem, LabelLayout textLayout) {
        // Setting an item again replaces its earlier layout; HashMap also accepts a null layout as
        // an entry, which equals and hashCode then include.
        this.textLayoutMap.put(labelItem, textLayout);
    }

    /**
     * 指定項目に対するフォントを設定する.
     * 
     * @param labelItem
     *            指定項目
     * @param font
     *            フォント
     */
    public void setFont(LabelItem labelItem, Font font) {
        this.fontMap.put(labelItem, font);
    }

    /**
     * 名前と年を分けて配置するかを取得する.
     * 
     * @return 名前と年を分けて配置するか
     */
    public Boolean isNameAgeSeparated() {
        // Returns the raw field, unlike isTimingContentSeparated, so null means unset and unboxing
        // it to boolean would throw NullPointerException.
        return this.isNameAgeSeparated;
    }

    /**
     * 名前と年を分けて配置するかを設定する.
     * 
     * @param isNameAgeSeparated
     *            名前と年を分けて配置するか
     */
    public void setNameAgeSeparated(Boolean isNameAgeSeparated) {
        this.isNameAgeSeparated = isNameAgeSeparated;
    }

    /**
     * 年に(を使用するかを取得する.
     * 
     * @return 年に(を使用するか
     */
    public Boolean isAgeHasBrackets() {
        // Also returns the raw field, so it can be null.
        return this.isAgeHasBrackets;
    }

    /**
     * 年に(を使用するかを設定する.
     * 
     * @param isAgeHasBrackets
     *            年に(を使用するか
     */
    public void setAgeHasBrackets(Boolean isAgeHasBrackets) {
        this.isAgeHasBrackets = isAgeHasBrackets;
    }

    /**
     * hashCodeを生成する.
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Appends the same six fields that equals compares, so objects that are equal get equal
        // hash codes.
        HashCodeBuilder hcBuilder = new HashCodeBuilder();

        return hcBuilder.append(this.fontMap).append(this.textLayoutMap)
                .append(this.isAgeHasBrackets)
                .append(this.isNameAgeSeparated)
                .append(this.isTimingContentSeparated)
                .append(this.isContentOutcomeSeparated).toHashCode();
    }

    /**
     * 全てのフィールドが等しいかを検査する.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain LabelLayoutModel.
        if (getClass() != obj.getClass()) {
            return false;
        }
        LabelLayoutModel other = (LabelLayoutModel) obj;
        EqualsBuilder eBuilder = new EqualsBuilder();
        // The switches are compared as stored, so an unset timing switch (null) does not equal an
        // explicit false, even though isTimingContentSeparated returns false for both.
        return eBuilder.append(this.isAgeHasBrackets, other.isAgeHasBrackets)
                .append(this.isNameAgeSeparated, other.isNameAgeSeparated)
                .append(this.isTimingContentSeparated,
                        other.isTimingContentSeparated)
                .append(this.isContentOutcomeSeparated,
                        other.isContentOutcomeSeparated)
                .append(this.textLayoutMap, other.textLayoutMap)
                .append(this.fontMap, other.fontMap).isEquals();
    }

    /**
     * タイミングと内容の間で位置をあけているかどうかを返す. <br>
     * 未設定の場合はfalseを返す.
     * 
     * @return タイミングと内容の間で位置をあけているか
     */
    public Boolean isTimingContentSeparated() {
        // Null is read as false so callers can unbox the result directly; the field itself stays
        // null.
        if (this.isTimingContentSeparated == null) {
            return false;
        }
        return this.isTimingContentSeparated;
    }

    /**
     * タイミングと内容の間で位置をあけているかどうかを設定する.
     * 
     * @param isTimingContentSeparated
     */
    public void setTimingContentSeparated(Boolean isTimingContentSeparated) {
        this.isTimingContentSeparated = isTimingContentSeparated;
    }

    /**
     * 医療情報の内容と結果の間で位置をあけているかどうかを返す. <br>
     * 未設定の場合はfalseを返す.
     * 
     * @return 医療情報の内容と結果の間で位置をあけているか
     */
    public Boolean isContentOutcomeSeparated() {
        // Same null-as-false reading as isTimingContentSeparated.
        if (this.isContentOutcomeSeparated == null) {
            return false;
        }
        return this.isContentOutcomeSeparated;
    }

    /**
     * 医療情報の内容と結果の間で位置をあけているかどうかを設定する.
     * 
     * @param isContentOutcomeSeparated
     */
    public void setContentOutcomeSeparated(Boolean isContentOutcomeSeparated) {
        this.isContentOutcomeSeparated = isContentOutcomeSeparated;
    }
}
