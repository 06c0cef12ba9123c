// Stand-in for the QQ open SDK's IUiListener: the answer to a login, share or user-info request.
package com.tencent.tauth;

public interface IUiListener {

	/** The request went through; response is the answer (a JSONObject). */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
