/*
 * Abstract base that PartnerLineModel and SiblingLineModel extend; it adds nothing to
 * GraphicModel.
 */
package jp.ac.wellavik.h.first4.app.fteditor.graphicmodel;

public abstract class LineModel extends GraphicModel {

}
