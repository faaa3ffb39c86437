/*
 * Fills the timing-unit choice list. eval0 lets the rule fire only when the global itemsMap exists
 * and holds a "timingUnitItems" key. defaultConsequence then appends ten fixed strings to that
 * list, an empty one first.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.Arrays;
import java.util.List;

/**
 * ドロップダウンリストの値<br>
 * eval：itemsMapにtimingUnitItemsがあれば<br>
 * defaultConsequence：timingUnitItemsに時期単位、文字列を追加する。
 */
public class Rule_u6642u671fu5358u4f4du4e00u89a7 {

    private static final long serialVersionUID = 510L;

    public static boolean eval0(java.util.Map itemsMap) throws Exception{
        if (itemsMap != null && itemsMap.containsKey("timingUnitItems")) return true;
        return false;
    }

    public static void defaultConsequence(org.drools.spi.KnowledgeHelper drools,
            java.util.Map itemsMap) throws Exception{
        List<String> items = (List<String>)itemsMap.get("timingUnitItems");
        // Entries are appended, so the list must be mutable, and each firing adds all ten again.
        items.addAll(Arrays.asList("", "\u5e74", "\u5e74\u9803",
                "\u6b73", "\u6b73\u9803", "\u6b73\u53f0",
                "\u4e0d\u660e", "\u30f6\u6708", "\u65e5\u76ee", "\u5b50\u4f9b\u9803"));
    }
}
