package com.lg.das;

/**
 * REST APIs of the DAS server. Each URI holds the {DAS_SERVER} placeholder, and CTN confirm also
 * {CTN}.
 */
public enum RestAPIEnum {
	SsoConfirm_rest("https://{DAS_SERVER}/das/rest/sso/confirm"),
	SsoDelete_rest("https://{DAS_SERVER}/das/rest/sso/delete"),
	CtnConfirm_rest("https://{DAS_SERVER}/das/rest/ctn/{CTN}/confirm");

	private final String uri;

	RestAPIEnum(String uri) {
		this.uri = uri;
	}

	public String uri() {
		return uri;
	}
}
