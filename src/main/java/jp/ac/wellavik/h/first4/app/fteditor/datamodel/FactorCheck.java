/*
 * Holds one factor name and its check state as a bean whose setters fire property-change events.
 * The check starts as UNKNOWN. Equality and hash code use only the factor and the check, so
 * attached listeners never affect comparison. Clone gives a copy with the same values and no
 * listener support.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import com.jgoodies.common.bean.AbstractBean;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 因子チェック.
 */
public class FactorCheck extends AbstractBean implements Cloneable {
    /** シリアライズの際に使用. */
    private static final long serialVersionUID = 1L;

    /** チェックの種類. 名前がファイルに書かれる. */
    public enum CheckType {
        TRUE, FALSE, UNKNOWN
    }

    /** 因子. */
    private String factor;
    /** チェック. */
    private CheckType check = CheckType.UNKNOWN;

    /**
     * このインスタンスを複製する.
     * 
     * @see Object#clone()
     */
    @Override
    public Object clone() {
        try {
            FactorCheck cloneData = (FactorCheck) super.clone();
            // The copy starts without listeners; its change support is created again on first use.
            cloneData.changeSupport = null;
            return cloneData;
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; wrapping it as an Error
            // spares callers a checked exception.
            throw new Error(e);
        }
    }

    /**
     * 因子を取得する.
     * 
     * @return 因子
     */
    public String getFactor() {
        return factor;
    }

    /**
     * 因子を設定する.
     * 
     * @param factor
     *            因子
     */
    public void setFactor(String factor) {
        String oldValue = this.factor;
        this.factor = factor;
        // The event fires after the field is set, so a listener that reads the bean sees the new
        // value.
        firePropertyChange("factor", oldValue, factor);
    }

    /**
     * チェックを取得する.
     * 
     * @return チェック
     */
    public CheckType getCheck() {
        return check;
    }

    /**
     * チェックを設定する.
     * 
     * @param check
     *            チェック
     */
    public void setCheck(CheckType check) {
        CheckType oldValue = this.check;
        this.check = check;
        // A null check is stored as given, and listeners receive null as the new value.
        firePropertyChange("check", oldValue, check);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // can still compare equal.
        if (!(obj instanceof FactorCheck)) {
            return false;
        }
        FactorCheck other = (FactorCheck) obj;
        return new EqualsBuilder().append(factor, other.factor)
                .append(check, other.check).isEquals();
    }

    @Override
    public int hashCode() {
        // This uses the same two fields as equals, so equal checks share a hash code; for example,
        // two checks with the same factor and FALSE hash alike.
        return new HashCodeBuilder().append(factor).append(check).toHashCode();
    }
}
