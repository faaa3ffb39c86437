package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jp.ac.wellavik.h.first4.app.fteditor.graphicmodel.Rectangle;

/**
 * 記号の縮尺計算
 *
 */
public class CalcSymbolScale implements Externalizable {
	private static final long serialVersionUID = 510L;

	// ---------- method (Externalizable)
	
	/**
	 * java.io.Externalizable.readExternal の実装
	 */
	@Override public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
	}
	
	/**
	 * java.io.Externalizable.writeExternal の実装
	 */
	@Override public void writeExternal(ObjectOutput output) throws IOException {
	}

	// ---------- method
	
	/**
	 * 記号のコマンドは 100 単位の枠で描かれる.
	 * @param scale 拡大率 (入力)
	 * @param rect 座標 (入力)
	 * @return 記号の縮尺 (出力)
	 */
	public static double calcSymbolScale(Integer scale, Rectangle rect) throws Exception {
		return rect.width / (100.0 * scale.intValue());
	}

}
