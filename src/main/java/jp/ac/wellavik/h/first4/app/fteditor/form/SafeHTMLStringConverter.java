/*
 * Passes a bound component's text to its subject, replacing a leading < with full-width ＜, while
 * reads return the subject's value unchanged.
 */
package jp.ac.wellavik.h.first4.app.fteditor.form;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

/**
 * HTMLにタグを不正に埋め込むことを防ぐためのクラス
 *
 */
public class SafeHTMLStringConverter extends AbstractConverter {

    private static final long serialVersionUID = 2715025153794396224L;

    /**
     * コンストラクタ
     * @param subject 変換対象となるValueModel
     */
    public SafeHTMLStringConverter(ValueModel subject) {
        super(subject);
    }

    /**
     * HTMLにタグを不正に埋め込むことを防ぐため、先頭の＜を全角文字に変更する
     */
    @Override
    public void setValue(Object newValue) {
        // Expects a non-null String; only the first character is checked, so "<b>x" is stored as
        // "＜b>x" and "a<b" is stored as is.
        String s = (String) newValue;

        if(s.startsWith("<")){
            subject.setValue("＜" + s.substring(1));
        }else{
            subject.setValue(s);
        }
    }

    /**
     * 対象の値をそのまま返す
     */
    @Override
    public Object convertFromSubject(Object subjectValue) {
        return subjectValue;
    }
}
