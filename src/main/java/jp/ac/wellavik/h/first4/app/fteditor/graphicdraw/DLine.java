/*
 * Plain data holder for a parent id and six nullable Integer values: pxl, pxr, cxl, cxr, py and
 * cy. Each value is set and read through its own accessor, with no checks and no derived values.
 * Every field stays null until it is set.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicdraw;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class DLine {
	
	private String parentId;
	
	private Integer pxl;
	private Integer pxr;
	private Integer cxl;
	private Integer cxr;
	private Integer py;
	private Integer cy;
	
	public DLine() {
		super();
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public Integer getPxl() {
		return pxl;
	}
	public void setPxl(Integer pxl) {
		this.pxl = pxl;
	}
	public Integer getPxr() {
		return pxr;
	}
	public void setPxr(Integer pxr) {
		this.pxr = pxr;
	}
	public Integer getCxl() {
		return cxl;
	}
	public void setCxl(Integer cxl) {
		this.cxl = cxl;
	}
	public Integer getCxr() {
		return cxr;
	}
	public void setCxr(Integer cxr) {
		this.cxr = cxr;
	}
	public Integer getPy() {
		return py;
	}
	public void setPy(Integer py) {
		this.py = py;
	}
	public Integer getCy() {
		return cy;
	}
	public void setCy(Integer cy) {
		this.cy = cy;
	}
	
	/**
	 * reflectionToString reads every field by reflection, null ones included, and prints them in
	 * the default style: class name, identity hash, then bracketed field=value pairs.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE);
	}
}
