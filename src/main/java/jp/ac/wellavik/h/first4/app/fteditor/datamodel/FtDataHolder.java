/*
 * Interface for objects that hold a family tree. getFamilyModels returns the FamilyModels, and the
 * constants are fixed names for its properties, such as the main person, the edited person and the
 * label layout.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

/**
 * 家系図データを保持するインタフェース
 */
public interface FtDataHolder {

    public static final String PROPERTY_FAMILY_MODEL   = "familyModel";
    public static final String PROPERTY_EDITED_PERSON = "editedPerson";
    public static final String PROPERTY_PERSONAL_DATA = "personalData";
    public static final String PROPERTY_MAIN_PERSON       = "mainPerson";
    public static final String PROPERTY_LABEL_CHECKER = "labelChecker";
    public static final String PROPERTY_FTDATA_CREATED_TIME = "ftDataCreatedTime";
    public static final String PROPERTY_LABEL_LAYOUT = "labelLayout";

    FamilyModels getFamilyModels();

}
