/*
 * A key event copy that also carries a model object, so key handling can pass along the model that
 * a key acts on together with the usual key data.
 */
package jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit;

import java.awt.event.KeyEvent;

/**
 * モデルを示すオプショナルなフィールドを持つキーイベント.
 * KeyEventクラスが手がけるキー状態はそのままに、それに加えてモデルとの連携を図る機能を持つ.
 */
public class KeyEventAndModel extends KeyEvent {
	/** シリアルバージョンID */
	private static final long serialVersionUID = -1L;
	/** 付加モデル */
	private Object modelObject;

	/**
	 * イベントを初期化する.
	 * @param origin 元となるイベント
	 * @param modelObject Keyイベントが対象とするモデルオブジェクト
	 */
	public KeyEventAndModel(final KeyEvent origin, final Object modelObject) {
		// This copies the original's component, id, time, modifiers, key code, character and
		// location; whether the original was consumed is not copied.
		super(origin.getComponent(), origin.getID(), origin.getWhen(),
				origin.getModifiers(), origin.getKeyCode(),
				origin.getKeyChar(), origin.getKeyLocation());
		this.modelObject = modelObject;
	}

	/**
	 * キーイベントのModelObjectを返す.
	 * @return Keyイベントが対象とするModelObject
	 */
	public Object getModelObject() {
		return modelObject;
	}
}
