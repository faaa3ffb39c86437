/*
 * Restlet application that owns the editor registry: a synchronized map from ID to record. POST
 * registrations fill it, and both the HTTP resources and the server class's direct calls read or
 * update it. A lookup of an unknown ID raises a 404 ResourceException, and the status getter and
 * updater inherit this by going through the same lookup.
 */
package jp.ac.wellavik.h.first4.app.fteditor.communication.server.impl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorRepresentation;
import jp.ac.wellavik.h.first4.app.fteditor.communication.FteStatus;

import org.restlet.Application;
import org.restlet.Restlet;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.routing.Router;

/**
 * RESTfulサーバを実装するクラス
 * 
 *
 */
public class FtEditorControllApplication extends Application {

	
	
	/**
	 * FtEditorのIDとFtEditorRepresentationの対応
	 * (アプリケーションの中で状態を保持するためにこれを利用する)
	 */
	private final Map<String,FtEditorRepresentation> idToFteMap =
			Collections.synchronizedMap(new LinkedHashMap<String,FtEditorRepresentation>());
	
	/**
	 * IDを生成するためのアトミック整数
	 */
	private static final AtomicInteger ID_MAKER = new AtomicInteger();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Restlet createInboundRoot() {
		Router router = new Router();
		// Best-match routing scores every attached template against the request path and picks the
		// highest score, not the first template that fits.
		router.setRoutingMode(Router.MODE_BEST_MATCH);
		
		router.attach("/fteditors", FtEditorsResource.class);
		router.attach("/fteditors/{id}", FtEditorResource.class);
		router.attach("/fteditors/{id}/status", FtEditorStatus.class);
		
		return router;
	}
	
	/**
	 * 登録済みのIDを参照するためのメソッド
	 * 
	 * @return 登録済みID
	 */
	public String[] getRegisteredIDs(){
		// Returns a copied array of keys in registration order, because the map is a
		// LinkedHashMap; for the first three registrations in a fresh JVM this is {"0","1","2"}.
		return this.idToFteMap.keySet().toArray(new String[] {});
	}
	
	/**
	 * 現在登録されている全てのFtEditorRepresentationを取得するメソッド
	 * 
	 * @return 登録されている全てのFtEditorRepresentation
	 */
	public FtEditorRepresentation[] getRegisteredFtEditors(){
		return this.idToFteMap.values().toArray(new FtEditorRepresentation[]{});
	}
	
	/**
	 * FtEditorインスタンスをサーバに新規登録するためのメソッド
	 * 
	 * @return 登録したFtEditorのID
	 */
	public String registerNewFtEditor() {
		// ID_MAKER is static, so IDs are unique across every instance of this application in the
		// JVM; the first registration gets "0" and the next "1". The new record starts in ON.
		String id = String.valueOf(ID_MAKER.getAndIncrement());
		FtEditorRepresentation representation = new FtEditorRepresentation(id);
		this.idToFteMap.put(id, representation);
		return id;
	}
	
	/**
	 * ID: idのFtEditorRepresentationを取得するメソッド
	 * 
	 * @param id FtEditorのID
	 * @return ID: idのFtEditorRepresentation
	 * @throws ResourceException idのFtEditorが見つからなかった場合
	 */
	public FtEditorRepresentation getFtEditor(String id) throws ResourceException {
		// A missing key, including a null id, yields null here and becomes a 404.
		FtEditorRepresentation fteRepresentation = this.idToFteMap.get(id);
		if (fteRepresentation != null) {
			return fteRepresentation;
		} else {
			throw new ResourceException(Status.CLIENT_ERROR_NOT_FOUND);
		}
	}
	
	/**
	 * ID: idのFtEditorインスタンスの状態を取得するメソッド
	 * 
	 * @param id FtEditorのID
	 * @return ID: idのFtEditorの状態
	 * @throws ResourceException idのFtEditorが見つからなかった場合
	 */
	public FteStatus getFteStatus(String id) throws ResourceException{
		FtEditorRepresentation fteRepresentation = this.getFtEditor(id);
		return fteRepresentation.getStatus();
	}
	
	/**
	 * ID: idのFtEditorインスタンスの状態を更新するメソッド
	 * 
	 * @param id FtEditorのID
	 * @param status 更新する状態
	 * @throws ResourceException idのFtEditorが見つからなかった場合
	 */
	public void updateFteStatus(String id, FteStatus status) throws ResourceException{
		FtEditorRepresentation fteRepresentation = this.getFtEditor(id);
		fteRepresentation.setStatus(status);
	}
}
