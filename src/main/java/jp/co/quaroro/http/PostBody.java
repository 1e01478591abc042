/*
 * Writes a request body into the connection's output stream, choosing form, JSON, encrypted JSON
 * or multipart encoding from the method string it was built with. requestWithBody invokes it
 * through completionBlock with the connection's OutputStream.
 */
package jp.co.quaroro.http;

import jp.co.talrolor.callback.Callback;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

class PostBody extends Callback {

	private final String method;
	private final Map params;
	private final String fieldName;
	private final String fileName;

	PostBody(String method, Map params, String fieldName, String fileName) {
		super();
		this.method = method;
		this.params = params;
		this.fieldName = fieldName;
		this.fileName = fileName;
	}

	public void writeBody(OutputStream out) {
		try {
			// Names must match exactly; a method matching none of the four, such as "GET", writes
			// nothing and leaves the body empty.
			if (method.equals("POST")) {
				RequestHelper.writeForm(out, params);
			} else if (method.equals("JSON-POST")) {
				RequestHelper.writeJson(out, params);
			} else if (method.equals("JSON-POST-AES")) {
				RequestHelper.writeJsonEncrypted(out, params);
			} else if (method.equals("Multipart")) {
				RequestHelper.writeMultipart(out, params, fieldName, fileName);
			}
		} catch (IOException e) {
			// requestWithBody reports it to the listener's onFailure
			throw new RuntimeException(e);
		}
		super.completionBlock(out);
	}

	@Override
	public void completionBlock(Object out){
		writeBody((OutputStream)out);
	}
}
