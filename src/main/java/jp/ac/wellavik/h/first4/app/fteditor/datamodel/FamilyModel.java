/*
 * Holds one family as a family id, an optional father, an optional mother and an ordered list of
 * children, and provides copying, equality and a printable dump for it. Children are changed only
 * through the add, insert, remove and set methods, while getChildren hands out a read-only view of
 * the same list. clone copies every person separately, while cloneWithPMCache shares one map of
 * copies across several families, so a person found in more than one family is copied only once.
 * equals and hashCode both use the id, both parents and the children in list order.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 家族1家族分のデータセットを表すモデル.
 * 
 * 以下のデータが保持されている
 * <ul>
 * <li>家族ID
 * <li>父親
 * <li>母親
 * <li>子供(child)のリスト
 * </ul>
 * 
 * 以下の条件が常に守られている
 * <ul>
 * <li>{@code children}はnullにはならない
 * <li>{@code children}の値は読み取り専用、個別の操作を行うにはremoveChildやinsertChildなどを使うこと
 * </ul>
 */
public class FamilyModel implements Cloneable {

        /**
         * 家族中にすでに存在している家族を追加しようとした場合の例外メッセージ用文字列.
         */
        public static final String ALREADY_EXIST_PERSON_ADDING_MESSAGE = "すでに家族中に存在する家族が追加されようとしました。";

        /**
         * No null check is done on assignment, but hashCode calls id.hashCode() directly, so the
         * id must be non-null before the model is hashed or put in a hash-based collection.
         */
        private String id;

        private PersonalDataModel father;

        private PersonalDataModel mother;

        /**
         * Created once in the constructor and replaced only on a copy inside clone; every other
         * method changes this same list in place, so views from getChildren stay live.
         */
        private List<PersonalDataModel> children;

        /**
         * 兄弟数の最大数。
         */
        public static final int MAX_SIBLING_COUNT = 16;

        /**
         * 家族モデルを生成する
         */
        public FamilyModel() {
                // The id is the prefix "FR" joined with the next value from IDGenerator.
                this("FR" + IDGenerator.nextId());
        }

        /**
         * 家族モデルを生成する
         * 
         * @param id
         *            家族データに対するID
         */
        public FamilyModel(String id) {
                setId(id);
                // The list is created here, so children is never null even if the id is.
                children = new ArrayList<PersonalDataModel>();
        }

        /**
         * このfamilyModelのクローンを生成し返す.
         * 
         * the foolowings should remain if this object have it
         * <ul>
         * <li>the same id
         * <li>the same father, from equals in the case of father;
         * <li>the same mother, from equals in the case of mother;
         * <li>list of children, from equals in each case;
         * <li>the same order of children
         * </ul>
         * 
         * @return 全データが等しい別のインスタンス
         */
        @Override
        public Object clone() {
                FamilyModel cloneFamily;
                try {
                        // Object.clone copies the fields shallowly, so the copy still points at
                        // this object's parents and children list until they are replaced below.
                        cloneFamily = (FamilyModel) super.clone();
                } catch (CloneNotSupportedException e) {
                        // The class implements Cloneable, so this exception is not expected; it is
                        // wrapped in an Error and is never returned as a checked failure.
                        throw new Error(e);
                }
                if (this.father != null) {
                        cloneFamily.father = (PersonalDataModel) father
                                        .clone();
                }
                if (this.mother != null) {
                        cloneFamily.mother = (PersonalDataModel) mother
                                        .clone();
                }
                {
                        // A new list is required: without it the copy and the original would share
                        // one ArrayList, and adding a child to one would change the other.
                        List<PersonalDataModel> cloneChildren = new ArrayList<PersonalDataModel>(
                                        this.children.size());
                        for (PersonalDataModel child : children) {
                                cloneChildren.add((PersonalDataModel) child
                                                .clone());
                        }
                        cloneFamily.children = cloneChildren;
                }
                return cloneFamily;
        }

        /**
         * キャッシュから同じIDを持つ個人データを探しだし返すクローン生成
         * 
         * @param pmCache
         *            キーが個人ID、値が個人データのマップ
         * @return このオブジェクト(自分自身)のクローン
         */
        public FamilyModel cloneWithPMCache(Map<String, PersonalDataModel> pmCache) {

                // Only the id string is reused; each person comes from the shared map. For
                // example, if the same person is the mother in family A and a child in family B,
                // cloning both families with one map gives both copies the same mother object.
                FamilyModel cloneFamily = new FamilyModel(this.id);
                if (father != null) {
                        cloneFamily.setFather(clonePerson(father, pmCache));
                }
                if (mother != null) {
                        cloneFamily.setMother(clonePerson(mother, pmCache));
                }
                for (PersonalDataModel child : children) {
                        // addChild drops nulls, but clonePerson only returns null for a null
                        // child, so each non-null child keeps its place.
                        cloneFamily.addChild(clonePerson(child, pmCache));
                }
                return cloneFamily;
        }

        /**
         * 
         * キャッシュから同じIDを持つ個人データを探しだし、
         * 
         * なければオブジェクト生成し返す(クローンを生成)
         * 
         * @param original
         *            個人データ(ある程度前提としてIDがnullではないもの)
         * @param clonedPersonMap
         *            キーが個人ID、値が個人データのマップ
         * @return clonedPersonMap中のキーid
         *         のエントリーの値またはoriginalのクローン(これはaddをしてclonedPersonMapに追加した後の物)で正常
         *         originalがnullのときnull
         */
        private static PersonalDataModel clonePerson(PersonalDataModel original,
                        Map<String, PersonalDataModel> clonedPersonMap) {
                if (original != null) {
                        // The lookup uses the original's id, while the entry is stored under the
                        // copy's id. Later hits for the same person therefore depend on the copy
                        // keeping that id.
                        PersonalDataModel clonedPerson = clonedPersonMap
                                        .get(original.getId());
                        if (clonedPerson == null) {
                                clonedPerson = (PersonalDataModel) original
                                                .clone();
                                clonedPersonMap.put(clonedPerson.getId(),
                                                clonedPerson);
                        }
                        return clonedPerson;
                } else {
                        return null;
                }
        }

        /**
         * IDの値を返す
         * 
         * @return 家族ID
         */
        public String getId() {
                return id;
        }

        /**
         * familyのIDを変更する
         * 
         * @param id
         *            新しいID(nullは不可)
         */
        public void setId(String id) {
                this.id = id;
        }

        /**
         * 父親のデータを返す
         * 
         * @return 父親のデータ
         */
        public PersonalDataModel getFather() {
                return father;
        }

        /**
         * 新しい父親をセットする
         * 
         * @param father
         *            新しい父親。null可
         */
        public void setFather(PersonalDataModel father) {
                this.father = father;
        }

        /**
         * 母親のデータを返す
         * 
         * @return 母親のデータ
         */
        public PersonalDataModel getMother() {
                return mother;
        }

        /**
         * 新しい母親をセットする
         * 
         * @param mother
         *            新しい母親。null可
         */
        public void setMother(PersonalDataModel mother) {
                this.mother = mother;
        }

        /**
         * 引数parentの性別に合わせて、fatherもしくはmotherフィールドに代入する。
         * 
         * @param parent
         *            name, gender, identityを保持しているインスタンスであること。
         * 
         * @exception IllegalArgumentException
         *                nullが引数に指定される場合
         */
        public void setParent(PersonalDataModel parent) {
                if (parent == null) {
                        throw new IllegalArgumentException(
                                        "setParentの引数にnullを指定することはできません. ");
                }
                // Only Gender.FEMALE selects the mother; any other gender value, including null,
                // makes the argument the father and replaces any earlier father.
                if (parent.getGender() == Gender.FEMALE) {
                        this.setMother(parent);
                } else {
                        this.setFather(parent);
                }
        }

        /**
         * このfamilyModelインスタンスの子供リストのビューを返す
         * 
         * @return このインスタンスが保有する子供リストのビュー
         */
        public List<PersonalDataModel> getChildren() {
                // Writes through the view throw UnsupportedOperationException, and changes made
                // later through this model show up in views already handed out.
                return Collections.unmodifiableList(children);
        }

        /**
         * このfamilyModelインスタンスの持つ子供リストを
         * 
         * 入力したchildrenで入れ替える
         * 
         * @param children
         *            nullでもよい。
         */
        public void setChildren(List<PersonalDataModel> children) {
                // The old children are cleared first, and then the references from the argument
                // are copied in. Later changes to the caller's list do not affect this model, and
                // a null argument leaves the family childless.
                this.children.clear();
                if (children != null) {
                        this.children.addAll(children);
                }
        }

        /**
         * 既存の子供リストに対して入力した1データを追加する
         * 
         * @param child
         *            null可、子リストに新しく追加される{@link PersonalDataModel}
         */
        public void addChild(PersonalDataModel child) {
                // A null child is ignored silently rather than stored, so the list gets no null
                // from this method.
                if (child != null) {
                        children.add(child);
                }
        }

        /**
         * {@code child}を子供リストの{@code siblingNumber}番目に挿入する。
         * {@code siblingNumber}番目以降の子供はリスト上の位置が1つずつ後ろにずれる。
         * 
         * @param siblingNumber
         *            子供リストの範囲外の場合にIndexOutOfBoundsExceptionを投げる
         * @param child
         *            null可
         */
        public void insertChild(int siblingNumber, PersonalDataModel child) {
                if (child != null) {
                        // Valid positions are 0 to size inclusive. For example, with [A, B, C],
                        // inserting X at 1 gives [A, X, B, C], and the position size appends at
                        // the end.
                        children.add(siblingNumber, child);
                }
        }

        /**
         * 子供リストの最後に引数childrenの要素を追加する。
         * 
         * @param childrenForAdd
         */
        public void addChildren(List<PersonalDataModel> childrenForAdd) {
                if (childrenForAdd != null) {
                        // Elements are appended in the argument's order; unlike addChild, null
                        // elements inside the list are not filtered.
                        children.addAll(childrenForAdd);
                }
        }

        /**
         * 子供リストの{@code siblingNumber}番目に引数childrenForAddの要素を追加する。
         * 挿入要素の最終{@code siblingNumber}番目が、挿入前の{@code siblingNumber}番目の要素だった位置となる
         * 
         * @param siblingNumber
         *            挿入先リストの位置
         * @param childrenForAdd
         */
        public void insertChildren(int siblingNumber,
                        List<PersonalDataModel> childrenForAdd) {
                if (childrenForAdd != null) {
                        // The added block keeps its order and starts at siblingNumber. For
                        // example, [A, B, C] with position 1 and [X, Y] gives [A, X, Y, B, C]; a
                        // position outside 0 to size throws IndexOutOfBoundsException.
                        children.addAll(siblingNumber, childrenForAdd);
                }
        }

        /**
         * このオブジェクトの父親データをnullにする
         */
        public void removeFather() {
                father = null;
        }

        /**
         * このオブジェクトの母親データをnullにする
         */
        public void removeMother() {
                mother = null;
        }

        /**
         * {@code sibling}が子供リスト中にあるとき削除する
         * 
         * equalsをもとに判定
         * 
         * @param sibling
         * @return {@code sibling}が子供リストから削除されたとき、true;
         *         childに相当するデータがリストに含まれていなかったとき、false
         */
        public boolean removeChild(PersonalDataModel sibling) {
                // Only the first element equal to sibling is removed, so a duplicate later in the
                // list stays.
                return children.remove(sibling);
        }

        /**
         * familyがもつデータが空の状態かを判定する
         * 
         * <ul>
         * <li>fatherがnull({@link #removeFather()}が行われたあとなど)
         * <li>motherがnull({@link #removeMother()}が行われたあとなど)
         * <li>childrenリストのサイズが0
         * </ul>
         * 
         * ただし、ここではfamiliyIDの有無は問わない。
         * 
         * @return fatherとmotherが共にnullであり、
         *         かつ子供リストの要素数が0の場合true, 以外の場合false
         */
        public boolean isEmpty() {
                // The id plays no part here, so a family with an id but no members still counts as
                // empty.
                if (father == null && mother == null && children.isEmpty()) {
                        return true;
                }
                return false;
        }

        @Override
        public int hashCode() {
                final int prime = 31;
                // Each part is folded in as hash*31+part, so order matters. For example, id hash
                // 1, father 0, mother 0 and one child hash 2 gives ((1*31+0)*31+0)*31+2 = 29793.
                int hash = id.hashCode();
                // nullの可能性がある
                hash = hash * prime + (father != null ? father.hashCode() : 0);
                hash = hash * prime + (mother != null ? mother.hashCode() : 0);
                for (PersonalDataModel child : children) {
                        // Children are hashed in list order, matching the order-sensitive
                        // List.equals used in equals, so two families with the same children in a
                        // different order are usually unequal.
                        hash = hash * prime + child.hashCode();
                }
                return hash;
        }

        @Override
        public boolean equals(Object obj) {
                if (obj == null || !(obj instanceof FamilyModel)) {
                        return false;
                }
                FamilyModel other = (FamilyModel) obj;
                // The reference check comes first, so two null ids count as equal, and only a
                // non-null id reaches equals. The same pattern follows for father and mother.
                if (this.id != other.id
                                && (this.id == null || !this.id.equals(other.id))) {
                        return false;
                }
                if (this.father != other.father
                                && (this.father == null || !this.father
                                                .equals(other.father))) {
                        return false;

                }
                if (this.mother != other.mother
                                && (this.mother == null || !this.mother
                                                .equals(other.mother))) {
                        return false;
                }

                assert this.children != null;
                // List.equals compares element by element in order, so equal children in a
                // different order or of a different count make the families unequal.
                if (!this.children.equals(other.children)) {
                        return false;
                }
                return true;
        }

        @Override
        public String toString() {
                StringWriter sw = new StringWriter();
                // The PrintWriter writes into the in-memory StringWriter, and each println ends
                // with the platform line separator.
                PrintWriter pw = new PrintWriter(sw);
                try {
                        // The layout is the id line, then a header and the father or "無し", then
                        // the same for the mother, then the children header followed by one block
                        // per child in list order.
                        pw.println("家族ID : " + this.id);
                        pw.println("----------父親----------");
                        pw.println(father != null ? father.toString() : "無し");
                        pw.println("----------母親----------");
                        pw.println(mother != null ? mother.toString() : "無し");
                        pw.println("----------子供----------");
                        for (PersonalDataModel sibling : children) {
                                pw.println(sibling.toString());
                        }
                } finally {
                        // Closing in finally flushes the PrintWriter, and the StringWriter can
                        // still be read after close, so the text is collected afterwards.
                        pw.close();
                }

                return sw.toString();
        }
}
