/*
 * Holds an editable family tree as an insertion-ordered map from family id to FamilyModel, plus a
 * main person from whom every person's relationship label and generation number are derived.
 * Queries for parents, siblings, partner and children search the families in map order and use the
 * first family where the person is a child or a parent. Changing the main person puts it into the
 * families when it is new, then clears and recomputes relationships and generations. Both
 * computations repeat a one-step update until a pass changes nothing. Cloning passes one person
 * cache to every family copy.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;

/**
 * 家系図編集データ
 * 編集中の家系（複数の家族）を保持するクラス
 */
public class FamilyModels implements Cloneable {

    private String title = "";

    /**
     * Set to today's date by the constructor and deep-copied by clone.
     */
    private EraDate createdTime;

    /**
     * A LinkedHashMap, so iteration follows insertion order. That order decides which family the
     * search methods find first and the order in which getAllPerson lists people.
     */
    private Map<String, FamilyModel> idToFamilyMap;

    /**
     * Relationships and generations are measured from this person, who is labelled 本人 at
     * generation 0. It may belong to no family, and getAllPerson still lists it.
     */
    private PersonalDataModel mainPerson;

    /**
     * Marked transient, so Java serialization skips it. It is also left out of equals and
     * hashCode, and a clone keeps the same value.
     */
    private transient String lastSelectedFactor;

    @Override
    public Object clone() {
        FamilyModels cloneModel;
        try {
            // super.clone copies the fields shallowly. The lines that follow replace the date, the
            // family map and the main person, while the String fields stay shared as they are.
            cloneModel = (FamilyModels) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
        cloneModel.createdTime = (EraDate) this.createdTime.clone();

        // Presized and linked, so the copy keeps the original order of families.
        final Map<String, FamilyModel> cloneIdToFamilyMap = new LinkedHashMap<>(this.idToFamilyMap.size());
        // The same map is handed to every family's copy and afterwards read by person id to find
        // the main person's copy.
        final Map<String, PersonalDataModel> clonedPersonMap = new HashMap<>();
        for (Map.Entry<String, FamilyModel> entry: this.idToFamilyMap.entrySet()) {
            FamilyModel family = entry.getValue();
            FamilyModel cloneFamily = family.cloneWithPMCache(clonedPersonMap);
            cloneIdToFamilyMap.put(entry.getKey(), cloneFamily);
        }
        cloneModel.idToFamilyMap = cloneIdToFamilyMap;
        // The main person is the family members' copy when there is one, so both are one instance.
        cloneModel.mainPerson = clonedPersonMap.containsKey(this.mainPerson.getId())
                ? clonedPersonMap.get(this.mainPerson.getId())
                : (PersonalDataModel) this.mainPerson.clone();
        return cloneModel;
    }

    /**
     * 新しい{@link PersonalDataModel}を主人公として家系図データを生成します。
     */
    public FamilyModels() {
        // Delegates so that a default person goes through the same setup as a supplied one.
        this(new PersonalDataModel());
    }

    /**
     * 対象の患者（主人公）を指定し、家系図データを生成します。
     * @param mainPerson 主人公
     */
    public FamilyModels(PersonalDataModel mainPerson) {
        // Must exist before setMainPerson runs, because getAllPerson walks it. It is empty here,
        // so no replacement takes place and only the new person is labelled.
        this.idToFamilyMap = new LinkedHashMap<>();
        setMainPerson(mainPerson);

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March is read as 2 and stored as 3.
        createdTime = new EraDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH)+1, today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 家系図に設定されたタイトルを取得します。
     * @return タイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * 家系図に設定されたタイトルを設定します。
     * @param title タイトル
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 家族IDと家族のマップを取得します。
     * @return 家族IDと家族のマップ
     */
    Map<String, FamilyModel> getIdToFamilyMap() {
        // Returns the live map, so code in this package can change the families directly.
        return idToFamilyMap;
    }

    public EraDate getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(EraDate createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Returns the map's values view rather than a copy, so it reflects later addFamily and
     * removeFamily calls.
     */
    public Collection<FamilyModel> getFamilies() {
        return this.idToFamilyMap.values();
    }

    /**
     * 主人公を取得します。
     * @return 主人公
     * @see #setMainPerson(PersonalDataModel)
     */
    public PersonalDataModel getMainPerson() {
        return mainPerson;
    }

    /**
     * 主人公を変更します。
     * 変更後も家系図全体の関係性等の整合が保たれるように変更されます。
     * @param mainPerson 主人公
     */
    public void setMainPerson(PersonalDataModel mainPerson) {
        // Passing the current instance again does nothing, and relationships are not recomputed.
        if (this.mainPerson != mainPerson) {
            List<PersonalDataModel> allPersons = getAllPerson();
            // A person already somewhere in the tree keeps its place. An outside person takes over
            // every family slot held by the current main person.
            if (!allPersons.contains(mainPerson)) {
                this.replacePerson(this.mainPerson, mainPerson);
            }
            this.mainPerson = mainPerson;
            // Relationships and generations are both rebuilt from scratch, so labels based on the
            // old main person are dropped.
            recalcRelationship(mainPerson);
            recalcGenerationNumber(mainPerson);
        }
    }

    public void recalcRelationship(PersonalDataModel mainPerson) {
        // Clearing must come before 本人 is set, otherwise the new label would be wiped.
        // calculateRelationship then spreads labels outward from it.
        clearRelationship();
        mainPerson.setRelationship("本人");
        this.calculateRelationship();
    }

    private void recalcGenerationNumber(PersonalDataModel mainPerson) {
        clearGenerationNumber();
        // Generations are relative to the main person at 0, so parents become -1 and children 1
        // through updateGenerationNumber.
        mainPerson.setGenerationNumber(0);
        this.calculateGenerationNumber();
    }

    /**
     * すべての家族において
     * targetのインスタンスをnewPersonのインスタンスに置換します。
     * @param target
     * @param newPerson
     */
    private void replacePerson(PersonalDataModel target, PersonalDataModel newPerson) {
        // The new person's gender decides which parent slot it ends in, and the other parent's
        // gender is set to the opposite. Example: if a father is replaced by a female person, the
        // mother's gender is set to the opposite of female, the new person is stored as father,
        // and then the two are swapped so she becomes the mother.
        Gender mainPersonsGender = newPerson.getGender();
        for (FamilyModel family: getFamilies()) {
            PersonalDataModel father = family.getFather();
            PersonalDataModel mother = family.getMother();
            if (target.equals(father)) {
                if (mother != null) {
                    mother.setGender(mainPersonsGender.opposite());
                }
                family.setFather(newPerson);
                if (mainPersonsGender == Gender.FEMALE) {
                    swapParent(family);
                }
                // When the person is a parent in this family, its children are not searched.
                continue;
            } else if (target.equals(mother)) {
                if (father != null) {
                    father.setGender(mainPersonsGender.opposite());
                }
                family.setMother(newPerson);
                if (mainPersonsGender != Gender.FEMALE) {
                    swapParent(family);
                }
                continue;
            }
            // Works on a copy of the children and writes it back with setChildren, so the replaced
            // child keeps its position. The sibling methods read that position as elder or younger
            // order.
            List<PersonalDataModel> children = new ArrayList<>(family.getChildren());
            int childNbr = children.indexOf(target);
            if (childNbr != -1) {
                children.set(childNbr, newPerson);
                family.setChildren(children);
            }
        }
    }

    /**
     * Exchanges father and mother, emptying both slots before refilling them.
     */
    private static void swapParent(FamilyModel family) {
        PersonalDataModel father = family.getFather();
        PersonalDataModel mother = family.getMother();
        family.removeFather();
        family.removeMother();
        family.setFather(mother);
        family.setMother(father);
    }

    private void clearRelationship() {
        for (PersonalDataModel person: this.getAllPerson()) {
            // An empty label means unknown, and only unknown people are filled in by
            // updateRelationship.
            person.setRelationship("");
        }
    }

    private void clearGenerationNumber() {
        for (PersonalDataModel person: this.getAllPerson()) {
            // UNKNOWN_GENERATION_NUMBER marks a value not yet derived, which
            // updateGenerationNumber fills in.
            person.setGenerationNumber(PersonalDataModel.UNKNOWN_GENERATION_NUMBER);
        }
    }

    /**
     * Returns the first family, in map order, where target is the father or the mother. Returns
     * null for a null target or when there is none. A person who is a parent in several families
     * is only ever seen in the first of them.
     */
    public FamilyModel searchFamilyRoleAsParent(PersonalDataModel target) {
        if (target != null) {
            for (FamilyModel family: this.idToFamilyMap.values()) {
                if (target.equals(family.getFather()) || target.equals(family.getMother())) {
                    return family;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first family, in map order, whose children contain target by equals, or null.
     */
    public FamilyModel searchFamilyRoleAsChild(PersonalDataModel target) {
        if (target != null) {
            for (FamilyModel family: this.idToFamilyMap.values()) {
                if (family.getChildren().contains(target)) {
                    return family;
                }
            }
        }
        return null;
    }

    public FamilyModel getFamily(String id) {
        // A null id returns null without looking in the map.
        if (id == null) {
            return null;
        }
        return this.idToFamilyMap.get(id);
    }

    public void addFamily(FamilyModel family) {
        // A family with an id already present replaces the earlier one.
        this.idToFamilyMap.put(family.getId(), family);
    }

    public void removeFamily(FamilyModel family) {
        this.idToFamilyMap.remove(family.getId());
    }

    public void removeFamilyById(String id) {
        this.idToFamilyMap.remove(id);
    }

    public GenerationalPersonStructure getGenerationalPersonStructure() {
        // Every person from getAllPerson is added to a new structure in that list's order.
        GenerationalPersonStructure gps = new GenerationalPersonStructure();

        List<PersonalDataModel> allPersons = this.getAllPerson();
        for (PersonalDataModel person: allPersons) {
            gps.addPerson(person);
        }

        return gps;
    }

    public List<PersonalDataModel> getAllPerson() {
        // The LinkedHashSet drops duplicates by equals but keeps order. The main person comes
        // first, then for each family the father, the mother and the children. A new list is
        // returned.
        Set<PersonalDataModel> resultSet = new LinkedHashSet<>();
        resultSet.add(mainPerson);
        for (FamilyModel family: this.idToFamilyMap.values()) {
            PersonalDataModel father = family.getFather();
            if (father != null) {
                resultSet.add(father);
            }
            PersonalDataModel mother = family.getMother();
            if (mother != null) {
                resultSet.add(mother);
            }
            resultSet.addAll(family.getChildren());
        }
        return new ArrayList<>(resultSet);
    }

    /**
     * Only people found in families are examined, so a main person who is in no family is never
     * returned.
     */
    public List<PersonalDataModel> getPersons(int generation) {
        Set<PersonalDataModel> resultSet = new LinkedHashSet<>();
        for (FamilyModel family: this.idToFamilyMap.values()) {
            PersonalDataModel father = family.getFather();
            if (father != null && father.getGenerationNumber() == generation) {
                resultSet.add(father);
            }
            PersonalDataModel mother = family.getMother();
            if (mother != null && mother.getGenerationNumber() == generation) {
                resultSet.add(mother);
            }
            List<PersonalDataModel> children = family.getChildren();
            for (PersonalDataModel child: children) {
                if (child.getGenerationNumber() == generation) {
                    resultSet.add(child);
                }
            }
        }
        return new ArrayList<>(resultSet);
    }

    /**
     * 指定したIDのPersonalDataModelを返します。
     * @param id
     * @return PersonalDataModel。見つからない場合はnull
     */
    public PersonalDataModel getPerson(String id) {
        // A linear scan that returns the first person whose id matches. A null id matches nobody,
        // since String.equals(null) is false.
        for (PersonalDataModel person: getAllPerson()) {
            if (person.getId().equals(id)) {
                return person;
            }
        }
        return null;
    }

    /**
     * 対象者に対する父親を取得します。
     * @param target 対象者
     * @return 父親のPersonalDataModel。見つからない場合はnull
     */
    public PersonalDataModel getFatherOf(PersonalDataModel target) {
        // Uses the first family where target is a child. Returns null if target is nobody's child
        // or that family has no father.
        FamilyModel family = this.searchFamilyRoleAsChild(target);
        if (family != null) {
            return family.getFather();
        } else {
            return null;
        }
    }

    /**
     * 対象者に対する母親を取得します。
     * @param target 対象者
     * @return 母親のPersonalDataModel。見つからない場合はnull
     */
    public PersonalDataModel getMotherOf(PersonalDataModel target) {
        FamilyModel family = this.searchFamilyRoleAsChild(target);
        if (family != null) {
            return family.getMother();
        } else {
            return null;
        }
    }

    /**
     * 対象者に対する兄弟姉妹一覧を取得します。
     * @param target 対象者
     * @return 兄弟姉妹一覧（「対象者も子である家族」の子一覧のため、本人が含まれます）。
     * 対象者がモデルに含まれない場合は空のリストが返ります。
     */
    public List<PersonalDataModel> getSiblingsOf(PersonalDataModel target) {
        FamilyModel family = this.searchFamilyRoleAsChild(target);
        // A person in the model who is nobody's child gets a new family with only that person as a
        // child, and the family is added to the map. Later calls then find that family, so
        // repeated calls do not create more.
        if (family == null) {
            // 指定されたPersonalDataModelがモデルに含まれる場合
            if (target.equals(this.getPerson(target.getId()))) {
                // 兄弟構造なしの家庭をつくる
                family = new FamilyModel();
                family.addChild(target);
                this.addFamily(family);
            } else {
                // A target not in the model gets an immutable empty list.
                return Collections.emptyList();
            }
        }
        // The list includes target itself.
        return family.getChildren();
    }

    /**
     * 対象者の兄、姉などを取得します。
     * @param target 対象者
     * @param gender ここで指定した性別である兄弟を取得する
     * @return 対象者の上にいる指定した性別の兄弟姉妹
     */
    public List<PersonalDataModel> getElderSiblingsOf(PersonalDataModel target, Gender gender) {

        List<PersonalDataModel> siblings = getSiblingsOf(target);
        if (siblings.isEmpty()) {
            return Collections.emptyList();
        }

        // Children listed before target count as elder. Example: for children [A, B, C] and target
        // C, subList(0, 2) gives A and B, which are then filtered by gender.
        List<PersonalDataModel> elderSiblings = siblings.subList(0, siblings.indexOf(target));
        List<PersonalDataModel> result = new ArrayList<>();
        for (PersonalDataModel elderSibling: elderSiblings) {
            if (elderSibling.getGender() == gender) {
                result.add(elderSibling);
            }
        }

        return result;
    }

    /**
     * 対象者の弟、妹などを取得します。
     * @param target 対象者
     * @param gender ここで指定した性別である兄弟を取得する
     * @return 対象者の下にいる指定した性別の兄弟姉妹
     */
    public List<PersonalDataModel> getYoungerSiblingsOf(PersonalDataModel target, Gender gender) {

        List<PersonalDataModel> result = new ArrayList<>();

        List<PersonalDataModel> siblings = getSiblingsOf(target);
        if (siblings.isEmpty()) {
            return Collections.emptyList();
        }

        // Example: for children [A, B, C] and target A, subList(1, 3) gives B and C.
        List<PersonalDataModel> youngerSiblings = siblings.subList(siblings.indexOf(target)+1, siblings.size());
        for (PersonalDataModel youngerSibling: youngerSiblings) {
            if (youngerSibling.getGender() == gender) {
                result.add(youngerSibling);
            }
        }

        return result;
    }

    /**
     * 対象者に対する配偶者を取得します。
     * @param target 対象者
     * @return 配偶者
     */
    public PersonalDataModel getPartnerOf(PersonalDataModel target) {
        // Uses the first family where target is a parent. A target that is not the father is
        // treated as the mother, so the father is returned. Either result can be null.
        FamilyModel family = this.searchFamilyRoleAsParent(target);
        if (family != null) {
            if (target.equals(family.getFather())) {
                return family.getMother();
            } else {
                return family.getFather();
            }
        } else {
            return null;
        }
    }

    /**
     * 対象者に対する子一覧を取得します。
     * @param target 対象者
     * @return 子一覧。子がいない場合は空のリストが返ります。
     * 対象者が親である家族がない場合は{@code null}を返します。
     */
    public List<PersonalDataModel> getChildrenOf(PersonalDataModel target) {
        FamilyModel family = this.searchFamilyRoleAsParent(target);
        if (family != null) {
            // The family's children list is returned as given by the family.
            return family.getChildren();
        } else {
            return null;
        }
    }

    /**
     * 対象者に対する子一覧（指定した性別のみ）を取得します。
     * @param target 対象者
     * @param gender 取得想定である性別
     * @return 子一覧。
     * 子がいない、あるいは対象者がいない場合は{@code null}が返ります。
     */
    public List<PersonalDataModel> getChildrenOf(PersonalDataModel target, Gender gender) {
        List<PersonalDataModel> children = getChildrenOf(target);
        // No family and no children both give null. Otherwise the result may still be empty when
        // no child has the requested gender.
        if (children == null || children.size() == 0) {
            return null;
        }
        List<PersonalDataModel> result = new ArrayList<>();
        for (PersonalDataModel child: children) {
            if (child.getGender() == gender) {
                result.add(child);
            }
        }
        return result;
    }

    public void calculateGenerationNumber() {
        // Each pass walks the families and restarts from the first one as soon as one changes. It
        // stops after a full pass changes nothing. The loop ends because each change fills in one
        // unknown number and none is reset. If no one has a known generation, the first pass
        // changes nothing.
        Collection<FamilyModel> families = this.idToFamilyMap.values();
        boolean changed = false;
        do {
            for (FamilyModel family: families) {
                changed = updateGenerationNumber(family);
                if (changed) {
                    break;
                }
            }
        } while (changed);
    }

    private static boolean updateGenerationNumber(FamilyModel family) {
        // One propagation step over a family, driven by the father, the mother or any child with a
        // known generation. Returns true if any number was set.
        boolean changed = false;

        PersonalDataModel father = family.getFather();
        PersonalDataModel mother = family.getMother();
        List<PersonalDataModel> children = family.getChildren();

        if (father != null) {
            int fathersGeneration = father.getGenerationNumber();
            if (fathersGeneration != PersonalDataModel.UNKNOWN_GENERATION_NUMBER) {
                // 父親の世代番号が確定していたら、
                // 配偶者 / 子の世代番号を自動設定
                if (mother != null && isUnknownGeneration(mother)) {
                    // Partners share a generation. For example, a father at -1 gives the mother -1
                    // and the children 0.
                    mother.setGenerationNumber(fathersGeneration);
                    changed = true;
                }
                for (PersonalDataModel child: children) {
                    if (child != null && isUnknownGeneration(child)) {
                        child.setGenerationNumber(fathersGeneration+1);
                        changed = true;
                    }
                }
            }
        }

        if (mother != null) {
            int mothersGeneration = mother.getGenerationNumber();
            if (mothersGeneration != PersonalDataModel.UNKNOWN_GENERATION_NUMBER) {
                // 母親の世代番号が確定していたら、
                // 配偶者 / 子の世代番号を自動設定
                if (father != null && isUnknownGeneration(father)) {
                    father.setGenerationNumber(mothersGeneration);
                    changed = true;
                }
                for (PersonalDataModel child: children) {
                    if (child != null && isUnknownGeneration(child)) {
                        child.setGenerationNumber(mothersGeneration+1);
                        changed = true;
                    }
                }
            }
        }

        for (PersonalDataModel child: children) {
            int childGeneration = child.getGenerationNumber();
            if (childGeneration != PersonalDataModel.UNKNOWN_GENERATION_NUMBER) {
                // 確定している世代番号を持つ子がいたら、
                // 親 / 他の子の世代番号も自動設定する
                if (father != null && isUnknownGeneration(father)) {
                    // A known child fixes the rest of the family. For example, a child at 2 gives
                    // both parents 1 and any unknown siblings 2.
                    father.setGenerationNumber(childGeneration-1);
                    changed = true;
                }
                if (mother != null && isUnknownGeneration(mother)) {
                    mother.setGenerationNumber(childGeneration-1);
                    changed = true;
                }
                for (PersonalDataModel otherChild: children) {
                    if (otherChild != null && isUnknownGeneration(otherChild)) {
                        otherChild.setGenerationNumber(childGeneration);
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * {@link PersonalDataModel#setGenerationNumber(int)}で
     * 未設定状態にあればtrueを返します。
     * @param target
     * @return 未設定状態であればtrue
     */
    private static boolean isUnknownGeneration(@NonNull PersonalDataModel target) {
        if (target.getGenerationNumber() == PersonalDataModel.UNKNOWN_GENERATION_NUMBER) {
            return true;
        } else {
            return false;
        }
    }

    public void calculateRelationship() {
        // Starts by spreading labels from the main person. It then repeats over all people,
        // restarting after any change, until a pass changes nothing.
        updateRelationship(mainPerson);
        // This snapshot stays valid, because labelling changes no family membership.
        List<PersonalDataModel> allPersons = getAllPerson();
        boolean changed = false;
        do {
            for (PersonalDataModel person: allPersons) {
                changed = updateRelationship(person);
                if (changed) {
                    break;
                }
            }
        } while (changed);
    }

    /**
     * 指定した人物と現在設定されている続柄から、他者の続柄を推測して設定を試みます。
     * @param target 基準となる人物
     * @return 変更があれば true、その他の場合は false
     */
    private boolean updateRelationship(PersonalDataModel target) {
        // Fills in unlabelled relatives of a labelled target by adding a suffix to the target's
        // label, then recurses into the relatives of this family. Recursion ends because only
        // empty labels are ever filled. Returns true only if this call labelled someone directly.
        boolean parentsOrSiblingsChanged = false;
        boolean partnerOrChildrenChanged = false;
        if (target != null) {
            String targetsRelationship = target.getRelationship();
            // An unlabelled target has nothing to pass on.
            if (!targetsRelationship.isEmpty()) {
                // 親と兄弟の続柄
                FamilyModel targetsFamilyAsChild = this.searchFamilyRoleAsChild(target);
                if (targetsFamilyAsChild != null) {
                    PersonalDataModel father = targetsFamilyAsChild.getFather();
                    if (father != null && isUnknownRelationship(father)) {
                        // For example, 本人 gives 本人の父.
                        father.setRelationship(targetsRelationship + "の父");
                        parentsOrSiblingsChanged = true;
                    }
                    PersonalDataModel mother = targetsFamilyAsChild.getMother();
                    if (mother != null && isUnknownRelationship(mother)) {
                        mother.setRelationship(targetsRelationship + "の母");
                        parentsOrSiblingsChanged = true;
                    }
                    List<PersonalDataModel> siblings = targetsFamilyAsChild.getChildren();
                    // The target's index separates elder from younger siblings. The target itself
                    // is skipped because it is already labelled. A sibling of unknown gender gets
                    // a combined label such as の兄か姉.
                    int targetSiblingIndex = siblings.indexOf(target);
                    for (int siblingI=0; siblingI<siblings.size(); siblingI++) {
                        PersonalDataModel sibling = siblings.get(siblingI);
                        if (isUnknownRelationship(sibling)) {
                            Gender gender = sibling.getGender();
                            String relationshipPostfix;
                            if (siblingI < targetSiblingIndex) {
                                if (gender == Gender.MALE) {
                                    relationshipPostfix = "の兄";
                                } else if (gender == Gender.FEMALE) {
                                    relationshipPostfix = "の姉";
                                } else {
                                    relationshipPostfix = "の兄か姉";
                                }
                            } else {
                                if (gender == Gender.MALE) {
                                    relationshipPostfix = "の弟";
                                } else if (gender == Gender.FEMALE) {
                                    relationshipPostfix = "の妹";
                                } else {
                                    relationshipPostfix = "の弟か妹";
                                }
                            }
                            sibling.setRelationship(targetsRelationship + relationshipPostfix);
                            parentsOrSiblingsChanged = true;
                        }
                    }
                    // The recursion spreads labels from the people just labelled. A null parent
                    // returns at once because of the null check.
                    if (parentsOrSiblingsChanged) {
                        // 変更が入った場合、そこから再度続柄の伝播計算を行う（再帰的な処理）
                        this.updateRelationship(father);
                        this.updateRelationship(mother);
                        for (PersonalDataModel sibling: siblings) {
                            this.updateRelationship(sibling);
                        }
                    }
                }
                // 配偶者・子の続柄
                FamilyModel targetsFamilyAsParent = this.searchFamilyRoleAsParent(target);
                if (targetsFamilyAsParent != null) {
                    PersonalDataModel father = targetsFamilyAsParent.getFather();
                    PersonalDataModel mother = targetsFamilyAsParent.getMother();

                    // If either parent is missing or of unknown gender, the neutral の配偶者 is used
                    // instead of の妻 or の夫.
                    boolean isUnknownGenderRelationShip = (father == null || mother == null
                            || father.getGender() == Gender.UNKNOWN || mother.getGender() == Gender.UNKNOWN);
                    // A target that is not the father is treated as the mother, so the father slot
                    // gets the label.
                    if (target.equals(father)) {
                        if (mother != null && isUnknownRelationship(mother)) {
                            if (!isUnknownGenderRelationShip) {
                               // 性別既知の通常の夫婦関係
                               mother.setRelationship(targetsRelationship + "の妻");
                            } else {
                                // 性別未知の夫婦関係
                                mother.setRelationship(targetsRelationship + "の配偶者");
                            }
                            partnerOrChildrenChanged = true;
                        }
                    } else {
                        if (father != null && isUnknownRelationship(father)) {
                            if (!isUnknownGenderRelationShip) {
                               // 性別既知の通常の夫婦関係
                                father.setRelationship(targetsRelationship + "の夫");
                            } else {
                                // 性別未知の夫婦関係
                                father.setRelationship(targetsRelationship + "の配偶者");
                            }
                            partnerOrChildrenChanged = true;
                        }
                    }
                    List<PersonalDataModel> children = targetsFamilyAsParent.getChildren();
                    String childsRelationship;
                    // Avoids stacking labels. 本人の子 has length 4, and substring(0, 2) gives 本人, so
                    // its children become 本人の孫 rather than 本人の子の子. This works for one level only:
                    // 本人の孫 does not end in の子, so its children become 本人の孫の子.
                    if (targetsRelationship.endsWith("の子")) {
                        childsRelationship = targetsRelationship.substring(0, targetsRelationship.length()-2) + "の孫";
                    } else {
                        childsRelationship = targetsRelationship + "の子";
                    }
                    for (PersonalDataModel child: children) {
                        if (isUnknownRelationship(child)) {
                            child.setRelationship(childsRelationship);
                            partnerOrChildrenChanged = true;
                        }
                    }

                    if (partnerOrChildrenChanged) {
                        // 変更が入った場合、そこから再度続柄の伝播計算を行う（再帰的な処理）
                        this.updateRelationship(father);
                        this.updateRelationship(mother);
                        for (PersonalDataModel child: children) {
                            this.updateRelationship(child);
                        }
                    }
                }
            }
        }
        if (parentsOrSiblingsChanged || partnerOrChildrenChanged) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isUnknownRelationship(PersonalDataModel person) {
        // Null counts as unknown, which is why the sibling loop above needs no separate null
        // check.
        if (person == null || person.getRelationship().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal models get equal hashes. createdTime and
        // lastSelectedFactor play no part.
        return this.title.hashCode()
        + this.mainPerson.hashCode() + this.idToFamilyMap.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof FamilyModels)) {
            return false;
        }
        FamilyModels other = (FamilyModels) obj;
        // Map equality compares the entries, not their insertion order.
        if (this.title.equals(other.title)
                && this.mainPerson.equals(other.mainPerson) && this.idToFamilyMap.equals(other.idToFamilyMap)) {
            return true;
        } else {
            return false;
        }
    }

    public String getLastSelectedFactor() {
        return lastSelectedFactor;
    }

    public void setLastSelectedFactor(String lastSelectedFactor) {
        this.lastSelectedFactor = lastSelectedFactor;
    }
}
