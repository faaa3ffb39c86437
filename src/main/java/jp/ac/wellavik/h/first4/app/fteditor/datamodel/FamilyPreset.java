/*
 * Keeps a cloned template family tree and builds new trees of the same shape from it.
 * copyFamilyStructure creates fresh people carrying only gender, generation, relationship, death
 * flag and label layout, along with fresh families in the template's order. A cache keyed by
 * original person id turns a person who appears in several families into a single copy. A main
 * person passed in by the caller then replaces the copied one through setMainPerson.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 標準の家系図構造を保持します。
 */
public class FamilyPreset {

    private FamilyModels presetFamilyData;

    public FamilyPreset(FamilyModels presetFamilyData) {
        // Stores a clone, so the preset holds its own instance instead of the caller's object.
        this.presetFamilyData = (FamilyModels) presetFamilyData.clone();
    }

    FamilyModels getPresetFamilyData() {
        return this.presetFamilyData;
    }

    public FamilyModels createFamilyModels() {
        // A null main person makes the result keep the template main person's copy.
        return createFamilyModels(null);
    }

    /**
     * 標準家系図の構造をコピーした家系図データを生成します。
     * @param mainPerson 主人公。nullの場合は標準家系図の主人公のコピーが使われます。
     * @return 生成した家系図データ
     */
    public FamilyModels createFamilyModels(@Nullable PersonalDataModel mainPerson) {
        FamilyModels result = copyFamilyStructure(presetFamilyData);
        if (mainPerson != null) {
            // setMainPerson puts the given person into the copy and recomputes relationships and
            // generations. Without it, the copied labels are kept.
            result.setMainPerson(mainPerson);
        }
        return result;
    }

    /**
     * @param originalModel
     * @param cacheMap <key: 元のデータモデルのID, value: コピー後のデータ>
     * @return コピーされたモデルデータ
     */
    private static PersonalDataModel copyPersonalDataModelWithCache(PersonalDataModel originalModel, Map<String, PersonalDataModel> cacheMap) {
        String id = originalModel.getId();
        PersonalDataModel cachedModel = cacheMap.get(id);
        // Reusing the cached copy gives one copy per original id.
        if (cachedModel != null) {
            return cachedModel;
        }
        PersonalDataModel copyModel = copyPersonalData(originalModel);
        cacheMap.put(id, copyModel);
        return copyModel;
    }

    private static PersonalDataModel copyPersonalData(PersonalDataModel original) {
        // Only these attributes are carried over to the new person.
        PersonalDataModel copyData = new PersonalDataModel(original.getGender());
        copyData.setGenerationNumber(original.getGenerationNumber());
        copyData.setRelationship(original.getRelationship());
        copyData.setDead(original.isDead());
        copyData.setLabelLayoutModel(original.getLabelLayoutModel());
        return copyData;
    }

    private static FamilyModels copyFamilyStructure(FamilyModels base) {
        Map<String, PersonalDataModel> personCacheMap = new HashMap<>();
        PersonalDataModel baseMainPerson = base.getMainPerson();
        PersonalDataModel mainPerson = copyPersonalData(baseMainPerson);
        // Built before any family is added, so the constructor sees an empty tree.
        FamilyModels copyData = new FamilyModels(mainPerson);
        // Seeding the cache makes family slots that hold the template main person reuse this same
        // copy.
        personCacheMap.put(baseMainPerson.getId(), mainPerson);

        for (FamilyModel baseFamily: base.getFamilies()) {
            FamilyModel newFamily = new FamilyModel();
            PersonalDataModel father = baseFamily.getFather();
            if (father != null) {
                newFamily.setFather(
                        copyPersonalDataModelWithCache(father, personCacheMap));
            }
            PersonalDataModel mother = baseFamily.getMother();
            if (mother != null) {
                newFamily.setMother(
                        copyPersonalDataModelWithCache(mother, personCacheMap));
            }
            List<PersonalDataModel> baseChildren = baseFamily.getChildren();
            for (PersonalDataModel baseChild: baseChildren) {
                newFamily.addChild(
                        copyPersonalDataModelWithCache(baseChild, personCacheMap));
            }
            copyData.addFamily(newFamily);
        }
        return copyData;
    }

    @Override
    public String toString() {
        // The template's title is used as the preset's text.
        return presetFamilyData.getTitle();
    }
}
