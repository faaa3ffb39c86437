/*
 * Serves GET on /fteditors/{id}, returning the stored record for the ID in the path.
 */
package jp.ac.wellavik.h.first4.app.fteditor.communication.server.impl;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorRepresentation;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.FtEditorResourceInterface;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

/**
 * IDで指定するFtEditorを制御するためのクラス
 * 
 *
 */
public class FtEditorResource extends ServerResource implements FtEditorResourceInterface {

	/**
	 * ID
	 */
	private String id;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doInit(){
		// Restlet creates a resource per request and calls doInit first, so id is set from the
		// route's {id} before the handler runs.
		this.id = (String) getRequestAttributes().get("id");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public FtEditorRepresentation getFtEditor() {
		FtEditorControllApplication application = 
				(FtEditorControllApplication)this.getApplication();
		// An unknown id ends in a 404 ResourceException thrown by the application lookup.
		FtEditorRepresentation fteditor = application.getFtEditor(this.id);
		if(fteditor != null){
			return fteditor;
		}else{
			throw new ResourceException(Status.CLIENT_ERROR_NOT_FOUND);
		}
	}
}
