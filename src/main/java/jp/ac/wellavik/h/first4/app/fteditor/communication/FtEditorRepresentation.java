/*
 * Holds one editor's server-side record: an ID that never changes and must not be null, plus a
 * mutable status that starts as ON. The application's map stores these objects, and equality and
 * hashing cover both ID and status, so two records match only when both fields agree.
 */
package jp.ac.wellavik.h.first4.app.fteditor.communication;

import java.io.Serializable;

/**
 * FtEditorの状態を表現するクラス
 * 
 *
 */
public class FtEditorRepresentation implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * FtEditorのID
	 */
	private final String id;
	
	/**
	 * FtEditorの状態
	 */
	private FteStatus status;
	
	/**
	 * コンストラクタ
	 * 
	 * @param id FtEditorのID
	 */
	public FtEditorRepresentation(String id) {
		// A null ID is rejected here because hashCode and equals dereference id without any check.
		if(id == null){
			throw new NullPointerException("ID must not null");
		}
		this.id = id;
		this.status = FteStatus.ON;
	}
	
	/**
	 * IDを返すメソッド
	 * 
	 * @return ID
	 */
	public String getId(){
		return this.id;
	}

	/**
	 * FtEditorの状態を返すメソッド
	 * 
	 * @return FtEditorの状態
	 */
	public FteStatus getStatus(){
		return this.status;
	}
	
	/**
	 * FtEditorの状態を設定するメソッド
	 * 
	 * @param status FtEditorの状態
	 */
	public void setStatus(FteStatus status){
		this.status = status;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode(){
		int result = 31;
		int step = 17;
		// Worked example for id "0" (String hash 48): 31 + 31*17 + 48 = 606; the status step then
		// adds 606*17 plus the enum constant's hash.
		result += result * step + this.id.hashCode();
		result += result * step + this.status.hashCode();
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}else if(obj == null){
			return false;
		}else if(!(obj instanceof FtEditorRepresentation)){
			return false;
		}
		
		FtEditorRepresentation anotherFte = (FtEditorRepresentation)obj;
		if(this.id.equals(anotherFte.id) && this.status == anotherFte.status){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString(){
		return String.format("ID : %s, 状態 : %s", id, status);
	}
}
