package jp.ac.wellavik.h.first4.app.fteditor.view.graphicaledit;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * モデルを示すオプショナルなフィールドを持ち、コンポーネント上に表示された要素を指し示すことのできるマウスイベント.
 * MouseEventクラスが手がけるマウス状態はそのままに、それに加えてモデルとの連携を図る機能を持つ.
 */
public class MouseEventAndModel extends MouseEvent {
	/** シリアルバージョンID */
	private static final long serialVersionUID = -1L;
	/** 付加モデル */
	private Object modelObject;

	/**
	 * イベントを初期化する.
	 * @param source 発生源のコンポーネント
	 * @param id イベントタイプのID
	 * @param when イベント発生時刻(エポックからのミリ秒単位)
	 * @param modifiers 連携する変数キーまたはポインタ/ボタン、
	 * 			あるいはその両方
	 * @param x イベントのx座標
	 * @param y イベントのy座標
	 * @param xAbs 画面上でのx座標
	 * @param yAbs 画面上でのy座標
	 * @param clickCount 連続クリック回数
	 * @param popupTrigger ポップアップメニュートリガーイベントか否か
	 * @param button どのボタンに対応するのか(無いなら 0)
	 * @param modelObject Mouseイベントが発生した場所のモデルオブジェクト
	 */
	public MouseEventAndModel(final Component source, final int id,
			final long when, final int modifiers, final int x, final int y,
			final int xAbs, final int yAbs, final int clickCount,
			final boolean popupTrigger, final int button,
			final Object modelObject) {
		super(source, id, when, modifiers, x, y, xAbs, yAbs, clickCount,
				popupTrigger, button);
		// modelObject is null when nothing is under the pointer. GraphicalEditorByMouse treats
		// null as a click on empty space.
		this.modelObject = modelObject;
	}

	/**
	 * イベントを初期化する.
	 * @param origin 元となるイベント
	 * @param modelObject Mouseイベントが発生した場所のモデルオブジェクト
	 */
	public MouseEventAndModel(final MouseEvent origin, final Object modelObject) {
		// Copies every field of the original event, including the popup-trigger flag and screen
		// coordinates, and only adds the model.
		this(origin.getComponent(), origin.getID(), origin.getWhen(),
				origin.getModifiers(), origin.getX(), origin.getY(),
				origin.getXOnScreen(), origin.getYOnScreen(),
				origin.getClickCount(), origin.isPopupTrigger(),
				origin.getButton(), modelObject);
	}

	/**
	 * イベントを初期化する.
	 * @param origin 元となるイベント
	 * @param id イベントタイプのID
	 * @param modelObject Mouseイベントが発生した場所のモデルオブジェクト
	 */
	public MouseEventAndModel(final MouseEvent origin, final int id,
			final Object modelObject) {
		// Same as the copy constructor, but with a different event id, so a press can be re-sent
		// as another event type with identical coordinates.
		this(origin.getComponent(), id, origin.getWhen(), origin.getModifiers(),
				origin.getX(), origin.getY(), origin.getXOnScreen(),
				origin.getYOnScreen(), origin.getClickCount(),
				origin.isPopupTrigger(), origin.getButton(), modelObject);
	}

	/**
	 * マウスイベントのModelObjectを返す.
	 * Mouseイベントが発生した場所に位置するモデルオブジェクト.
	 * @return Mouseイベントが発生した場所のModelObject
	 */
	public Object getModelObject() {
		return modelObject;
	}
}
