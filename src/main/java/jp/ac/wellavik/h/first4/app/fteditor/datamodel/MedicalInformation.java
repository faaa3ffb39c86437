/*
 * Bean for one medical-information entry: a timing value and unit, a content text and an outcome,
 * where each setter fires a property-change event under the property's name. makeAgeAndDate and
 * the two static item lookups each open a fresh stateless Drools session over the rule base named
 * medicalinformation.drl and read back what that execution produces. makeAgeAndDate reads an age
 * and a date derived from this entry; the lookups read lists of candidate timing units and
 * outcomes. equals and hashCode cover only the four data fields.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import com.jgoodies.common.bean.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.ac.wellavik.h.first4.app.fteditor.FtEditor;

import org.drools.KnowledgeBase;
import org.drools.command.Command;
import org.drools.command.CommandFactory;
import org.drools.runtime.ExecutionResults;
import org.drools.runtime.StatelessKnowledgeSession;
import org.drools.runtime.rule.QueryResults;
import org.drools.runtime.rule.QueryResultsRow;

/**
 * 医療情報.
 */
public class MedicalInformation extends AbstractBean implements Cloneable {
    /** シリアライズの際に使用. */
    private static final long serialVersionUID = 1L;

    /** タイミングの値. */
    private Integer timingValue;
    /** タイミングの単位. */
    private String timingUnit;
    /** 医療情報の内容. */
    private String contentText;
    /** 結果. */
    private String outcome;

    /**
     * このインスタンスを複製する.
     * 
     * @see Object#clone()
     */
    @Override
    protected Object clone() {
        try {
            // Object.clone gives a field-by-field copy; the four fields hold Integer and String
            // values, which cannot be changed, so the copy and the original cannot affect each
            // other through them.
            MedicalInformation cloneData = (MedicalInformation) super.clone();
            // The copy starts without listeners; its change support is created again on first use.
            cloneData.changeSupport = null;
            return cloneData;
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone does not throw this; wrapping
            // it in an Error keeps clone free of a checked exception.
            throw new Error(e);
        }
    }

    /**
     * タイミングの値を取得する.
     * 
     * @return タイミングの値
     */
    public Integer getTimingValue() {
        return timingValue;
    }

    /**
     * タイミングの値を設定する.
     * 
     * @param timingValue
     *            タイミングの値
     */
    public void setTimingValue(Integer timingValue) {
        // The old value is captured before the assignment so that the change event can carry both
        // the old and the new value.
        Integer oldValue = this.timingValue;
        this.timingValue = timingValue;
        firePropertyChange("timingValue", oldValue, timingValue);
    }

    /**
     * タイミングの単位を取得する.
     * 
     * @return timingUnit タイミングの単位
     */
    public String getTimingUnit() {
        return timingUnit;
    }

    /**
     * タイミングの単位を設定する.
     * 
     * @param timingUnit
     *            タイミングの単位
     */
    public void setTimingUnit(String timingUnit) {
        String oldValue = this.timingUnit;
        this.timingUnit = timingUnit;
        firePropertyChange("timingUnit", oldValue, timingUnit);
    }

    /**
     * 医療情報の内容を取得する.
     * 
     * @return 医療情報の内容
     */
    public String getContentText() {
        return contentText;
    }

    /**
     * 医療情報の内容を設定する.
     * 
     * @param contentText
     *            医療情報の内容
     */
    public void setContentText(String contentText) {
        String oldValue = this.contentText;
        this.contentText = contentText;
        firePropertyChange("contentText", oldValue, contentText);
    }

    /**
     * 医療情報に関連する結果を取得する.
     * 
     * @return 医療情報に関連する結果
     */
    public String getOutcome() {
        return outcome;
    }

    /**
     * 医療情報に関連する結果を設定する.
     * 
     * @param outcome
     *            医療情報に関連する結果
     */
    public void setOutcome(String outcome) {
        String oldValue = this.outcome;
        this.outcome = outcome;
        firePropertyChange("outcome", oldValue, outcome);
    }

    /**
     * 医療情報を元に年齢と日付を作成する.
     * 
     * @return 作成された年齢が{@code Age}型で, 日付が{@code EraDate}型で格納される. <br>
     *         対応した要素を持たない場合は値が存在しない.
     */
    public Map<String, Object> makeAgeAndDate() {
        // A new stateless session is created on each call, so nothing carries over between calls;
        // the rule base is fetched through getKnowledgeBase every time.
        StatelessKnowledgeSession statelessKSession = getKnowledgeBase()
                .newStatelessKnowledgeSession();

        List<Command<ExecutionResults>> commandList = new ArrayList<Command<ExecutionResults>>();
        // The order of commands matters: this object is inserted under the name
        // medicalInformation, the rules fire, and only then do the queries getAge and getDate run,
        // so they can see facts the rules produced. Each query result is stored under the name age
        // or date, and getQueryResult also reads the row column by that same name.
        commandList.add(CommandFactory.newInsert(this, "medicalInformation"));
        commandList.add(CommandFactory.newFireAllRules());
        commandList.add(CommandFactory.newQuery("age", "getAge"));
        commandList.add(CommandFactory.newQuery("date", "getDate"));
        ExecutionResults results = statelessKSession
                .execute(CommandFactory.newBatchExecution(commandList));

        // The casts require the query columns to hold Age and EraDate objects; any other type
        // throws ClassCastException.
        Age age = (Age) getQueryResult(results, "age");
        EraDate date = (EraDate) getQueryResult(results, "date");

        Map<String, Object> map = new HashMap<String, Object>();
        // A missing result leaves its key out rather than mapping it to null, so an entry that
        // yields neither result gives an empty map.
        if (age != null) {
            map.put("age", age);
        }
        if (date != null) {
            map.put("date", date);
        }
        return map;
    }

    /**
     * 医療情報のタイミングに利用される単位の候補の項目を返す.
     * 
     * @return 医療情報のタイミングに利用される単位の候補の項目
     */
    public static String[] getTimingUnitItems() {
        // No fact is inserted here; the only input is the itemsMap global.
        StatelessKnowledgeSession statelessKSession = getKnowledgeBase()
                .newStatelessKnowledgeSession();

        List<Command<ExecutionResults>> commandList = new ArrayList<Command<ExecutionResults>>();
        Map<String, List<String>> itemsMap = new HashMap<String, List<String>>();
        itemsMap.put("timingUnitItems", new ArrayList<String>());
        // With the out flag set to true, the global is returned in the results under the name
        // itemsMap. The empty list put in beforehand is where rule code can add the candidate
        // units.
        commandList.add(CommandFactory.newSetGlobal("itemsMap", itemsMap, true));

        ExecutionResults results = statelessKSession
                .execute(CommandFactory.newBatchExecution(commandList));

        @SuppressWarnings("unchecked")
        Map<String, List<String>> resultMap = (Map<String, List<String>>) results
                .getValue("itemsMap");
        List<String> timingUnitItems = resultMap.get("timingUnitItems");

        // If no entries were added, the array is empty; toArray with a zero-length array allocates
        // one of the exact size.
        return timingUnitItems.toArray(new String[0]);
    }

    /**
     * 医療情報に関連する結果の項目を返す.
     * 
     * @return 医療情報に関連する結果の項目
     */
    public static String[] getOutcomeItems() {
        StatelessKnowledgeSession statelessKSession = getKnowledgeBase()
                .newStatelessKnowledgeSession();

        List<Command<ExecutionResults>> commandList = new ArrayList<Command<ExecutionResults>>();
        Map<String, List<String>> itemsMap = new HashMap<String, List<String>>();
        // Same pattern as getTimingUnitItems, but with the key outcomeItems.
        itemsMap.put("outcomeItems", new ArrayList<String>());
        commandList.add(CommandFactory.newSetGlobal("itemsMap", itemsMap, true));

        ExecutionResults results = statelessKSession
                .execute(CommandFactory.newBatchExecution(commandList));

        @SuppressWarnings("unchecked")
        Map<String, List<String>> resultMap = (Map<String, List<String>>) results
                .getValue("itemsMap");
        List<String> outcomeItems = resultMap.get("outcomeItems");

        return outcomeItems.toArray(new String[0]);
    }

    /**
     * drlの実行結果から指定されたqueryの値を取得して返す.
     * 
     * @param results
     *            drlの実行結果
     * @param query
     *            指定query
     * @return 指定queryの値 存在しない場合はnull(ヌル). 複数存在する場合は最初のもの
     */
    private static Object getQueryResult(ExecutionResults results, String query) {
        // Returns null when no result is stored under the name or the query has no rows; with
        // several rows, only the first row's value is returned.
        QueryResults qr = (QueryResults) results.getValue(query);

        if (qr != null) {
            Iterator<QueryResultsRow> qrIt = qr.iterator();
            if (qrIt.hasNext()) {
                return qrIt.next().get(query);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 必要なKnowledgeBaseを返す.
     * 
     * @return 必要なKnowledgeBase
     */
    private static KnowledgeBase getKnowledgeBase() {
        // Every rule-based method in this class goes through here, so they all use the same drl
        // resource.
        return FtEditor.loadKnowledgeBase("medicalinformation.drl", null);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals checks using a multiplier of 31, with a null
        // field counting as 0; listeners play no part.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((contentText == null) ? 0 : contentText.hashCode());
        result = prime * result + ((outcome == null) ? 0 : outcome.hashCode());
        result = prime * result
                + ((timingUnit == null) ? 0 : timingUnit.hashCode());
        result = prime * result
                + ((timingValue == null) ? 0 : timingValue.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass comparison means a subclass instance is never equal to a MedicalInformation.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MedicalInformation other = (MedicalInformation) obj;
        // Each field is compared with its own null check: two nulls match, and null against a
        // value does not match.
        if (contentText == null) {
            if (other.contentText != null) {
                return false;
            }
        } else if (!contentText.equals(other.contentText)) {
            return false;
        }
        if (outcome == null) {
            if (other.outcome != null) {
                return false;
            }
        } else if (!outcome.equals(other.outcome)) {
            return false;
        }
        if (timingUnit == null) {
            if (other.timingUnit != null) {
                return false;
            }
        } else if (!timingUnit.equals(other.timingUnit)) {
            return false;
        }
        if (timingValue == null) {
            if (other.timingValue != null) {
                return false;
            }
        } else if (!timingValue.equals(other.timingValue)) {
            return false;
        }
        return true;
    }

}
