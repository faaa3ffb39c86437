package jp.ac.wellavik.h.first4.app.fteditor.annotation;

import java.awt.AWTEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * UseAnnotationMouseAdapter と UseAnnotationKeyAdapter が使う共通処理.
 */
final class AnnotationAdapterUtils {

	private AnnotationAdapterUtils() {
	}

	/**
	 * メソッドがイベントを1つだけ受け取るかを調べる.
	 * @param method 調べるメソッド
	 * @param eventType イベントの型
	 * @return 引数が1つで、その型が eventType かそのサブクラスなら true
	 */
	static boolean checkParameterTypes(Method method, Class<?> eventType) {
		Class<?>[] types = method.getParameterTypes();
		return types.length == 1 && eventType.isAssignableFrom(types[0]);
	}

	/**
	 * 引数がイベントを受け付ける各メソッドを呼び出す.
	 * メソッド内で投げられた RuntimeException と Error はそのまま投げ直す.
	 * @param target 呼び出し対象
	 * @param methods メソッドのリスト
	 * @param e イベント
	 */
	static void invokeMethods(Object target, List<Method> methods, AWTEvent e) {
		for (Method method : methods) {
			if (!method.getParameterTypes()[0].isInstance(e)) {
				continue;
			}
			try {
				method.setAccessible(true);
				method.invoke(target, e);
			} catch (InvocationTargetException ite) {
				Throwable cause = ite.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new IllegalStateException(cause);
			} catch (IllegalAccessException iae) {
				throw new IllegalStateException(iae);
			}
		}
	}
}
