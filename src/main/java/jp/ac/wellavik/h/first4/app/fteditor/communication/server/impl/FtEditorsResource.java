/*
 * Serves the editor collection: POST registers a new editor and GET lists all stored records.
 */
package jp.ac.wellavik.h.first4.app.fteditor.communication.server.impl;

import jp.ac.wellavik.h.first4.app.fteditor.communication.FtEditorRepresentation;
import jp.ac.wellavik.h.first4.app.fteditor.communication.server.RegisterInterface;

import org.restlet.Response;
import org.restlet.data.Status;
import org.restlet.resource.ServerResource;

/**
 * 複数のFtEditorを制御するクラス
 * 
 *
 */
public class FtEditorsResource extends ServerResource implements RegisterInterface {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void register() {
		FtEditorControllApplication application =
				(FtEditorControllApplication)this.getApplication();
		// Each POST creates a new record, so a client that posts twice gets two IDs.
		String registeredId = application.registerNewFtEditor();
		Response response = this.getResponse();
		String requestedURI = this.getRequest().getResourceRef().getIdentifier();
		// For a request to .../apps/fteditors and new id "3", the Location becomes
		// .../apps/fteditors/3, which the client extends with "/status".
		response.setLocationRef(new StringBuilder(String.valueOf(requestedURI)).append('/').append(registeredId).toString());
		// A 201 Created response with a Location header tells the client where the new editor
		// lives.
		response.setStatus(Status.SUCCESS_CREATED);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FtEditorRepresentation[] getRegisteredFtEditors(){
		final FtEditorControllApplication application =
				(FtEditorControllApplication)this.getApplication();
		return application.getRegisteredFtEditors();
	}
}
