/*
 * A person for a planning solver, where only x is a planning variable, taken from the solution's
 * xRange property. y, the id fields and the sibling order are not planning variables. clone copies
 * the fields shallowly, which gives an independent copy because every field is a String, an
 * Integer or an int. equals and hashCode stay those of Object.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

import org.drools.planner.api.domain.entity.PlanningEntity;
import org.drools.planner.api.domain.variable.PlanningVariable;
import org.drools.planner.api.domain.variable.ValueRangeFromSolutionProperty;

/** 配置計画1の人物
 * x は行の中の位置、y は行(世代)
 * equals は同一性のまま(移動は List.contains を使う)
 */
@PlanningEntity
public class PersonModelForLayout1 implements Cloneable {
	private String id;
	/**
	 * This is null until it is assigned, and toString then prints null in its place.
	 */
	private Integer x;
	private Integer y;
	/** 夫婦のキー: 夫のID、なければ妻のID、なければ片親自身のID */
	private String partnerId;
	/** 親の夫婦のキー */
	private String parentId;
	/** 兄弟姉妹線のID */
	private String siblingId;
	/** 生まれ順(1から) */
	private int siblingOrder;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@PlanningVariable
	@ValueRangeFromSolutionProperty(propertyName = "xRange")
	public Integer getX() {
		return x;
	}

	public void setX(Integer x) {
		this.x = x;
	}

	public Integer getY() {
		return y;
	}

	/**
	 * The setter takes an int but the field is an Integer, so y can only be null before the first
	 * call.
	 */
	public void setY(int y) {
		this.y = y;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSiblingId() {
		return siblingId;
	}

	public void setSiblingId(String siblingId) {
		this.siblingId = siblingId;
	}

	public int getSiblingOrder() {
		return siblingOrder;
	}

	public void setSiblingOrder(int siblingOrder) {
		this.siblingOrder = siblingOrder;
	}

	@Override
	public PersonModelForLayout1 clone() {
		try {
			return (PersonModelForLayout1) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		// For example, id p1 with x 2 and y 0 prints p1(2,0), and with x unassigned it prints
		// p1(null,0).
		return id + "(" + x + "," + y + ")";
	}
}
