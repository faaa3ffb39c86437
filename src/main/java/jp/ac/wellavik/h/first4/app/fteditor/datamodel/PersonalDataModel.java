/*
 * Holds one person's record for the editor as a JGoodies bean: an id, names and their kana
 * readings, gender, blood type, age, birth and death dates, free text, medical and factor-check
 * lists, and label settings. Every setter fires property change events except setRelationship,
 * setShowLabelModel and setLabelLayoutModel. Age and the two EraDate values are mutable holders:
 * the per-part setters edit them in place, and the whole-object setters swap them and fire one
 * event per part. getLabelString reads the ShowLabelModel flags to build the text shown for the
 * person, and isInputted reports whether anything beyond the defaults was entered. clone returns
 * an independent copy that has no listeners.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import com.jgoodies.common.bean.AbstractBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import jp.ac.wellavik.h.first4.app.fteditor.form.ShowLabelModel;

import org.apache.commons.lang.StringUtils;

/**
 * Listeners register through AbstractBean, and each firePropertyChange call below notifies them
 * synchronously on the calling thread, as java.beans change support does.
 */
public class PersonalDataModel extends AbstractBean
            implements Cloneable {
    
    private static final long serialVersionUID = 1L;

    /**
     * These strings are the event names given to firePropertyChange, so a listener registered
     * under a name must use exactly the string defined here.
     */
    public static final String ID_PROPERTY_NAME
        = "id";
    
    public static final String SURNAME_PROPERTY_NAME
        = "surname";
    
    public static final String GIVEN_NAME_PROPERTY_NAME
        = "givenName";
    
    public static final String SURNAME_KANA_PROPERTY_NAME
        = "surnameKana";
    
    public static final String GIVEN_NAME_KANA_PROPERTY_NAME
        = "givenNameKana";
    
    public static final String GENDER_PROPERTY_NAME
        = "gender";
    
    public static final String YEAR_OF_AGE_PROPERTY_NAME
        = "yearOfAge";
    
    public static final String MONTH_OF_AGE_PROPERTY_NAME
        = "monthOfAge";
    
    public static final String DAY_OF_AGE_PROPERTY_NAME
        = "dayOfAge";
    
    public static final String IS_ABOUT_AGE_PROPERTY_NAME
        = "aboutAge";
    
    public static final String BIRTHDAY_ERA_PROPERTY_NAME
        = "birthdayEra";
    
    public static final String YEAR_OF_BIRTHDAY_PROPERTY_NAME
        = "yearOfBirthday";
    
    public static final String MONTH_OF_BIRTHDAY_PROPERTY_NAME
        = "monthOfBirthday";
    
    public static final String DATE_OF_BIRTHDAY_PROPERTY_NAME
        = "dateOfBirthday";
    
    public static final String IS_UNKNOWN_BIRTHDAY_PROPERTY_NAME
        = "unknownBirthday";
    
    public static final String IS_ABOUT_BIRTHDAY_PROPERTY_NAME
        = "aboutBirthday";
    
    public static final String DEAD_DAY_ERA_PROPERTY_NAME
        = "deadDayEra";
    
    public static final String YEAR_OF_DEAD_DAY_PROPERTY_NAME
        = "yearOfDeadDay";
    
    public static final String MONTH_OF_DEAD_DAY_PROPERTY_NAME
        = "monthOfDeadDay";
    
    public static final String DATE_OF_DEAD_DAY_PROPERTY_NAME
        = "dateOfDeadDay";
    
    public static final String IS_UNKNOWN_DEAD_DAY_PROPERTY_NAME
        = "unknownDeadDay";
    
    public static final String IS_ABOUT_DEAD_DAY_PROPERTY_NAME
        = "abountDeadDay";
    
    public static final String IS_DEAD_PROPERTY_NAME
        = "dead";
    
    public static final String IS_BEFORE_BIRTH_PROPERTY_NAME
        = "beforeBirth";
    
    public static final String IS_UNKNOWN_AGE_PROPERTY_NAME
        = "unknownAge";
    
    public static final String INFORMATION_PROPERTY_NAME
        = "information";

    public static final String BLOOD_TYPE_PROPERTY_NAME
        = "bloodType";
    
    public static final String GENERATE_NUMBER_PROPERTY_NAME
        = "generateNumber";
    
    /**
     * Sentinel meaning the generation is not known. It is the default for generationNumber, and
     * because it is Integer.MAX_VALUE it sorts after every real generation in ascending order.
     */
    public static final int UNKNOWN_GENERATION_NUMBER
        = Integer.MAX_VALUE;

    public static final String MEDICAL_INFORMATION_LIST_PROPERTY_NAME
        = "medicalInformationList";
    
    public static final String FACTOR_CHECK_LIST_PROPERTY_NAME
    		= "factorCheckList";

    public static final String MEDICAL_INFORMATION_PROPERTY_NAME
        = "medicalInformation";
    
	public static final String FACTOR_CHECK_PROPERTY_NAME
		= "factorCheck";

    /**
     * The constructor, setId and setShowLabelModel copy this id into showLabelModel as its target
     * id, which keeps the label settings tied to this person.
     */
    private String id;
    private String surname = "";
    private String givenName = "";
    private String surnameKana = "";
    private String givenNameKana = "";
    /**
     * Mutable holders that their getters return live. The part setters such as setYearOfAge change
     * these objects in place instead of replacing them.
     */
    private Age age = new Age();
    private boolean isBeforeBirth;
    private EraDate birthday = new EraDate();
    private EraDate deadDay = new EraDate();
    private String information = "";
    /**
     * Both lists start null rather than empty. clone, isMedicalInformationInputted and
     * isFactorCheckInputted all treat null as having no entries.
     */
    private List<MedicalInformation> medicalInformationList;
    private List<FactorCheck> factorCheckList;
    private Gender gender = Gender.UNKNOWN;
    private BloodType bloodType = BloodType.UNKNOWN;
    private int generationNumber = UNKNOWN_GENERATION_NUMBER;
    private boolean isDead;
    /**
     * Stored with the prefix that setRelationship strips already removed.
     */
    private String relationship = "";
    private ShowLabelModel showLabelModel;
    private LabelLayoutModel labelLayoutModel;

    @Override
    public Object clone() {
        PersonalDataModel cloneData;

        try {
            cloneData = (PersonalDataModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable. This
            // class does implement it, so the exception is wrapped in an unchecked Error instead
            // of being declared.
            throw new Error(e);
        }

        // The copy starts without listeners; its change support is created again on first use.
        cloneData.changeSupport = null;
        // Deep-copies each mutable member so that edits on the copy do not reach this object.
        // Strings and primitives are already separate after super.clone.
        cloneData.age = (Age) age.clone();
        cloneData.birthday = (EraDate) birthday.clone();
        cloneData.deadDay = (EraDate) deadDay.clone();
        cloneData.showLabelModel = (ShowLabelModel) showLabelModel.clone();
        cloneData.labelLayoutModel = (LabelLayoutModel) labelLayoutModel.clone();
        // A null list stays null in the copy, because super.clone already copied the null
        // reference. A non-null list gets a new list of the same size, with each element cloned.
        if (medicalInformationList != null) {
            List<MedicalInformation> cloneMedicalInformationList
                = new ArrayList<MedicalInformation>(medicalInformationList.size());
            for (MedicalInformation mi : medicalInformationList) {
                cloneMedicalInformationList.add((MedicalInformation) mi.clone());
            }
            cloneData.medicalInformationList = cloneMedicalInformationList;
        }
        if (factorCheckList != null) {
            List<FactorCheck> cloneFcList = new ArrayList<FactorCheck>(factorCheckList.size());
            for (FactorCheck fc : factorCheckList) {
                cloneFcList.add((FactorCheck) fc.clone());
            }
            cloneData.factorCheckList = cloneFcList;
        }

        return cloneData;
    }

    public PersonalDataModel() {
        // The no-argument, Gender-only and id-only constructors all delegate until they reach the
        // two-argument constructor, which sets the fields.
        this(Gender.UNKNOWN);
    }
    
    public PersonalDataModel(Gender gender) {
    	// A generated id is "IR" followed by whatever IDGenerator.nextId() returns.
    	this(gender, "IR" + IDGenerator.nextId());
    }
    
    public PersonalDataModel(String id) {
    	this(Gender.UNKNOWN, id);
    }
    
    public PersonalDataModel(Gender gender, String id) {
        this.gender = gender;
        this.id = id;
        // Each person gets its own ShowLabelModel, targeted at its id, and a fresh
        // LabelLayoutModel. clone and getLabelString call methods on both of these.
        showLabelModel = new ShowLabelModel(id);
        labelLayoutModel = new LabelLayoutModel();
    }
    
    public String getId() {
    	return id;
    }
    
    /**
     * Null is rejected by throwing java.lang.Error, not an exception, as the other null-checked
     * setters here also do, so a catch (Exception) block does not intercept it. The label model is
     * re-targeted before the event fires, so listeners see the id and the label target in
     * agreement.
     */
    public void setId(String id) {
    	if (id != null) {
	        String oldValue = getId();
	        this.id = id;
	        showLabelModel.setTargetId(id);
	        firePropertyChange(ID_PROPERTY_NAME, oldValue, id);
    	} else {
    		throw new Error("null!");
    	}
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
    	if (surname != null) {
	        String oldValue = getSurname();
	        this.surname = surname;
	        firePropertyChange(SURNAME_PROPERTY_NAME, oldValue, surname);
    	} else {
    		throw new Error("null!");
    	}
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
    	if (givenName != null) {
	        String oldValue = getGivenName();
	        this.givenName = givenName;
	        firePropertyChange(GIVEN_NAME_PROPERTY_NAME, oldValue, givenName);
    	} else {
    		throw new Error("null!");
    	}
    }

    public String getSurnameKana() {
        return surnameKana;
    }

    public void setSurnameKana(String surnameKana) {
    	if (surnameKana != null) {
	        String oldValue = getSurnameKana();
	        this.surnameKana = surnameKana;
	        firePropertyChange(SURNAME_KANA_PROPERTY_NAME, oldValue, surnameKana);
    	} else {
    		throw new Error("null!");
    	}
    }

    public String getGivenNameKana() {
        return givenNameKana;
    }

    public void setGivenNameKana(String givenNameKana) {
    	if (givenNameKana != null) {
	        String oldValue = getGivenNameKana();
	        this.givenNameKana = givenNameKana;
	        firePropertyChange(GIVEN_NAME_KANA_PROPERTY_NAME, oldValue, givenNameKana);
    	} else {
    		throw new Error("null!");
    	}
    }

    /**
     * Returns the live Age, so changes made directly on it fire no property events. Use the part
     * setters when listeners must be told.
     */
    public Age getAge() {
        return age;
    }

    /**
     * The old part values are read before the swap, because afterwards this.age points at the new
     * object. The given object is stored, not copied. One event fires per part, in the order year,
     * month, day, about, unknown. Under java.beans rules, unchanged parts fire nothing. For
     * example, replacing an age of 30y2m with 30y5m fires only the month event.
     */
    public void setAge(Age age) {
    	if (age != null) {
	        int oldYear = this.age.getYear();
	        int oldMonth = this.age.getMonth();
	        int oldDate = this.age.getDay();
	        boolean oldAboutAge = this.age.isAbout();
	        boolean oldUnknownAge = this.age.isUnknown();
	        this.age = age;
	        firePropertyChange(YEAR_OF_AGE_PROPERTY_NAME, oldYear, age.getYear());
	        firePropertyChange(MONTH_OF_AGE_PROPERTY_NAME, oldMonth, age.getMonth());
	        firePropertyChange(DAY_OF_AGE_PROPERTY_NAME, oldDate, age.getDay());
	        firePropertyChange(IS_ABOUT_AGE_PROPERTY_NAME, oldAboutAge, age.isAbout());
	        firePropertyChange(IS_UNKNOWN_AGE_PROPERTY_NAME, oldUnknownAge, age.isUnknown());
    	} else {
    		throw new Error("null!");
    	}
    }

    public int getYearOfAge() {
        return age.getYear();
    }

    /**
     * The old value is read first so the event carries the before and after pair. The change is
     * then made on the shared Age object itself.
     */
    public void setYearOfAge(int year) {
        int oldValue = age.getYear();
        age.setYear(year);
        firePropertyChange(YEAR_OF_AGE_PROPERTY_NAME, oldValue, year);
    }

    public int getMonthOfAge() {
        return age.getMonth();
    }

    public void setMonthOfAge(int month) {
        int oldValue = age.getMonth();
        age.setMonth(month);
        firePropertyChange(MONTH_OF_AGE_PROPERTY_NAME, oldValue, month);
    }

    public int getDayOfAge() {
        return age.getDay();
    }

    public void setDayOfAge(int date) {
        int oldValue = age.getDay();
        age.setDay(date);
        firePropertyChange(DAY_OF_AGE_PROPERTY_NAME, oldValue, date);
    }

    public boolean isAboutAge() {
        return age.isAbout();
    }

    /**
     * The about flag has its own setter here for age only. For the birthday and death day, it
     * changes only through setBirthday or setDeadDay.
     */
    public void setAboutAge(boolean isAboutAge) {
        boolean oldValue = isAboutAge();
        age.setAbout(isAboutAge);
        firePropertyChange(IS_ABOUT_AGE_PROPERTY_NAME, oldValue, isAboutAge);
    }

    public boolean isUnknownAge() {
        return age.isUnknown();
    }

    public void setUnknownAge(boolean isUnknownAge) {
        boolean oldValue = isUnknownAge();
        age.setUnknown(isUnknownAge);
        firePropertyChange(IS_UNKNOWN_AGE_PROPERTY_NAME, oldValue, isUnknownAge);
    }

    public boolean isDead() {
        return isDead;
    }

    /**
     * getLabelString shows the death-day section only while this flag is true.
     */
    public void setDead(boolean dead) {
        boolean oldValue = isDead();
        isDead = dead;
        firePropertyChange(IS_DEAD_PROPERTY_NAME, oldValue, dead);
    }

    public boolean isBeforeBirth() {
        return isBeforeBirth;
    }

    /**
     * When this is true, getLabelString leaves out the birthday section whatever its show flag
     * says.
     */
    public void setBeforeBirth(boolean isBeforeBirth) {
        boolean oldValue = isBeforeBirth();
        this.isBeforeBirth = isBeforeBirth;
        firePropertyChange(IS_BEFORE_BIRTH_PROPERTY_NAME, oldValue, isBeforeBirth);
    }

    public EraDate getBirthday() {
        return birthday;
    }

    /**
     * Follows the same pattern as setAge. Six old values are captured before the swap, then six
     * events fire in the order era, year, month, date, about, unknown, each only when its part
     * actually changed.
     */
    public void setBirthday(EraDate birthday) {
    	if (birthday != null) {
	        Era oldBirthdayEra = this.birthday.getEra();
	        int oldYearOfBirthday = this.birthday.getYear();
	        int oldMonthOfBirthday = this.birthday.getMonth();
	        int oldDateOfBirthday = this.birthday.getDate();
	        boolean oldAboutBirthday = this.birthday.isAbout();
	        boolean oldUnknownBirthday = this.birthday.isUnknown();
	        this.birthday = birthday;
	        firePropertyChange(BIRTHDAY_ERA_PROPERTY_NAME, oldBirthdayEra, birthday.getEra());
	        firePropertyChange(YEAR_OF_BIRTHDAY_PROPERTY_NAME, oldYearOfBirthday, birthday.getYear());
	        firePropertyChange(MONTH_OF_BIRTHDAY_PROPERTY_NAME, oldMonthOfBirthday, birthday.getMonth());
	        firePropertyChange(DATE_OF_BIRTHDAY_PROPERTY_NAME, oldDateOfBirthday, birthday.getDate());
	        firePropertyChange(IS_ABOUT_BIRTHDAY_PROPERTY_NAME, oldAboutBirthday, birthday.isAbout());
	        firePropertyChange(IS_UNKNOWN_BIRTHDAY_PROPERTY_NAME, oldUnknownBirthday, birthday.isUnknown());
    	} else {
    		throw new Error("null!");
    	}
    }

    public Era getBirthdayEra() {
        return birthday.getEra();
    }

    /**
     * Edits the shared birthday in place. The era, year, month, date and unknown parts each have a
     * setter like this one.
     */
    public void setBirthdayEra(Era era) {
        Era oldValue = birthday.getEra();
        birthday.setEra(era);
        firePropertyChange(BIRTHDAY_ERA_PROPERTY_NAME, oldValue, era);
    }

    public int getYearOfBirthday() {
        return birthday.getYear();
    }

    public void setYearOfBirthday(int year) {
        int oldValue = birthday.getYear();
        birthday.setYear(year);
        firePropertyChange(YEAR_OF_BIRTHDAY_PROPERTY_NAME, oldValue, year);
    }

    public int getMonthOfBirthday() {
        return birthday.getMonth();
    }

    public void setMonthOfBirthday(int month) {
        int oldValue = birthday.getMonth();
        birthday.setMonth(month);
        firePropertyChange(MONTH_OF_BIRTHDAY_PROPERTY_NAME, oldValue, month);
    }

    public int getDateOfBirthday() {
        return birthday.getDate();
    }

    public void setDateOfBirthday(int date) {
        int oldValue = birthday.getDate();
        birthday.setDate(date);
        firePropertyChange(DATE_OF_BIRTHDAY_PROPERTY_NAME, oldValue, date);
    }

    public boolean isUnknownBirthday() {
        return birthday.isUnknown();
    }

    /**
     * Fires only the unknown-flag event. The era, year, month and date are kept, and
     * getLabelString shows the fixed unknown text while this flag is set.
     */
    public void setUnknownBirthday(boolean isUnknownBirthday) {
        boolean oldValue = isUnknownBirthday();
        birthday.setUnknown(isUnknownBirthday);
        firePropertyChange(IS_UNKNOWN_BIRTHDAY_PROPERTY_NAME, oldValue, isUnknownBirthday);
    }

    public EraDate getDeadDay() {
        return deadDay;
    }

    /**
     * Mirror of setBirthday for the death date, with the same capture-then-swap order and the same
     * six events.
     */
    public void setDeadDay(EraDate deadDay) {
    	if (deadDay != null) {
	        Era oldDeadDayEra = this.deadDay.getEra();
	        int oldYearOfDeadDay = this.deadDay.getYear();
	        int oldMonthOfDeadDay = this.deadDay.getMonth();
	        int oldDateOfDeadDay = this.deadDay.getDate();
	        boolean oldAboutDeadDay = this.deadDay.isAbout();
	        boolean oldUnknownDeadDay = this.deadDay.isUnknown();
	
	        this.deadDay = deadDay;
	
	        firePropertyChange(DEAD_DAY_ERA_PROPERTY_NAME, oldDeadDayEra, deadDay.getEra());
	        firePropertyChange(YEAR_OF_DEAD_DAY_PROPERTY_NAME, oldYearOfDeadDay, deadDay.getYear());
	        firePropertyChange(MONTH_OF_DEAD_DAY_PROPERTY_NAME, oldMonthOfDeadDay, deadDay.getMonth());
	        firePropertyChange(DATE_OF_DEAD_DAY_PROPERTY_NAME, oldDateOfDeadDay, deadDay.getDate());
	        firePropertyChange(IS_ABOUT_DEAD_DAY_PROPERTY_NAME, oldAboutDeadDay, deadDay.isAbout());
	        firePropertyChange(IS_UNKNOWN_DEAD_DAY_PROPERTY_NAME, oldUnknownDeadDay, deadDay.isUnknown());
    	} else {
    		throw new Error("null!");
    	}
    }

    public Era getDeadDayEra() {
        return deadDay.getEra();
    }

    /**
     * Edits the shared death date in place, following the same pattern as the birthday part
     * setters.
     */
    public void setDeadDayEra(Era era) {
        Era oldValue = deadDay.getEra();
        deadDay.setEra(era);
        firePropertyChange(DEAD_DAY_ERA_PROPERTY_NAME, oldValue, era);
    }

    public int getYearOfDeadDay() {
        return deadDay.getYear();
    }

    public void setYearOfDeadDay(int year) {
        int oldValue = deadDay.getYear();
        deadDay.setYear(year);
        firePropertyChange(YEAR_OF_DEAD_DAY_PROPERTY_NAME, oldValue, year);
    }

    public int getMonthOfDeadDay() {
        return deadDay.getMonth();
    }

    public void setMonthOfDeadDay(int month) {
        int oldValue = deadDay.getMonth();
        deadDay.setMonth(month);
        firePropertyChange(MONTH_OF_DEAD_DAY_PROPERTY_NAME, oldValue, month);
    }

    public int getDateOfDeadDay() {
        return deadDay.getDate();
    }

    public void setDateOfDeadDay(int date) {
        int oldValue = deadDay.getDate();
        deadDay.setDate(date);
        firePropertyChange(DATE_OF_DEAD_DAY_PROPERTY_NAME, oldValue, date);
    }

    public boolean isUnknownDeadDay() {
        return deadDay.isUnknown();
    }

    /**
     * Only the unknown flag changes. The stored death date parts are kept, so clearing the flag
     * shows them again.
     */
    public void setUnknownDeadDay(boolean isUnknownDeadDay) {
        boolean oldValue = isUnknownDeadDay();
        deadDay.setUnknown(isUnknownDeadDay);
        firePropertyChange(IS_UNKNOWN_DEAD_DAY_PROPERTY_NAME, oldValue, isUnknownDeadDay);
    }

    public String getInformation() {
        return information;
    }

    /**
     * Null is rejected, so isInputted and getLabelString can rely on information being a non-null
     * string.
     */
    public void setInformation(String information) {
    	if (information != null) {
	        String oldValue = this.information;
	        this.information = information;
	        firePropertyChange(INFORMATION_PROPERTY_NAME, oldValue, information);
    	} else {
    		throw new Error("null!");
    	}
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
    	if (gender != null) {
	        Gender oldValue = this.gender;
	        this.gender = gender;
	        firePropertyChange(GENDER_PROPERTY_NAME, oldValue, gender);
    	} else {
    		throw new Error("null!");
    	}
    }
    
    public BloodType getBloodType() {
        return bloodType;
    }
    
    public void setBloodType(BloodType bloodType) {
    	if (bloodType != null) {
	        BloodType oldValue = this.bloodType;
	        this.bloodType = bloodType;
	        firePropertyChange(BLOOD_TYPE_PROPERTY_NAME, oldValue, bloodType);
    	} else {
    		throw new Error("null!");
    	}
    }
    
    public int getGenerationNumber() {
        return generationNumber;
    }
    
    /**
     * Fires under GENERATE_NUMBER_PROPERTY_NAME. The value is stored without a range check, and
     * passing UNKNOWN_GENERATION_NUMBER marks the generation as unknown again.
     */
    public void setGenerationNumber(int generationNumber) {
        int oldValue = getGenerationNumber();
        this.generationNumber = generationNumber;
        firePropertyChange(GENERATE_NUMBER_PROPERTY_NAME, oldValue, generationNumber);
    }
    
    public String getRelationship() {
        return relationship;
    }
    
    /**
     * Strips a leading 本人の, which is three characters and hence substring(3), before storing, so
     * 本人のX is stored as X. No property change fires for this field.
     */
    public void setRelationship(String relationship) {
    	if (relationship != null) {
	    	if (relationship.startsWith("本人の")) {
	    		this.relationship = relationship.substring(3, relationship.length()); 
	    	} else {
	    		this.relationship = relationship;
	    	}
    	} else {
    		throw new Error("null!");
    	}
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((age == null) ? 0 : age.hashCode());
		result = prime * result + ((birthday == null) ? 0 : birthday.hashCode());
		result = prime * result + ((bloodType == null) ? 0 : bloodType.hashCode());
		result = prime * result + ((deadDay == null) ? 0 : deadDay.hashCode());
		result = prime * result + ((factorCheckList == null) ? 0 : factorCheckList.hashCode());
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		result = prime * result + generationNumber;
		result = prime * result + ((givenName == null) ? 0 : givenName.hashCode());
		result = prime * result + ((givenNameKana == null) ? 0 : givenNameKana.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((information == null) ? 0 : information.hashCode());
		result = prime * result + (isBeforeBirth ? 1231 : 1237);
		result = prime * result + (isDead ? 1231 : 1237);
		result = prime * result + ((labelLayoutModel == null) ? 0 : labelLayoutModel.hashCode());
		result = prime * result + ((medicalInformationList == null) ? 0 : medicalInformationList.hashCode());
		result = prime * result + ((relationship == null) ? 0 : relationship.hashCode());
		result = prime * result + ((showLabelModel == null) ? 0 : showLabelModel.hashCode());
		result = prime * result + ((surname == null) ? 0 : surname.hashCode());
		result = prime * result + ((surnameKana == null) ? 0 : surnameKana.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PersonalDataModel other = (PersonalDataModel) obj;
		if (age == null) {
			if (other.age != null) {
				return false;
			}
		} else if (!age.equals(other.age)) {
			return false;
		}
		if (birthday == null) {
			if (other.birthday != null) {
				return false;
			}
		} else if (!birthday.equals(other.birthday)) {
			return false;
		}
		if (bloodType != other.bloodType) {
			return false;
		}
		if (deadDay == null) {
			if (other.deadDay != null) {
				return false;
			}
		} else if (!deadDay.equals(other.deadDay)) {
			return false;
		}
		if (factorCheckList == null) {
			if (other.factorCheckList != null) {
				return false;
			}
		} else if (!factorCheckList.equals(other.factorCheckList)) {
			return false;
		}
		if (gender != other.gender) {
			return false;
		}
		if (generationNumber != other.generationNumber) {
			return false;
		}
		if (givenName == null) {
			if (other.givenName != null) {
				return false;
			}
		} else if (!givenName.equals(other.givenName)) {
			return false;
		}
		if (givenNameKana == null) {
			if (other.givenNameKana != null) {
				return false;
			}
		} else if (!givenNameKana.equals(other.givenNameKana)) {
			return false;
		}
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (information == null) {
			if (other.information != null) {
				return false;
			}
		} else if (!information.equals(other.information)) {
			return false;
		}
		if (isBeforeBirth != other.isBeforeBirth) {
			return false;
		}
		if (isDead != other.isDead) {
			return false;
		}
		if (labelLayoutModel == null) {
			if (other.labelLayoutModel != null) {
				return false;
			}
		} else if (!labelLayoutModel.equals(other.labelLayoutModel)) {
			return false;
		}
		if (medicalInformationList == null) {
			if (other.medicalInformationList != null) {
				return false;
			}
		} else if (!medicalInformationList.equals(other.medicalInformationList)) {
			return false;
		}
		if (relationship == null) {
			if (other.relationship != null) {
				return false;
			}
		} else if (!relationship.equals(other.relationship)) {
			return false;
		}
		if (showLabelModel == null) {
			if (other.showLabelModel != null) {
				return false;
			}
		} else if (!showLabelModel.equals(other.showLabelModel)) {
			return false;
		}
		if (surname == null) {
			if (other.surname != null) {
				return false;
			}
		} else if (!surname.equals(other.surname)) {
			return false;
		}
		if (surnameKana == null) {
			if (other.surnameKana != null) {
				return false;
			}
		} else if (!surnameKana.equals(other.surnameKana)) {
			return false;
		}
		return true;
	}

	@Override
    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            pw.println("ID         : " + id);
            pw.println("姓       : " + surname);
            pw.println("名       : " + givenName);
            pw.println("姓カナ   : " + surnameKana);
            pw.println("名カナ   : " + givenNameKana);
            pw.println("性別       : " + gender);
            pw.println("年齢       : " + age);
            pw.println("生年月日   : " + birthday);
            pw.println("死亡年月日 : " + deadDay);
            pw.println("死亡フラグ : " + isDead);
            pw.println("続柄       : " + relationship);
            pw.println("情報       : " + information);
            pw.println("世代番号   : " + generationNumber);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    /**
     * Returns true at the first sign of input: any non-empty name, kana or information text, any
     * date or age that isInputElementAsUnknown does not report as unknown, or any medical or
     * factor entry with text. The text fields start as empty strings and their setters reject
     * null, so isEmpty cannot fail here. Gender, blood type, relationship, generation and the dead
     * flag do not count as input.
     */
    public boolean isInputted() {
        if (! surname.isEmpty()) {
            return true;
        }

        if (! givenName.isEmpty()) {
            return true;
        }

        if (! surnameKana.isEmpty()) {
            return true;
        }

        if (! givenNameKana.isEmpty()) {
            return true;
        }

        if (! information.isEmpty()) {
            return true;
        }

        if (! birthday.isInputElementAsUnknown()) {
            return true;
        }
        
        if (! deadDay.isInputElementAsUnknown()) {
            return true;
        }
        
        if (! age.isInputElementAsUnknown()) {
            return true;
        }

        if (isMedicalInformationInputted()) {
            return true;
        }
        
        if (isFactorCheckInputted()) {
        	return true;
        }
        
        return false;
    }
    
    /**
     * Returns a copy. Changes to that copy take effect only once it is passed to
     * setShowLabelModel.
     */
    public ShowLabelModel getShowLabelModel() {
        return (ShowLabelModel) showLabelModel.clone();
    }
    
    /**
     * Stores the given model itself, not a copy, then re-targets it to this person's id. A null
     * argument fails at the setTargetId call.
     */
    public void setShowLabelModel(ShowLabelModel showLabelModel) {
        this.showLabelModel = showLabelModel;
        showLabelModel.setTargetId(id);
    }

    /**
     * Stores the reference as given, and getLabelLayoutModel returns it live, unlike
     * getShowLabelModel, which returns a copy.
     */
    public void setLabelLayoutModel(LabelLayoutModel labelLayoutModel) {
        this.labelLayoutModel = labelLayoutModel;
    }
    
    public LabelLayoutModel getLabelLayoutModel() {
        return labelLayoutModel;
    }
    
    /**
     * Builds the label from the ShowLabelModel flags in a fixed order: kana name, name, age,
     * birthday, death day, information. isWrote records whether anything came before, so each
     * later section starts on a new line, except the age, which joins the previous line in
     * parentheses. For example, with the kana name, name and age shown, kana A B, name C D and an
     * unknown age, the result is "A B\nC D(年齢不明)".
     */
    public String getLabelString() {
        StringBuilder labelStringBuilder = new StringBuilder();
        
        boolean isWrote = false;

        boolean isKanaNameShow = showLabelModel.isKanaNameShow();
        if (isKanaNameShow) {
            labelStringBuilder.append(surnameKana).append(' ')
                    .append(givenNameKana);
            isWrote = true;
        }

        if (showLabelModel.isNameShow()) {
            if (isWrote) {
                labelStringBuilder.append('\n');
            }

            labelStringBuilder.append(surname).append(' ').append(givenName);
            isWrote = true;
        }

        if (showLabelModel.isAgeShow()) {
            String ageString;
            // An age flagged unknown, or one that isInputElementAsUnknown reports as unknown, gets
            // the fixed text instead of Age.toString.
            if (age.isUnknown() || age.isInputElementAsUnknown()) {
                ageString = "年齢不明";
            } else {
                ageString = age.toString();
            }

            if (isWrote) {
                // 上の行で名前を書いた場合は括弧に入れる
                labelStringBuilder.append('(').append(ageString).append(')');
            } else {
                // 上の行で名前を書いていないなら
                // 括弧で括らない
                labelStringBuilder.append(ageString);
            }

            isWrote = true;
        }

        // Only a person not marked before birth can show a birthday line. An unknown birthday is
        // written as fixed text with no " 生" suffix.
        if (!isBeforeBirth) {
            if (showLabelModel.isBirthdayShow()) {
                if (isWrote) {
                    labelStringBuilder.append('\n');
                }

                if (birthday.isUnknown() || birthday.isInputElementAsUnknown()) {
                    labelStringBuilder.append("生年不明");
                } else {
                    labelStringBuilder.append(birthday.toString())
                            .append(" 生");
                }

                isWrote = true;
            }
        }

        // The death line needs both the dead flag and its show flag. An unknown date is written as
        // fixed text with no " 没" suffix.
        if (isDead) {
            if (showLabelModel.isDeadDayShow()) {
                if (isWrote) {
                    labelStringBuilder.append('\n');
                }

                if (deadDay.isUnknown() || deadDay.isInputElementAsUnknown()) {
                    labelStringBuilder.append("没年不明");
                } else {
                    labelStringBuilder.append(deadDay.toString())
                            .append(" 没");
                }

                isWrote = true;
            }
        }

        // Information is appended as it is. Empty text still sets isWrote, so the label can end
        // with an empty line after a newline.
        if (showLabelModel.isInformationShow()) {
            if (isWrote) {
                labelStringBuilder.append('\n');
            }
            
            labelStringBuilder.append(information);

            isWrote = true;
        }

        // Returns null rather than an empty string when no section is enabled, so callers can tell
        // that no label is wanted.
        if (isWrote) {
            return labelStringBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns the live list, which may be null. Edits made to it fire no events unless a list is
     * passed to the setter.
     */
    public List<MedicalInformation> getMedicalInformationList() {
        return medicalInformationList;
    }

    /**
     * Replaces the list reference without copying it. Under java.beans rules no event fires when
     * the old and new lists are non-null and equal, which includes passing the same list object
     * back.
     */
    public void setMedicalInformationList(List<MedicalInformation> medicalInformationList) {
        List<MedicalInformation> oldValue = this.medicalInformationList;
        this.medicalInformationList = medicalInformationList;
        firePropertyChange(MEDICAL_INFORMATION_LIST_PROPERTY_NAME,
                           oldValue, medicalInformationList);
    }
    
	public List<FactorCheck> getFactorCheckList() {
		return factorCheckList;
	}
	
	public void setFactorCheckList(List<FactorCheck> factorCheckList) {
		List<FactorCheck> oldValue = this.factorCheckList;
		this.factorCheckList = factorCheckList;
		firePropertyChange(FACTOR_CHECK_LIST_PROPERTY_NAME,
							oldValue, factorCheckList);
	}

    /**
     * Returns true as soon as one entry has non-empty content text. StringUtils.isNotEmpty counts
     * whitespace-only text as entered, and a null or empty list gives false.
     */
    public boolean isMedicalInformationInputted() {
        if (medicalInformationList != null) {
	        for (MedicalInformation mi : medicalInformationList) {
	            if (StringUtils.isNotEmpty(mi.getContentText())) {
	                return true;
	            }
	        }
        }

        return false;
    }

	/**
	 * Works like isMedicalInformationInputted but checks each factor-check entry's factor text,
	 * and returns false for a null or empty list.
	 */
	public boolean isFactorCheckInputted() {
		if (factorCheckList != null) {
			for (FactorCheck fc : factorCheckList) {
				if (StringUtils.isNotEmpty(fc.getFactor())) {
					return true;
				}
			}
		}

		return false;
	}

}
