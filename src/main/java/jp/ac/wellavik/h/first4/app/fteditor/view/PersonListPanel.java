/*
 * Wraps an `AllPersonListPanel` and tracks the current `FamilyModels` and edited person. Changes
 * are announced to listeners as `"familyModel"` and `"editedPerson"` events.
 * `addModelChangeListener` registers each listener on both this panel and the inner list. A
 * listener therefore hears `"editedPerson"` both from `setEditedPerson` calls and from row clicks
 * inside the list.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.FamilyModels;
import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

public class PersonListPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final AllPersonListPanel allPersonList;

	private FamilyModels familyModels;

	private PersonalDataModel editedPerson;

	private final PropertyChangeSupport modelChangeSupport = new PropertyChangeSupport(this);

	public PersonListPanel() {
		super(new BorderLayout());
		this.allPersonList = new AllPersonListPanel();
		familyModels = new FamilyModels();
		// Until `setEditedPerson` is called, the edited person is the main person of a fresh,
		// empty family.
		editedPerson = familyModels.getMainPerson();
		add(allPersonList, BorderLayout.CENTER);
	}

	public FamilyModels getFamilyModels() {
		return familyModels;
	}

	public void setFamilyModels(FamilyModels familyModels) {
		FamilyModels oldFamilyModels = this.familyModels;
		this.familyModels = familyModels;
		// The inner list is refreshed before listeners are notified.
		allPersonList.setListElements(familyModels.getAllPerson());
		modelChangeSupport.firePropertyChange("familyModel", oldFamilyModels, familyModels);
	}

	public PersonalDataModel getEditedPerson() {
		return editedPerson;
	}

	public void setEditedPerson(PersonalDataModel editedPerson) {
		// The current edited person must be non-null, because it is cloned. Listeners receive that
		// clone, taken before replacement, as the old value.
		PersonalDataModel oldEditedPerson = (PersonalDataModel) this.editedPerson.clone();
		this.editedPerson = editedPerson;
		allPersonList.setEditedPerson(editedPerson);
		modelChangeSupport.firePropertyChange("editedPerson", oldEditedPerson, editedPerson);
	}

	public void addModelChangeListener(final PropertyChangeListener pcListener) {
		modelChangeSupport.addPropertyChangeListener(pcListener);
		allPersonList.addModelChangeListener(pcListener);
	}
}
