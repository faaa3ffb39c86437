/*
 * Abstract base for a scrollable vertical list of person rows under a fixed header. Subclasses
 * build the header and each row. A click on a row makes that row's person the bean of
 * `pdPresentationModel`, redraws every row so subclasses can render the selected one differently,
 * and fires `"editedPerson"` to listeners added through `addModelChangeListener`. The presentation
 * model starts with a fresh, empty `PersonalDataModel`.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view;

import com.jgoodies.binding.PresentationModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.MatteBorder;

import jp.ac.wellavik.h.first4.app.fteditor.datamodel.PersonalDataModel;

public abstract class PersonDataListPanel extends JPanel {

	/**
	 * One instance is attached to each row and bound to that row's element.
	 */
	private final class EditedPersonDataMouseListener extends MouseAdapter {

		private final PersonalDataModel element;

		public EditedPersonDataMouseListener(PersonalDataModel element) {
			this.element = element;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// The old value is read before `setEditedPerson` replaces the bean.
			// `PropertyChangeSupport` fires nothing when old and new are non-null and equal, so
			// re-clicking the current row only redraws.
			PersonalDataModel oldValue = getEditedPersonData();
			setEditedPerson(element);
			modelChangeSupport.firePropertyChange("editedPerson", oldValue, element);
		}
	}

	private static final long serialVersionUID = 1L;

	protected final Box view;

	protected List<PersonalDataModel> listElements;
	/**
	 * Highlight colour for the edited person's row, applied by subclasses in `createRow`.
	 */
	protected static final Color SELECTED_COLOR = new Color(187, 202, 233);

	protected PropertyChangeSupport modelChangeSupport = new PropertyChangeSupport(this);

	protected PresentationModel<PersonalDataModel> pdPresentationModel;

	/**
	 * `createIndex` is called here, before any subclass constructor runs, so implementations can
	 * rely only on static state.
	 */
	public PersonDataListPanel() {
		super(new BorderLayout());
		this.view = Box.createVerticalBox();
		view.add(Box.createVerticalGlue());

		JScrollPane scrollPane = new JScrollPane(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// A zero preferred size means the pane takes whatever the parent layout gives it, instead
		// of growing with the number of rows.
		scrollPane.setPreferredSize(new Dimension());
		scrollPane.setColumnHeaderView(createIndex());
		add(scrollPane, BorderLayout.CENTER);

		pdPresentationModel = new PresentationModel<PersonalDataModel>(new PersonalDataModel());
		listElements = new ArrayList<PersonalDataModel>();
	}

	public void addModelChangeListener(final PropertyChangeListener pcListener) {
		modelChangeSupport.addPropertyChangeListener(pcListener);
	}

	public void setListElements(List<PersonalDataModel> newListElements) {
		this.listElements = newListElements;
		draw();
	}

	public List<PersonalDataModel> getListElements() {
		return listElements;
	}

	/**
	 * Rebuilds every row from scratch. Capping each row's maximum height at its preferred height
	 * keeps the vertical box from stretching rows. The trailing glue absorbs the spare height,
	 * which keeps rows packed at the top. A null list leaves only the glue.
	 */
	protected void draw() {
		view.removeAll();
		if (listElements != null) {
			final MatteBorder underLineBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY);
			for (final PersonalDataModel element : listElements) {
				JPanel row = createRow(element);
				row.setMaximumSize(new Dimension(Short.MAX_VALUE, row.getPreferredSize().height));
				row.setBorder(underLineBorder);
				row.addMouseListener(new EditedPersonDataMouseListener(element));
				view.add(row);
			}
		}
		view.add(Box.createVerticalGlue());
		view.revalidate();
		view.repaint();
	}

	/**
	 * This redraws without firing an event. Only the row mouse listener fires `"editedPerson"`.
	 */
	public void setEditedPerson(PersonalDataModel editedPersonData) {
		pdPresentationModel.setBean(editedPersonData);
		draw();
	}

	public PersonalDataModel getEditedPersonData() {
		return pdPresentationModel.getBean();
	}

	protected abstract JPanel createIndex();

	protected abstract JPanel createRow(PersonalDataModel personalData);

}
