/*
 * Hosts the panel of a `PersonForm` and forwards each public call to that form unchanged, so this
 * class adds only the layout and construction logging. Listener registration, data holder, edited
 * and main person, creation time and factor-check selection are all handled by the form.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.EraDate;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FtDataHolder;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.YesNoUnknownModel;
import jp.ac.wellavik.h.first4.app.fteditor.form.PersonForm;

import org.jdesktop.application.ApplicationContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 個人データ修正用のパネル
 */
public class PersonDataPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(PersonDataPanel.class);

	private final PersonForm personForm;

	/**
	 * The form is built with the application context and placed in the centre, so it fills the
	 * whole panel.
	 */
	public PersonDataPanel(ApplicationContext applicationContext) {
		super(new BorderLayout());

		LOGGER.debug("個人パネル構築開始. ");
		this.personForm = new PersonForm(applicationContext);
		add(personForm.getPanel(), BorderLayout.CENTER);
		LOGGER.debug("個人パネル構築完了. ");
	}

	/**
	 * Listeners are registered on the form itself, so they receive whatever events the form fires.
	 */
	public void addModelChangeListener(PropertyChangeListener pcListener) {
		personForm.addModelChangeListener(pcListener);
	}

	public void setDataHolder(FtDataHolder holder) {
		personForm.setDataHolder(holder);
	}

	public void setEditedPerson(PersonalDataModel editedPerson) {
		personForm.setEditedPerson(editedPerson);
	}

	public void setMainPerson(PersonalDataModel mainPerson) {
		personForm.setMainPerson(mainPerson);
	}

	public void setFTDataCreatedTime(EraDate createdTime) {
		personForm.setFTDataCreatedTime(createdTime);
	}

	public YesNoUnknownModel getFactorCheckText() {
		return personForm.getFactorCheckText();
	}

	public void selectFactorCheckText(String saveName) {
		personForm.selectFactorCheckText(saveName);
	}

}
