/*
 * Routes AWT mouse, motion and wheel events to a subclass's own methods marked with the matching
 * mouse annotation. The constructor scans the runtime class's declared methods once and sorts them
 * by parameter check and annotation into eight lists. Each listener callback then passes its event
 * and matching list to AnnotationAdapterUtils.invokeMethods. The one object implements all three
 * listener interfaces, so it can be registered as each of them.
 */
package jp.ac.wellavik.h.first4.app.fteditor.annotation;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class UseAnnotationMouseAdapter implements MouseListener, MouseMotionListener, MouseWheelListener {

	private final List<Method> mousePressedMethods = new ArrayList<Method>();

	private final List<Method> mouseReleasedMethods = new ArrayList<Method>();

	private final List<Method> mouseClickedMethods = new ArrayList<Method>();

	private final List<Method> mouseEnteredMethods = new ArrayList<Method>();

	private final List<Method> mouseExitedMethods = new ArrayList<Method>();

	private final List<Method> mouseMovedMethods = new ArrayList<Method>();

	private final List<Method> mouseDraggedMethods = new ArrayList<Method>();

	private final List<Method> mouseWheelMovedMethods = new ArrayList<Method>();

	public UseAnnotationMouseAdapter() {
		// Only methods declared directly on the concrete subclass are seen; inherited annotated
		// methods are not registered.
		Method[] methods = this.getClass().getDeclaredMethods();
		for (Method method : methods) {
			// MouseWheelEvent methods are checked before MouseEvent ones
			if (AnnotationAdapterUtils.checkParameterTypes(method, MouseWheelEvent.class)) {
				if (method.isAnnotationPresent(MouseWheelMoved.class)) {
					mouseWheelMovedMethods.add(method);
				}
			} else if (AnnotationAdapterUtils.checkParameterTypes(method, MouseEvent.class)) {
				if (method.isAnnotationPresent(MousePressed.class)) {
					mousePressedMethods.add(method);
				}
				if (method.isAnnotationPresent(MouseReleased.class)) {
					mouseReleasedMethods.add(method);
				}
				if (method.isAnnotationPresent(MouseClicked.class)) {
					mouseClickedMethods.add(method);
				}
				if (method.isAnnotationPresent(MouseEntered.class)) {
					mouseEnteredMethods.add(method);
				}
				if (method.isAnnotationPresent(MouseExited.class)) {
					mouseExitedMethods.add(method);
				}
				if (method.isAnnotationPresent(MouseMoved.class)) {
					mouseMovedMethods.add(method);
				}
				if (method.isAnnotationPresent(MouseDragged.class)) {
					mouseDraggedMethods.add(method);
				}
			}
		}
	}

	/**
	 * mouseWheelMoved comes from MouseWheelListener and the next two from MouseMotionListener, so
	 * these fire only if the adapter is also registered as those listener types, not just as a
	 * MouseListener.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, mouseWheelMovedMethods, e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, mouseDraggedMethods, e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, mouseMovedMethods, e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, mouseClickedMethods, e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, mousePressedMethods, e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, mouseReleasedMethods, e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, mouseEnteredMethods, e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, mouseExitedMethods, e);
	}

}
