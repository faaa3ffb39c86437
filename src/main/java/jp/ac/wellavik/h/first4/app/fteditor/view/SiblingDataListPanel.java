/*
 * Lists people in two-line rows under a matching two-line header. Line one holds the kana names
 * and birthday; line two holds the names, gender, age and death day. The row whose person is the
 * presentation model's bean is highlighted and built from live parts: its name labels are bound to
 * the bean's value models, and four shared labels are refreshed by bean-property listeners. Every
 * other row is static text that changes only when `draw` rebuilds the list.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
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

public class SiblingDataListPanel extends PersonDataListPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * These single instances are placed in whichever row is selected. Because `draw` rebuilds all
	 * rows, each redraw moves them into the new selected row.
	 */
	private final JLabel selectedPersonsGenderLabel = new JLabel();
	private final JLabel selectedPersonsAgeLabel = new JLabel();
	private final JLabel selectedPersonsBirthdayLabel = new JLabel();
	private final JLabel selectedPersonsDeadDayLabel = new JLabel();

	/**
	 * Both the header and the rows append five cells per line, landing in columns 1, 3, 5, 7 and
	 * 9. This puts the birthday in column 9 directly above the death day, and the age under the
	 * 80dlu column.
	 */
	private static final String COLUMN_LAYOUT = "c:36dlu, 2dlu, c:36dlu, 4dlu, c:20dlu, 4dlu, 80dlu, 4dlu, 50dlu";
	private static final String ROW_LAYOUT = "p, p";

	/**
	 * The listeners are attached through the presentation model rather than to one bean, so they
	 * follow whichever bean it currently holds. Each listener re-reads that bean instead of using
	 * the event value, because every label combines several properties. `"dead"` feeds both the
	 * age text and the death-day text.
	 */
	public SiblingDataListPanel() {
		PropertyChangeListener updateAgeLabelListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				PersonalDataModel editedPerson = pdPresentationModel.getBean();
				selectedPersonsAgeLabel.setText(toAgeString(editedPerson));
			}

		};
		pdPresentationModel.addBeanPropertyChangeListener("yearOfAge", updateAgeLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("aboutAge", updateAgeLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("unknownAge", updateAgeLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("monthOfAge", updateAgeLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("dayOfAge", updateAgeLabelListener);

		pdPresentationModel.addBeanPropertyChangeListener("dead", updateAgeLabelListener);

		pdPresentationModel.addBeanPropertyChangeListener("gender", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				PersonalDataModel editedPerson = pdPresentationModel.getBean();
				selectedPersonsGenderLabel.setText(toGenderString(editedPerson));
			}

		});

		PropertyChangeListener updateBirthdayLabelListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				PersonalDataModel editedPerson = pdPresentationModel.getBean();
				selectedPersonsBirthdayLabel.setText(toBirthdayString(editedPerson));
			}

		};
		pdPresentationModel.addBeanPropertyChangeListener("birthdayEra", updateBirthdayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("yearOfBirthday", updateBirthdayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("monthOfBirthday", updateBirthdayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("dateOfBirthday", updateBirthdayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("unknownBirthday", updateBirthdayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("aboutBirthday", updateBirthdayLabelListener);

		PropertyChangeListener updateDeadDayLabelListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				PersonalDataModel editedPerson = pdPresentationModel.getBean();
				selectedPersonsDeadDayLabel.setText(toDeadDayString(editedPerson));
			}

		};
		pdPresentationModel.addBeanPropertyChangeListener("deadDayEra", updateDeadDayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("yearOfDeadDay", updateDeadDayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("monthOfDeadDay", updateDeadDayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("dateOfDeadDay", updateDeadDayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("unknownDeadDay", updateDeadDayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("abountDeadDay", updateDeadDayLabelListener);
		pdPresentationModel.addBeanPropertyChangeListener("dead", updateDeadDayLabelListener);
	}

	@Override
	protected JPanel createIndex() {
		FormLayout layout = new FormLayout(COLUMN_LAYOUT, ROW_LAYOUT);
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout);

		final MatteBorder topAndUnderLineBorder = BorderFactory.createMatteBorder(1, 0, 2, 0, Color.DARK_GRAY);
		dfBuilder.setBorder(topAndUnderLineBorder);

		dfBuilder.append("");
		dfBuilder.append("");
		dfBuilder.append("");
		dfBuilder.append("");
		dfBuilder.append("生年月日");
		dfBuilder.nextLine();

		dfBuilder.append("姓");
		dfBuilder.append("名");
		dfBuilder.append("性別");
		dfBuilder.append("年齢");
		dfBuilder.append("死亡年月日");
		return dfBuilder.getPanel();
	}

	@Override
	protected JPanel createRow(PersonalDataModel personalData) {
		FormLayout layout = new FormLayout(COLUMN_LAYOUT, ROW_LAYOUT);
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout);

		// Identity, not equality, selects the highlighted row, so it must be the exact instance
		// held by the presentation model.
		if (getEditedPersonData() == personalData) {
			dfBuilder.setBackground(SELECTED_COLOR);
			// Labels bound to value models update themselves when the bean's name properties
			// change, so no extra listener is needed for names.
			ValueModel surnameKanaModel = pdPresentationModel.getModel("surnameKana");
			dfBuilder.append(BasicComponentFactory.createLabel(surnameKanaModel));
			ValueModel givenNameKanaModel = pdPresentationModel.getModel("givenNameKana");
			dfBuilder.append(BasicComponentFactory.createLabel(givenNameKanaModel));

			dfBuilder.append("");
			dfBuilder.append("");
			// The shared labels are given their current text here, because their listeners only
			// react to later changes.
			selectedPersonsBirthdayLabel.setText(toBirthdayString(personalData));
			dfBuilder.append(selectedPersonsBirthdayLabel);
			dfBuilder.nextLine();

			ValueModel surnameModel = pdPresentationModel.getModel("surname");
			dfBuilder.append(BasicComponentFactory.createLabel(surnameModel));
			ValueModel givenNameModel = pdPresentationModel.getModel("givenName");
			dfBuilder.append(BasicComponentFactory.createLabel(givenNameModel));

			selectedPersonsGenderLabel.setText(toGenderString(personalData));
			dfBuilder.append(selectedPersonsGenderLabel);
			selectedPersonsAgeLabel.setText(toAgeString(personalData));
			dfBuilder.append(selectedPersonsAgeLabel);
			selectedPersonsDeadDayLabel.setText(toDeadDayString(personalData));
			dfBuilder.append(selectedPersonsDeadDayLabel);
		} else {
			// Plain strings become new labels that stay as built until the next `draw`.
			dfBuilder.append(personalData.getSurnameKana());
			dfBuilder.append(personalData.getGivenNameKana());
			dfBuilder.append("");
			dfBuilder.append("");
			dfBuilder.append(toBirthdayString(personalData));
			dfBuilder.nextLine();

			dfBuilder.append(personalData.getSurname());
			dfBuilder.append(personalData.getGivenName());
			dfBuilder.append(toGenderString(personalData));
			dfBuilder.append(toAgeString(personalData));
			dfBuilder.append(toDeadDayString(personalData));
		}
		return dfBuilder.getPanel();
	}

	/**
	 * Uses the same rules as the main-person summary: a `"死亡時"` prefix for the dead, `"不明"` for an
	 * unknown age, and `"妊娠"` only before a known age. A living person before birth with a known
	 * age gets `"妊娠"` followed by the age's `toString`.
	 */
	private static String toAgeString(PersonalDataModel person) {
		StringBuilder builder = new StringBuilder();
		Age age = person.getAge();
		if (person.isDead()) {
			builder.append("死亡時");
		}
		if (age.isUnknown() || age.isInputElementAsUnknown()) {
			builder.append("不明");
		} else {
			if (person.isBeforeBirth()) {
				builder.append("妊娠");
			}
			builder.append(age.toString());
		}
		return builder.toString();
	}

	private static String toGenderString(PersonalDataModel person) {
		return person.getGender().toString();
	}

	/**
	 * A person before birth shows `"---"`; everyone else shows the birthday's `toString`.
	 */
	private static String toBirthdayString(PersonalDataModel person) {
		if (!person.isBeforeBirth()) {
			return person.getBirthday().toString();
		}
		return "---";
	}

	/**
	 * A person not marked dead shows `"---"`, so the death day is read only for the dead.
	 */
	private static String toDeadDayString(PersonalDataModel person) {
		if (person.isDead()) {
			return person.getDeadDay().toString();
		}
		return "---";
	}
}
