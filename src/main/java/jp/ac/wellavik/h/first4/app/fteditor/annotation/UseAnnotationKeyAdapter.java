/*
 * Routes AWT key events to a subclass's own methods marked @KeyTyped, @KeyPressed or @KeyReleased.
 * The constructor scans the runtime class once and puts each method that passes the KeyEvent
 * parameter check into one list per annotation it carries. Each KeyListener callback then passes
 * its event and matching list to AnnotationAdapterUtils.invokeMethods. A method carrying several
 * annotations is listed once for each.
 */
package jp.ac.wellavik.h.first4.app.fteditor.annotation;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class UseAnnotationKeyAdapter implements KeyListener {

	private final List<Method> keyTypedMethods = new ArrayList<Method>();

	private final List<Method> keyPressedMethods = new ArrayList<Method>();

	private final List<Method> keyReleasedMethods = new ArrayList<Method>();

	public UseAnnotationKeyAdapter() {
		// getDeclaredMethods returns only methods declared by the concrete class itself, so
		// annotated methods inherited from an intermediate superclass are not registered, and Java
		// leaves the order of the returned array unspecified.
		Method[] methods = this.getClass().getDeclaredMethods();
		for (Method method : methods) {
			if (AnnotationAdapterUtils.checkParameterTypes(method, KeyEvent.class)) {
				if (method.isAnnotationPresent(KeyTyped.class)) {
					keyTypedMethods.add(method);
				}
				if (method.isAnnotationPresent(KeyPressed.class)) {
					keyPressedMethods.add(method);
				}
				if (method.isAnnotationPresent(KeyReleased.class)) {
					keyReleasedMethods.add(method);
				}
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, keyTypedMethods, e);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, keyPressedMethods, e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		AnnotationAdapterUtils.invokeMethods(this, keyReleasedMethods, e);
	}

}
