/*
 * Serves GET and PUT on /fteditors/{id}/status: GET returns the editor's stored status and PUT
 * overwrites it. The record is changed in place, so the server class's getStatus sees updates sent
 * by clients.
 */
package jp.ac.wellavik.h.first4.app.fteditor.communication.server.impl;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorRepresentation;
import jp.ac.wellavik.h.first4.app.fteditor.communication.FteStatus;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.StatusInterface;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

/**
 * 単一のFtEditorStatusを制御するクラス
 * 
 *
 */
public class FtEditorStatus extends ServerResource implements StatusInterface {

	/**
	 * ID
	 */
	private String id;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doInit(){
		// The id comes from the {id} segment of the matched route and is set before either handler
		// runs.
		this.id = (String) getRequestAttributes().get("id");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public FteStatus getFtEditorStatus() {
		FtEditorControllApplication application = 
				(FtEditorControllApplication)this.getApplication();
		FtEditorRepresentation fteditor = application.getFtEditor(this.id);
		if(fteditor != null){
			return fteditor.getStatus();
		}else{
			throw new ResourceException(Status.CLIENT_ERROR_NOT_FOUND);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateFtEditorStatus(FteStatus status) {
		FtEditorControllApplication application = 
				(FtEditorControllApplication)this.getApplication();
		FtEditorRepresentation fteditor = application.getFtEditor(this.id);
		if(fteditor != null){
			// Any status value is accepted here without a transition check, including a move back
			// from OFF to ON.
			fteditor.setStatus(status);
		}else{
			throw new ResourceException(Status.CLIENT_ERROR_NOT_FOUND);
		}
	}
}
