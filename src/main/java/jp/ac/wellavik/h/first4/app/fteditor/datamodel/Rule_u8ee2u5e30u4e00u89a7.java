/*
 * Supplies the condition and the action of a rule over the itemsMap global: eval0 gates the rule,
 * and defaultConsequence then fills the "outcomeItems" list.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

public class Rule_u8ee2u5e30u4e00u89a7 {
    private static final long serialVersionUID=510L;
public static boolean eval0(java.util.Map itemsMap) throws Exception {
// Null-checks first, so a missing global yields false instead of an exception.
return itemsMap != null && itemsMap.containsKey("outcomeItems");
}
public static void defaultConsequence(org.drools.spi.KnowledgeHelper drools,java.util.Map itemsMap) throws Exception {

					java.util.List<String> $items =
						(java.util.List<String>)itemsMap.get("outcomeItems");
					// Appends rather than replaces: each firing adds the six strings again, the
					// first of them empty, so two firings leave twelve entries. The stored value
					// must be a List that supports addAll.
					$items.addAll(java.util.Arrays.asList("","治癒","継続", "死亡", "後遺症", "不明"));
				
}
}
