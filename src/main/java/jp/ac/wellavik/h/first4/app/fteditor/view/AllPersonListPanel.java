/*
 * Builds the person list's index header and one row panel per person, all on the same 7-column,
 * 2-row FormLayout grid so the columns line up. The constructor registers listeners on the
 * inherited pdPresentationModel that rewrite two label fields whenever the edited person's
 * age-related or gender properties change. createRow places those same two labels only in the row
 * whose person equals getEditedPersonData(), so that row updates live while the other rows hold
 * fixed text. toAgeString is shared by the listener and createRow to turn a person's Age and death
 * or before-birth flags into display text.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Age;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

public class AllPersonListPanel extends PersonDataListPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * The names split at column 4: the surname is right-aligned over columns 1-3 and the given
	 * name left-aligned over 5-7, so they meet at the 4dlu gap; the bottom row puts relationship
	 * in column 1, gender centred over 3-5 and age in column 7.
	 */
	private static final String COLUMN_LAYOUT = "34dlu, 2dlu, 4dlu, 4dlu, 4dlu, 2dlu, 34dlu";
	private static final String ROW_LAYOUT = "10dlu, 10dlu";
	private static final CellConstraints CC_LEFTTOP = new CellConstraints(
			1, 1, 3, 1, CellConstraints.RIGHT, CellConstraints.CENTER);
	private static final CellConstraints CC_RIGHTTOP  = new CellConstraints(
			5, 1, 3, 1, CellConstraints.LEFT, CellConstraints.CENTER);
	private static final CellConstraints CC_LEFTBOTTOM = new CellConstraints(
			1, 2, CellConstraints.CENTER, CellConstraints.CENTER);
	private static final CellConstraints CC_CENTERBOTTOM = new CellConstraints(
			3, 2, 3, 1, CellConstraints.CENTER, CellConstraints.CENTER);
	private static final CellConstraints CC_RIGHTBOTTOM = new CellConstraints(
			7, 2, CellConstraints.CENTER, CellConstraints.FILL);
	
	/**
	 * A Swing component has only one parent, so adding these labels to a newly built selected row
	 * moves them out of any earlier row.
	 */
	private final JLabel selectedPersonsAgeLabel = new JLabel();
	private final JLabel selectedPersonsGenderLabel = new JLabel();

	public AllPersonListPanel() {
		// 年齢が変更された時自動更新
		PropertyChangeListener updateAgeLabelListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The listener ignores the event value and rebuilds the whole string, because the
				// age text depends on several properties at once (year, month, about, unknown,
				// dead).
				final PersonalDataModel editedPerson = getEditedPersonData();
				selectedPersonsAgeLabel.setText(toAgeString(editedPerson));
			}
		};
		pdPresentationModel.addBeanPropertyChangeListener(
				"yearOfAge", updateAgeLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener(
				"aboutAge", updateAgeLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener(
				"unknownAge", updateAgeLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener(
				"monthOfAge", updateAgeLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener(
				"dead", updateAgeLabelListener);
		
		// 性別が変更された時自動更新
		PropertyChangeListener updateGenderLabelListender = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				final PersonalDataModel editedPerson = getEditedPersonData();
				selectedPersonsGenderLabel.setText(editedPerson.getGender().toString());
			}
		};
		pdPresentationModel.addBeanPropertyChangeListener(
				"gender", updateGenderLabelListender);
	}
	
	@Override
	protected JPanel createIndex() {
		final FormLayout layout = new FormLayout(COLUMN_LAYOUT, ROW_LAYOUT);
		final DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout);
		// 下線を引く
		final MatteBorder underLineBorder = BorderFactory.createMatteBorder(
				0, 0, 2, 0, Color.GRAY);
		dfBuilder.setBorder(underLineBorder);
		final CellConstraints cc = new CellConstraints();
		// The name heading spans all seven columns, covering both the surname and given-name cells
		// below it; nextLine then moves to row 2 for the remaining headings.
		dfBuilder.addLabel("氏名", cc.xywh(1, 1, 7, 1, CellConstraints.CENTER,
				CellConstraints.CENTER));
		dfBuilder.nextLine();
		dfBuilder.addLabel("続柄", CC_LEFTBOTTOM);
		dfBuilder.addLabel("性別", CC_CENTERBOTTOM);
		dfBuilder.addLabel("年齢", CC_RIGHTBOTTOM);
		
		return dfBuilder.getPanel();
	}

	@Override
	protected JPanel createRow(PersonalDataModel personalData) {
		final FormLayout layout = new FormLayout(COLUMN_LAYOUT, ROW_LAYOUT);
		final PanelBuilder pBuilder = new PanelBuilder(layout);
		final String surname = personalData.getSurname();
		final String givenName = personalData.getGivenName();
		final String relationship = personalData.getRelationship();
		final String genderString = personalData.getGender().toString();
		final String ageString = toAgeString(personalData);
		
		// Only the row equal to the edited person gets bound, live-updating components; every
		// other row is static text built from the values read above.
		if (personalData.equals(getEditedPersonData())) {
			// 選択中のパネル
			
			// 背景色を選択中用の色に変更
			pBuilder.setBackground(SELECTED_COLOR);
			
			// Surname and given name are bound to ValueModels, so edits show without rebuilding
			// the row; the relationship stays a plain label.
			final ValueModel surnameModel = pdPresentationModel.getModel(
					"surname");
			pBuilder.add(BasicComponentFactory.createLabel(surnameModel),
					CC_LEFTTOP);
			final ValueModel givenNameModel = pdPresentationModel.getModel(
					"givenName");
			pBuilder.add(BasicComponentFactory.createLabel(givenNameModel),
					CC_RIGHTTOP);
			
			pBuilder.addLabel(relationship, CC_LEFTBOTTOM);
			// 性別が変更された時自動更新のため、ラベルを保持。
			selectedPersonsGenderLabel.setText(genderString);
			pBuilder.add(selectedPersonsGenderLabel, CC_CENTERBOTTOM);
			// 年齢が変更された時自動更新のため、ラベルを保持。
			selectedPersonsAgeLabel.setText(ageString);
			pBuilder.add(selectedPersonsAgeLabel, CC_RIGHTBOTTOM);
		} else {
			pBuilder.addLabel(surname, CC_LEFTTOP);
			pBuilder.addLabel(givenName, CC_RIGHTTOP);
			pBuilder.addLabel(relationship, CC_LEFTBOTTOM);
			pBuilder.addLabel(genderString, CC_CENTERBOTTOM);
			pBuilder.addLabel(ageString, CC_RIGHTBOTTOM);
			
		}
		
		// ホバー時の表示
		final JPanel rowPanel = pBuilder.getPanel();
		rowPanel.setToolTipText(makeRowPanelToolTipText(surname, givenName));
		
		return rowPanel;
	}
	
	/**
	 * 人データのパネルのマウスホバー時表示を作成。
	 * @param surname 姓
	 * @param givenName 名
	 * @return マウスホバー時表示。nullも可能性有り。
	 */
	static String makeRowPanelToolTipText(final String surname,
			final String givenName) {
		final String toolTipText;
		// Example: "山田" and "" give "山田 " with a trailing space; two empty strings give null,
		// which clears the row's tooltip.
		if (surname.length() + givenName.length() > 0) {
			toolTipText = new StringBuilder(surname).append(' ').append(givenName).toString();
		} else {
			// 氏名が未入力の場合
			// 何も表示しない
			toolTipText = null;
		}
		return toolTipText;
	}
	
	/**
	 * 人データの年齢の表示文字列を作成。
	 * @param person 人データ
	 * @return 文字列
	 */
	static String toAgeString(PersonalDataModel person) {
		final StringBuilder builder = new StringBuilder();
		final Age age = person.getAge();
		// The death prefix comes before any other text, so a dead person of unknown age shows
		// "死亡時不明".
		if (person.isDead()) {
			builder.append("死亡時");
		}
		// Unknown age is checked first and wins over the before-birth and year branches.
		if (age.isUnknown() || age.isInputElementAsUnknown()) {
			builder.append("不明");
		} else if (person.isBeforeBirth()) {
			final int month = age.getMonth();
			final int day = age.getDay();
			if (month == Age.UNKNOWN_MONTH && day == Age.UNKNOWN_DAY) {
				// 「不明」も有り得ることを想定して、一応チェック
				builder.append("不明");
			} else {
				builder.append("妊娠");
				if (age.isAbout()) {
					builder.append('約');
				}
				// A month of 0 (under one month) or an unknown month falls back to days, e.g.
				// month 0, day 20 gives "妊娠20日", while month 3 with isAbout gives "妊娠約3ヶ月".
				if (month == 0 || month == Age.UNKNOWN_MONTH) {
					// 「不明」も有り得ることを想定して、一応チェック
					builder.append(day).append('日');
				} else {
					builder.append(month).append("ヶ月");
				}
			}
		} else {
			final int year = age.getYear();
			// 設定の不備を想定し、一応チェック
			if (year != Age.UNKNOWN_YEAR) {
				if (age.isAbout()) {
					builder.append('約');
				}
				// Example: a dead person, year 80, isAbout true gives "死亡時約80歳".
				builder.append(year).append('歳');
			} else {
				builder.append("不明");
			}
		}
		
		return builder.toString();
	}

}
