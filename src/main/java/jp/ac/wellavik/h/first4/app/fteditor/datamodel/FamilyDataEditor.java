/*
 * Edits the family tree around one edited person inside a shared FamilyModels: it adds or removes
 * placeholder parents, a partner, siblings and children, changes sibling order and counts
 * relatives by gender. familyModels and editingPerson are set together through setData, and every
 * edit looks up the edited person's family as child or as parent first, creating and registering a
 * FamilyModel when none exists. Each new person gets its own clone of the default label layout
 * (when one is given) and a generation number relative to the edited person. Additions end with
 * calculateRelationship. Removals go through removePerson, which checks canRemovePerson and then
 * detaches the person from every family.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jdesktop.application.Application;

/**
 * 家族データの編集
 */
public class FamilyDataEditor {

	/** データ対象人物と親子関係を含む家族データ */
	private FamilyModels familyModels;
	/** 編集対象の人物 */
	private PersonalDataModel editingPerson;
	/** デフォルトのラベルデータ */
	private final LabelLayoutModel defaultLabelLayout;
	/** true: 家族データ入力の検証モード */
	private boolean isValidate;

	/**
	 * コンストラクタ。
	 * @param familyModels データ対象人物と親子関係を含む家族データ
	 * @param editedPerson 編集対象人物
	 * @param defaultLabelLayout デフォルトのラベルデータ
	 */
	public FamilyDataEditor(FamilyModels familyModels, PersonalDataModel editedPerson, LabelLayoutModel defaultLabelLayout) {
		// The layout must be assigned here because the field is final; setData only stores both
		// references and checks neither of them.
		this.defaultLabelLayout = defaultLabelLayout;
		setData(familyModels, editedPerson);
	}

	/**
	 * データ入力対象の人物と親子関係を含む家族データ関係モデルを取得する。
	 * @return 対象人物と親子関係を含む家族データ関係モデル
	 */
	public FamilyModels getData() {
		return familyModels;
	}

	/**
	 * データ対象人物と親子関係を含む家族データを登録する。
	 * @param familyModels 対象人物と親子関係を含む家族データモデル
	 * @param editedPerson 編集対象の人物
	 */
	public void setData(FamilyModels familyModels, PersonalDataModel editedPerson) throws NullPointerException, IllegalArgumentException {
		// Both fields are replaced together, so later lookups such as getFather or getSiblings are
		// resolved against the new family data and the new edited person.
		this.familyModels = familyModels;
		editingPerson = editedPerson;
	}

	/** 主人物を取得する。
	 * @return 主人物
	 */
	public PersonalDataModel getMainPerson() {
		return familyModels.getMainPerson();
	}

	/** 編集対象としている人物を取得する。
	 * @return 編集対象人物
	 */
	public PersonalDataModel getEditedPerson() {
		return editingPerson;
	}

	///// 父に関する編集

	/**
	 * 存命の父が存在するようにする。
	 */
	public void setFatherIsAlive() {
		// Reuses an existing father and only clears his dead flag; a new father is created only
		// when none is found.
		final boolean isDead = false;
		final PersonalDataModel father = getFather();
		if (father == null) {
			setNewFatherOf(isDead);
		}
		else {
			father.setDead(isDead);
		}
	}

	/**
	 * 亡くなっている父が存在するようにする。
	 */
	public void setFatherIsDead() {
		final boolean isDead = true;
		final PersonalDataModel father = getFather();
		if (father == null) {
			setNewFatherOf(isDead);
		}
		else {
			father.setDead(isDead);
		}
	}

	/** 編集対象人物の父を削除する。*/
	public void removeFather() {
		final PersonalDataModel father = getFather();
		if (father != null) {
			removePerson(father);
		}
	}

	/** 編集対象人物の父の状態を設定する。
	 * @param fathersCondition 父の状態
	 * @throws IllegalArgumentException {@code fathersCondition}が不正
	 */
	public void setFatherCondition(ExistCondition fathersCondition) {
		// NOT_EXIST goes through removePerson, which throws IllegalArgumentException when the
		// father is not an end of the tree, for example when he has both a parent and a child.
		if (fathersCondition == ExistCondition.ALIVE) {
			setFatherIsAlive();
		}
		else if (fathersCondition == ExistCondition.DEAD) {
			setFatherIsDead();
		}
		else if (fathersCondition == ExistCondition.NOT_EXIST) {
			removeFather();
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * 編集対象の父を取得する。<br>
	 * {@code null}の場合は不在
	 * @return 父。不在の場合は{@code null}
	 */
	public PersonalDataModel getFather() {
		return familyModels.getFatherOf(editingPerson);
	}

	///// 母に関する編集

	/**
	 * 存命の母が存在するようにする。
	 */
	public void setAliveMother() {
		final boolean isDead = false;
		final PersonalDataModel mother = getMother();
		if (mother == null) {
			setNewMotherOf(isDead);
		}
		else {
			mother.setDead(isDead);
		}
	}

	/**
	 * 亡くなっている母が存在するようにする。
	 */
	public void setDeadMother() {
		final boolean isDead = true;
		final PersonalDataModel mother = getMother();
		if (mother == null) {
			setNewMotherOf(isDead);
		}
		else {
			mother.setDead(isDead);
		}
	}

	/** 編集対象人物の母を削除する。 */
	public void removeMother() {
		final PersonalDataModel mother = getMother();
		if (mother != null) {
			removePerson(mother);
		}
	}

	/** 編集対象人物の母の状態を設定する。
	 * @param mothersCondition 母の状態
	 * @throws IllegalArgumentException {@code mothersCondition}が不正
	 */
	public void setMotherCondition(ExistCondition mothersCondition) {
		if (mothersCondition == ExistCondition.ALIVE) {
			setAliveMother();
		}
		else if (mothersCondition == ExistCondition.DEAD) {
			setDeadMother();
		}
		else if (mothersCondition == ExistCondition.NOT_EXIST) {
			removeMother();
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * 編集対象の母を取得する。<br>
	 * {@code null}の場合は不在
	 * @return 母。不在の場合は{@code null}
	 */
	public PersonalDataModel getMother() {
		return familyModels.getMotherOf(editingPerson);
	}

	///// パートナーに関する編集

	/** パートナーを追加する。 */
	public void addPartner() {
		// At most one partner is created; calling this when a partner already exists leaves the
		// data unchanged.
		if (getPartner() == null) {
			setNewPartnerOf();
		}
	}

	/** パートナーを削除する。 */
	public void removePartner() {
		final PersonalDataModel partner = getPartner();
		if (partner != null) {
			removePerson(partner);
		}
	}

	/**
	 * パートナーの有無を設定する。<br>
	 * ダミーのパートナーを追加もしくは削除する
	 * @param hasPartner パートナーの有無
	 */
	public void setHasPartner(boolean hasPartner) {
		if (hasPartner) {
			addPartner();
		}
		else {
			removePartner();
		}
	}

	/**
	 * 編集対象の人物とパートナー関係にある人物を取得する。<br>
	 * {@code null}の場合は不在
	 * @return パートナー。不在の場合は{@code null}
	 */
	public PersonalDataModel getPartner() {
		return familyModels.getPartnerOf(editingPerson);
	}

	/**
	 * 家族データを取得する。
	 * @return 家族データ
	 */
	public Collection<FamilyModel> getFamilies() {
		return familyModels.getFamilies();
	}

	///// 兄弟姉妹に関する編集

	/**
	 * 兄もしくは姉の数を変更する。
	 * @param gender 性別
	 * @param count 人数
	 */
	public void changeElderSiblingsCount(Gender gender, int count) {
		// Works on the difference. Example: one elder brother now and count 3 calls
		// addElderSiblings(MALE, 2); count 0 calls removeElderSiblings(MALE, 1). An equal count
		// passes 0, which the remove path ignores.
		final int elderSiblingsCount = getElderSiblingsCount(gender);
		if (elderSiblingsCount < count) {
			addElderSiblings(gender, count - elderSiblingsCount);
		}
		else
			removeElderSiblings(gender, elderSiblingsCount - count);
	}

	/**
	 * 弟もしくは妹の数を変更する。
	 * @param gender 性別
	 * @param count 人数
	 */
	public void changeYoungerSiblingsCount(Gender gender, int count) {
		final int youngerSiblingsCount = getYoungerSiblingsCount(gender);
		if (youngerSiblingsCount < count) {
			addYoungerSiblings(gender, count - youngerSiblingsCount);
		}
		else
			removeYoungerSiblings(gender, youngerSiblingsCount - count);
	}

	/**
	 * 兄もしくは姉を追加する。
	 * @param gender 追加する兄弟姉妹の性別
	 * @param addCount 追加する人数
	 */
	public void addElderSiblings(Gender gender, int addCount) {
		if (addCount <= 0)
			return; // 追加なし

		// The new siblings join the family in which the edited person is a child; without one, a
		// parentless family holding only the edited person is created.
		FamilyModel family = familyModels.searchFamilyRoleAsChild(editingPerson);
		boolean needAddFamily = false;
		if (family == null) {
			family = new FamilyModel();
			family.addChild(editingPerson);
			needAddFamily = true;
		}

		// 兄弟姉妹の数が多すぎないかチェック
		final List<PersonalDataModel> children = family.getChildren();
		// The limit is checked against every child of the family, the edited person included, so a
		// too-large request throws before anything is changed.
		if (FamilyModel.MAX_SIBLING_COUNT < children.size() + addCount)
			throw new IllegalArgumentException("その追加はできません。"); // FEEL

		final int generation = editingPerson.getGenerationNumber();
		// Siblings are placed in the edited person's own generation, and each one gets a separate
		// clone of the layout so that later edits to one label leave the others unchanged.
		final List<PersonalDataModel> childrenForAdd = new ArrayList<PersonalDataModel>(addCount);
		for (int i = 0; i < addCount; i++) {
			PersonalDataModel newPerson = new PersonalDataModel(gender);
			if (defaultLabelLayout != null)
				newPerson.setLabelLayoutModel((LabelLayoutModel) defaultLabelLayout.clone());
			newPerson.setGenerationNumber(generation);
			childrenForAdd.add(newPerson);
		}
		// Inserting at the edited person's own index puts the new block directly before them.
		// Example: children [A, E, B] with E at 1 become [A, n1, n2, E, B].
		family.insertChildren(children.indexOf(editingPerson), childrenForAdd);

		// A newly created family is registered only after its children are in place;
		// calculateRelationship then runs on the updated data.
		if (needAddFamily)
			familyModels.addFamily(family);
		familyModels.calculateRelationship();
	}

	/**
	 * 兄もしくは姉を削除する。
	 * @param gender 削除する兄弟姉妹の性別
	 * @param removeCount 削除する人数
	 */
	public void removeElderSiblings(Gender gender, int removeCount) {
		removePersons(getElderSiblings(), gender, removeCount);
	}

	/**
	 * 弟もしくは妹を追加する。
	 * @param gender 追加する兄弟姉妹の性別
	 * @param addCount 追加する人数
	 */
	public void addYoungerSiblings(Gender gender, int addCount) {
		if (addCount <= 0)
			return; // 追加なし

		FamilyModel family = familyModels.searchFamilyRoleAsChild(editingPerson);
		boolean needAddFamily = false;
		if (family == null) {
			family = new FamilyModel();
			family.addChild(editingPerson);
			needAddFamily = true;
		}

		// 兄弟姉妹の数が多すぎないかチェック
		final List<PersonalDataModel> children = family.getChildren();
		if (FamilyModel.MAX_SIBLING_COUNT < children.size() + addCount)
			throw new IllegalArgumentException("その追加はできません。"); // FEEL

		final int generation = editingPerson.getGenerationNumber();
		final List<PersonalDataModel> childrenForAdd = new ArrayList<PersonalDataModel>(addCount);
		for (int i = 0; i < addCount; i++) {
			PersonalDataModel newPerson = new PersonalDataModel(gender);
			if (defaultLabelLayout != null)
				newPerson.setLabelLayoutModel((LabelLayoutModel) defaultLabelLayout.clone());
			newPerson.setGenerationNumber(generation);
			childrenForAdd.add(newPerson);
		}
		// Index + 1 places the new block directly after the edited person. Example: [A, E, B] with
		// E at 1 becomes [A, E, n1, n2, B].
		family.insertChildren(children.indexOf(editingPerson) + 1, childrenForAdd);

		if (needAddFamily)
			familyModels.addFamily(family);
		familyModels.calculateRelationship();
	}

	/**
	 * 弟もしくは妹を削除する。
	 * @param gender 削除する兄弟姉妹の性別
	 * @param removeCount 削除する人数
	 */
	public void removeYoungerSiblings(Gender gender, int removeCount) {
		removePersons(getYoungerSiblings(), gender, removeCount);
	}

	/** 編集対象者の兄および姉を取得する。 */
	private List<PersonalDataModel> getElderSiblings() {
		// The sibling list includes the edited person, so the elder siblings are everything in
		// front of their index.
		final List<PersonalDataModel> siblings = getSiblings();
		final int targetPos = siblings.indexOf(editingPerson);
		return siblings.subList(0, targetPos);
	}

	/** 編集対象者の弟および妹を取得する。 */
	private List<PersonalDataModel> getYoungerSiblings() {
		final List<PersonalDataModel> siblings = getSiblings();
		final int targetPos = siblings.indexOf(editingPerson);
		// Everything after the edited person's index; this is empty when the edited person is the
		// youngest.
		return siblings.subList(targetPos + 1, siblings.size());
	}

	///// 子供に関する編集

	/**
	 * 子供の数を変更する。
	 * @param gender 性別
	 * @param count 人数
	 */
	public void changeChildrenCount(Gender gender, int count) {
		// Same difference logic as the sibling counts, here applied to children of the given
		// gender only.
		final int childrenCount = getChildrenCount(gender);
		if (childrenCount < count) {
			addChildren(gender, count - childrenCount);
		}
		else
			removeChildren(gender, childrenCount - count);
	}

	/**
	 * 子供を追加する。
	 * @param gender 追加する子供の性別
	 * @param addCount 追加する人数
	 */
	public void addChildren(Gender gender, int addCount) {
		if (addCount <= 0)
			return; // NOP

		// Children are added to the family in which the edited person is a parent; setParent
		// places them in that family when none exists yet.
		FamilyModel family = familyModels.searchFamilyRoleAsParent(editingPerson);
		boolean needAddFamily = false;
		if (family == null) {
			family = new FamilyModel();
			family.setParent(editingPerson);
			needAddFamily = true;
		}

		// 子供の数が多すぎないかチェック
		final List<PersonalDataModel> children = family.getChildren();
		// For a new parent family the list starts empty, so the whole limit is available for
		// children.
		if (FamilyModel.MAX_SIBLING_COUNT < children.size() + addCount)
			throw new IllegalArgumentException("その追加はできません。"); // FEEL

		final int generation = editingPerson.getGenerationNumber();
		final List<PersonalDataModel> childrenForAdd = new ArrayList<PersonalDataModel>(addCount);
		for (int i = 0; i < addCount; i++) {
			PersonalDataModel newPerson = new PersonalDataModel(gender);
			if (defaultLabelLayout != null)
				newPerson.setLabelLayoutModel((LabelLayoutModel) defaultLabelLayout.clone());
			// Children are one generation below the edited person. Example: a parent of generation
			// 2 gets children of generation 3.
			newPerson.setGenerationNumber(generation + 1);
			childrenForAdd.add(newPerson);
		}
		// Appended at the end, so the new children come after any existing ones in the order.
		family.addChildren(childrenForAdd);

		if (needAddFamily)
			familyModels.addFamily(family);
		familyModels.calculateRelationship();
	}

	/**
	 * 子供を削除する。
	 * @param gender 削除する子供の性別
	 * @param removeCount 削除する人数
	 */
	public void removeChildren(Gender gender, int removeCount) {
		removePersons(getChildren(), gender, removeCount);
	}

	/**
	 * 指定した性別の人を特定の数だけ削除する。
	 * @param removePersonsList 削除対象を含む人リスト
	 * @param gender 性別
	 * @param removeCount 削除人数
	 * @exception IllegalArgumentException 削除対象人物が不足または存在しない
	 */
	public void removePersons(List<PersonalDataModel> removePersonsList, Gender gender, int removeCount) {
		// Zero or a negative count removes nothing and never throws.
		if (removeCount <= 0)
			return;

		// 主人物は削除できない
		final PersonalDataModel mainPerson = familyModels.getMainPerson();

		// 削除対象者を選別する
		List<PersonalDataModel> dataEmptyPersons = new ArrayList<PersonalDataModel>();
		// Candidates are collected in list order, so for elder siblings the oldest matching ones
		// are picked first.
		for (PersonalDataModel person : removePersonsList) {
			// 性別で区別、削除対象の「性別」のみを
			if ((person.getGender() == gender)
				// 削除対象は主人物は除く
				&& (!person.equals(mainPerson))
				// 家族ツリー末端の人のみを選ぶ
				&& (isEndOfFamilyTreeData(person))
				// かつ、データ入力済みではないものを選ぶ
				&& (!person.isInputted()))
			{
				dataEmptyPersons.add(person);
			}
		}

		// When there are too few removable people, the call throws before removing anyone, so the
		// change is all or nothing.
		if (dataEmptyPersons.size() < removeCount)
			throw new IllegalArgumentException("その削除はできません。"); // FEEL

		// 削除対処の人物を削除する
		removePersons(dataEmptyPersons.subList(0, removeCount));
	}

	/**
	 * 兄弟姉妹を取得する。<br>
	 * 主人物が含まれていることもあるし、いないこともある。
	 * @return 兄弟姉妹
	 */
	public List<PersonalDataModel> getSiblings() {
		return getSiblingsOf(editingPerson);
	}

	/**
	 * 兄弟姉妹の順番を設定する。
	 * @throws IllegalArgumentException {@code siblings}の中に
	 * {@code editingPerson}が含まれていない。または現在の兄弟姉妹に主人物がいるのに{@code siblings}に含まれていない。
	 */
	public void setSiblings(List<PersonalDataModel> siblings) {
		// 兄弟姉妹の順番を新しくセットするリストの中に
		// 編集対象人物がいることを保証する
		if (!siblings.contains(editingPerson))
			throw new IllegalArgumentException("新しくセットする兄弟姉妹に編集対象人物がいません。");

		// Both checks come before the family is changed, so a rejected list leaves the current
		// order in place.
		final List<PersonalDataModel> nowSiblings = getSiblings();
		final PersonalDataModel mainPerson = getMainPerson();

		// 主人物が含まれている兄弟姉妹を設定するのに、
		// 含まれていない兄弟姉妹をセットするのだったら
		// 主人物が兄弟姉妹から消えることになってしまうのでダメ
		if (nowSiblings.contains(mainPerson) && !siblings.contains(mainPerson)) {
			throw new IllegalArgumentException("現在の兄弟姉妹中に中心人物がいるので、新しい兄弟姉妹中にも中心人物がいなければなりません。"); // FEEL
		}

		// setChildren replaces the whole child list, so the given list sets both the membership
		// and the order.
		FamilyModel fm = familyModels.searchFamilyRoleAsChild(editingPerson); // 本人がChildの場合
		if (fm != null) {
			fm.setChildren(siblings);
		}
		else { // FamilyModelが無い場合
			// Without an existing family, the siblings are put into a new parentless family so
			// that their order is still recorded.
			fm = new FamilyModel();
			fm.setChildren(siblings);
			familyModels.addFamily(fm);
		}
	}

	/**
	 * 子供を取得する。
	 */
	public List<PersonalDataModel> getChildren() {
		return getChildrenOf(editingPerson);
	}

	/**
	 * 指定人物の子供たちを取得する。
	 * @param target 対象人物
	 * @return 子供のリスト。いない場合は空のリスト
	 */
	private List<PersonalDataModel> getChildrenOf(PersonalDataModel target) {
		// Returns the family's own list when there is one, so callers such as removePersons
		// iterate over live family data.
		final FamilyModel targetsFamilyAsParent = familyModels.searchFamilyRoleAsParent(target);
		if (targetsFamilyAsParent != null)
			return targetsFamilyAsParent.getChildren();
		else
			return new ArrayList<PersonalDataModel>();
	}


	///// 編集対象の兄弟姉妹構成に関する取得

	/**
	 * 編集対象人物より兄または姉(年上)の数を取得する。
	 * @param gender 数えたい(性別)
	 * @return 兄または姉(年上)の数
	 */
	public int getElderSiblingsCount(Gender gender) {
		// 編集対象人物から年上の人だけを切って数える
		final List<PersonalDataModel> siblings = getSiblings();
		// Counts only people in front of the edited person whose gender matches. Example:
		// [brother, sister, E, brother] gives 1 for MALE and 1 for FEMALE.
		final List<PersonalDataModel> elderSiblings = siblings.subList(0, siblings.indexOf(editingPerson));
		int count = 0;
		for (PersonalDataModel elderSibling : elderSiblings)
			if (elderSibling.getGender() == gender)
				count++;
		return count;
	}

	/**
	 * 編集対象人物より弟または妹(年下)の数を取得する。
	 * @param gender 数えたい(性別)
	 * @return 弟または妹(年下)の数
	 */
	public int getYoungerSiblingsCount(Gender gender) {
		// 編集対象人物から年下の人だけを切って数える
		final List<PersonalDataModel> siblings = getSiblings();
		// Counts only people after the edited person. With the same example, [brother, sister, E,
		// brother] gives 1 for MALE.
		final List<PersonalDataModel> youngerSiblings = siblings.subList(siblings.indexOf(editingPerson) + 1, siblings.size());
		int count = 0;
		for (PersonalDataModel youngerSibling : youngerSiblings)
			if (youngerSibling.getGender() == gender)
				count++;
		return count;
	}

	/**
	 * 編集対象人物の兄弟姉妹のうち、主人物を除いた指定性別の人数を取得する。
	 * @param gender  数えたい(性別)
	 * @return 数
	 */
	public int getSiblingCount(Gender gender) {
		// The main person is excluded wherever they stand, while the edited person is counted when
		// they are a different person of that gender.
		return getSiblingCountAt(getSiblings(), getMainPerson(), gender);
	}

	/**
	 * 編集対象人物の子供の数を取得する。
	 * @return 子供の数
	 */
	public int getChildrenCount() {
		// No parent family means no children, so 0 is returned instead of failing.
		final FamilyModel family = familyModels.searchFamilyRoleAsParent(editingPerson);
		if (family != null)
			return family.getChildren().size();
		else
			return 0;
	}

	/**
	 * 編集対象人物の子供のうち、指定性別の子供の人数を取得する。
	 * @param gender  数えたい性別
	 * @return 数
	 */
	public int getChildrenCount(Gender gender) {
		// Counts only children whose gender matches; the result is 0 when the edited person has no
		// parent family.
		int count = 0;
		final FamilyModel family = familyModels.searchFamilyRoleAsParent(editingPerson);
		if (family != null) {
			final List<PersonalDataModel> children = family.getChildren();
			for (PersonalDataModel child : children)
				if (child.getGender() == gender)
					count++;
		}
		return count;
	}

	/**
	 * 指定人物の兄弟姉妹数を取得する。
	 * 指定人物自身が含まれる。
	 * @param target 対象人物
	 * @return 指定人物の兄弟姉妹数
	 */
	public int getSiblingCount(PersonalDataModel target) {
		// The count includes the target, so a person without a child family still counts as 1.
		final FamilyModel targetsFamilyAsChild = familyModels.searchFamilyRoleAsChild(target);
		if (targetsFamilyAsChild != null)
			return targetsFamilyAsChild.getChildren().size();
		else
			return 1;
	}

	/**
	 * 兄弟姉妹のうち、指定した性別の兄弟姉妹の数を取得する。
	 * 指定人物自身はカウントから除外する。
	 * @param siblings 兄弟姉妹リスト
	 * @param uncountPerson カウントから除外する人
	 * @param gender カウントする兄弟姉妹の性別
	 * @return カウントした数
	 */
	private static int getSiblingCountAt(List<PersonalDataModel> siblings, PersonalDataModel uncountPerson, Gender gender) {
		int count = 0;
		for (PersonalDataModel sibling : siblings) {
			// equals is called on each sibling, so a null uncountPerson excludes no one.
			if (!sibling.equals(uncountPerson)
				&& (sibling.getGender() == gender))
				count++;
		}
		return count;
	}



	/**
	 * 人物を削除する。
	 * @param removeTarget 削除対象の人物
	 */
	public void removePerson(PersonalDataModel removeTarget) {
		// A false result, either for null or because the dialog was declined, makes the whole call
		// a no-op.
		if (this.canRemovePerson(removeTarget)) {
			// この先を実行するのは、「データ未入力」か「検証モード」か「OKが押された」とき
			final FamilyModel[] copyFamilies = familyModels.getFamilies().toArray(new FamilyModel[0]);
			for (final FamilyModel family : copyFamilies) {
				// The else-if chain removes the person from at most one role per family, but every
				// family is visited, so both their parent role and their child role are cleared.
				if (removeTarget.equals(family.getFather())) {
					family.removeFather();
				}
				else if (removeTarget.equals(family.getMother())) {
					family.removeMother();
				}
				else if (family.getChildren().contains(removeTarget)) {
					family.removeChild(removeTarget);
				}
				// Families left with no members are dropped, so removing the last placeholder does
				// not leave an empty FamilyModel behind.
				if (family.isEmpty()) {
					familyModels.removeFamily(family);
				}
			}
		}
	}

	/**
	 * 人物を削除しようとした時に可能かどうかを取得する。<br>
	 * 可能と判断する場合は{@code true}。<br>
	 * 不可能と判断する場合は{@code false}。
	 * 
	 * @param removeTarget 削除しようとする人物
	 * @return 可否
	 * @exception IllegalArgumentException 削除しようとする人物が家族ツリー末端の人物ではない
	 */
	private boolean canRemovePerson(PersonalDataModel removeTarget) {
		// 削除対象としてnullが渡された場合は何もしない
		if (removeTarget == null)
			return false;

		// not-endの場合に例外を吐く
		if (!this.isEndOfFamilyTreeData(removeTarget))
			throw new IllegalArgumentException("その人は削除できません。"); // FEEL

		// 削除対象者のデータが入力されていたら、削除して良いかどうか確認する
		if (!this.isValidate() && (removeTarget.isInputted())) {
			// The dialog appears only outside validation mode and only for a person with entered
			// data; closing it counts as No.
			final int userReaction = JOptionPane.showConfirmDialog(
				getApplicationFocusOwner(),
				"人物データが入力されています。本当に削除してもよろしいですか?",
				"記号の削除",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);

			// Only an explicit Yes allows the removal.
			return (userReaction == JOptionPane.YES_OPTION);
		}
		else
			return true;
	}

	static JComponent getApplicationFocusOwner() {
		// Supplies the focused component as the dialog's parent so that it opens over the active
		// window.
		return Application.getInstance().getContext().getFocusOwner();
	}

	/**
	 * 複数の人物を削除する。
	 * @param removeTargetList 削除対象のリスト
	 */
	void removePersons(List<PersonalDataModel> removeTargetList) {
		// Each person passes the same checks as a single removal, so an exception for one person
		// stops the loop and keeps the removals done before it.
		for (PersonalDataModel removeTarget : removeTargetList)
			removePerson(removeTarget);
	}

	/**
	 * 兄弟姉妹のリストを取得する。指定人物自身が含まれる。
	 * @param target 基準
	 * @return 兄弟姉妹リスト。自己自身一人しかいない場合あり
	 */
	private List<PersonalDataModel> getSiblingsOf(PersonalDataModel target) {
		if (target == null) {
			// A null target gives an empty, unmodifiable list instead of failing on the family
			// lookup.
			return Collections.emptyList();
		}

		// Without a child family, the person is treated as their own only sibling, so size 1 means
		// no siblings.
		final FamilyModel family = familyModels.searchFamilyRoleAsChild(target);
		if (family != null)
			return family.getChildren();
		else
			return Collections.singletonList(target);
	}



	///// 主人物に関する編集

	/**
	 * 人物の性別を設定する。
	 * @param gender 性別
	 */
	public void setGender(Gender gender) {
		// 編集対象人物の性別はパートナーがいない場合のみ変更できる。
		final PersonalDataModel partner = this.getPartner();
		// With a partner present the call is ignored silently; the partner's gender was set to the
		// opposite one when that partner was created.
		if (partner == null)
			this.editingPerson.setGender(gender);
	}

	/**
	 * 新しい父を作成し、編集対象人物の父として登録する。
	 * @param isDead 父が亡くなっている場合は{@code true}
	 */
	private void setNewFatherOf(boolean isDead) {
		// The father is male and one generation above the edited person. Example: generation 2
		// gives a father of generation 1.
		final PersonalDataModel newFather = new PersonalDataModel(Gender.MALE);
		if (defaultLabelLayout != null)
			newFather.setLabelLayoutModel((LabelLayoutModel) defaultLabelLayout.clone());
		newFather.setDead(isDead);
		newFather.setGenerationNumber(editingPerson.getGenerationNumber() - 1);

		// 親子関係を張る
		FamilyModel targetsFamilyAsChild = familyModels.searchFamilyRoleAsChild(editingPerson);
		// Without a child family, one holding only the edited person is created and registered
		// before the father is attached.
		if (targetsFamilyAsChild == null) {
			targetsFamilyAsChild = new FamilyModel();
			targetsFamilyAsChild.addChild(editingPerson);
			familyModels.addFamily(targetsFamilyAsChild);
		}
		// Replaces whatever father slot the family had; callers only get here after getFather
		// found none.
		targetsFamilyAsChild.setFather(newFather);

		familyModels.calculateRelationship();
	}

	/**
	 * 新しい母を作成し、編集対象人物の母として登録する。
	 * @param isDead 母が亡くなっている場合は{@code true}
	 */
	private void setNewMotherOf(boolean isDead) {
		final PersonalDataModel newMother = new PersonalDataModel(Gender.FEMALE);
		if (defaultLabelLayout != null)
			newMother.setLabelLayoutModel((LabelLayoutModel) defaultLabelLayout.clone());
		newMother.setDead(isDead);
		newMother.setGenerationNumber(editingPerson.getGenerationNumber() - 1);

		// 親子関係を張る
		FamilyModel targetsFamilyAsChild = familyModels.searchFamilyRoleAsChild(editingPerson);
		if (targetsFamilyAsChild == null) {
			targetsFamilyAsChild = new FamilyModel();
			targetsFamilyAsChild.addChild(editingPerson);
			familyModels.addFamily(targetsFamilyAsChild);
		}
		targetsFamilyAsChild.setMother(newMother);

		familyModels.calculateRelationship();
	}

	/** 新しいパートナーを作成し、編集対象人物のパートナーとして登録する。 */
	private void setNewPartnerOf() {
		// The partner takes the opposite gender and the same generation as the edited person.
		final Gender genderOfPartner = editingPerson.getGender().opposite();
		final PersonalDataModel newPartner = new PersonalDataModel(genderOfPartner);
		if (defaultLabelLayout != null)
			newPartner.setLabelLayoutModel((LabelLayoutModel) defaultLabelLayout.clone());
		newPartner.setGenerationNumber(editingPerson.getGenerationNumber());

		// 編集対象人物が親となる家族がなければ作成して登録する
		FamilyModel targetsFamilyAsParent = familyModels.searchFamilyRoleAsParent(editingPerson);
		// The partner shares the family in which the edited person is a parent, so existing
		// children get the new partner as their other parent.
		if (targetsFamilyAsParent == null) {
			targetsFamilyAsParent = new FamilyModel();
			targetsFamilyAsParent.setParent(editingPerson);
			familyModels.addFamily(targetsFamilyAsParent);
		}

		// パートナーも編集対象人物と同じ世代で追加するので、generationNumberは同じ数値
		PersonalDataModel male;
		PersonalDataModel female;
		// The parent roles are chosen by gender: a female edited person becomes the mother and the
		// new partner the father, and the other way round for any other gender.
		if (editingPerson.getGender() == Gender.FEMALE) {
			male = newPartner;
			female = editingPerson;
		}
		else {
			male = editingPerson;
			female = newPartner;
		}

		// Both slots are written, so the edited person's own slot is set again to the same person.
		targetsFamilyAsParent.setFather(male);
		targetsFamilyAsParent.setMother(female);

		familyModels.calculateRelationship();
	}

	/**
	 * 指定データが、家族ツリーの末端かどうかを取得する。<br>
	 * 主人物、および上方(親または兄弟姉妹)と下方(パートナーまたは子供)の両方につながりのある人物は末端ではない。
	 * 
	 * @param pData 家族ツリー末端かどうかを調べたい人物データ
	 * @return 家族ツリー末端の人物データかどうか
	 */
	private boolean isEndOfFamilyTreeData(PersonalDataModel pData) {
		// The main person is never an end, so removePerson and removePersons never remove them.
		if (pData.equals(this.familyModels.getMainPerson()))
			return false;
		final boolean hasParent = ((this.familyModels.getFatherOf(pData) != null)
			|| (this.familyModels.getMotherOf(pData) != null));
		// The size is compared with 1 because getSiblingsOf includes the person themself.
		final boolean hasSibling = (1 < this.getSiblingsOf(pData).size());
		final boolean hasPartner = (this.familyModels.getPartnerOf(pData) != null);
		final boolean hasChild = (this.getChildrenOf(pData).size() > 0);
		final boolean hasUpperLine = (hasParent || hasSibling);
		final boolean hasLowerLine = (hasPartner || hasChild);
		// A person is an end when they are linked upward only, downward only or not at all.
		// Example: a parent with no parent or sibling of their own can be removed even though they
		// have children.
		if (hasUpperLine && hasLowerLine)
			return false;
		else
			return true;
	}

	/**
	 * True means validation mode, in which canRemovePerson skips the confirmation dialog even for
	 * people with entered data.
	 */
	public boolean isValidate() {
		return this.isValidate;
	}

	/**
	 * The flag applies to every later removal until it is set again.
	 */
	public void setValidate(boolean isValidate) {
		this.isValidate = isValidate;
	}
}
