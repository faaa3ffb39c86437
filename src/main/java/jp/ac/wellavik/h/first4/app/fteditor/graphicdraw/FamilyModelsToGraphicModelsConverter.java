/*
 * Converts a FamilyModels tree into GraphicModels for drawing. Each person becomes a PersonModel
 * filed under its generation, and each family adds partner, sibling and descent line models that
 * link those same PersonModel objects. Person conversion goes through an id-keyed cache, so a
 * person met first in a generation list and again as a parent or child yields one shared object.
 * Each person's label text is built only once, on first conversion, from the person's show flags
 * and label layout. The cache is instance state that each convert call clears at its start, so
 * concurrent calls on one converter would share it.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FactorCheck;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.GenerationalPersonStructure;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelItem;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.LabelLayoutModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.MedicalInformation;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;
import jp.ac.wellavik.h.first4.app.fteditor.form.ShowLabelModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.DescentLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.GraphicModels;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PartnerLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.PersonType;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Point;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.SiblingLineModel;
import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.StringWithLayout;

import org.drools.core.util.StringUtils;
import org.eclipse.jdt.annotation.NonNull;

/**
 * DataModelの家系図の型（FamilyModels）をGraphicModelsの型に変換する
 */
public class FamilyModelsToGraphicModelsConverter {

	/**
	 * Separates a factor from its check status (i.e. true, false or unknown).
	 */
	private static final String FACTOR_CHECK_SEPARATOR = " ";

    /**
     * 同じ人物を何度変換しても同じPersonModelを返すための、idをキーとするキャッシュ。
     */
    private final Map<String, PersonModel> personModelCacheMap = new HashMap<String, PersonModel>();


    /**
     * FamilyModels（家系図の型）をGraphicModels（家系図の型）に変換する。
     * 変換の前にキャッシュ（personModelCacheMap）を初期化する。
     * @param fModels 入力となる家系図
     * @param factorCheckText 評価のtrue, false, unknown を表す文字
     * @return 変換したGraphicModels
     */
    public GraphicModels convert(FamilyModels fModels, YesNoUnknownModel factorCheckText) {

        // 振り替え先クラスのインスタンスを生成
        GraphicModels gModels = new GraphicModels();

        // Cleared first so that PersonModels from an earlier call, which may have been built with
        // different factor check text, are not reused in this result.
        personModelCacheMap.clear();

        GenerationalPersonStructure gps = fModels.getGenerationalPersonStructure();
        PersonalDataModel mainPerson = fModels.getMainPerson();

        // 0世代以降の各世代の各人物を処理
        int maxGeneration = gps.getMaxGeneration();
        // Walks generations 0 up to maxGeneration before any negative ones; if maxGeneration is
        // below 0, this loop does nothing.
        for (int gen = 0; gen <= maxGeneration; gen++) {
            List<PersonalDataModel> personsInSameGeneration = gps.getPersonList(gen);
            for (PersonalDataModel personData : personsInSameGeneration) {
                // 主人物は第0世代にしかいない
                boolean isMainPerson = (gen==0) ? personData.equals(mainPerson): false;
                PersonModel pModel = convertPersonalData(personData, factorCheckText);
                // The flag is set on every person visited here, so every person in generation 0
                // other than the main person is explicitly marked false.
                pModel.setMainPerson(isMainPerson);
                // 当該世代に加える
                gModels.addGraphicModel(gen, pModel);
            }
        }

        // 0世代より前の各世代の各人物を処理
        int minGeneration = gps.getMinGeneration();
        // Counts down from -1 to minGeneration: for example, a minGeneration of -2 visits -1 and
        // then -2, and a minGeneration of 0 or more runs no iterations. People in these
        // generations get no main-person flag.
        for (int gen = -1; minGeneration <= gen; gen--) {
            List<PersonalDataModel> personsInSameGeneration = gps.getPersonList(gen);
            for (PersonalDataModel personData : personsInSameGeneration) {
                PersonModel pModel = convertPersonalData(personData, factorCheckText);
                // 当該世代に加える
                gModels.addGraphicModel(gen, pModel);
            }
        }

        // 家族ごとの関係線の処理
        for (FamilyModel family : fModels.getFamilies()) {
            // A missing parent comes back as null. Thanks to the cache, a present parent is the
            // same instance already filed under its generation whenever the ids match.
            PersonModel father = convertPersonalData(family.getFather(), factorCheckText);
            PersonModel mother = convertPersonalData(family.getMother(), factorCheckText);
            List<PersonModel> children = new ArrayList<PersonModel>();
            // Children keep their list order, and the first child decides which generation the
            // sibling and descent lines are filed under.
            for (PersonalDataModel child : family.getChildren()) {
                children.add(convertPersonalData(child, factorCheckText));
            }

            // 父、母、子の関係線をgModelsに登録する。
            addFamilyToGraphicModels(gModels, father, mother, children);
        }

        // 構築したGraphicsModelsを返す
        return gModels;
    }
    
    /**
     * 人物データ・ラベル配置情報・評価の判定を表す文字を基に、人物の名前や年齢など描画に必要な文字と書式をリストにして返す。
     * @param data 人物データ
     * @param llm ラベルレイアウト
     * @param factorCheckText 評価のtrue, false, unknown を表す文字
     * @return 名前や年齢など文字と書式のリスト
     */
    public static List<StringWithLayout> labelLayoutModelToStringWithLayout(
	    PersonalDataModel data, LabelLayoutModel llm, YesNoUnknownModel factorCheckText) {

	// An empty list, not null, is returned when no layout is given, so callers can always iterate
	// the result.
	List<StringWithLayout> swlList = new ArrayList<StringWithLayout>();
	if (llm==null) {
	    return swlList;
	}

	ShowLabelModel slm = data.getShowLabelModel();

	// The kana name is the surname, then a space only if the surname is non-empty, then the given
	// name. For example, an empty surname with given name Ken gives "Ken"; the item is skipped
	// only when both parts are empty.
	if (slm.isKanaNameShow()) { // 名前のよみを表示する
	    StringBuilder fullnameKanaBuilder = new StringBuilder(data.getSurnameKana());
	    if (fullnameKanaBuilder.length() != 0) { fullnameKanaBuilder.append(' '); }
	    fullnameKanaBuilder.append(data.getGivenNameKana());
	    if (fullnameKanaBuilder.length() != 0) {
		swlList.add(createStringWithLayout(LabelItem.NAME_KANA, fullnameKanaBuilder.toString(), llm));
	    }
	}
	// Built the same way as the kana name.
	if (slm.isNameShow()) { // 名前を表示する
	    StringBuilder fullnameBuilder = new StringBuilder(data.getSurname());
	    if (fullnameBuilder.length() != 0) { fullnameBuilder.append(' '); }
	    fullnameBuilder.append(data.getGivenName());
	    if (fullnameBuilder.length() != 0) {
		swlList.add(createStringWithLayout(LabelItem.NAME, fullnameBuilder.toString(), llm));
	    }
	}
	if (slm.isAgeShow()) { // 年齢を表示する
	    // The age object's own toString is used as is; an empty string suppresses the item.
	    String ageStr = data.getAge().toString();
	    if (!ageStr.isEmpty()) {
		swlList.add(createStringWithLayout(LabelItem.AGE, ageStr, llm));
	    }
	}
	// Birthday is added only for someone not marked as before birth, whatever the show flag says.
	if (slm.isBirthdayShow() && !data.isBeforeBirth()) { // 誕生日を表示し、生まれている。
	    String birthdayStr = data.getBirthday().toString();
	    if (!birthdayStr.isEmpty()) {
		swlList.add(createStringWithLayout(LabelItem.BIRTHDAY, birthdayStr, llm));
	    }
	}
	// Dead day is added only for someone marked dead.
	if (slm.isDeadDayShow() && data.isDead()) { // 死亡日を表示し、実際に死亡している
	    String deadDayStr = data.getDeadDay().toString();
	    if (!deadDayStr.isEmpty()) {
		swlList.add(createStringWithLayout(LabelItem.DEAD_DAY, deadDayStr, llm));
	    }
	}
	if (slm.isInformationShow()) { // 既往歴等を表示する
		List<MedicalInformation> medicalInformationList = data.getMedicalInformationList();
		// Structured medical entries take precedence; the single free-text information string is
		// used only when the list is null or empty.
		if (medicalInformationList != null && ! medicalInformationList.isEmpty()) {
			// count numbers only entries that have content text, and the timing, content and
			// outcome items of one entry share the same count. For example, contents A, empty, B
			// give counts 0 and 1.
			int count = 0;
			for (MedicalInformation mi : medicalInformationList) {
				String contentText = mi.getContentText();
				if (! StringUtils.isEmpty(contentText)) {
					Integer timingValue = mi.getTimingValue();
					String timingUnit = mi.getTimingUnit();
					if (timingValue != null &&  ! StringUtils.isEmpty(timingUnit)) {
						// Timing is the value followed directly by the unit, with no space: 3 and
						// "yr" give "3yr". It is added before the content item, and only when both
						// parts are present.
						String timingStr = new StringBuilder(timingValue.toString()).append(timingUnit).toString();
						StringWithLayout swlT = createStringWithLayout(LabelItem.MEDICAL_INFORMATION_TIMING, timingStr, llm);
						swlT.setCount(count);
						swlList.add(swlT);
					}
					StringWithLayout swlC = createStringWithLayout(LabelItem.INFORMATION, contentText, llm);
					swlC.setCount(count);
					swlList.add(swlC);
					String outcome = mi.getOutcome();
					if (! StringUtils.isEmpty(outcome)) {
						StringWithLayout swlO = createStringWithLayout(LabelItem.MEDICAL_INFORMATION_OUTCOME, outcome, llm);
						swlO.setCount(count);
						swlList.add(swlO);
					}
					count++;
				}
			}
		}
		else {
			// The fallback information text is added as one item, and no count is set on it.
			String informationStr = data.getInformation();
			if (! StringUtils.isEmpty(informationStr)) {
				swlList.add(createStringWithLayout(LabelItem.INFORMATION, informationStr, llm));
			}
		}
	    }
	if (slm.isFactorCheckShow()) { // 評価を表示する
	    List<FactorCheck> factorCheckList = data.getFactorCheckList();
	    // A null factor list adds nothing; within the list, factors with empty text are skipped
	    // without using up a count.
	    if (factorCheckList!=null) {
		int count = 0;
		for (FactorCheck fc : factorCheckList) {
		    String factor = fc.getFactor();
		    if (! StringUtils.isEmpty(factor)) {
				final String checkStr;
				// Picks the display text for the check state from factorCheckText. If
				// getYesString() returns "Y", factor Smoking checked TRUE becomes "Smoking Y". Any
				// other state gives an empty check text, leaving the factor followed only by the
				// separator.
				switch (fc.getCheck()) {
				    case TRUE:    checkStr = factorCheckText.getYesString();    break;
				    case FALSE:   checkStr = factorCheckText.getNoString();     break;
				    case UNKNOWN: checkStr = factorCheckText.getUnknownString(); break;
				    default:      checkStr = "";
				}
			StringWithLayout swlF = createStringWithLayout(
				LabelItem.FACTOR_CHECK,
				new StringBuilder(factor).append(FACTOR_CHECK_SEPARATOR).append(checkStr)
					.toString(),
				llm);
			swlF.setCount(count);
			swlList.add(swlF);
			count++;
		    }
		}
	    }
	}

	// Items come out in a fixed order: kana, name, age, birthday, dead day, medical or information
	// items, then factor checks.
	return swlList;
    }

    /**
     * 文字列と書式の組（StringWithLayout）を生成する。
     * @param labelItem ラベル項目
     * @param str 書式を適用する文字列
     * @param llm ラベルレイアウト
     * @return StringWithLayout 文字列と書式の組
     */
    private static StringWithLayout createStringWithLayout(
	    LabelItem labelItem, String str, LabelLayoutModel llm) {
	// Font and text layout are looked up by label item, so all items of one kind share a style.
	// llm must be non-null, which the public caller ensures by returning early.
	StringWithLayout swl = new StringWithLayout();
	swl.setTitle(labelItem);
	swl.setText(str);
	swl.setFont(llm.getFont(labelItem));
	swl.setLayout(llm.getTextLayout(labelItem));
	return swl;
    }

	/**
	 * 父、母、子1、子2、……を結び付けるラインをつくり、GraphicModelsに登録する。
	 * 父と母がともにいないか、childrenが空の場合は親子の線を作らない。
	 * @param models 登録先モデル
	 * @param father 父
	 * @param mother 母
	 * @param children 子1、子2、……
	 */
    private void addFamilyToGraphicModels(
            GraphicModels models, PersonModel father, PersonModel mother, @NonNull List<PersonModel> children) {

        // 父と母の関係線を準備
        PartnerLineModel partnerLine = makePartnerLine(father, mother);
        // Filed under the father's generation; a partner line exists only when both parents are
        // present.
        if (partnerLine != null) {
            models.addGraphicModel(father.getGeneration(), partnerLine);
        }

        // 複数人の子の関係線を準備
        SiblingLineModel siblingLine = makeSiblingLine(children);
        if (siblingLine != null) {
            // Filed under the first child's generation; this line exists only for two or more
            // children.
            models.addGraphicModel(children.get(0).getGeneration(), siblingLine);
        }

        // 親から子への線
        if (father != null || mother != null) {
            if (! children.isEmpty()) {
                DescentLineModel descentLine = new DescentLineModel();
                // 上端は夫婦線、なければ父か母
                if (partnerLine != null) {
                    descentLine.setUpperModel(partnerLine);
                } else if (father != null) {
                    descentLine.setUpperModel(father);
                } else {
                    descentLine.setUpperModel(mother);
                }
                PersonModel aChild = children.get(0);
                // 子が複数いる場合は兄弟線につなぐ
                if (siblingLine != null) {
                    descentLine.setLowerModel(siblingLine);
                    siblingLine.setUpperModel(descentLine);
                } else {
                    descentLine.setLowerModel(aChild);
                }
                // Filed under the child generation, the same as the sibling line.
                models.addGraphicModel(aChild.getGeneration(), descentLine);
            }
        }
    }

	/**
	 * 兄弟の関係を表すSiblingLineModelを作成する。
	 * @param siblings 兄弟
	 * @return 兄弟の関係線オブジェクト (子供1人以下の場合、null)
	 */
	private SiblingLineModel makeSiblingLine(List<PersonModel> siblings) {

		SiblingLineModel siblingLine = null;

		// 2人以上の場合
		if (1 < siblings.size()) {
			// Only the siblings' ids are stored, in list order, plus a connect point array with
			// one null slot per sibling; three children give three empty slots.
			siblingLine = new SiblingLineModel();
			List<String> siblingsIdList = new ArrayList<String>(siblings.size());
			for (PersonModel sibling : siblings) {
				siblingsIdList.add(sibling.getId());
			}
			siblingLine.setLowerModelIdList(siblingsIdList);
			// 接続点の配列を初期化
			siblingLine.setLowerConnectPointList(new Point[siblings.size()]);
		}

		// nullが戻った場合、親からの線は子に直接接続される。
		return siblingLine;
	}

	/**
	 * 夫婦の関係を表すPartnerLineModelを作成する。
	 * @param husband 夫
	 * @param wife    妻
	 * @return 夫婦の関係線 (どちらかがnullの場合、null)
	 */
	private PartnerLineModel makePartnerLine(PersonModel husband, PersonModel wife) {

		PartnerLineModel partnerLine = null;

		// If either parent is missing there is no partner line, and the descent line then hangs
		// from the parent that exists.
		if (husband != null && wife != null) {
		    partnerLine = new PartnerLineModel();
		    partnerLine.setHusbandModel(husband);
		    partnerLine.setWifeModel(wife);
		}
		return partnerLine;
	}

	/**
	 * personModelCacheMapから指定の人物のPersonModelを読み出す。無ければ作って、キャッシュに保存しておく。
	 * @param data 入力 人物データ
	 * @param factorCheckText 評価のtrue, false, unknown を表す文字
	 * @return 変換した先のPersonModel (dataがnullの場合、null)
	 */
	private PersonModel convertPersonalData(
			PersonalDataModel data, YesNoUnknownModel factorCheckText) {
	    // A null person, such as an absent parent, maps to null, and nothing is cached for it.
	    if (data == null) {
		return null;
	    }
	    String id = data.getId();
	    // Lookup is by id alone, so two PersonalDataModels with the same id share one PersonModel.
	    PersonModel personModel = personModelCacheMap.get(id);
	    if (personModel==null) { // 未変換の人物であった
		personModel = new PersonModel(convertGender(data.getGender()));
		personModel.setId(id);
		personModel.setDead(data.isDead());
		LabelLayoutModel labelLayoutModel = data.getLabelLayoutModel();
		// Labels use the factor check text of this first conversion; later lookups of the same id
		// return these labels unchanged.
		personModel.setLabelTextWithLayoutList(labelLayoutModelToStringWithLayout(data, labelLayoutModel, factorCheckText));
		// These separation and bracket flags are copied straight from the person's label layout.
		personModel.setNameAgeSeparated(labelLayoutModel.isNameAgeSeparated());
		personModel.setAgeHasBrackets(labelLayoutModel.isAgeHasBrackets());
		personModel.setTimingContentSeparated(labelLayoutModel.isTimingContentSeparated());
		personModel.setContentOutcomeSeparated(labelLayoutModel.isContentOutcomeSeparated());

		// Cached only after the model is fully filled in, so later lookups get the complete
		// object.
		personModelCacheMap.put(id, personModel);
	    }
	    return personModel;
	}

	/**
	 * Genderの性別をPersonTypeに変換する。
	 * MALE, FEMALE以外はUNKNOWN_GENDERに変換する。
	 * @param gender 性別
	 * @return 人物の型
	 */
	private static PersonType convertGender(Gender gender) {

		PersonType personType;	// 変換した先の型
		// Comparison is by identity, so null and every value other than MALE or FEMALE fall
		// through to UNKNOWN_GENDER.
		if (gender == Gender.MALE) {
			// 男
			personType = PersonType.MALE;
		} else if (gender == Gender.FEMALE) {
			// 女
			personType = PersonType.FEMALE;
		} else {
			// 不明
			personType = PersonType.UNKNOWN_GENDER;
		}
		return personType;
	}
}
