/*
 * Holds the drawable state of one person in the family-tree picture: a position rectangle, four
 * connect points on its sides, label placement and text, and display flags.
 * calcConnectPointsByRect rebuilds the four connect points from the rectangle, so the rectangle
 * has to be set before it is called. clone gives the copy its own rectangle, connect points and
 * label rectangle, so a copy can be moved without shifting the original; other fields come from
 * super.clone as they are.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 個人グラフィック
 *
 */
public class PersonModel extends GraphicModel implements Cloneable{

	/**
	 * オブジェクトをコピーします。
	 * 自分と異なるオブジェクトのメンバになっているオブジェクトの参照はコピーします。
	 * たとえば、PersonModel の clone() は、rect の参照ではなく rect のコピーを返します。
	 */
	@Override
    public Object clone() {
		try {
		    // super.clone fills in all other fields; each geometry field is then replaced by its
		    // own clone only when it is non-null, so null fields stay null in the copy.
		    PersonModel clone = (PersonModel)super.clone();
		    if (rect != null) clone.rect = (Rectangle)this.rect.clone();
		    if (northConnectPoint != null) clone.northConnectPoint = (Point)this.northConnectPoint.clone();
		    if (southConnectPoint != null) clone.southConnectPoint = (Point)this.southConnectPoint.clone();
		    if (westConnectPoint != null) clone.westConnectPoint = (Point)this.westConnectPoint.clone();
		    if (eastConnectPoint != null) clone.eastConnectPoint = (Point)this.eastConnectPoint.clone();
		    if (labelRect != null) clone.labelRect = (Rectangle)this.labelRect.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			// Wrapped in an Error so clone needs no checked throws clause; the class itself
			// implements Cloneable.
			throw new Error(e);
		}
	}
	
	/**
	 * 添付種別
	 */
	private PersonType personType;

	/**
	 * 位置サイズ
	 */
	private Rectangle rect;

	/**
	 * 北側つなぎ点
	 */
	private Point northConnectPoint;

	/**
	 * 南側つなぎ点
	 */
	private Point southConnectPoint;

	/**
	 * 西側つなぎ点
	 */
	private Point westConnectPoint;

	/**
	 * 東側つなぎ点
	 */
	private Point eastConnectPoint;

	/**
	 * ラベル方向
	 */
	private Direction labelDirection;

	/**
	 * ラベル距離
	 */
	private int LabelDistance;

	/**
	 * ラベル矩形
	 */
	private Rectangle labelRect;

	/**
	 * ラベル文字列
	 */
	private String labelText;

	/**
	 * 分割したラベル文字列
	 */
	private List<StringWithLayout> labelTextWithLayoutList;

	/**
	 * 名前年齢分割フラグ
	 */
	private boolean isNameAgeSeparated;

	/**
	 * 年齢括弧フラグ
	 */
	private boolean isAgeHasBrackets;
	
	/**
	 * 死亡フラグ
	 */
	private boolean isDead;
	
	/**
	 * 主人公フラグ
	 */
	private boolean isMainPerson;

	/**
	 * 病名記載時期調査対象分割フラグ
	 */
	private boolean isTimingContentSeparated;

	/**
	 * 現症経過分割フラグ
	 */
	private boolean isContentOutcomeSeparated;

	/**
	 * コンストラクタ
	 * @param personType 添付種別
	 */
	public PersonModel(PersonType personType) {
		// Only the type is set here; rect and the connect points stay null, so setRect must come
		// before calcConnectPointsByRect.
		this.personType = personType;
	}

	/**
	 * コンストラクタ
	 */
	public PersonModel() {
	}

	/**
	 * 添付種別 Getメソッド
	 * @return 添付種別
	 */
	public PersonType getPersonType() {
		return personType;
	}


	/**
	 * 位置サイズ Getメソッド
	 * @return 位置サイズ
	 */
	public Rectangle getRect() {
		return rect;
	}

	/**
	 * 位置サイズ Setメソッド
	 * @param rect 位置サイズ
	 */
	public void setRect(Rectangle rect) {
		// Stores the reference as given and leaves the connect points where they were, so
		// calcConnectPointsByRect has to run again after the rectangle changes.
		this.rect = rect;
	}

	/**
	 * つなぎ点を位置サイズから計算する
	 */
	public void calcConnectPointsByRect() { 
		// Needs a non-null rect, or a NullPointerException is thrown. North and south sit at the
		// horizontal centre of the min-y and max-y edges, west and east at the vertical centre of
		// the min-x and max-x edges. Each point is a new object, so later edits to rect leave them
		// unchanged until this runs again.
		this.setNorthConnectPoint(new Point(rect.getCenterX(), rect.getMinY()));
		this.setSouthConnectPoint(new Point(rect.getCenterX(), rect.getMaxY()));
		this.setWestConnectPoint(new Point(rect.getMinX(), rect.getCenterY()));
		this.setEastConnectPoint(new Point(rect.getMaxX(), rect.getCenterY()));
	}

	/**
	 * 北側つなぎ点Getメソッド
	 * @return 北側つなぎ点
	 */
	public Point getNorthConnectPoint() {
		return northConnectPoint;
	}

	/**
	 * 北側つなぎ点Setメソッド
	 * @param northConnectPoint 北側つなぎ点
	 */
	public void setNorthConnectPoint(Point northConnectPoint) {
		// Replaces only this point; rect and the other three points are left as they are.
		this.northConnectPoint = northConnectPoint;
	}

	/**
	 * 南側つなぎ点Getメソッド
	 * @return 南側つなぎ点
	 */
	public Point getSouthConnectPoint() {
		return southConnectPoint;
	}

	/**
	 * 南側つなぎ点Setメソッド
	 * @param southConnectPoint 南側つなぎ点
	 */
	public void setSouthConnectPoint(Point southConnectPoint) {
		this.southConnectPoint = southConnectPoint;
	}

	/**
	 * 西側つなぎ点Getメソッド
	 * @return 西側つなぎ点
	 */
	public Point getWestConnectPoint() {
		return westConnectPoint;
	}

	/**
	 * 西側つなぎ点Setメソッド
	 * @param westConnectPoint 西側つなぎ点
	 */
	public void setWestConnectPoint(Point westConnectPoint) {
		this.westConnectPoint = westConnectPoint;
	}

	/**
	 * 東側つなぎ点Getメソッド
	 * @return 東側つなぎ点
	 */
	public Point getEastConnectPoint() {
		return eastConnectPoint;
	}

	/**
	 * 東側つなぎ点Setメソッド
	 * @param eastConnectPoint 東側つなぎ点
	 */
	public void setEastConnectPoint(Point eastConnectPoint) {
		this.eastConnectPoint = eastConnectPoint;
	}

	/**
	 * ラベル方向（北、南、西、東）
	 * @return
	 */
	public Direction getLabelDirection() {
		return labelDirection;
	}

	/**
	 * ラベル方向（北、南、西、東）
	 * @param labelDirection
	 */
	public void setLabelDirection(Direction labelDirection) {
		this.labelDirection = labelDirection;
	}

	/**
	 * ラベル距離
	 * @return
	 */
	public int getLabelDistance() {
		// Plain int stored as given, with no range check; it is 0 until set.
		return LabelDistance;
	}

	/**
	 * ラベル距離
	 * @param labelDistance
	 */
	public void setLabelDistance(int labelDistance) {
		LabelDistance = labelDistance;
	}

	/**
	 * ラベル矩形を取得します。
	 * @return ラベル矩形
	 */
	public Rectangle getLabelRect() {
		return labelRect;
	}

	/**
	 * ラベル矩形を設定します。
	 * @param labelRect 設定するラベル矩形
	 */
	public void setLabelRect(Rectangle labelRect) {
		// Stored by reference; clone gives its copy a separate rectangle.
		this.labelRect = labelRect;
	}

	/**
	 * ラベル文字列を取得します。
	 * @return ラベル文字列
	 */
	public String getLabelText() {
		return labelText;
	}

	/**
	 * ラベル文字列を設定します。
	 * @param labelText 設定するラベル文字列
	 */
	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	/**
	 * 死亡フラグ
	 * @return 死亡
	 */
	public boolean isDead() {
		// False until setDead is called.
		return isDead;
	}

	/**
	 * 死亡フラグ
	 * @param isDead 死亡
	 */
	public void setDead(boolean isDead) {
		this.isDead = isDead;
	}

	/**
	 * 主人公フラグ
	 * @return 主人公であるかどうか
	 */
	public boolean isMainPerson() {
		return isMainPerson;
	}

	/**
	 * 主人公フラグ
	 * @param isMainPerson 主人公
	 */
	public void setMainPerson(boolean isMainPerson) {
		this.isMainPerson = isMainPerson;
	}

	/**
	 * 添付種別
	 * @param personType　添付種別
	 */
	public void setPersonType(PersonType personType) {
		this.personType = personType;
	}

	@Override
	public String toString() {
		// Lists every field, one per line, by reflection, so fields added later appear without
		// changes here.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

	/**
	 * 分割したラベル文字列を取得します。
	 * @return 分割したラベル文字列
	 */
	public List<StringWithLayout> getLabelTextWithLayoutList() {
		return labelTextWithLayoutList;
	}

	/**
	 * 分割したラベル文字列を設定します。
	 * @param labelTextWithLayoutList 分割したラベル文字列
	 */
	public void setLabelTextWithLayoutList(List<StringWithLayout> labelTextWithLayoutList) {
		// Stored by reference, and clone does not replace it, so a copy can end up pointing at the
		// same list.
		this.labelTextWithLayoutList = labelTextWithLayoutList;
	}

	/**
	 * This flag and the three after it are false until set and have plain accessors with no side
	 * effects.
	 */
	public boolean isNameAgeSeparated() {
		return isNameAgeSeparated;
	}

	public void setNameAgeSeparated(boolean isNameAgeSeparated) {
		this.isNameAgeSeparated = isNameAgeSeparated;
	}

	public boolean isAgeHasBrackets() {
		return isAgeHasBrackets;
	}

	public void setAgeHasBrackets(boolean isAgeHasBrackets) {
		this.isAgeHasBrackets = isAgeHasBrackets;
	}

	public boolean isTimingContentSeparated() {
		return isTimingContentSeparated;
	}

	public void setTimingContentSeparated(boolean isTimingContentSeparated) {
		this.isTimingContentSeparated = isTimingContentSeparated;
	}

	public boolean isContentOutcomeSeparated() {
		return isContentOutcomeSeparated;
	}

	public void setContentOutcomeSeparated(boolean isContentOutcomeSeparated) {
		this.isContentOutcomeSeparated = isContentOutcomeSeparated;
	}

}
