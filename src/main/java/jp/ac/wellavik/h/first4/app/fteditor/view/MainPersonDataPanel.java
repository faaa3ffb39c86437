/*
 * Shows a read-only summary of one person (kana and regular names, gender, age text) plus the
 * data's creation time, in a bevelled form. `setPerson` registers the panel as a listener on the
 * given person model and fills every label at once. After that, `propertyChange` refreshes only
 * the labels tied to the property named in each event. Fonts come from the application's resource
 * map when a context is supplied. They must be injected before the labels are built.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Age;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.Gender;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Resource;
import org.jdesktop.application.ResourceMap;

public class MainPersonDataPanel extends JPanel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The person currently observed. `setPerson` detaches from the previous one first, so only one
	 * model ever drives these labels.
	 */
	private PersonalDataModel mainPerson;

	private EraDate createdTime;

	private final JLabel ageLabel;
	private final JLabel genderLabel;
	private final JLabel createdTimeLabel;

	/**
	 * Filled by `injectFields` in the constructor. It stays null when no application context is
	 * given, and the labels then receive a null font.
	 */
	@Resource
	private Font font;

	@Resource
	private Font kanaFont;

	private JLabel surnameLabel;
	private JLabel givenNameLabel;
	private JLabel surnameKanaLabel;
	private JLabel givenNameKanaLabel;

	/**
	 * Injection has to happen before the labels are created, because the `setFont` calls below
	 * read the injected fields.
	 */
	public MainPersonDataPanel(ApplicationContext applicationContext) {
		if (applicationContext != null) {
			ResourceMap resourceMap = applicationContext.getResourceMap(getClass());
			resourceMap.injectFields(this);
		}

		surnameLabel = new JLabel();
		givenNameLabel = new JLabel();
		surnameLabel.setFont(font);
		givenNameLabel.setFont(font);

		surnameKanaLabel = new JLabel();
		givenNameKanaLabel = new JLabel();
		surnameKanaLabel.setFont(kanaFont);
		givenNameKanaLabel.setFont(kanaFont);

		genderLabel = new JLabel();
		genderLabel.setFont(font);

		ageLabel = new JLabel();
		ageLabel.setFont(font);

		createdTimeLabel = new JLabel();

		// The form builder moves two columns per append, because each column is followed by a gap.
		// The first row puts the kana names in columns 3 and 5. `nextColumn(4)` then jumps from 7
		// to 11, so the created-time caption and value land in the `r:p`/`l:p` pair. When the next
		// append passes column 13 it wraps to row two: name in 1/3/5, gender caption and value in
		// 7/9, age caption and value in 11/13.
		FormLayout layout = new FormLayout(
				"r:40dlu, 2dlu, r:60dlu, 4dlu, l:60dlu, 2dlu, r:20dlu, 2dlu, 30dlu, 2dlu, r:p, 2dlu, l:p");
		DefaultFormBuilder dfBuilder = new DefaultFormBuilder(layout, this);
		dfBuilder.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		dfBuilder.append("", surnameKanaLabel, givenNameKanaLabel);
		dfBuilder.nextColumn(4);
		dfBuilder.append("作成日時", createdTimeLabel);

		dfBuilder.append("氏名", surnameLabel, givenNameLabel);
		dfBuilder.append("性別", genderLabel);
		dfBuilder.append("年齢", ageLabel);
	}

	/**
	 * `mainPerson` must be non-null, because it is dereferenced right after assignment.
	 */
	public void setPerson(PersonalDataModel mainPerson) {
		if (this.mainPerson != null) {
			this.mainPerson.removePropertyChangeListener(this);
		}
		this.mainPerson = mainPerson;
		mainPerson.addPropertyChangeListener(this);
		updateLabels(mainPerson);
	}

	/**
	 * The stored date is shown through its `toString`, and `createdTime` must not be null.
	 */
	public void setFTDataCreatedTime(EraDate createdTime) {
		this.createdTime = createdTime;
		this.createdTimeLabel.setText(this.createdTime.toString());
	}

	/**
	 * Name events copy the event's new value directly. Any of the seven age-related names triggers
	 * a rebuild of the whole age text from the model, because that text combines the dead,
	 * before-birth and unknown flags with the age. Gender is re-read from the model. All other
	 * property names are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		if ("surname".equals(propertyName)) {
			this.surnameLabel.setText((String) evt.getNewValue());
		} else if ("givenName".equals(propertyName)) {
			this.givenNameLabel.setText((String) evt.getNewValue());
		} else if ("surnameKana".equals(propertyName)) {
			this.surnameKanaLabel.setText((String) evt.getNewValue());
		} else if ("givenNameKana".equals(propertyName)) {
			this.givenNameKanaLabel.setText((String) evt.getNewValue());
		} else if ("yearOfAge".equals(propertyName) || "monthOfAge".equals(propertyName)
				|| "dayOfAge".equals(propertyName) || "aboutAge".equals(propertyName)
				|| "unknownAge".equals(propertyName) || "dead".equals(propertyName)
				|| "beforeBirth".equals(propertyName)) {
			this.ageLabel.setText(getPersonAgeString(mainPerson));

		} else if ("gender".equals(propertyName)) {
			updateGenderLabel(mainPerson.getGender());
		}
	}

	private void updateLabels(PersonalDataModel person) {
		this.surnameLabel.setText(person.getSurname());
		this.givenNameLabel.setText(person.getGivenName());
		this.surnameKanaLabel.setText(person.getSurnameKana());
		this.givenNameKanaLabel.setText(person.getGivenNameKana());
		this.ageLabel.setText(getPersonAgeString(person));
		updateGenderLabel(person.getGender());
	}

	/**
	 * `MALE` is shown blue and `FEMALE` red. Every other `Gender` value gets black, so the colour
	 * never keeps a previous value.
	 */
	private void updateGenderLabel(Gender gender) {
		this.genderLabel.setText(gender.toString());
		if (gender == Gender.MALE) {
			this.genderLabel.setForeground(Color.BLUE);
		} else if (gender == Gender.FEMALE) {
			this.genderLabel.setForeground(Color.RED);
		} else {
			this.genderLabel.setForeground(Color.BLACK);
		}
	}

	/**
	 * Builds the age text by prefixing `"死亡時"` for a dead person. It then appends `"不明"` when the
	 * age is unknown, or `"妊娠"` only for a known age before birth, followed by the age's
	 * `toString`. For example, a dead person with an unknown age yields `"死亡時不明"`.
	 */
	private static String getPersonAgeString(PersonalDataModel person) {
		StringBuilder sb = new StringBuilder();
		if (person.isDead()) {
			sb.append("死亡時");
		}

		Age age = person.getAge();
		if (age.isUnknown() || age.isInputElementAsUnknown()) {
			sb.append("不明");
		} else {
			if (person.isBeforeBirth()) {
				sb.append("妊娠");
			}
			sb.append(age.toString());
		}

		return sb.toString();
	}

}
